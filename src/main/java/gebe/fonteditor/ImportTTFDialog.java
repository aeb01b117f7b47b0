package gebe.fonteditor;

import gebe.util.gui.Tb_Spinner;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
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

	public enum OPTIONS {
		ADD, UPDATE, CANCEL
	}

	private TTF_GeBEFont_Renderer_Model model;

	private OPTIONS dialogReturnOption = OPTIONS.CANCEL;

	private final Controller controller = new Controller();

	private final JTextField ttfFile_textField = new JTextField(25);

	private final JButton ttfFile_button = new JButton("...");

	private final JComboBox<String> systemFont_comboBox = new JComboBox<String>();

	private final Tb_Spinner ttfSize_spinner = new Tb_Spinner(new SpinnerNumberModel(12, 1, 256, 1));

	private final Tb_Spinner width_spinner = new Tb_Spinner(new SpinnerNumberModel(8, 1, 256, 1));

	private final Tb_Spinner height_spinner = new Tb_Spinner(new SpinnerNumberModel(8, 1, 256, 1));

	private final JTextField codePages_textField = new JTextField(25);

	private final JButton add_button = new JButton("Add");

	private final JButton update_button = new JButton("Update");

	private final JButton cancel_button = new JButton("Cancel");

	private boolean updating = false;

	public ImportTTFDialog(Frame owner) {
		super(owner, "TTF Renderer", true);
		initialize();
	}

	private void initialize() {
		JPanel content = new JPanel(new GridBagLayout());
		addRow(content, 0, "TTF file", ttfFile_textField, ttfFile_button);
		addRow(content, 1, "System font", systemFont_comboBox, null);
		addRow(content, 2, "Size (pt)", ttfSize_spinner, null);
		addRow(content, 3, "Width", width_spinner, null);
		addRow(content, 4, "Height", height_spinner, null);
		addRow(content, 5, "Code pages", codePages_textField, null);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(add_button);
		buttons.add(update_button);
		buttons.add(cancel_button);
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 6;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.EAST;
		content.add(buttons, c);

		ttfFile_textField.setEditable(false);
		ttfFile_button.addActionListener(controller);
		systemFont_comboBox.addActionListener(controller);
		ttfSize_spinner.addChangeListener(controller);
		width_spinner.addChangeListener(controller);
		height_spinner.addChangeListener(controller);
		codePages_textField.addActionListener(controller);
		add_button.addActionListener(controller);
		update_button.addActionListener(controller);
		cancel_button.addActionListener(controller);

		setContentPane(content);
		pack();
	}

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
		this.model = model == null ? new TTF_GeBEFont_Renderer_Model() : model;
		dialogReturnOption = OPTIONS.CANCEL;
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

	private void updateView() {
		updating = true;
		ttfFile_textField.setText(model.getTTFFile() == null ? "" : model.getTTFFile().getAbsolutePath());
		systemFont_comboBox.setModel(model.getSystemFontList());
		model.getSystemFontList().setSelectedModel(model.getTtFontName());
		ttfSize_spinner.setValue(model.getTtfSize());
		width_spinner.setValue(model.getWidth());
		height_spinner.setValue(model.getHeight());
		codePages_textField.setText(model.getExpCharsetBlockNumbers());
		update_button.setEnabled(model.getOrgGebeFont() != null);
		updating = false;
	}

	private void close(OPTIONS option) {
		if (option != OPTIONS.CANCEL)
			model.setExpCharsetBlockNumbers(codePages_textField.getText());
		dialogReturnOption = option;
		setVisible(false);
	}

	class Controller implements ActionListener, ChangeListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (updating)
				return;
			Object source = e.getSource();
			if (source == ttfFile_button) {
				JFileChooser chooser = new JFileChooser(model.getTTFFile());
				chooser.setFileFilter(new FileNameExtensionFilter("TrueType fonts", "ttf"));
				if (chooser.showOpenDialog(ImportTTFDialog.this) == JFileChooser.APPROVE_OPTION)
					model.setTTFFile(chooser.getSelectedFile());
			} else if (source == systemFont_comboBox) {
				String name = (String) systemFont_comboBox.getSelectedItem();
				if (name != null && !name.isEmpty())
					model.setTtFontName(name);
			} else if (source == codePages_textField) {
				model.setExpCharsetBlockNumbers(codePages_textField.getText());
			} else if (source == add_button) {
				close(OPTIONS.ADD);
				return;
			} else if (source == update_button) {
				close(OPTIONS.UPDATE);
				return;
			} else if (source == cancel_button) {
				close(OPTIONS.CANCEL);
				return;
			}
			updateView();
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (updating)
				return;
			Object source = e.getSource();
			if (source == ttfSize_spinner)
				model.setTtfSize((Integer) ttfSize_spinner.getValue());
			else if (source == width_spinner)
				model.setWidth((Integer) width_spinner.getValue());
			else if (source == height_spinner)
				model.setHeight((Integer) height_spinner.getValue());
			updateView();
		}
	}
}
