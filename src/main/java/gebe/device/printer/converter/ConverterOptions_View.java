/*
 * Builds a Swing options panel whose checkboxes and text field mirror a ConverterOptions_Model and
 * write user changes back into it. Widgets are created lazily by their getters and laid out once
 * in initialize, and each widget reports to one shared Controller. modelChanged copies model
 * values into the widgets, and setModel swaps the model and then refreshes them. The Controller's
 * stealth flag makes every handler return early while the view is pushing values itself, so those
 * updates are not echoed back into the model; with no model the flag stays on.
 */
package gebe.device.printer.converter;

import gebe.engine.EngineListener;
import gebe.engine.EngineModel;
import gebe.engine.EngineViewer;
import gebe.util.gui.GTextField;
import gebe.util.gui.Tb_Spinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConverterOptions_View extends EngineViewer<ConverterOptions_Model> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Without a model the panel is built with stealth mode left on, so widget events reach no
	 * model until setModel is called with one.
	 */
	public ConverterOptions_View() {
		// initialize must run before setModel, because modelChanged writes to the widget fields
		// directly and only the getters that initialize calls create them.
		initialize();		
		setModel(null);
	}

	public ConverterOptions_View(ConverterOptions_Model model) {
		super(model);
		initialize();		
		setModel(model);
	}

	private void initialize() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Three columns and three rows; each array's extra trailing entry, weighted
		// Double.MIN_VALUE, is a filler track that takes leftover space so the real cells keep
		// their preferred sizes. Row 0 has a minimum height of 22 pixels and column 1 a minimum
		// width of 29.
		gridBagLayout.columnWidths = new int[]{0, 29, 0, 0};
		gridBagLayout.rowHeights = new int[]{22, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_exportA8_32_chkbox = new GridBagConstraints();
		gbc_exportA8_32_chkbox.anchor = GridBagConstraints.WEST;
		gbc_exportA8_32_chkbox.insets = new Insets(0, 0, 5, 5);
		gbc_exportA8_32_chkbox.gridx = 0;
		gbc_exportA8_32_chkbox.gridy = 0;
		// Row 0 holds the three A8 device checkboxes side by side; the right-hand cell has no
		// right inset.
		add(getExportA8_32_chkbox(), gbc_exportA8_32_chkbox);
		GridBagConstraints gbc_exportA8_64_chkbox = new GridBagConstraints();
		gbc_exportA8_64_chkbox.anchor = GridBagConstraints.WEST;
		gbc_exportA8_64_chkbox.insets = new Insets(0, 0, 5, 5);
		gbc_exportA8_64_chkbox.gridx = 1;
		gbc_exportA8_64_chkbox.gridy = 0;
		add(getExportA8_64_chkbox(), gbc_exportA8_64_chkbox);
		GridBagConstraints gbc_exportA8_128_chkbox = new GridBagConstraints();
		gbc_exportA8_128_chkbox.anchor = GridBagConstraints.WEST;
		gbc_exportA8_128_chkbox.insets = new Insets(0, 0, 5, 0);
		gbc_exportA8_128_chkbox.gridx = 2;
		gbc_exportA8_128_chkbox.gridy = 0;
		add(getExportA8_128_chkbox(), gbc_exportA8_128_chkbox);
		GridBagConstraints gbc_exportC32 = new GridBagConstraints();
		gbc_exportC32.anchor = GridBagConstraints.WEST;
		gbc_exportC32.insets = new Insets(0, 0, 5, 5);
		gbc_exportC32.gridx = 0;
		gbc_exportC32.gridy = 1;
		// Row 1 holds the Cortex checkbox, then the GeNR label right-aligned against the text
		// field, which stretches to its column's width.
		add(getExportC32(), gbc_exportC32);
		GridBagConstraints gbc_geNr_label = new GridBagConstraints();
		gbc_geNr_label.insets = new Insets(0, 0, 5, 5);
		gbc_geNr_label.anchor = GridBagConstraints.EAST;
		gbc_geNr_label.gridx = 1;
		gbc_geNr_label.gridy = 1;
		add(getGeNr_label(), gbc_geNr_label);
		GridBagConstraints gbc_geNr_textField = new GridBagConstraints();
		gbc_geNr_textField.insets = new Insets(0, 0, 5, 0);
		gbc_geNr_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_geNr_textField.gridx = 2;
		gbc_geNr_textField.gridy = 1;
		add(getGeNr_textField(), gbc_geNr_textField);
		GridBagConstraints gbc_exportPNG_chkbox = new GridBagConstraints();
		gbc_exportPNG_chkbox.anchor = GridBagConstraints.WEST;
		gbc_exportPNG_chkbox.insets = new Insets(0, 0, 0, 5);
		gbc_exportPNG_chkbox.gridx = 0;
		gbc_exportPNG_chkbox.gridy = 2;
		// Row 2 holds CharSheet in column 0 and QuiteMode in column 2, leaving column 1 empty;
		// this bottom row has no bottom inset.
		add(getExportPNG_chkbox(), gbc_exportPNG_chkbox);
		GridBagConstraints gbc_quiteMode_chkbox = new GridBagConstraints();
		gbc_quiteMode_chkbox.anchor = GridBagConstraints.WEST;
		gbc_quiteMode_chkbox.gridx = 2;
		gbc_quiteMode_chkbox.gridy = 2;
		add(getQuiteMode_chkbox(), gbc_quiteMode_chkbox);
	}
	
	@Override
	public void modelChanged(EngineModel model) {

		// Reads this.model, the field set by setModel, rather than the parameter, so the widgets
		// always show the current model.
		if(this.model==null) return;
		
		// Stealth mode is raised around the updates so the Controller ignores any events they
		// cause, and lowered afterwards.
		controller.stealthMode(true);
		
		exportA8_32_chkbox.setSelected(this.model.isModeA8mega32());
		exportA8_64_chkbox.setSelected(this.model.isModeA8mega64());
		exportA8_128_chkbox.setSelected(this.model.isModeA8mega128());
		exportC32.setSelected(this.model.isExportC32());
		quiteMode_chkbox.setSelected(this.model.isQuiet());
		geNr_textField.setText(this.model.getGeNR());

		controller.stealthMode(false);
	}
	
	
	@Override
	public void setModel(EngineModel model) {
		super.setModel(model);
		
		controller.stealthMode(true);
		
		if(this.model != null) {					
		}
		// With a model, stealth mode ends up off; with null it stays on, so the handlers keep
		// returning early even if a widget fires.
		controller.stealthMode(this.model == null);
		modelChanged(this.model);
	}
	
	/**
	 * Field initializers run before the constructor body, so this single Controller exists before
	 * any getter registers it with a widget.
	 */
	private Controller controller = new Controller();


	/**
	 * Translates widget events into model setter calls; every handler first returns if there is no
	 * model or stealth mode is on.
	 */
	class Controller implements EngineListener, ChangeListener, ActionListener, ListSelectionListener{
		
		/**
		 * While true, all four handlers ignore their events.
		 */
		private boolean stealthMode = false;
		public void stealthMode(boolean stealthMode) {
			this.stealthMode = stealthMode;
		}
		
		
		
		@Override
		public void engineChanged(EngineListenerEvent event) {
			if(model==null) return;
			if(stealthMode) return;

			// getGeNr_textField registers the text field under the name geNr_textField, so that
			// name selects the model property that receives its text.
			if("geNr_textField".equals(event.getActionCommand())){
				model.setGeNR(geNr_textField.getText());
			}
			else if("comment_textField".equals(event.getActionCommand())
					||"fileName_textField".equals(event.getActionCommand())
					||"projectFileName_textField".equals(event.getActionCommand()))
					{
				
			}

		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if(model == null) return;
			if(stealthMode ) return;
			
			Object source = e.getSource();
			if(source instanceof Tb_Spinner) {
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if(model == null) return;
			if(stealthMode) return;
			
			
			
			// Each checkbox getter sets the action command to the field's own name, so the command
			// picks the setter, and the checkbox's current selection becomes the new value.
			String command = e.getActionCommand();
			Object source = e.getSource();
			
			if(source instanceof JCheckBox){
				JCheckBox chkBox = (JCheckBox) source;				

				if("exportA8_32_chkbox".equals(command)){
					model.setModeA8mega32(chkBox.isSelected());
				}
				else if("exportA8_64_chkbox".equals(command)){
					model.setModeA8mega64(chkBox.isSelected());
				}
				else if("exportA8_128_chkbox".equals(command)){
					model.setModeA8mega128(chkBox.isSelected());
				}
				else if("exportC32".equals(command)){
					model.setExportC32(chkBox.isSelected());
				}
				else if("quiteMode_chkbox".equals(command)){
					model.setQuiet(chkBox.isSelected());
				}
			}
			else if(source instanceof JButton){
			}

		}


		@Override
		public void valueChanged(ListSelectionEvent e) {
			if(model == null) return;
			if(stealthMode) return;
			// Skips the intermediate events fired while a list selection is still changing, so
			// only the final one is handled.
			if(e.getValueIsAdjusting()==true) return;
			
			if(e.getSource() instanceof JList){
			}
		}
	}
	

	
	private JCheckBox exportA8_32_chkbox;
	/**
	 * Each getter creates its widget on the first call only, sets the action command the
	 * Controller dispatches on and registers the Controller; later calls return the same instance.
	 */
	public JCheckBox getExportA8_32_chkbox() {
		if(exportA8_32_chkbox == null) {
			exportA8_32_chkbox = new JCheckBox("A8 Mega32");		
			exportA8_32_chkbox.setActionCommand("exportA8_32_chkbox");			
			exportA8_32_chkbox.addActionListener(controller);
		}
		return exportA8_32_chkbox;
	}		
	private JCheckBox exportA8_64_chkbox;
	public JCheckBox getExportA8_64_chkbox() {
		if(exportA8_64_chkbox == null) {
			exportA8_64_chkbox = new JCheckBox("A8 Mega64");		
			exportA8_64_chkbox.setActionCommand("exportA8_64_chkbox");			
			exportA8_64_chkbox.addActionListener(controller);
		}
		return exportA8_64_chkbox;
	}	
	
	private JCheckBox exportA8_128_chkbox;
	public JCheckBox getExportA8_128_chkbox() {
		if(exportA8_128_chkbox == null) {
			exportA8_128_chkbox = new JCheckBox("A8 Mega128");		
			exportA8_128_chkbox.setActionCommand("exportA8_128_chkbox");			
			exportA8_128_chkbox.addActionListener(controller);
		}
		return exportA8_128_chkbox;
	}	
	private JCheckBox exportC32;
	public JCheckBox getExportC32() {
		if(exportC32 == null) {
			exportC32 = new JCheckBox("Cortex");		
			exportC32.setActionCommand("exportC32");			
			exportC32.addActionListener(controller);
		}
		return exportC32;
	}
	private JCheckBox exportPNG_chkbox;
	public JCheckBox getExportPNG_chkbox() {
		if(exportPNG_chkbox == null) {
			exportPNG_chkbox = new JCheckBox("CharSheet");
			// Built disabled, so the user cannot toggle it.
			exportPNG_chkbox.setEnabled(false);
			exportPNG_chkbox.setToolTipText("Character Sheet as PNG");
			exportPNG_chkbox.setActionCommand("exportPNG_chkbox");			
			exportPNG_chkbox.addActionListener(controller);
		}
		return exportPNG_chkbox;
	}
	private JCheckBox quiteMode_chkbox;
	public JCheckBox getQuiteMode_chkbox() {
		if(quiteMode_chkbox == null) {
			quiteMode_chkbox = new JCheckBox("QuiteMode");
			quiteMode_chkbox.setEnabled(false);
			quiteMode_chkbox.setActionCommand("quiteMode_chkbox");			
			quiteMode_chkbox.addActionListener(controller);
		}
		return quiteMode_chkbox;
	}
	private GTextField geNr_textField;
	private JLabel geNr_label;
	private JLabel getGeNr_label() {
		if(geNr_label == null) {
			geNr_label = new JLabel("GeNR");
		}
		return geNr_label;
	}
	public GTextField getGeNr_textField() {
		if(geNr_textField == null) {
			geNr_textField = new GTextField();
			// Not editable by the user; modelChanged sets its text from the model.
			geNr_textField.setEditable(false);
			geNr_textField.addEngineListener(controller, "geNr_textField");
		}
		return geNr_textField;
	}
}
