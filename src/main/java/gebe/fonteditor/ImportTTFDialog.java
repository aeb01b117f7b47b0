/*
 * A modal dialog that edits one TTF_GeBEFont_Renderer_Model: setModel loads the model and its
 * charset and font lists, and updateView copies every model value into the fields. The inner
 * Controller listens to all fields, writes the changed value into the model and calls updateView
 * again, so the form always shows the model's current state. The updating flag, set while
 * updateView runs, keeps the Controller from reacting to the events that this refresh fires.
 * setModel must run before the dialog is shown, because updateView and the Controller read the
 * model. After it closes, getDialogReturnOption and getModel give the caller the result.
 */
package gebe.fonteditor;

import gebe.GebeData;
import gebe.Utilities;
import gebe.util.gui.Tb_Spinner;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Dialog of the TTF renderer: renders a TrueType font (a file or a system font)
 * into a GeBE font.
 */
public class ImportTTFDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * How the dialog was closed: ADD or UPDATE by their buttons. CANCEL by its button, and also
	 * when the window is closed any other way, since setModel resets the option to CANCEL and only
	 * close changes it.
	 */
	public enum OPTIONS {
		ADD, UPDATE, CANCEL
	}

	private TTF_GeBEFont_Renderer_Model model;

	private OPTIONS dialogReturnOption = OPTIONS.CANCEL;

	private final Controller controller = new Controller();

	private final JTextField ttfFile_textField = new JTextField(25);

	private final JButton ttfFile_button = new JButton("...");

	private final JComboBox<String> systemFont_comboBox = new JComboBox<String>();

	/**
	 * Font size in points, 1 to 256, default 12.
	 */
	private final Tb_Spinner ttfSize_spinner = new Tb_Spinner(new SpinnerNumberModel(12, 1, 256, 1));

	private final Tb_Spinner width_spinner = new Tb_Spinner(new SpinnerNumberModel(8, 1, 256, 1));

	private final Tb_Spinner height_spinner = new Tb_Spinner(new SpinnerNumberModel(8, 1, 256, 1));

	/**
	 * Comma list of the code page numbers to export, handed to the model as text.
	 */
	private final JTextField codePages_textField = new JTextField(25);

	private final JComboBox<Charset> charset_comboBox = new JComboBox<Charset>();

	private final JCheckBox bold_checkBox = new JCheckBox("bold");

	private final JCheckBox italic_checkBox = new JCheckBox("italic");

	/**
	 * Horizontal stretch in percent, from 25 to 400, default 100.
	 */
	private final Tb_Spinner stretch_spinner = new Tb_Spinner(new SpinnerNumberModel(100, 25, 400, 1));

	private final Tb_Spinner ttf16Block_spinner = new Tb_Spinner(new SpinnerNumberModel(0, 0, 255, 1));

	private final JCheckBox exp16bit_checkBox = new JCheckBox("16 bit export");

	private final JCheckBox proportional_checkBox = new JCheckBox("proportional");

	private final JCheckBox center_checkBox = new JCheckBox("center");

	private final JCheckBox autoSize_checkBox = new JCheckBox("auto size");

	private final JCheckBox autoFit_checkBox = new JCheckBox("auto fit");

	/**
	 * Leading spinners allow negative values down to -256.
	 */
	private final Tb_Spinner leadingLeft_spinner = new Tb_Spinner(new SpinnerNumberModel(0, -256, 256, 1));

	private final Tb_Spinner leadingRight_spinner = new Tb_Spinner(new SpinnerNumberModel(0, -256, 256, 1));

	/**
	 * Baseline and underline start count from 1 up to 256.
	 */
	private final Tb_Spinner baseLine_spinner = new Tb_Spinner(new SpinnerNumberModel(1, 1, 256, 1));

	private final Tb_Spinner underlineStart_spinner = new Tb_Spinner(new SpinnerNumberModel(1, 1, 256, 1));

	private final JCheckBox underlineTTF_checkBox = new JCheckBox("from TTF");

	private final JComboBox<String> subFont_comboBox = new JComboBox<String>();

	private final JCheckBox substitute_checkBox = new JCheckBox("substitute");

	private final JComboBox<Charset> inputCharset_comboBox = new JComboBox<Charset>();

	private final JCheckBox csConverter_checkBox = new JCheckBox("convert");

	private final JTextField csCodePages_textField = new JTextField(25);

	/**
	 * List models of the two charset combo boxes and the substitute font combo box, built by
	 * setModel, not by the constructor.
	 */
	private TTF_GeBEFont_Renderer_Model.CharsetListModel<Charset> charsetList;

	private TTF_GeBEFont_Renderer_Model.CharsetListModel<Charset> inputCharsetList;

	private TTF_GeBEFont_Renderer_Model.SystemFont_ListModel subFontList;

	private final JButton add_button = new JButton("Add");

	private final JButton update_button = new JButton("Update");

	private final JButton cancel_button = new JButton("Cancel");

	/**
	 * True while updateView writes model values into the fields. Spinner values and combo box
	 * selections set there fire the Controller, which then must not write them back or refresh
	 * again.
	 */
	private boolean updating = false;

	public ImportTTFDialog(Frame owner) {
		super(owner, "TTF Renderer", true);
		initialize();
	}

	private void initialize() {
		JPanel content = new JPanel(new GridBagLayout());
		// Row numbers are GridBag rows, so a new row needs its own number and the button row below
		// moves down with it.
		addRow(content, 0, "TTF file", ttfFile_textField, ttfFile_button);
		addRow(content, 1, "System font", systemFont_comboBox, null);
		addRow(content, 2, "Size (pt)", ttfSize_spinner, null);
		addRow(content, 3, "Width", width_spinner, null);
		addRow(content, 4, "Height", height_spinner, null);
		addRow(content, 5, "Code pages", codePages_textField, null);
		addRow(content, 6, "Charset", charset_comboBox, null);
		addRow(content, 7, "Style", bold_checkBox, italic_checkBox);
		addRow(content, 8, "Stretch (%)", stretch_spinner, null);
		addRow(content, 9, "16 bit block", ttf16Block_spinner, exp16bit_checkBox);
		addRow(content, 10, "Spacing", proportional_checkBox, center_checkBox);
		addRow(content, 11, "Auto", autoSize_checkBox, autoFit_checkBox);
		addRow(content, 12, "Leading left / right", leadingLeft_spinner, leadingRight_spinner);
		addRow(content, 13, "Baseline (from bottom)", baseLine_spinner, null);
		addRow(content, 14, "Underline start", underlineStart_spinner, underlineTTF_checkBox);
		addRow(content, 15, "Substitute font", subFont_comboBox, substitute_checkBox);
		addRow(content, 16, "Input charset", inputCharset_comboBox, csConverter_checkBox);
		addRow(content, 17, "Input code pages", csCodePages_textField, null);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(add_button);
		buttons.add(update_button);
		buttons.add(cancel_button);
		GridBagConstraints c = new GridBagConstraints();
		// Row 18 is the one after the last field row. A width of 3 spans the label, field and
		// button columns, and EAST pushes the buttons to the right edge.
		c.gridy = 18;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.EAST;
		content.add(buttons, c);

		// The path is only ever set from the file chooser of the button beside it.
		ttfFile_textField.setEditable(false);
		ttfFile_button.addActionListener(controller);
		systemFont_comboBox.addActionListener(controller);
		ttfSize_spinner.addChangeListener(controller);
		width_spinner.addChangeListener(controller);
		height_spinner.addChangeListener(controller);
		// Text fields fire an action only on Enter, so close copies their text again.
		codePages_textField.addActionListener(controller);
		charset_comboBox.addActionListener(controller);
		bold_checkBox.addActionListener(controller);
		italic_checkBox.addActionListener(controller);
		stretch_spinner.addChangeListener(controller);
		ttf16Block_spinner.addChangeListener(controller);
		exp16bit_checkBox.addActionListener(controller);
		proportional_checkBox.addActionListener(controller);
		center_checkBox.addActionListener(controller);
		autoSize_checkBox.addActionListener(controller);
		autoFit_checkBox.addActionListener(controller);
		leadingLeft_spinner.addChangeListener(controller);
		leadingRight_spinner.addChangeListener(controller);
		baseLine_spinner.addChangeListener(controller);
		underlineStart_spinner.addChangeListener(controller);
		underlineTTF_checkBox.addActionListener(controller);
		subFont_comboBox.addActionListener(controller);
		substitute_checkBox.addActionListener(controller);
		inputCharset_comboBox.addActionListener(controller);
		csConverter_checkBox.addActionListener(controller);
		csCodePages_textField.addActionListener(controller);
		add_button.addActionListener(controller);
		update_button.addActionListener(controller);
		cancel_button.addActionListener(controller);

		// pack sizes the window to the rows built above, so it must come after all of them are
		// added.
		setContentPane(content);
		pack();
	}

	/**
	 * gridx stays RELATIVE, so label, field and optional button fill the row from left to right.
	 * fill is set only after the label is added, so fields and buttons stretch across their cell
	 * while the label keeps its own width.
	 */
	private static void addRow(JPanel panel, int row, String label, JComponent field, JComponent button) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(label), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(field, c);
		if (button != null)
			panel.add(button, c);
	}

	/**
	 * @param model
	 *            the renderer to edit, null for a new one
	 */
	public void setModel(TTF_GeBEFont_Renderer_Model model) {
		// A null argument starts a new renderer model, so the dialog always has a model to edit.
		this.model = model == null ? new TTF_GeBEFont_Renderer_Model() : model;
		dialogReturnOption = OPTIONS.CANCEL;
		// the system charsets and the GeBE charset files (.gcs) of the application directory
		charsetList = this.model.getSystemCharset(GebeData.gebeData.appDirectory + Utilities.fileSep + GEBE_FontEditor.TOOLBOX_DIR_Charsets);
		// The input charset box gets its own list with the same charsets, because a combo box
		// model holds its selection and one shared list would force both boxes to show the same
		// charset.
		inputCharsetList = new TTF_GeBEFont_Renderer_Model.CharsetListModel<Charset>();
		for (int i = 0; i < charsetList.getSize(); i++)
			inputCharsetList.addElement(charsetList.getElementAt(i));
		// The substitute font list is an inner class instance of this model.
		subFontList = this.model.new SystemFont_ListModel();
		updateView();
	}

	public TTF_GeBEFont_Renderer_Model getModel() {
		return model;
	}

	/**
	 * @return how the dialog was closed
	 */
	public OPTIONS getDialogReturnOption() {
		return dialogReturnOption;
	}

	/**
	 * Rebuilds the whole form from the model, including the combo box models, so any value the
	 * model changes by itself when a setter runs is shown too.
	 */
	private void updateView() {
		updating = true;
		ttfFile_textField.setText(model.getTTFFile() == null ? "" : model.getTTFFile().getAbsolutePath());
		systemFont_comboBox.setModel(model.getSystemFontList());
		// The selection is set on the list model after it is installed in the combo box, so the
		// box shows the model's font.
		model.getSystemFontList().setSelectedModel(model.getTtFontName());
		ttfSize_spinner.setValue(model.getTtfSize());
		width_spinner.setValue(model.getWidth());
		height_spinner.setValue(model.getHeight());
		codePages_textField.setText(model.getExpCharsetBlockNumbers());
		charset_comboBox.setModel(charsetList);
		charsetList.setSelectedModel(model.getTtfCharset());
		bold_checkBox.setSelected(model.isTtfBold());
		italic_checkBox.setSelected(model.isTtfItalic());
		stretch_spinner.setValue(model.getTtfStretch());
		ttf16Block_spinner.setValue(model.getTtf16Block());
		exp16bit_checkBox.setSelected(model.isExp16bit());
		proportional_checkBox.setSelected(model.isExpProportional());
		center_checkBox.setSelected(model.isExpCenter());
		autoSize_checkBox.setSelected(model.isTtfAutoSize());
		autoFit_checkBox.setSelected(model.isExpAutoFit());
		leadingLeft_spinner.setValue(model.getExpLeadingLeft());
		leadingRight_spinner.setValue(model.getExpLeadingRight());
		baseLine_spinner.setValue(model.getExpBaseLine());
		underlineStart_spinner.setValue(model.getUnderlineStart());
		underlineTTF_checkBox.setSelected(model.isUnderlineTTF());
		subFont_comboBox.setModel(subFontList);
		subFontList.setSelectedModel(model.getSubFontName());
		substitute_checkBox.setSelected(model.isSubstituteFont());
		inputCharset_comboBox.setModel(inputCharsetList);
		inputCharsetList.setSelectedModel(model.getInputCharset());
		csConverter_checkBox.setSelected(model.isCsInCharsetConverter());
		csCodePages_textField.setText(model.getCsInCharsetBlockNumbers());
		// Update is offered only when the model refers to an existing GeBE font.
		update_button.setEnabled(model.getOrgGebeFont() != null);
		updating = false;
	}

	/**
	 * On ADD or UPDATE the text of both code page fields is stored even when Enter was never
	 * pressed in them. The input code pages go to the model only when they differ from its value,
	 * so an unchanged field does not call that setter. CANCEL stores nothing more, although
	 * earlier field changes are already in the model.
	 */
	private void close(OPTIONS option) {
		if (option != OPTIONS.CANCEL) {
			model.setExpCharsetBlockNumbers(codePages_textField.getText());
			if (!csCodePages_textField.getText().equals(model.getCsInCharsetBlockNumbers()))
				model.setCsInCharsetBlockNumbers(csCodePages_textField.getText());
		}
		dialogReturnOption = option;
		setVisible(false);
	}

	class Controller implements ActionListener, ChangeListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Ignores the events fired by updateView.
			if (updating)
				return;
			Object source = e.getSource();
			if (source == ttfFile_button) {
				// The chooser starts at the current TTF file, or at the default folder when the
				// model has none.
				JFileChooser chooser = new JFileChooser(model.getTTFFile());
				chooser.setFileFilter(new FileNameExtensionFilter("TrueType fonts", "ttf"));
				if (chooser.showOpenDialog(ImportTTFDialog.this) == JFileChooser.APPROVE_OPTION)
					model.setTTFFile(chooser.getSelectedFile());
			} else if (source == systemFont_comboBox) {
				String name = (String) systemFont_comboBox.getSelectedItem();
				// An empty or missing font name leaves the model unchanged.
				if (name != null && !name.isEmpty())
					model.setTtFontName(name);
			} else if (source == codePages_textField) {
				model.setExpCharsetBlockNumbers(codePages_textField.getText());
			} else if (source == charset_comboBox) {
				// The model takes the charset by its name.
				model.setTtfCharSetName(((Charset) charset_comboBox.getSelectedItem()).name());
			} else if (source == bold_checkBox) {
				model.setTtfBold(bold_checkBox.isSelected());
			} else if (source == italic_checkBox) {
				model.setTtfItalic(italic_checkBox.isSelected());
			} else if (source == exp16bit_checkBox) {
				model.setExp16bit(exp16bit_checkBox.isSelected());
			} else if (source == proportional_checkBox) {
				model.setExpProportional(proportional_checkBox.isSelected());
			} else if (source == center_checkBox) {
				model.setExpCenter(center_checkBox.isSelected());
			} else if (source == autoSize_checkBox) {
				model.setTtfAutoSize(autoSize_checkBox.isSelected());
			} else if (source == autoFit_checkBox) {
				model.setExpAutoFit(autoFit_checkBox.isSelected());
			} else if (source == underlineTTF_checkBox) {
				model.setUnderlineTTF(underlineTTF_checkBox.isSelected());
			} else if (source == subFont_comboBox) {
				model.setSubFontName((String) subFont_comboBox.getSelectedItem());
			} else if (source == substitute_checkBox) {
				model.setSubstituteFont(substitute_checkBox.isSelected());
			} else if (source == inputCharset_comboBox) {
				model.setInputCharset((Charset) inputCharset_comboBox.getSelectedItem());
			} else if (source == csConverter_checkBox) {
				model.setCsInCharsetConverter(csConverter_checkBox.isSelected());
			} else if (source == csCodePages_textField) {
				model.setCsInCharsetBlockNumbers(csCodePages_textField.getText());
			} else if (source == add_button) {
				// The close buttons return before updateView, because the dialog is already hidden
				// and the model needs no refresh.
				close(OPTIONS.ADD);
				return;
			} else if (source == update_button) {
				close(OPTIONS.UPDATE);
				return;
			} else if (source == cancel_button) {
				close(OPTIONS.CANCEL);
				return;
			}
			// Each field change is written to the model first and then the whole form is refreshed
			// from it.
			updateView();
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (updating)
				return;
			Object source = e.getSource();
			// The spinners' number models were created with int values, so getValue returns an
			// Integer here.
			if (source == ttfSize_spinner)
				model.setTtfSize((Integer) ttfSize_spinner.getValue());
			else if (source == width_spinner)
				model.setWidth((Integer) width_spinner.getValue());
			else if (source == height_spinner)
				model.setHeight((Integer) height_spinner.getValue());
			else if (source == stretch_spinner)
				model.setTtfStretch((Integer) stretch_spinner.getValue());
			else if (source == ttf16Block_spinner)
				model.setTtf16Block((Integer) ttf16Block_spinner.getValue());
			else if (source == leadingLeft_spinner)
				model.setExpLeadingLeft((Integer) leadingLeft_spinner.getValue());
			else if (source == leadingRight_spinner)
				model.setExpLeadingRight((Integer) leadingRight_spinner.getValue());
			else if (source == baseLine_spinner)
				model.setExpBaseLine((Integer) baseLine_spinner.getValue());
			else if (source == underlineStart_spinner)
				model.setUnderlineStart((Integer) underlineStart_spinner.getValue());
			// The refresh runs after any spinner change, even from a spinner not listed above.
			updateView();
		}
	}
}
