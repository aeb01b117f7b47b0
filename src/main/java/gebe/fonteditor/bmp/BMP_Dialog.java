/*
 * A modal Swing dialog that views a BasicMultilingualPlane_Model and registers itself as that
 * model's view listener. setModel turns a GebeFont into a FontGraphicExportModel wrapping it
 * before the type check, rejects other non-null types, and moves listener registration from the
 * old model to the new one. The inner Controller takes engine, change, action and list-selection
 * events. Each of its handlers returns early when no model is set or while stealth mode is on, and
 * setModel switches stealth mode during a model swap.
 */
package gebe.fonteditor.bmp;

import gebe.engine.EngineListener;
import gebe.engine.EngineModel;
import gebe.engine.EngineViewerInterface;
import gebe.fonteditor.FontGraphicExportModel;
import gebe.fonteditor.GebeFont;
import gebe.util.gui.Tb_Spinner;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Gebe FontEditor: Basic Multilingual Plane Editor-Dialog
 */
public class BMP_Dialog extends JDialog 
	implements EngineViewerInterface
{
	private static final long serialVersionUID = 1L;
	private BasicMultilingualPlane_Model model;

	/**
	 * Create the dialog.
	 */
	public BMP_Dialog() 
	{
		// Casting null to Frame picks the JDialog(Frame) overload, so the dialog has no owner.
		super((Frame)null);
		initialize();
	}
	public BMP_Dialog(JDialog owner, BasicMultilingualPlane_Model model) 
	{
		super(owner);
		initialize();
		// The model is set only after initialize has built the layout, so modelChanged always runs
		// on a finished dialog.
		setModel(model);
	}

	@Override
	public void setModel(EngineModel model) 
	{
		if(model instanceof GebeFont) 
			model = new FontGraphicExportModel((GebeFont) model);
		
		if( ! (model instanceof BasicMultilingualPlane_Model))
		{
			// A null model returns here, so the current model and its listener registration stay
			// as they were.
			if(model == null)
				return;
			throw new IllegalArgumentException("BMP_Dialog: only for BasicMultilingualPlane_Model! ("+model.getClass().getName()+")");
		}

		if(this.model != null)
		{
			this.model.removeEngineViewListener(this);
			// Stealth mode stays on while the old model is detached, so controller events arriving
			// mid-swap are ignored.
			controller.stealthMode(true);
		}
		
		this.model = (BasicMultilingualPlane_Model) model;

		if(this.model != null)
		{
			this.model.addEngineViewListener(this);
		}
		// After the cast above, this.model is non-null, so stealth mode ends here and the
		// controller handles events again.
		controller.stealthMode(this.model == null);
		// Called directly so the view syncs with the new model without waiting for the model to
		// fire an event.
		modelChanged(this.model);
	}

	@Override
	public void modelChanged(EngineModel model)
	{
		if(this.model == null)
			return;
	}

	private void initialize() 
	{
		GridBagLayout gridBagLayout = new GridBagLayout();
		// One column and three rows; only row 1 has weight, so it takes all extra height when the
		// dialog is resized.
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);

		setTitle("Basic Multilingual Plane Editor");
		setModal(true);
		// APPLICATION_MODAL is set after setModal(true) and replaces that call's default modality,
		// so the dialog blocks input to every other window of the application while shown.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setSize(new Dimension(800, 600));
	}

	/**
	 * Field initializers run before the constructor body, so the controller already exists when
	 * the constructor calls setModel.
	 */
	private Controller controller = new Controller();
	/** Interaktionen mit der View
	 * 
	 */
	class Controller 
		implements EngineListener, ChangeListener, ActionListener, ListSelectionListener
	{
		/**
		 * When true, every handler returns at once without touching the model.
		 */
		private boolean stealthMode = false;
		public void stealthMode(boolean stealthMode) {this.stealthMode = stealthMode;}

		@Override
		public void engineChanged(EngineListenerEvent event)
		{
			if(model == null) return;
			if(stealthMode) return;
			if(
				"expName_textfield".equals(event.getActionCommand())
				|| "expIndexStart_HexTextField".equals(event.getActionCommand())
				|| "expIndexEnd_HexTextField".equals(event.getActionCommand())
			) { }
		}
		/* (non-Javadoc)
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		@Override
		public void stateChanged(ChangeEvent e)
		{
			if(model == null) return;
			if(stealthMode) return;
			Object source = e.getSource();
			if(source instanceof Tb_Spinner)
			{
			}
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if(model == null) return;
			if(stealthMode) return;
	
			String command = e.getActionCommand();
			Object source = e.getSource();
			
			if(source instanceof JCheckBox)
			{
				JCheckBox chkBox = (JCheckBox) source;
				if
				( 
					"Title".equals(command)
					|| "Raster".equals(command)
					|| "Background".equals(command)
					|| "Glyphs".equals(command)
				) { }
			}
			else if(source instanceof JRadioButton)
			{
				JRadioButton chkBox = (JRadioButton) source;
			}
			else if(source instanceof JButton)
			{
				if("outExport_button"	.equals(command)){ 	}
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			if(model == null) return;
			if(stealthMode) return;
			// Skips the intermediate events fired while a selection is being dragged, so only the
			// final selection is handled.
			if(e.getValueIsAdjusting()) return;
			
			Object source = e.getSource();
			
			if(source instanceof JList)
			{
			}
		}
	}
}
