/*
 * Builds a Swing editor panel for a GebeFont model, laid out as three tabs (Font, Special,
 * Metrics), and keeps it in step with the model in both directions. setModel and modelChanged copy
 * model values into the components. The inner Controller receives text-field and spinner events
 * and writes the edited values back into the model. The controller's stealth flag is the shared
 * state that separates the two directions: it is raised while the view fills its own components,
 * so the change events this causes are not echoed into the model. Components are created lazily by
 * getters, all reached from initialize(), which must run before any model is shown.
 */
package gebe.fonteditor;

import gebe.device.printer.converter.ConverterManager;
import gebe.device.printer.converter.ConverterResult_Model;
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

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The inherited model field is read as a GebeFont by every method here and may be null, in which
 * case the components are cleared and edits are ignored.
 */
public class GebeFont_View extends EngineViewer<GebeFont> {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty view: components are built first, then setModel(null) clears them and
	 * leaves the controller in stealth mode.
	 */
	public GebeFont_View() {
		initialize();
		setModel(null);
	}

	/**
	 * Erstellt die View mit dem Font model.
	 * 
	 * @param model
	 */
	public GebeFont_View(GebeFont model) {
		// initialize() must come before setModel, because modelChanged writes into components that
		// exist only after the lazy getters have run.
		initialize();
		setModel(model);
	}

	private void initialize() {
		// A single grid cell whose column and row weights of 1.0 let the tabbed pane take all the
		// space the viewer is given.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		GridBagConstraints gbc_font_tabbedPane = new GridBagConstraints();
		gbc_font_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_font_tabbedPane.gridx = 0;
		gbc_font_tabbedPane.gridy = 0;
		// Building the tabbed pane builds every panel and component, and registers the controller
		// with the editable ones.
		add(getFont_tabbedPane(), gbc_font_tabbedPane);
	}

	/**
	 * Called on model changes and from setModel; it reads everything from this.model, not from its
	 * argument, which shadows the field and is never used.
	 */
	@Override
	/**
	 * Wird durch Änderung des EngineModels ausgelöst und aktualisiert alle Komponenten der View.
	 */
	public void modelChanged(EngineModel model) {
		// With no model, every field is blanked and the metric spinners are reset to 0; these
		// setValue calls still fire change events, but the controller drops them because the model
		// is null.
		if (this.model == null) {
			name_textField.setText("");
			comment_textField.setText("");
			fileName_textField.setText("");
			author_textField.setText("");
			properties_textArea.setText("");
			fontSize_tb_Spinner.setEnabled(false);
			convertResult_textArea.setText("");
			baseLine_tb_Spinner.setValue(0);
			underLine_tb_Spinner.setValue(0);
			underLineWidth_tb_Spinner.setValue(0);
			return;
		}
		// Detach Events on Controls
		controller.stealthMode(true);
		// Update View
		name_textField.setText(this.model.getName());
		// Stealth mode, switched on just above, makes the controller ignore the events that these
		// setText and setValue calls can raise, so refreshing the view does not write the same
		// values back into the model; it is switched off again only after the last component has
		// been filled.
		comment_textField.setText(this.model.getComment());
		// A font with no file yet shows the fixed text "* unsaved *" instead of a file name.
		fileName_textField.setText(this.model.getFontFile() != null ? this.model.getFontFile().getName()
				: "* unsaved *");
		author_textField.setText(this.model.getAuthor());
		properties_textArea.setText(modelChanged_properties_toString());
		// The size spinner shows the TTF point size when a renderer exists, otherwise the raster
		// height; for example, a bitmap font 24 pixels high shows 24.
		if (this.model.getTtfRenderer() != null) {
			fontSize_tb_Spinner.setValue(this.model.getTtfRenderer().getTtfSize());
		} else {
			fontSize_tb_Spinner.setValue(this.model.getHeight());
		}
		// The size can be edited only for a TTF-rendered font in auto-size mode, which is the only
		// case in which stateChanged forwards the spinner value.
		fontSize_tb_Spinner.setEnabled(this.model.getTtfRenderer() != null && this.model.getTtfRenderer().isTtfAutoSize());
		ConverterResult_Model res = this.model.getConvertResult();
		// Shows the converted byte count for four printer models, one getCompression call each;
		// with counts 120, 118, 110 and 95 the area reads "converted bytes:", then "A8_32=120,
		// A8_64=118, A8_128=110", then "Cortex C32=95" on three lines.
		convertResult_textArea.setText(String.format("converted bytes:\nA8_32=%d, A8_64=%d, A8_128=%d\nCortex C32=%d",
				res.getCompression(ConverterManager.PrinterModels.A8_32), res.getCompression(ConverterManager.PrinterModels.A8_64), res.getCompression(ConverterManager.PrinterModels.A8_128), res.getCompression(ConverterManager.PrinterModels.Cortex_32)));

		// These are the three values that stateChanged writes back when the user changes the
		// matching spinners.
		baseLine_tb_Spinner.setValue(this.model.getBaseLine());
		underLine_tb_Spinner.setValue(this.model.getUnderline());
		underLineWidth_tb_Spinner.setValue(this.model.getUnderlineWidth());

		// Activate Events
		controller.stealthMode(false);
	}

	/**
	 * Builds the read-only text for the Special tab, one property group per line; a 16 x 24 raster
	 * with byte width 2, baseline 19 and underline 2 of width 1 gives "Raster=16 x 24 Pixel,
	 * bytewidth=2", "Baseline=19" and "Underline=2[1]". The codepage count comes from
	 * getExpBlockSize, the default from the default code page's block number, and the last line is
	 * the renderer's toString or a fixed notice when there is none. It is called only after
	 * modelChanged has checked that the model is not null.
	 */
	private String modelChanged_properties_toString() {
		return String.format("Raster=%d x %d Pixel, bytewidth=%d \nBaseline=%d \nUnderline=%d[%d]\nCharset: number of codepages=%d, default=%d \nRenderer=%s\n",
				model.getWidth(), model.getHeight(), model.getByteWidth(), model.getBaseLine(), model.getUnderline(), model.getUnderlineWidth(),
				model.getExpBlockSize(), model.getDefaultCodePage().getExpBlockNr(), (model.getTtfRenderer() != null ? model.getTtfRenderer().toString() : "no TTF Renderer options found"));
	}

	/**
	 * Setzt das Model und aktualisiert danach die View.
	 */
	@Override
	public void setModel(EngineModel model) {
		// this.model is read again after this call, so the refresh below sees whatever model the
		// superclass now holds.
		super.setModel(model);
		// Detach Events on Controls
		controller.stealthMode(this.model == null);
		// Stealth stays on for a null model, so no component event reaches the model until a real
		// one is set; for a non-null model, modelChanged switches it on and off again around its
		// own refresh.
		modelChanged(this.model);
	}

	/**
	 * Routes events from the view's components back into the model; each handler first returns
	 * when there is no model or stealth mode is on, so only edits made while a model is shown and
	 * the view is not refreshing itself take effect.
	 */
	class Controller implements EngineListener, ChangeListener, ActionListener, ListSelectionListener {
		/**
		 * Toggled by setModel and modelChanged around programmatic updates; the handlers below
		 * only read it.
		 */
		private boolean stealthMode = false;

		/**
		 * 'true' = Events werden von den View-Komponenten nicht ans Model weitergeleitet.
		 * 
		 * Bsp.: zum Update der Komponenten (setModel Methode) soll das Event unterbunden werden, jedoch das gesamte Model Update folgen.
		 * 
		 * @param stealthMode
		 */
		public void stealthMode(boolean stealthMode) {
			this.stealthMode = stealthMode;
		}

		/**
		 * Text fields are told apart by the action command string each one was registered with in
		 * its getter; the file-name field is registered too, but no branch here matches its
		 * command.
		 */
		public void engineChanged(EngineListenerEvent event) {
			if (model == null) {
				return;
			}
			if (stealthMode) {
				return;
			}
			// Update - Event on EngineModel
			if ("name_textField".equals(event.getActionCommand())) {
				// The model receives the field's whole current text, read at the time of the
				// event.
				model.setName(name_textField.getText());
			} else if ("comment_textField".equals(event.getActionCommand())) {
				model.setComment(comment_textField.getText());
			} else if ("author_textField".equals(event.getActionCommand())) {
				model.setAuthor(author_textField.getText());
			}
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (model == null) {
				return;
			}
			if (stealthMode) {
				return;
			}
			Object source = e.getSource();
			// Only Tb_Spinner sources are handled; the integer value is read once, then the source
			// is matched against each spinner field in turn.
			if (source instanceof Tb_Spinner) {
				int spinnerValue = ((Tb_Spinner) source).getValue_Integer();
				if (source.equals(fontSize_tb_Spinner)) {
					// A size change is applied only in TTF auto-size mode, where resizeAutoTTFSize
					// receives the new point size; in every other case modelChanged has already
					// disabled this spinner.
					if (model.getTtfRenderer() != null && model.getTtfRenderer().isTtfAutoSize()) {
						model.getTtfRenderer().resizeAutoTTFSize(spinnerValue);
					}
				} else if (source.equals(baseLine_tb_Spinner)) {
					model.setBaseLine(spinnerValue);
				} else if (source.equals(underLine_tb_Spinner)) {
					model.setUnderline(spinnerValue);
				} else if (source.equals(underLineWidth_tb_Spinner)) {
					model.setUnderlineWidth(spinnerValue);
				} else if (source.equals(kerning_tb_Spinner)) {
				}
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (model == null) {
				return;
			}
			if (stealthMode) {
				return;
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (model == null) {
				return;
			}
			if (stealthMode) {
				return;
			}
			// Skips the intermediate events that are sent while a list selection is still being
			// changed.
			if (e.getValueIsAdjusting()) {
				return;
			}
			if (e.getSource() instanceof JList) {
			}
		}
	}

	// Begin Model Access / Control
	private Controller controller = new Controller();

	// Begin Swing Code
	private JTabbedPane font_tabbedPane;
	/**
	 * The controller declared above is created during instance initialization, before any
	 * constructor body calls initialize(), so the getters can register it. Each component field
	 * stays null until its lazy getter creates it, and modelChanged relies on initialize() having
	 * created them all.
	 */
	private JPanel fontHeader_panel;
	private JLabel name_label;
	private GTextField name_textField;
	private JLabel comment_label;
	private GTextField comment_textField;
	private JLabel fileName_label;
	private GTextField fileName_textField;

	/**
	 * Filled by modelChanged_properties_toString on each refresh and shown inside the scroll pane
	 * on the Special tab.
	 */
	private JTextArea properties_textArea;
	private JPanel extra_panel;
	private JLabel author_label;
	private GTextField author_textField;
	private JScrollPane properties_scrollPane;
	/**
	 * Holds the per-printer conversion summary written by modelChanged.
	 */
	private JTextArea convertResult_textArea;

	private JLabel fontSize_label;
	/**
	 * Enabled only for TTF auto-size fonts; modelChanged decides this each time it runs.
	 */
	private Tb_Spinner fontSize_tb_Spinner;
	private JPanel metrics_panel;
	private JLabel baseLine_label;
	private Tb_Spinner baseLine_tb_Spinner;
	private JLabel underLine_label;
	private Tb_Spinner underLine_tb_Spinner;
	private Tb_Spinner underLineWidth_tb_Spinner;
	private JLabel kerning_label;
	private Tb_Spinner kerning_tb_Spinner;

	/**
	 * Builds the three tabs once, in the order Font, Special, Metrics, and returns the same pane
	 * on later calls; it is the only public getter in this view.
	 */
	public JTabbedPane getFont_tabbedPane() {
		if (font_tabbedPane == null) {
			font_tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			font_tabbedPane.addTab("Font", null, getFontHeader_panel(), null);
			font_tabbedPane.addTab("Special", null, getExtra_panel(), null);
			font_tabbedPane.addTab("Metrics", null, getMetrics_panel(), null);
		}
		return font_tabbedPane;
	}

	/**
	 * Two-column grid with labels in column 0 and stretching fields in column 1, which takes all
	 * extra width. Rows 0 to 3 hold name, size, comment and file name, and the conversion summary
	 * sits in row 4, whose row weight of 1.0 lets it grow vertically.
	 */
	private JPanel getFontHeader_panel() {
		if (fontHeader_panel == null) {
			fontHeader_panel = new JPanel();
			GridBagLayout gbl_fontHeader_panel = new GridBagLayout();
			gbl_fontHeader_panel.columnWidths = new int[] { 0, 0, 0 };
			gbl_fontHeader_panel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0 };
			gbl_fontHeader_panel.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
			gbl_fontHeader_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE };
			fontHeader_panel.setLayout(gbl_fontHeader_panel);
			GridBagConstraints gbc_name_label = new GridBagConstraints();
			gbc_name_label.insets = new Insets(0, 5, 5, 5);
			gbc_name_label.anchor = GridBagConstraints.WEST;
			gbc_name_label.gridx = 0;
			gbc_name_label.gridy = 0;
			fontHeader_panel.add(getName_label(), gbc_name_label);
			GridBagConstraints gbc_name_textField = new GridBagConstraints();
			gbc_name_textField.insets = new Insets(0, 0, 5, 0);
			gbc_name_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_name_textField.gridx = 1;
			gbc_name_textField.gridy = 0;
			fontHeader_panel.add(getName_textField(), gbc_name_textField);
			GridBagConstraints gbc_fontSize_label = new GridBagConstraints();
			gbc_fontSize_label.insets = new Insets(0, 0, 5, 5);
			gbc_fontSize_label.gridx = 0;
			gbc_fontSize_label.gridy = 1;
			fontHeader_panel.add(getFontSize_label(), gbc_fontSize_label);
			GridBagConstraints gbc_fontSize_tb_Spinner = new GridBagConstraints();
			gbc_fontSize_tb_Spinner.anchor = GridBagConstraints.WEST;
			gbc_fontSize_tb_Spinner.insets = new Insets(0, 0, 5, 0);
			gbc_fontSize_tb_Spinner.gridx = 1;
			gbc_fontSize_tb_Spinner.gridy = 1;
			fontHeader_panel.add(getFontSize_tb_Spinner(), gbc_fontSize_tb_Spinner);
			GridBagConstraints gbc_comment_label = new GridBagConstraints();
			gbc_comment_label.anchor = GridBagConstraints.WEST;
			gbc_comment_label.insets = new Insets(0, 5, 5, 5);
			gbc_comment_label.gridx = 0;
			gbc_comment_label.gridy = 2;
			fontHeader_panel.add(getComment_label(), gbc_comment_label);
			GridBagConstraints gbc_comment_textField = new GridBagConstraints();
			gbc_comment_textField.insets = new Insets(0, 0, 5, 0);
			gbc_comment_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_comment_textField.gridx = 1;
			gbc_comment_textField.gridy = 2;
			fontHeader_panel.add(getComment_textField(), gbc_comment_textField);
			GridBagConstraints gbc_fileName_label = new GridBagConstraints();
			gbc_fileName_label.anchor = GridBagConstraints.WEST;
			gbc_fileName_label.insets = new Insets(0, 5, 5, 5);
			gbc_fileName_label.gridx = 0;
			gbc_fileName_label.gridy = 3;
			fontHeader_panel.add(getFileName_label(), gbc_fileName_label);
			GridBagConstraints gbc_fileName_textField = new GridBagConstraints();
			gbc_fileName_textField.insets = new Insets(0, 0, 5, 0);
			gbc_fileName_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_fileName_textField.gridx = 1;
			gbc_fileName_textField.gridy = 3;
			fontHeader_panel.add(getFileName_textField(), gbc_fileName_textField);
			GridBagConstraints gbc_convertResult_textArea = new GridBagConstraints();
			gbc_convertResult_textArea.insets = new Insets(0, 0, 5, 0);
			gbc_convertResult_textArea.fill = GridBagConstraints.BOTH;
			gbc_convertResult_textArea.gridx = 1;
			gbc_convertResult_textArea.gridy = 4;
			fontHeader_panel.add(getConvertResult_textArea(), gbc_convertResult_textArea);
		}
		return fontHeader_panel;
	}

	private JLabel getName_label() {
		if (name_label == null) {
			name_label = new JLabel("Fontname");
		}
		return name_label;
	}

	private GTextField getName_textField() {
		if (name_textField == null) {
			name_textField = new GTextField();
			// The command string registered here is the key that engineChanged compares against,
			// so changing it on one side alone stops name edits from reaching the model.
			name_textField.addEngineListener(controller, "name_textField");
		}
		return name_textField;
	}

	private JLabel getComment_label() {
		if (comment_label == null) {
			comment_label = new JLabel("Comment");
		}
		return comment_label;
	}

	private GTextField getComment_textField() {
		if (comment_textField == null) {
			comment_textField = new GTextField();
			// Registered under "comment_textField", the key that engineChanged matches for comment
			// edits.
			comment_textField.addEngineListener(controller, "comment_textField");
		}
		return comment_textField;
	}

	private JLabel getFileName_label() {
		if (fileName_label == null) {
			fileName_label = new JLabel("FileName");
		}
		return fileName_label;
	}

	private GTextField getFileName_textField() {
		if (fileName_textField == null) {
			fileName_textField = new GTextField();
			// Read-only, since it only shows the file name or the unsaved marker set by
			// modelChanged.
			fileName_textField.setEditable(false);
			fileName_textField.addEngineListener(controller, "fileName_textField");
		}
		return fileName_textField;
	}

	private JTextArea getProperties_textArea() {
		if (properties_textArea == null) {
			properties_textArea = new JTextArea();
			// Read-only: the text is replaced completely on every model change.
			properties_textArea.setEditable(false);
		}
		return properties_textArea;
	}

	/**
	 * Author label and field in row 0, and below them the properties scroll pane spanning both
	 * columns and filling its cell in both directions.
	 */
	private JPanel getExtra_panel() {
		if (extra_panel == null) {
			extra_panel = new JPanel();
			GridBagLayout gbl_extra_panel = new GridBagLayout();
			gbl_extra_panel.columnWidths = new int[] { 0, 0, 0 };
			gbl_extra_panel.rowHeights = new int[] { 0, 0 };
			gbl_extra_panel.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
			gbl_extra_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			extra_panel.setLayout(gbl_extra_panel);
			GridBagConstraints gbc_author_label = new GridBagConstraints();
			gbc_author_label.insets = new Insets(0, 5, 5, 5);
			gbc_author_label.anchor = GridBagConstraints.WEST;
			gbc_author_label.gridx = 0;
			gbc_author_label.gridy = 0;
			extra_panel.add(getAuthor_label(), gbc_author_label);
			GridBagConstraints gbc_author_textField = new GridBagConstraints();
			gbc_author_textField.insets = new Insets(0, 0, 5, 0);
			gbc_author_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_author_textField.gridx = 1;
			gbc_author_textField.gridy = 0;
			extra_panel.add(getAuthor_textField(), gbc_author_textField);
			GridBagConstraints gbc_properties_scrollPane = new GridBagConstraints();
			gbc_properties_scrollPane.insets = new Insets(0, 0, 5, 0);
			gbc_properties_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_properties_scrollPane.gridwidth = 2;
			gbc_properties_scrollPane.gridx = 0;
			gbc_properties_scrollPane.gridy = 1;
			extra_panel.add(getProperties_scrollPane(), gbc_properties_scrollPane);
		}
		return extra_panel;
	}

	private JLabel getAuthor_label() {
		if (author_label == null) {
			author_label = new JLabel("Author");
		}
		return author_label;
	}

	private GTextField getAuthor_textField() {
		if (author_textField == null) {
			author_textField = new GTextField();
			// Registered under "author_textField", the key that engineChanged matches for author
			// edits.
			author_textField.addEngineListener(controller, "author_textField");
		}
		return author_textField;
	}

	private JScrollPane getProperties_scrollPane() {
		if (properties_scrollPane == null) {
			properties_scrollPane = new JScrollPane();
			// Long lines are never scrolled sideways, and the vertical bar is shown even when the
			// text is short.
			properties_scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			properties_scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			properties_scrollPane.setViewportView(getProperties_textArea());
		}
		return properties_scrollPane;
	}

	private JTextArea getConvertResult_textArea() {
		if (convertResult_textArea == null) {
			convertResult_textArea = new JTextArea();
			convertResult_textArea.setEditable(false);
		}
		return convertResult_textArea;
	}

	/**
	 * Three rows: baseline; underline distance with the underline width beside it in column 2; and
	 * kerning.
	 */
	private JPanel getMetrics_panel() {
		if (metrics_panel == null) {
			metrics_panel = new JPanel();
			GridBagLayout gbl_metrics_panel = new GridBagLayout();
			gbl_metrics_panel.columnWidths = new int[] { 0, 0, 0, 0 };
			gbl_metrics_panel.rowHeights = new int[] { 0, 0, 0, 0 };
			gbl_metrics_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
			gbl_metrics_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
			metrics_panel.setLayout(gbl_metrics_panel);
			GridBagConstraints gbc_baseLine_label = new GridBagConstraints();
			gbc_baseLine_label.insets = new Insets(5, 5, 5, 5);
			gbc_baseLine_label.anchor = GridBagConstraints.WEST;
			gbc_baseLine_label.gridx = 0;
			gbc_baseLine_label.gridy = 0;
			metrics_panel.add(getBaseLine_label(), gbc_baseLine_label);
			GridBagConstraints gbc_baseLine_tb_Spinner = new GridBagConstraints();
			gbc_baseLine_tb_Spinner.fill = GridBagConstraints.HORIZONTAL;
			gbc_baseLine_tb_Spinner.insets = new Insets(5, 0, 5, 5);
			gbc_baseLine_tb_Spinner.gridx = 1;
			gbc_baseLine_tb_Spinner.gridy = 0;
			metrics_panel.add(getBaseLine_tb_Spinner(), gbc_baseLine_tb_Spinner);
			GridBagConstraints gbc_underLine_label = new GridBagConstraints();
			gbc_underLine_label.anchor = GridBagConstraints.WEST;
			gbc_underLine_label.insets = new Insets(0, 5, 5, 5);
			gbc_underLine_label.gridx = 0;
			gbc_underLine_label.gridy = 1;
			metrics_panel.add(getUnderLine_label(), gbc_underLine_label);
			GridBagConstraints gbc_underLine_tb_Spinner = new GridBagConstraints();
			gbc_underLine_tb_Spinner.fill = GridBagConstraints.HORIZONTAL;
			gbc_underLine_tb_Spinner.anchor = GridBagConstraints.WEST;
			gbc_underLine_tb_Spinner.insets = new Insets(0, 0, 5, 5);
			gbc_underLine_tb_Spinner.gridx = 1;
			gbc_underLine_tb_Spinner.gridy = 1;
			metrics_panel.add(getUnderLine_tb_Spinner(), gbc_underLine_tb_Spinner);
			GridBagConstraints gbc_underLineWidth_tb_Spinner = new GridBagConstraints();
			gbc_underLineWidth_tb_Spinner.fill = GridBagConstraints.HORIZONTAL;
			gbc_underLineWidth_tb_Spinner.anchor = GridBagConstraints.WEST;
			gbc_underLineWidth_tb_Spinner.insets = new Insets(0, 0, 5, 0);
			gbc_underLineWidth_tb_Spinner.gridx = 2;
			gbc_underLineWidth_tb_Spinner.gridy = 1;
			metrics_panel.add(getUnderLineWidth_tb_Spinner(), gbc_underLineWidth_tb_Spinner);
			GridBagConstraints gbc_kerning_label = new GridBagConstraints();
			gbc_kerning_label.anchor = GridBagConstraints.WEST;
			gbc_kerning_label.insets = new Insets(0, 5, 0, 5);
			gbc_kerning_label.gridx = 0;
			gbc_kerning_label.gridy = 2;
			metrics_panel.add(getKerning_label(), gbc_kerning_label);
			GridBagConstraints gbc_kerning_tb_Spinner = new GridBagConstraints();
			gbc_kerning_tb_Spinner.fill = GridBagConstraints.HORIZONTAL;
			gbc_kerning_tb_Spinner.anchor = GridBagConstraints.WEST;
			gbc_kerning_tb_Spinner.insets = new Insets(0, 0, 0, 5);
			gbc_kerning_tb_Spinner.gridx = 1;
			gbc_kerning_tb_Spinner.gridy = 2;
			metrics_panel.add(getKerning_tb_Spinner(), gbc_kerning_tb_Spinner);
		}
		return metrics_panel;
	}

	private JLabel getBaseLine_label() {
		if (baseLine_label == null) {
			baseLine_label = new JLabel("BaseLine");
		}
		return baseLine_label;
	}

	private Tb_Spinner getBaseLine_tb_Spinner() {
		if (baseLine_tb_Spinner == null) {
			baseLine_tb_Spinner = new Tb_Spinner();
			baseLine_tb_Spinner.setToolTipText("adjust baseline (from buttom)");
			// Starts at 0 and steps by 1 within 0 to 255; both underline spinners use the same
			// range.
			baseLine_tb_Spinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));
			// Registering the controller makes every value change reach stateChanged, including
			// the changes made by modelChanged, and there the model and stealth checks decide
			// whether the value is applied.
			baseLine_tb_Spinner.addChangeListener(controller);
		}
		return baseLine_tb_Spinner;
	}

	private JLabel getUnderLine_label() {
		if (underLine_label == null) {
			underLine_label = new JLabel("UnderLine");
		}
		return underLine_label;
	}

	private Tb_Spinner getUnderLine_tb_Spinner() {
		if (underLine_tb_Spinner == null) {
			underLine_tb_Spinner = new Tb_Spinner();
			// Both underline spinners get the same preferred size of 99 by 18, so the two cells in
			// row 1 match.
			underLine_tb_Spinner.setPreferredSize(new Dimension(99, 18));
			underLine_tb_Spinner.setToolTipText("Underline distance below baseline");
			underLine_tb_Spinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));
			underLine_tb_Spinner.addChangeListener(controller);
		}
		return underLine_tb_Spinner;
	}

	private Tb_Spinner getUnderLineWidth_tb_Spinner() {
		if (underLineWidth_tb_Spinner == null) {
			underLineWidth_tb_Spinner = new Tb_Spinner();
			underLineWidth_tb_Spinner.setPreferredSize(new Dimension(99, 18));
			underLineWidth_tb_Spinner.setToolTipText("Underline Width");
			underLineWidth_tb_Spinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));
			underLineWidth_tb_Spinner.addChangeListener(controller);
		}
		return underLineWidth_tb_Spinner;
	}

	private JLabel getKerning_label() {
		if (kerning_label == null) {
			kerning_label = new JLabel("Kerning");
		}
		return kerning_label;
	}

	private Tb_Spinner getKerning_tb_Spinner() {
		if (kerning_tb_Spinner == null) {
			kerning_tb_Spinner = new Tb_Spinner();
			// Disabled, so the user cannot change it; its range is -15 to 15 in steps of 1,
			// starting at 0.
			kerning_tb_Spinner.setEnabled(false);
			kerning_tb_Spinner.setModel(new SpinnerNumberModel(0, -15, 15, 1));
			kerning_tb_Spinner.addChangeListener(controller);
		}
		return kerning_tb_Spinner;
	}

	private JLabel getFontSize_label() {
		if (fontSize_label == null) {
			fontSize_label = new JLabel("Size [pt]");
		}
		return fontSize_label;
	}

	private Tb_Spinner getFontSize_tb_Spinner() {
		if (fontSize_tb_Spinner == null) {
			fontSize_tb_Spinner = new Tb_Spinner();
			// Preferred and minimum size are both 66 by 18, so the grid keeps at least that width;
			// no number model is set in this getter.
			fontSize_tb_Spinner.setPreferredSize(new Dimension(66, 18));
			fontSize_tb_Spinner.setMinimumSize(new Dimension(66, 18));
			fontSize_tb_Spinner.setToolTipText("set Font Size.");
			// The controller forwards changes from this spinner only when the font has a TTF
			// renderer in auto-size mode.
			fontSize_tb_Spinner.addChangeListener(controller);
		}
		return fontSize_tb_Spinner;
	}
}
