/*
 * Swing panel that shows a FontDataContainer's project directory and file-name pattern, embeds the
 * converter options view with its hide/show and convert buttons, and opens the graphic-export
 * dialog. Each component is created lazily by its getter, and initialize() builds the tree through
 * getFontHeader_panel. The inner Controller receives text-field events and button actions and
 * writes them into the model, identifying sources by action-command strings. Its stealth flag is
 * raised while the view pushes model values into widgets, so those updates are not written back.
 */
package gebe.fonteditor;

import gebe.device.printer.converter.ConverterOptions_Model;
import gebe.device.printer.converter.ConverterOptions_View;
import gebe.device.printer.converter.ConverterProcess;
import gebe.engine.EngineListener;
import gebe.engine.EngineModel;
import gebe.engine.EngineViewer;
import gebe.util.gui.GTextField;
import gebe.util.gui.Tb_Spinner;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontDataContainer_View extends EngineViewer<FontDataContainer> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Create the panel.
	 */
	public FontDataContainer_View() {
		initialize();
		// setModel must follow initialize because it configures converterOptions_View and
		// convert_button, which exist only after the panel is built.
		setModel(null);
	}

	public FontDataContainer_View(GebeFont model) {
		initialize();
		setModel(model);
	}
	
	private void initialize() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0};
		// Weight 1.0 on the only column and row, with fill BOTH, lets the header panel take all
		// available space.
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_FontHeader_panel = new GridBagConstraints();
		gbc_FontHeader_panel.fill = GridBagConstraints.BOTH;
		gbc_FontHeader_panel.gridx = 0;
		gbc_FontHeader_panel.gridy = 0;
		add(getFontHeader_panel(), gbc_FontHeader_panel);
	}

	@Override
	public void modelChanged(EngineModel model) {
		if (this.model == null) return;
		// Raised so engine events triggered while the fields are filled are ignored instead of
		// being written back.
		controller.stealthMode(true);
		
		fileName_textField.setText(this.model.getFileNamePattern());
		projectFileName_textField.setText(this.model.projektDir);
		// Cleared unconditionally, which setModel relies on to re-enable input once a model is
		// shown.
		controller.stealthMode(false);
	}
  
	@Override
	public void setModel(EngineModel model) {
		super.setModel(model);
		// Input is ignored while the converter view and convert action are rebound.
		controller.stealthMode(true);
		if (this.model != null) {
			converterOptions_View.setModel(this.model.getConvertOptions());
			// A fresh convert action is built from this model's options, replacing the one for the
			// previous model.
			convert_button.setAction(ConverterOptions_Model.createACTION_CONVERT(this.model.getConvertOptions()));
		}
		else {
			converterOptions_View.setModel(null);
			convert_button.setAction(null);
		}
		
		// With a null model, modelChanged returns early, so the flag stays raised and the
		// Controller ignores all input; with a model, modelChanged ends by clearing it.
		controller.stealthMode(this.model == null);
		modelChanged(this.model);
	}
	
	/**
	 * Initialized with the fields, before any constructor body runs, so it exists when
	 * initialize() registers it on the widgets.
	 */
	private Controller controller = new Controller();
	
	/**
	 * One listener for every widget; each handler first drops events when there is no model or
	 * stealth mode is on.
	 */
	class Controller implements EngineListener, ChangeListener, ActionListener, ListSelectionListener {
		private boolean stealthMode = false;
		
		public void stealthMode(boolean stealthMode) {
			this.stealthMode = stealthMode;
		}
		
		@Override
		public void engineChanged(EngineListenerEvent event) {
			if (model == null) return; // no model
			if (stealthMode) return; // im Anzeigemodus
			// These commands are accepted but change nothing; no such fields are registered in
			// this class.
			if ("name_textField".equals(event.getActionCommand()) || "comment_textField".equals(event.getActionCommand())) {
				// keine Aktion
			}
			else if ("fileName_textField".equals(event.getActionCommand())) {
				// The command strings must match those given to addEngineListener in the getters
				// below; the model setters skip unchanged values.
				model.setFileNamePattern(fileName_textField.getText());
			}
			else if ("projectFileName_textField".equals(event.getActionCommand())) {
				model.setProjektDir(projectFileName_textField.getText());
			}
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (model == null) return; // no model
			if (stealthMode) return; // im Anzeigemodus
			Object source = e.getSource();
			if (source instanceof Tb_Spinner) {
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (model == null) return; // no model
			if (stealthMode) return; // im Anzeigemodus
			
			String command = e.getActionCommand();
			Object source = e.getSource();
			if (source instanceof JButton) {
				if ("exportGraphics_button".equals(command)) {

					// Created once on first use and reused for later exports.
					FontOverview_Export_JDialog exportDialog = getExportFontGraphicsDialog();
					
					GebeFont font = model.getCurrentFont();
					// Same object as exportDialog; the current font is null when none is set.
					exportFontGraphicsDialog.setModel(font);
					
					exportDialog.setVisible(true);
				}
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (model == null) return; // no model
			if (stealthMode) return; // im Anzeigemodus
			// Ignores intermediate events while a selection is still being adjusted.
			if (e.getValueIsAdjusting()) return;

			if (e.getSource() instanceof JList) {
			}
		}
	}
	
	/**
	 * The widgets below are created on the first call of their getters and kept in these fields.
	 */
	private JPanel fontHeader_panel;
	private JLabel fileNamePattern_label;
	private GTextField fileName_textField;
	private JLabel projectFileName_label;
	private GTextField projectFileName_textField;
	private ConverterOptions_View converterOptions_View;
	private JButton hideShow_toggleButton;
	private JButton convert_button;
	private JButton exportGraphics_button;
	private FontOverview_Export_JDialog exportFontGraphicsDialog;
	
	private JPanel getFontHeader_panel() {
		if (fontHeader_panel == null) {
			fontHeader_panel = new JPanel();
			GridBagLayout gbl_fontHeader_panel = new GridBagLayout();
			// Three columns by three rows: project directory in row 0, pattern in row 1, and
			// converter options across columns 0-1 in row 2 beside the export button.
			gbl_fontHeader_panel.columnWidths = new int[]{0, 0, 0, 0};
			gbl_fontHeader_panel.rowHeights = new int[]{0, 0, 0, 0};
			// Only column 1 and row 2 take extra space, so the text fields stretch sideways and
			// the options view grows in height.
			gbl_fontHeader_panel.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
			gbl_fontHeader_panel.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
			fontHeader_panel.setLayout(gbl_fontHeader_panel);
			GridBagConstraints gbc_projectFileName_label = new GridBagConstraints();
			gbc_projectFileName_label.anchor = GridBagConstraints.WEST;
			gbc_projectFileName_label.insets = new Insets(0, 0, 5, 5);
			gbc_projectFileName_label.gridx = 0;
			gbc_projectFileName_label.gridy = 0;
			fontHeader_panel.add(getProjectFileName_label(), gbc_projectFileName_label);
			GridBagConstraints gbc_projectFileName_textField = new GridBagConstraints();
			gbc_projectFileName_textField.insets = new Insets(0, 0, 5, 5);
			gbc_projectFileName_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_projectFileName_textField.gridx = 1;
			gbc_projectFileName_textField.gridy = 0;
			fontHeader_panel.add(getProjectFileName_textField(), gbc_projectFileName_textField);
			GridBagConstraints gbc_fileNamePattern_label = new GridBagConstraints();
			gbc_fileNamePattern_label.anchor = GridBagConstraints.WEST;
			gbc_fileNamePattern_label.insets = new Insets(0, 5, 5, 5);
			gbc_fileNamePattern_label.gridx = 0;
			gbc_fileNamePattern_label.gridy = 1;
			fontHeader_panel.add(getFileNamePattern_label(), gbc_fileNamePattern_label);
			GridBagConstraints gbc_fileName_textField = new GridBagConstraints();
			gbc_fileName_textField.insets = new Insets(0, 0, 5, 5);
			gbc_fileName_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_fileName_textField.gridx = 1;
			gbc_fileName_textField.gridy = 1;
			fontHeader_panel.add(getFileName_textField(), gbc_fileName_textField);
			GridBagConstraints gbc_FontConvertOptions_View = new GridBagConstraints();
			gbc_FontConvertOptions_View.gridwidth = 2;
			gbc_FontConvertOptions_View.insets = new Insets(0, 0, 0, 5);
			gbc_FontConvertOptions_View.fill = GridBagConstraints.BOTH;
			gbc_FontConvertOptions_View.gridx = 0;
			gbc_FontConvertOptions_View.gridy = 2;
			fontHeader_panel.add(getFontConvertOptions_View(), gbc_FontConvertOptions_View);
			GridBagConstraints gbc_exportGraphics_button = new GridBagConstraints();
			// SOUTH keeps the button at the bottom of the stretched row 2.
			gbc_exportGraphics_button.anchor = GridBagConstraints.SOUTH;
			gbc_exportGraphics_button.gridx = 2;
			gbc_exportGraphics_button.gridy = 2;
			fontHeader_panel.add(getExportGraphics_button(), gbc_exportGraphics_button);
		}
		return fontHeader_panel;
	}
	
	private JLabel getFileNamePattern_label() {
		if (fileNamePattern_label == null) {
			fileNamePattern_label = new JLabel("FileNamePattern");
			fileNamePattern_label.setToolTipText("Filename Pattern for save Font files");
		}
		return fileNamePattern_label;
	}
	private GTextField getFileName_textField() {
		if (fileName_textField == null) {
			fileName_textField = new GTextField();
			// Read-only; its text comes from the model in modelChanged.
			fileName_textField.setEditable(false);
			// The command string is what Controller.engineChanged matches.
			fileName_textField.addEngineListener(controller, "fileName_textField");
		}
		return fileName_textField;
	}
	private JLabel getProjectFileName_label() {
		if (projectFileName_label == null) {
			projectFileName_label = new JLabel("Project Filename");
		}
		return projectFileName_label;
	}
	private GTextField getProjectFileName_textField() {
		if (projectFileName_textField == null) {
			projectFileName_textField = new GTextField();
			projectFileName_textField.setEditable(false);
			projectFileName_textField.addEngineListener(controller, "projectFileName_textField");
		}
		return projectFileName_textField;
	}
	private ConverterOptions_View getFontConvertOptions_View() {
		if (converterOptions_View == null) {
			converterOptions_View = new ConverterOptions_View();
			// Assumes ConverterOptions_View lays out with GridBagLayout; any other layout makes
			// this cast throw ClassCastException.
			GridBagLayout gridBagLayout = (GridBagLayout) converterOptions_View.getLayout();
			// Four zero-weight rows; the extra buttons go into row 3.
			gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0};
			gridBagLayout.rowHeights = new int[]{0, 0, 0, 0};
			converterOptions_View.setBorder(new TitledBorder(null, "Convert Options", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			// Hide/show goes at column 0 and convert at column 2 of row 3 inside the options view.
			GridBagConstraints gbc_hideShow_toggleButton = new GridBagConstraints();
			gbc_hideShow_toggleButton.insets = new Insets(0, 0, 0, 5);
			gbc_hideShow_toggleButton.gridx = 0;
			gbc_hideShow_toggleButton.gridy = 3;
			converterOptions_View.add(getHideShow_toggleButton(), gbc_hideShow_toggleButton);
			GridBagConstraints gbc_convert_button = new GridBagConstraints();
			gbc_convert_button.insets = new Insets(0, 0, 0, 5);
			gbc_convert_button.gridx = 2;
			gbc_convert_button.gridy = 3;
			converterOptions_View.add(getConvert_button(), gbc_convert_button);
		}
		return converterOptions_View;
	}
	private JButton getHideShow_toggleButton() {
		if (hideShow_toggleButton == null) {
			hideShow_toggleButton = new JButton("Show");
			hideShow_toggleButton.setPreferredSize(new Dimension(80, 23));
			hideShow_toggleButton.setMinimumSize(new Dimension(80, 23));
			hideShow_toggleButton.setMaximumSize(new Dimension(80, 23));
			hideShow_toggleButton.setToolTipText("converter output");
			// setAction reconfigures the button from the action's properties, so the text and
			// tooltip set above may be replaced.
			hideShow_toggleButton.setAction(ConverterProcess.getACTION_HIDE());
		}
		return hideShow_toggleButton;
	}
	private JButton getConvert_button() {
		if (convert_button == null) {
			// No action yet; setModel assigns the convert action, or null without a model.
			convert_button = new JButton("Show");
			convert_button.setPreferredSize(new Dimension(82, 23));
			convert_button.setMinimumSize(new Dimension(82, 23));
			convert_button.setMaximumSize(new Dimension(82, 23));
			convert_button.setToolTipText("converter output");
		}
		return convert_button;
	}
	private JButton getExportGraphics_button() {
		if (exportGraphics_button == null) {
			exportGraphics_button = new JButton("Graphic");
			exportGraphics_button.setToolTipText("create PNG / PDF");
			// Matched in Controller.actionPerformed.
			exportGraphics_button.setActionCommand("exportGraphics_button");
			exportGraphics_button.addActionListener(this.controller);
		}
		return exportGraphics_button;
	}
	private FontOverview_Export_JDialog getExportFontGraphicsDialog() {
		if (exportFontGraphicsDialog == null) {
			// Created without owner or model; the font is set before each showing.
			exportFontGraphicsDialog = new FontOverview_Export_JDialog(null, null);
		}
		return exportFontGraphicsDialog;
	}
}
