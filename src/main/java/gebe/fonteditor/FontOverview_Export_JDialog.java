/*
 * Presents a modal Swing dialog for exporting a font's character table as an image. It holds a
 * FontGraphicExportModel, shows its settings in lazily built widgets and draws a pannable,
 * zoomable preview of the result. Edits flow one way through the inner Controller, which writes
 * each spinner, checkbox, radio button and GTextField change into the model and, on Export, asks
 * the model to save the image file. The way back is modelChanged, which copies every model value
 * into the widgets, rebuilds the font, image and memory summary lines and repaints the preview.
 * setModel attaches the dialog as the model's listener and toggles the controller's stealth flag,
 * and it can only run after initialize has built the widgets it writes to.
 */
package gebe.fonteditor;

import gebe.engine.EngineListener;
import gebe.engine.EngineModel;
import gebe.engine.EngineViewerInterface;
import gebe.util.gui.GTextField;
import gebe.util.gui.Tb_Spinner;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

public class FontOverview_Export_JDialog extends JDialog implements EngineViewerInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * The export settings currently shown. It is null until setModel receives a GebeFont or a
	 * FontGraphicExportModel, and every Controller handler returns early while it is null.
	 */
	private FontGraphicExportModel model;

	/**
	 * Create the dialog.
	 */
	public FontOverview_Export_JDialog() {
		// The cast selects JDialog's Frame-owner constructor, since a bare null would match
		// several owner overloads. The dialog gets no model here, so the widgets stay empty and
		// Controller ignores events until setModel is called.
		super((Frame) null);
		initialize();
	}

	/**
	 * Create the dialog.
	 */
	public FontOverview_Export_JDialog(JDialog owner, FontGraphicExportModel model) {
		super(owner);
		// initialize has to come first, because setModel and modelChanged write straight into the
		// widget fields and preview_panel that initialize creates.
		initialize();
		setModel(model);		
	}
	
	/**
	 * Builds three stacked rows: the font properties on top, a split pane with the preview on the
	 * left and the options on the right in the middle, and the image and memory summary lines at
	 * the bottom.
	 */
	private void initialize() {	
			
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Only the middle row has weight 1.0. When the dialog is resized, it alone grows in
		// height, while the properties and summary rows keep their preferred height. The single
		// column has weight 1.0, so all rows stretch horizontally.
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);
		
		this.setTitle("Export GeBE Font Overview as graphic");
		this.setModal(true);
		// Application modal, so input to the other windows of the application is blocked, and a
		// caller's setVisible(true) returns only after the dialog closes.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	
		
		this.setSize(new Dimension(800, 600));		
		
		GridBagConstraints gbc_properties_panel = new GridBagConstraints();
		gbc_properties_panel.anchor = GridBagConstraints.NORTH;
		gbc_properties_panel.insets = new Insets(4, 4, 5, 4);
		gbc_properties_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_properties_panel.gridx = 0;
		gbc_properties_panel.gridy = 0;
		getContentPane().add(getProperties_panel(), gbc_properties_panel);
		GridBagConstraints gbc_options_splitPane = new GridBagConstraints();
		gbc_options_splitPane.insets = new Insets(0, 0, 5, 0);
		gbc_options_splitPane.fill = GridBagConstraints.BOTH;
		gbc_options_splitPane.gridx = 0;
		gbc_options_splitPane.gridy = 1;
		getContentPane().add(getOptions_splitPane(), gbc_options_splitPane);
		
		GridBagConstraints gbc_sum_panel = new GridBagConstraints();
		gbc_sum_panel.fill = GridBagConstraints.BOTH;
		gbc_sum_panel.gridx = 0;
		gbc_sum_panel.gridy = 2;
		getContentPane().add(getSum_panel(), gbc_sum_panel);
		
	}

	/**
	 * Returns the wrapper model, not the GebeFont itself, when setModel was given a font.
	 */
	public FontGraphicExportModel getModel() {
		return model;
	}


	/**
	 * Accepts a GebeFont, which is wrapped in a fresh FontGraphicExportModel, or a
	 * FontGraphicExportModel used as is. Null returns without changing anything, so the current
	 * model stays attached, and any other type throws IllegalArgumentException. The old model's
	 * listener is removed before the new one is added, so the dialog follows only one model at a
	 * time.
	 */
	public void setModel(EngineModel model) {
		
		if(model instanceof GebeFont) model=new FontGraphicExportModel((GebeFont)model);
		
		if ( !(model instanceof FontGraphicExportModel) ) {
			if (model==null) return;
			throw new IllegalArgumentException("FontOverview_Export_JDialog: only for GebeFont model! ("+model.getClass().getName()+")");
		}
		
		if (this.model!=null) {
			this.model.removeEngineViewListener(this);
			// Stealth mode silences every Controller handler while the models are being swapped.
			controller.stealthMode(true);
		}
		
		this.model = (FontGraphicExportModel) model;
		
		if (this.model!=null) this.model.addEngineViewListener(this);			
		
		// Past the type check the new model is non-null here, so this switches stealth mode off.
		// From now on, widget events write into the new model.
		controller.stealthMode(this.model==null);	
		
		// The preview draws from the same model object, and its setModel also resets pan and zoom.
		preview_panel.setModel(this.model);
		
		// Fills all widgets from the new model at once rather than waiting for the model's first
		// change notification.
		modelChanged(this.model);
	}

	/**
	 * Ignores its argument and always reads this.model, so any notification refreshes the view of
	 * the attached model. It runs from setModel and as the view-listener callback the dialog
	 * registered with the model. It overwrites every widget and summary field from the model.
	 */
	public void modelChanged(EngineModel model) {
		if (this.model==null) return;
				
		fontName_textField.setText(this.model.getFont().getTtfRenderer().getTtFontName());
		
		chrTableStart_tb_Spinner.setValue(this.model.getIndexStart());
		chrTableEnd_tb_Spinner.setValue(this.model.getIndexEnd());
		// After an empty entry this shows the block list that Controller.engineChanged took from
		// the renderer, not the empty text the user typed.
		codePageList_textField.setText(this.model.getExpCharsetBlockNumbers());		
		
		opMargin_tb_Spinner.setValue(this.model.getMargin());
		opSpaceCol_tb_Spinner.setValue(this.model.getSpaceCol());
		opSpaceRow_tb_Spinner.setValue(this.model.getSpaceRow());
		// setSelected on these checkboxes raises no ActionEvent, so reloading them does not echo
		// back into the model through Controller.actionPerformed.
		opTitle_chkbox.setSelected(this.model.isTitle());
		opRaster_chkbox.setSelected(this.model.isRaster());
		opBackground_chkbox.setSelected(this.model.isBackground());
		opGlyph_chkbox.setSelected(this.model.isGlyph());
		opLayoutLine_chkbox.setSelected(this.model.isLayoutLine());
		opLayoutBlock_chkbox.setSelected(this.model.isLayoutBlock());
		
		(this.model.isSingleFileOutput() ? outFileSingle_radiobtn : outFileMult_radiobtn).setSelected(true);
		// Path and pattern are editable and go back to the model through engineChanged. The file
		// name below is read-only and only mirrors getFileName.
		outFilePath_textField.setText(this.model.getFilePath());
		outFileNamePattern_textField.setText(this.model.getNamePattern());
		outFileName_textField.setText(this.model.getFileName());
		
		// Chars/Page counts both ends of the range: start 32 and end 127 give 127 - 32 + 1 = 96.
		// Pages is shown exactly as getExpLastBlockCheck returns it.
		String fInfo=String.format("Glyph=%dx%dpx, Chars/Page=%d, Pages=%d "
					,this.model.getFont().getWidth(),this.model.getFont().getHeight()
					,(this.model.getIndexEnd()-this.model.getIndexStart())+1 //Chars/Page
					,this.model.getExpLastBlockCheck() //Pages
				);
		fontSum_textField.setText(fInfo);
		
		// Size in kB counts one byte per pixel with integer division: a 1024 x 768 image gives
		// 786432 / 1024 = 768 kB, and fractions are dropped.
		String gInfo=String.format("Image: %d x %dpx, %dkB"
					,this.model.getWidth(),this.model.getHeight()
					,(this.model.getWidth()*this.model.getHeight()*1/1024)
				);
		graphicSum_textField.setText(gInfo);
		
		
		// Reads the JVM heap figures. Max is printed in whole MB, and the other sizes are divided
		// by 1.048576e6 (1024*1024) to give MB with one decimal. Total is a share of max; live
		// (total minus free) and free are shares of total. With max 1024 MB, total 256 MB and free
		// 64 MB, it shows 256.0 (25.0%), live 192.0 (75.0%) and free 64.0 (25.0%).
		long memRTtotal=Runtime.getRuntime().totalMemory();		
		long memRTfree=Runtime.getRuntime().freeMemory();
		long memRTused=(memRTtotal-memRTfree);
		String mInfo=String.format("Memory total=%dMB / %.1f (%.1f%%); live=%.1f (%.1f%%); free=%.1f (%.1f%%) %n"
				,Runtime.getRuntime().maxMemory()/(1024*1024)
				,memRTtotal/1.048576e6f
				,100f*memRTtotal/Runtime.getRuntime().maxMemory()
				,memRTused/1.048576e6f
				,100f*memRTused/memRTtotal
				,memRTfree/1.048576e6f
				,100f*memRTfree/memRTtotal				
				);		
		memSum_textField.setText(mInfo);
		
		
		// The preview has no copy of the settings, so a repaint is enough to show the new ones.
		preview_panel.repaint();
	}

		
	/**
	 * One listener serves every editable widget. Each handler first drops events while no model is
	 * attached or stealth mode is on, then routes by source type and action command to a single
	 * model setter.
	 */
	class Controller implements 
		EngineListener,
		ChangeListener,	
		ActionListener,			
		ListSelectionListener 
	{	
		/**
		 * Set by setModel while the outgoing model is detached. It is checked at the top of each
		 * of the four handlers.
		 */
		private boolean stealthMode=false;
		
		public void stealthMode(boolean stealthMode) {
			this.stealthMode = stealthMode;
		}

		/**
		 * Receives commits from the GTextFields. The action command is the name string each field
		 * was registered with in addEngineListener, so renaming one side without the other drops
		 * that field's edits.
		 */
		public void engineChanged(EngineListenerEvent event) {
			if (model==null) return;
			if (stealthMode) return;			
			
			if ("expName_textfield".equals(event.getActionCommand())) {
				
			}else if ("expIndexStart_HexTextField".equals(event.getActionCommand())) {
				
			}else if ("expIndexEnd_HexTextField".equals(event.getActionCommand())) {
				
			}else if ("codePageList_textField".equals(event.getActionCommand())) {
				// empty input falls back to the renderer's block numbers
				if (codePageList_textField.getText().isEmpty()) {
					// Without a renderer there is nothing to fall back to, so the model gets an
					// empty block string.
					if(model.getFont().getTtfRenderer()!=null) {
						model.setExpCharsetBlockNumbers(model.getFont().getTtfRenderer().getExpCharsetBlockNumbers());
						
					}
					else 
						model.setExpCharsetBlockNumbers("");
				}else {
					// Non-empty text is passed to the model exactly as typed, and no check happens
					// here.
					model.setExpCharsetBlockNumbers(codePageList_textField.getText());
				}	
			}
			else if ("outFilePath_textField".equals(event.getActionCommand())) {
				// Path and pattern are stored as typed, empty strings included.
				model.setFilePath(outFilePath_textField.getText());
			}
			else if ("outFileNamePattern_textField".equals(event.getActionCommand())) {
				model.setNamePattern(outFileNamePattern_textField.getText());
			}
			
			
		}
		
		
		// Spinners
		public void stateChanged(ChangeEvent e) {
			if (model==null) return;
			if (stealthMode) return;
			Object source=e.getSource();
			if (source instanceof Tb_Spinner) {
				// Tb_Spinner sources are compared with equals against the five spinner fields. A
				// spinner matching none of them changes nothing.
				if (source.equals(chrTableStart_tb_Spinner)) {
					int val = chrTableStart_tb_Spinner.getValue_Integer();					
					// -1 is the lowest value the start spinner allows (its model spans -1..255)
					// and asks for the renderer's own start index instead of a literal one. For
					// example, stepping down from 0 to -1 stores getTtfRenderer().getIndexStart().
					if(val<0)
						model.setIndexStart(model.getFont().getTtfRenderer().getIndexStart());
					else
						model.setIndexStart(val);
				}
				else if (source.equals(chrTableEnd_tb_Spinner)) {
					int val = chrTableEnd_tb_Spinner.getValue_Integer();
					// Same rule for the end spinner: -1 stores the renderer's getIndexEnd(), and
					// 0..255 is stored as is.
					if(val<0)
						model.setIndexEnd(model.getFont().getTtfRenderer().getIndexEnd());
					else
						model.setIndexEnd(val);
				}
				else if (source.equals(opMargin_tb_Spinner)) {
					
					// These three spinners get no number model in their getters, so the model
					// receives whatever integer the spinner holds.
					model.setMargin(opMargin_tb_Spinner.getValue_Integer());
				}
				else if (source.equals(opSpaceCol_tb_Spinner)) {
					
					model.setSpaceCol(opSpaceCol_tb_Spinner.getValue_Integer());
				}
				else if (source.equals(opSpaceRow_tb_Spinner)) {
					
					model.setSpaceRow(opSpaceRow_tb_Spinner.getValue_Integer());
				}
				
			}
			
		}
		
		
		// Buttons & Checkboxes
		public void actionPerformed(ActionEvent e) {
			// Commands are compared with button texts: a checkbox or radio button without an
			// explicit action command reports its label. Renaming "Title", "Line", "Single File"
			// or the others therefore breaks the match; only the Export button sets its command
			// explicitly.
			if (model==null) return;
			if (stealthMode) return;
			String command=e.getActionCommand();  
			Object source=e.getSource();
			if (source instanceof JCheckBox) {
				JCheckBox chkBox=(JCheckBox) source;
				if ("Title".equals(command)) {
					model.setTitle(chkBox.isSelected());
				}else if ("Raster".equals(command)) {
					model.setRaster(chkBox.isSelected());
				}else if ("Background".equals(command)) {
					model.setBackground(chkBox.isSelected());
				}else if ("Glyphs".equals(command)) {
					model.setGlyph(chkBox.isSelected());
				}
			}
			else if (source instanceof JRadioButton) {
				JRadioButton chkBox=(JRadioButton) source;
				if ("Line".equals(command)) {
					model.setLayoutLine(chkBox.isSelected());
					// Switching the layout resets the preview to origin and zoom 1, discarding the
					// current pan and zoom.
					preview_panel.resetView();
				}else if ("Block".equals(command)) {
					model.setLayoutBlock(chkBox.isSelected());
					preview_panel.resetView();
				}else if ("Single File".equals(command)) {
					model.setSingleFileOutput(chkBox.isSelected());
				}else if ("Multi File".equals(command)) {
					// Both radio buttons write the same flag. Clicking Multi File selects it, so
					// isSelected is true and the model stores singleFileOutput = false.
					model.setSingleFileOutput(!chkBox.isSelected());
				}
			}
			else if (source instanceof JButton) {
				if ("outExport_button".equals(command)) {
					
					// Runs on the Swing event thread, so the dialog does not respond to input
					// until saveImageFile returns.
					model.saveImageFile();
					
				}
			}

		}

		
		
		// Lists		
		public void valueChanged(ListSelectionEvent e) {
			if (model==null) return;
			if (stealthMode) return;
			
			// Skips intermediate events while a selection gesture is still under way and reacts
			// only to the final one.
			if (e.getValueIsAdjusting()) return;

			if (e.getSource()instanceof JList) {

			}

		}

	}

	/**
	 * Draws the model's preview through a pan offset and a zoom factor that the mouse controls:
	 * drag pans, the wheel zooms around the cursor, and a double click resets. It is static, so it
	 * reaches the export settings only through its own model field.
	 */
	static class PreviewPanel extends JPanel implements 
							MouseInputListener,
							MouseWheelListener 
	{
		private static final long serialVersionUID = 1L;
		private FontGraphicExportModel model;
		/**
		 * Screen offset in pixels of the preview's origin. A model point p appears at moveX + zoom
		 * * p, and likewise for y.
		 */
		private double moveX;
		private double moveY;
		
		public PreviewPanel() {
			addMouseListener(this);
			addMouseMotionListener(this);
			addMouseWheelListener(this);	
		}
		
		
		
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (!this.isVisible()) return;			
			if (model!=null) {
				Graphics2D g2=(Graphics2D) g;
								
				// Translating before scaling keeps the offset in screen pixels instead of
				// multiplying it by zoom.
				g2.translate(moveX, moveY);
				g2.scale(zoom, zoom);
				
				model.paintComponent_Preview(g2);	
				
				// Undoes the transform in reverse order, so anything painted later with this
				// Graphics is not shifted or scaled.
				g2.scale(1f/zoom, 1f/zoom);
				g2.translate(-moveX, -moveY);
			}
			
			
		}
		
		/**
		 * A new model always starts from an unpanned, unzoomed view.
		 */
		public void setModel(FontGraphicExportModel model) {
			this.model=model;
			resetView(); 
			repaint();
		}
		
		// Mouse Interface 
		private Point mPos=null;
		/**
		 * Scale factor for the preview. Wheel notches change it in steps of 0.05, and it never
		 * goes below 0.05.
		 */
		private double zoom=1;
		
		public void resetView() {
			moveX=0;moveY=0;
			zoom=1;
			repaint();
		}
		@Override
		public void mouseClicked(MouseEvent me) {
			if (me.getClickCount()==2) {
				resetView();
			}
		}

		@Override
		public void mousePressed(MouseEvent me) {
			// Records the press point as the anchor for the following drag events.
			mPos=me.getPoint();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			mPos=null;
		}

		@Override
		public void mouseEntered(MouseEvent e) {

		}

		@Override
		public void mouseExited(MouseEvent e) {

		}
		@Override
		public void mouseDragged(MouseEvent me) {
			if (mPos!=null) {
				
				  // Adds only the movement since the previous event, then stores the new point.
				  // Pressing at (100,50) and dragging to (110,45) moves the view by +10 and -5.
				  moveX+=me.getPoint().x-mPos.x;  //Drag
				  moveY+=me.getPoint().y-mPos.y;
				
				mPos=me.getPoint();
				
				repaint();
			}

		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}
		@Override
		public void mouseWheelMoved(MouseWheelEvent mwe) {
			double old=zoom;
			// getWheelRotation is negative when the wheel turns away from the user, so that
			// direction zooms in. One notch away takes zoom from 1.0 to 1.05, and one notch back
			// returns it to 1.0.
			zoom-=0.05*mwe.getWheelRotation();
			if(zoom<0.05) zoom=0.05;
			
			// keep the point under the cursor in place while zooming
			double x=mwe.getPoint().x;
			double y=mwe.getPoint().y;
			// The model point under the cursor is (x - moveX) / old, and keeping it at x needs
			// moveX' = x - zoom * (x - moveX) / old, which this line computes. With moveX 0, old
			// 1, zoom 1.05 and x 200, moveX becomes -10, and -10 + 1.05 * 200 = 200. At the 0.05
			// floor zoom equals old, so the offset does not change.
			moveX-=(x-moveX)*(zoom/old-1);
			moveY-=(y-moveY)*(zoom/old-1);
			
			repaint();
		}

	}

	/**
	 * Instance field initializers run before the constructor body, so this Controller and the two
	 * ButtonGroups below exist when initialize registers them with the widgets. The widget fields
	 * themselves are filled lazily by the getters.
	 */
	private Controller controller=new Controller();
	private JLabel font_label;
	private JTextField fontName_textField;
	private JTextField fontSum_textField;
	private JLabel chrCodeTable_label;
	private Tb_Spinner chrTableStart_tb_Spinner;
	private Tb_Spinner chrTableEnd_tb_Spinner;
	private JLabel codePageList_label;
	private GTextField codePageList_textField;
	private JPanel properties_panel;
	private JPanel options_panel;
	private JTextField memSum_textField;
	private JTextField graphicSum_textField;
	private PreviewPanel preview_panel;
	private JLabel opMargin_label;
	private Tb_Spinner opMargin_tb_Spinner;
	private JLabel opSpaceCol_label;
	private Tb_Spinner opSpaceCol_tb_Spinner;
	private JLabel opSpaceRow_label;
	private Tb_Spinner opSpaceRow_tb_Spinner;
	private JPanel opSpace_panel;
	private JPanel opElement_panel;
	private JCheckBox opTitle_chkbox;
	private JCheckBox opRaster_chkbox;
	private JCheckBox opBackground_chkbox;
	private JCheckBox opGlyph_chkbox;
	private JPanel opLayout_panel;
	private JRadioButton opLayoutLine_chkbox;
	private JRadioButton opLayoutBlock_chkbox;
	private final ButtonGroup opLayout_buttonGroup = new ButtonGroup();
	private JPanel sum_panel;
	private JPanel fill_panel;
	private JPanel output_panel;
	private JRadioButton outFileSingle_radiobtn;
	private JRadioButton outFileMult_radiobtn;
	private final ButtonGroup outFile_buttonGroup = new ButtonGroup();
	private JLabel outPath_label;
	private GTextField outFilePath_textField;
	private JLabel outFileNamePattern;
	private GTextField outFileNamePattern_textField;
	private JTextField outFileName_textField;
	private JButton outExport_button;
	private JSplitPane options_splitPane;
	/**
	 * Each getter builds its component on the first call and returns the same instance afterwards.
	 * initialize reaches every one of them through the panel getters, which is why modelChanged
	 * and Controller can use the fields directly.
	 */
	private JLabel getFont_label() {
		if (font_label == null) {
			font_label = new JLabel("Font");
		}
		return font_label;
	}
	private JTextField getFontName_textField() {
		if (fontName_textField == null) {
			fontName_textField = new JTextField();
			fontName_textField.setEditable(false);
			fontName_textField.setColumns(10);
		}
		return fontName_textField;
	}
	private JTextField getFontSum_textField() {
		if (fontSum_textField == null) {
			fontSum_textField = new JTextField();
			fontSum_textField.setToolTipText("Font properties summary");
			fontSum_textField.setEditable(false);
			fontSum_textField.setColumns(10);
		}
		return fontSum_textField;
	}
	private JLabel getChrCodeTable_label() {
		if (chrCodeTable_label == null) {
			chrCodeTable_label = new JLabel("Char Table");
		}
		return chrCodeTable_label;
	}
	private Tb_Spinner getChrTableStart_tb_Spinner() {
		if (chrTableStart_tb_Spinner == null) {
			chrTableStart_tb_Spinner = new Tb_Spinner();
			// Initial 0, minimum -1, maximum 255, step 1. The -1 floor is the value
			// Controller.stateChanged replaces with the renderer's start index.
			chrTableStart_tb_Spinner.setModel(new SpinnerNumberModel(0, -1, 255, 1));
			chrTableStart_tb_Spinner.setToolTipText("from char number");
			chrTableStart_tb_Spinner.setPreferredSize(new Dimension(50, 18));
			chrTableStart_tb_Spinner.setMinimumSize(new Dimension(50, 18));
			chrTableStart_tb_Spinner.addChangeListener(controller);
			
			
		}
		return chrTableStart_tb_Spinner;
	}
	private Tb_Spinner getChrTableEnd_tb_Spinner() {
		if (chrTableEnd_tb_Spinner == null) {
			chrTableEnd_tb_Spinner = new Tb_Spinner();
			// Same -1..255 range as the start spinner. Here -1 stands for the renderer's end
			// index.
			chrTableEnd_tb_Spinner.setModel(new SpinnerNumberModel(0, -1, 255, 1));
			chrTableEnd_tb_Spinner.setToolTipText("to char number");
			chrTableEnd_tb_Spinner.setPreferredSize(new Dimension(50, 18));
			chrTableEnd_tb_Spinner.setMinimumSize(new Dimension(50, 18));
			chrTableEnd_tb_Spinner.addChangeListener(controller);
		}
		return chrTableEnd_tb_Spinner;
	}
	private JLabel getCodePageList_label() {
		if (codePageList_label == null) {
			codePageList_label = new JLabel("CodePages");
		}
		return codePageList_label;
	}
	private GTextField getCodePageList_textField() {
		if (codePageList_textField == null) {
			codePageList_textField = new GTextField();
			codePageList_textField.setColumns(10);
						
			// The second argument is the action command that Controller.engineChanged compares
			// against.
			codePageList_textField.addEngineListener(controller, "codePageList_textField");
		}
		return codePageList_textField;
	}
	
	
	private JPanel getProperties_panel() {
		if (properties_panel == null) {
			properties_panel = new JPanel();
			GridBagLayout gbl_properties_panel = new GridBagLayout();
			gbl_properties_panel.columnWidths = new int[]{0, 0, 0, 0};
			gbl_properties_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
			// Only the third column takes extra width. Fields that span into it (font name, code
			// pages, summary) grow with the dialog, while the labels and spinners keep their size.
			gbl_properties_panel.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
			gbl_properties_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			properties_panel.setLayout(gbl_properties_panel);
			GridBagConstraints gbc_font_label = new GridBagConstraints();
			gbc_font_label.anchor = GridBagConstraints.EAST;
			gbc_font_label.insets = new Insets(0, 0, 5, 5);
			gbc_font_label.gridx = 0;
			gbc_font_label.gridy = 0;
			properties_panel.add(getFont_label(), gbc_font_label);
			GridBagConstraints gbc_fontName_textField = new GridBagConstraints();
			gbc_fontName_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_fontName_textField.gridwidth = 2;
			gbc_fontName_textField.insets = new Insets(0, 0, 5, 0);
			gbc_fontName_textField.gridx = 1;
			gbc_fontName_textField.gridy = 0;
			properties_panel.add(getFontName_textField(), gbc_fontName_textField);
			GridBagConstraints gbc_chrCodeTable_label = new GridBagConstraints();
			gbc_chrCodeTable_label.insets = new Insets(0, 0, 5, 5);
			gbc_chrCodeTable_label.gridx = 0;
			gbc_chrCodeTable_label.gridy = 1;
			properties_panel.add(getChrCodeTable_label(), gbc_chrCodeTable_label);
			GridBagConstraints gbc_chrTableStart_tb_Spinner = new GridBagConstraints();
			gbc_chrTableStart_tb_Spinner.anchor = GridBagConstraints.WEST;
			gbc_chrTableStart_tb_Spinner.insets = new Insets(0, 0, 5, 5);
			gbc_chrTableStart_tb_Spinner.gridx = 1;
			gbc_chrTableStart_tb_Spinner.gridy = 1;
			properties_panel.add(getChrTableStart_tb_Spinner(), gbc_chrTableStart_tb_Spinner);
			GridBagConstraints gbc_chrTableEnd_tb_Spinner = new GridBagConstraints();
			gbc_chrTableEnd_tb_Spinner.anchor = GridBagConstraints.WEST;
			gbc_chrTableEnd_tb_Spinner.insets = new Insets(0, 0, 5, 0);
			gbc_chrTableEnd_tb_Spinner.gridx = 2;
			gbc_chrTableEnd_tb_Spinner.gridy = 1;
			properties_panel.add(getChrTableEnd_tb_Spinner(), gbc_chrTableEnd_tb_Spinner);
			
			GridBagConstraints gbc_codePageList_label = new GridBagConstraints();
			gbc_codePageList_label.anchor = GridBagConstraints.EAST;
			gbc_codePageList_label.insets = new Insets(0, 0, 5, 5);
			gbc_codePageList_label.gridx = 0;
			gbc_codePageList_label.gridy = 2;
			properties_panel.add(getCodePageList_label(), gbc_codePageList_label);
			GridBagConstraints gbc_codePageList_textField = new GridBagConstraints();
			gbc_codePageList_textField.insets = new Insets(0, 0, 5, 0);
			gbc_codePageList_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_codePageList_textField.gridwidth = 2;
			gbc_codePageList_textField.gridx = 1;
			gbc_codePageList_textField.gridy = 2;
			properties_panel.add(getCodePageList_textField(), gbc_codePageList_textField);
			
			GridBagConstraints gbc_fontSum_textField = new GridBagConstraints();
			gbc_fontSum_textField.fill = GridBagConstraints.HORIZONTAL;
			// The font summary spans all three columns under the label column.
			gbc_fontSum_textField.gridwidth = 3;
			gbc_fontSum_textField.gridx = 0;
			gbc_fontSum_textField.gridy = 3;
			properties_panel.add(getFontSum_textField(), gbc_fontSum_textField);
		}
		return properties_panel;
	}
	private JPanel getOptions_panel() {
		if (options_panel == null) {
			options_panel = new JPanel();
			GridBagLayout gbl_options_panel = new GridBagLayout();
			gbl_options_panel.columnWidths = new int[]{0, 0, 0};
			gbl_options_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
			gbl_options_panel.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
			gbl_options_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
			options_panel.setLayout(gbl_options_panel);
			GridBagConstraints gbc_opMargin_label = new GridBagConstraints();
			gbc_opMargin_label.anchor = GridBagConstraints.NORTHEAST;
			gbc_opMargin_label.insets = new Insets(5, 0, 5, 5);
			gbc_opMargin_label.gridx = 0;
			gbc_opMargin_label.gridy = 0;
			options_panel.add(getOpMargin_label(), gbc_opMargin_label);
			GridBagConstraints gbc_opMargin_textField = new GridBagConstraints();
			gbc_opMargin_textField.anchor = GridBagConstraints.NORTH;
			gbc_opMargin_textField.insets = new Insets(5, 0, 5, 4);
			gbc_opMargin_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_opMargin_textField.gridx = 1;
			gbc_opMargin_textField.gridy = 0;
			options_panel.add(getOpMargin_Tb_Spinner(), gbc_opMargin_textField);
			GridBagConstraints gbc_opSpace_panel = new GridBagConstraints();
			gbc_opSpace_panel.fill = GridBagConstraints.BOTH;
			gbc_opSpace_panel.gridwidth = 2;
			gbc_opSpace_panel.insets = new Insets(0, 0, 5, 0);
			gbc_opSpace_panel.gridx = 0;
			gbc_opSpace_panel.gridy = 1;
			options_panel.add(getOpSpace_panel(), gbc_opSpace_panel);
			GridBagConstraints gbc_opElement_panel = new GridBagConstraints();
			gbc_opElement_panel.gridwidth = 2;
			gbc_opElement_panel.insets = new Insets(0, 0, 5, 0);
			gbc_opElement_panel.fill = GridBagConstraints.HORIZONTAL;
			gbc_opElement_panel.gridx = 0;
			gbc_opElement_panel.gridy = 2;
			options_panel.add(getOpElement_panel(), gbc_opElement_panel);
			GridBagConstraints gbc_opLayout_panel = new GridBagConstraints();
			gbc_opLayout_panel.insets = new Insets(0, 0, 5, 0);
			gbc_opLayout_panel.gridwidth = 2;
			gbc_opLayout_panel.fill = GridBagConstraints.BOTH;
			gbc_opLayout_panel.gridx = 0;
			gbc_opLayout_panel.gridy = 3;
			options_panel.add(getOpLayout_panel(), gbc_opLayout_panel);
			GridBagConstraints gbc_output_panel = new GridBagConstraints();
			gbc_output_panel.gridwidth = 2;
			gbc_output_panel.insets = new Insets(0, 0, 5, 0);
			gbc_output_panel.fill = GridBagConstraints.BOTH;
			gbc_output_panel.gridx = 0;
			gbc_output_panel.gridy = 4;
			options_panel.add(getOutput_panel(), gbc_output_panel);
			// Row 5 alone has weight 1.0 and holds the empty fill_panel, so it takes all spare
			// height and the sections above stay packed at the top.
			GridBagConstraints gbc_fill_panel = new GridBagConstraints();
			gbc_fill_panel.gridwidth = 2;
			gbc_fill_panel.fill = GridBagConstraints.BOTH;
			gbc_fill_panel.gridx = 0;
			gbc_fill_panel.gridy = 5;
			options_panel.add(getFill_panel(), gbc_fill_panel);
		}
		return options_panel;
	}
	private JTextField getMemSum_textField() {
		if (memSum_textField == null) {
			memSum_textField = new JTextField();
			memSum_textField.setEditable(false);
			memSum_textField.setColumns(10);
		}
		return memSum_textField;
	}
	private JTextField getGraphicSum_textField() {
		if (graphicSum_textField == null) {
			graphicSum_textField = new JTextField();
			graphicSum_textField.setEditable(false);
			graphicSum_textField.setColumns(10);
		}
		return graphicSum_textField;
	}
	private PreviewPanel getPreview_panel() {
		if (preview_panel == null) {
			preview_panel = new PreviewPanel();
			// Keeps the preview at least 256 x 192 pixels inside the split pane.
			preview_panel.setPreferredSize(new Dimension(256, 192));
			preview_panel.setMinimumSize(new Dimension(256, 192));
			GridBagLayout gbl_preview_panel = new GridBagLayout();
			gbl_preview_panel.columnWidths = new int[]{0};
			gbl_preview_panel.rowHeights = new int[]{0};
			gbl_preview_panel.columnWeights = new double[]{Double.MIN_VALUE};
			gbl_preview_panel.rowWeights = new double[]{Double.MIN_VALUE};
			preview_panel.setLayout(gbl_preview_panel);
		}
		return preview_panel;
	}
	private JLabel getOpMargin_label() {
		if (opMargin_label == null) {
			opMargin_label = new JLabel("Margin");
		}
		return opMargin_label;
	}
	private Tb_Spinner getOpMargin_Tb_Spinner() {
		if (opMargin_tb_Spinner == null) {
			opMargin_tb_Spinner = new Tb_Spinner();
			opMargin_tb_Spinner.addChangeListener(controller);
		}
		return opMargin_tb_Spinner;
	}
	private JLabel getOpSpaceCol_label() {
		if (opSpaceCol_label == null) {
			opSpaceCol_label = new JLabel("Col");
		}
		return opSpaceCol_label;
	}
	private Tb_Spinner getOpSpaceCol_Tb_Spinner() {
		if (opSpaceCol_tb_Spinner == null) {
			opSpaceCol_tb_Spinner = new Tb_Spinner();
			opSpaceCol_tb_Spinner.addChangeListener(controller);
		}
		return opSpaceCol_tb_Spinner;
	}
	private JLabel getOpSpaceRow_label() {
		if (opSpaceRow_label == null) {
			opSpaceRow_label = new JLabel("Row");
		}
		return opSpaceRow_label;
	}
	private Tb_Spinner getOpSpaceRow_Tb_Spinner() {
		if (opSpaceRow_tb_Spinner == null) {
			opSpaceRow_tb_Spinner = new Tb_Spinner();
			opSpaceRow_tb_Spinner.addChangeListener(controller);
		}
		return opSpaceRow_tb_Spinner;
	}
	private JPanel getOpSpace_panel() {
		if (opSpace_panel == null) {
			opSpace_panel = new JPanel();
			opSpace_panel.setBorder(new TitledBorder(null, "Spacing", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			GridBagLayout gbl_opSpace_panel = new GridBagLayout();
			gbl_opSpace_panel.columnWidths = new int[]{30, 0, 30, 0, 0};
			gbl_opSpace_panel.rowHeights = new int[]{0, 0};
			gbl_opSpace_panel.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
			gbl_opSpace_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			opSpace_panel.setLayout(gbl_opSpace_panel);
			GridBagConstraints gbc_opSpaceCol_label = new GridBagConstraints();
			gbc_opSpaceCol_label.anchor = GridBagConstraints.EAST;
			gbc_opSpaceCol_label.insets = new Insets(0, 0, 0, 5);
			gbc_opSpaceCol_label.gridx = 0;
			gbc_opSpaceCol_label.gridy = 0;
			opSpace_panel.add(getOpSpaceCol_label(), gbc_opSpaceCol_label);
			GridBagConstraints gbc_opSpaceCol_tb_Spinner = new GridBagConstraints();
			gbc_opSpaceCol_tb_Spinner.fill = GridBagConstraints.HORIZONTAL;
			gbc_opSpaceCol_tb_Spinner.insets = new Insets(0, 0, 0, 5);
			gbc_opSpaceCol_tb_Spinner.gridx = 1;
			gbc_opSpaceCol_tb_Spinner.gridy = 0;
			opSpace_panel.add(getOpSpaceCol_Tb_Spinner(), gbc_opSpaceCol_tb_Spinner);
			GridBagConstraints gbc_opSpaceRow_label = new GridBagConstraints();
			gbc_opSpaceRow_label.anchor = GridBagConstraints.EAST;
			gbc_opSpaceRow_label.insets = new Insets(0, 0, 0, 5);
			gbc_opSpaceRow_label.gridx = 2;
			gbc_opSpaceRow_label.gridy = 0;
			opSpace_panel.add(getOpSpaceRow_label(), gbc_opSpaceRow_label);
			GridBagConstraints gbc_opSpaceRow_tb_Spinner = new GridBagConstraints();
			gbc_opSpaceRow_tb_Spinner.fill = GridBagConstraints.HORIZONTAL;
			gbc_opSpaceRow_tb_Spinner.gridx = 3;
			gbc_opSpaceRow_tb_Spinner.gridy = 0;
			opSpace_panel.add(getOpSpaceRow_Tb_Spinner(), gbc_opSpaceRow_tb_Spinner);
		}
		return opSpace_panel;
	}
	private JPanel getOpElement_panel() {
		if (opElement_panel == null) {
			opElement_panel = new JPanel();
			opElement_panel.setBorder(new TitledBorder(null, "Select Elements", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			GridBagLayout gbl_opElement_panel = new GridBagLayout();
			gbl_opElement_panel.columnWidths = new int[]{0, 0, 0, 0, 0};
			gbl_opElement_panel.rowHeights = new int[]{0, 0};
			gbl_opElement_panel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_opElement_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			opElement_panel.setLayout(gbl_opElement_panel);
			GridBagConstraints gbc_opTitle_chkbox = new GridBagConstraints();
			gbc_opTitle_chkbox.insets = new Insets(0, 0, 0, 5);
			gbc_opTitle_chkbox.gridx = 0;
			gbc_opTitle_chkbox.gridy = 0;
			opElement_panel.add(getOpTitle_chkbox(), gbc_opTitle_chkbox);
			GridBagConstraints gbc_opRaster_chkbox = new GridBagConstraints();
			gbc_opRaster_chkbox.insets = new Insets(0, 0, 0, 5);
			gbc_opRaster_chkbox.gridx = 1;
			gbc_opRaster_chkbox.gridy = 0;
			opElement_panel.add(getOpRaster_chkbox(), gbc_opRaster_chkbox);
			GridBagConstraints gbc_opBackground_chkbox = new GridBagConstraints();
			gbc_opBackground_chkbox.insets = new Insets(0, 0, 0, 5);
			gbc_opBackground_chkbox.gridx = 2;
			gbc_opBackground_chkbox.gridy = 0;
			opElement_panel.add(getOpBackground_chkbox(), gbc_opBackground_chkbox);
			GridBagConstraints gbc_opGlyph_chkbox = new GridBagConstraints();
			gbc_opGlyph_chkbox.gridx = 3;
			gbc_opGlyph_chkbox.gridy = 0;
			opElement_panel.add(getOpGlyph_chkbox(), gbc_opGlyph_chkbox);
		}
		return opElement_panel;
	}
	private JCheckBox getOpTitle_chkbox() {
		if (opTitle_chkbox == null) {
			opTitle_chkbox = new JCheckBox("Title");
			opTitle_chkbox.addActionListener(controller);
		}
		return opTitle_chkbox;
	}
	private JCheckBox getOpRaster_chkbox() {
		if (opRaster_chkbox == null) {
			opRaster_chkbox = new JCheckBox("Raster");
			opRaster_chkbox.addActionListener(controller);
		}
		return opRaster_chkbox;
	}
	private JCheckBox getOpBackground_chkbox() {
		if (opBackground_chkbox == null) {
			opBackground_chkbox = new JCheckBox("Background");
			opBackground_chkbox.addActionListener(controller);
		}
		return opBackground_chkbox;
	}
	private JCheckBox getOpGlyph_chkbox() {
		if (opGlyph_chkbox == null) {
			opGlyph_chkbox = new JCheckBox("Glyphs");
			opGlyph_chkbox.addActionListener(controller);
		}
		return opGlyph_chkbox;
	}
	private JPanel getOpLayout_panel() {
		if (opLayout_panel == null) {
			opLayout_panel = new JPanel();
			opLayout_panel.setBorder(new TitledBorder(null, "Layout", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			GridBagLayout gbl_opLayout_panel = new GridBagLayout();
			gbl_opLayout_panel.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
			gbl_opLayout_panel.rowHeights = new int[]{0, 0};
			gbl_opLayout_panel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_opLayout_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			opLayout_panel.setLayout(gbl_opLayout_panel);
			GridBagConstraints gbc_opLayoutLine_chkbox = new GridBagConstraints();
			gbc_opLayoutLine_chkbox.insets = new Insets(0, 0, 0, 5);
			gbc_opLayoutLine_chkbox.gridx = 0;
			gbc_opLayoutLine_chkbox.gridy = 0;
			opLayout_panel.add(getOpLayoutLine_chkbox(), gbc_opLayoutLine_chkbox);
			GridBagConstraints gbc_opLayoutBlock_chkbox = new GridBagConstraints();
			gbc_opLayoutBlock_chkbox.insets = new Insets(0, 0, 0, 5);
			gbc_opLayoutBlock_chkbox.gridx = 1;
			gbc_opLayoutBlock_chkbox.gridy = 0;
			opLayout_panel.add(getOpLayoutBlock_chkbox(), gbc_opLayoutBlock_chkbox);
		}
		return opLayout_panel;
	}
	private JRadioButton getOpLayoutLine_chkbox() {
		if (opLayoutLine_chkbox == null) {
			opLayoutLine_chkbox = new JRadioButton("Line");
			opLayoutLine_chkbox.addActionListener(controller);
			// Both layout buttons share one ButtonGroup, so Line and Block stay mutually
			// exclusive.
			opLayout_buttonGroup.add(opLayoutLine_chkbox);
		}
		return opLayoutLine_chkbox;
	}
	private JRadioButton getOpLayoutBlock_chkbox() {
		if (opLayoutBlock_chkbox == null) {
			opLayoutBlock_chkbox = new JRadioButton("Block");
			opLayoutBlock_chkbox.addActionListener(controller);
			opLayout_buttonGroup.add(opLayoutBlock_chkbox);
		}
		return opLayoutBlock_chkbox;
	}
	private JPanel getSum_panel() {
		if (sum_panel == null) {
			sum_panel = new JPanel();
			GridBagLayout gbl_sum_panel = new GridBagLayout();
			gbl_sum_panel.columnWidths = new int[]{0, 0};
			gbl_sum_panel.rowHeights = new int[]{0, 0, 0};
			gbl_sum_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_sum_panel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			sum_panel.setLayout(gbl_sum_panel);
			GridBagConstraints gbc_graphicSum_textField = new GridBagConstraints();
			gbc_graphicSum_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_graphicSum_textField.insets = new Insets(0, 0, 5, 0);
			gbc_graphicSum_textField.gridx = 0;
			gbc_graphicSum_textField.gridy = 0;
			sum_panel.add(getGraphicSum_textField(), gbc_graphicSum_textField);
			GridBagConstraints gbc_memSum_textField = new GridBagConstraints();
			gbc_memSum_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_memSum_textField.gridx = 0;
			gbc_memSum_textField.gridy = 1;
			sum_panel.add(getMemSum_textField(), gbc_memSum_textField);
		}
		return sum_panel;
	}
	private JPanel getFill_panel() {
		if (fill_panel == null) {
			fill_panel = new JPanel();
			GridBagLayout gbl_fill_panel = new GridBagLayout();
			gbl_fill_panel.columnWidths = new int[]{0};
			gbl_fill_panel.rowHeights = new int[]{0};
			gbl_fill_panel.columnWeights = new double[]{Double.MIN_VALUE};
			gbl_fill_panel.rowWeights = new double[]{Double.MIN_VALUE};
			fill_panel.setLayout(gbl_fill_panel);
		}
		return fill_panel;
	}
	private JPanel getOutput_panel() {
		if (output_panel == null) {
			output_panel = new JPanel();
			GridBagLayout gbl_output_panel = new GridBagLayout();
			gbl_output_panel.columnWidths = new int[]{0, 0, 0, 0};
			gbl_output_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
			gbl_output_panel.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
			gbl_output_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			output_panel.setLayout(gbl_output_panel);
			output_panel.setBorder(new TitledBorder(null, "Output", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			GridBagConstraints gbc_outFileSingle_radiobtn = new GridBagConstraints();
			gbc_outFileSingle_radiobtn.insets = new Insets(0, 0, 5, 5);
			gbc_outFileSingle_radiobtn.gridx = 1;
			gbc_outFileSingle_radiobtn.gridy = 0;
			output_panel.add(getOutFileSingle_radiobtn(), gbc_outFileSingle_radiobtn);
			GridBagConstraints gbc_outFileMult_radiobtn = new GridBagConstraints();
			gbc_outFileMult_radiobtn.anchor = GridBagConstraints.WEST;
			gbc_outFileMult_radiobtn.insets = new Insets(0, 0, 5, 0);
			gbc_outFileMult_radiobtn.gridx = 2;
			gbc_outFileMult_radiobtn.gridy = 0;
			output_panel.add(getOutFileMult_radiobtn(), gbc_outFileMult_radiobtn);
			GridBagConstraints gbc_outPath_label = new GridBagConstraints();
			gbc_outPath_label.anchor = GridBagConstraints.EAST;
			gbc_outPath_label.insets = new Insets(0, 0, 5, 5);
			gbc_outPath_label.gridx = 0;
			gbc_outPath_label.gridy = 1;
			output_panel.add(getOutPath_label(), gbc_outPath_label);
			GridBagConstraints gbc_outFilePath_textField = new GridBagConstraints();
			gbc_outFilePath_textField.gridwidth = 2;
			gbc_outFilePath_textField.insets = new Insets(0, 0, 5, 0);
			gbc_outFilePath_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_outFilePath_textField.gridx = 1;
			gbc_outFilePath_textField.gridy = 1;
			output_panel.add(getOutFilePath_textField(), gbc_outFilePath_textField);
			GridBagConstraints gbc_outFileNamePattern = new GridBagConstraints();
			gbc_outFileNamePattern.anchor = GridBagConstraints.EAST;
			gbc_outFileNamePattern.insets = new Insets(0, 0, 5, 5);
			gbc_outFileNamePattern.gridx = 0;
			gbc_outFileNamePattern.gridy = 2;
			output_panel.add(getOutFileNamePattern(), gbc_outFileNamePattern);
			GridBagConstraints gbc_outFileNamePattern_textField = new GridBagConstraints();
			gbc_outFileNamePattern_textField.gridwidth = 2;
			gbc_outFileNamePattern_textField.insets = new Insets(0, 0, 5, 0);
			gbc_outFileNamePattern_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_outFileNamePattern_textField.gridx = 1;
			gbc_outFileNamePattern_textField.gridy = 2;
			output_panel.add(getOutFileNamePattern_textField(), gbc_outFileNamePattern_textField);
			GridBagConstraints gbc_outFileName_textField = new GridBagConstraints();
			gbc_outFileName_textField.insets = new Insets(0, 0, 5, 0);
			gbc_outFileName_textField.gridwidth = 3;
			gbc_outFileName_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_outFileName_textField.gridx = 0;
			gbc_outFileName_textField.gridy = 3;
			output_panel.add(getOutFileName_textField(), gbc_outFileName_textField);
			GridBagConstraints gbc_outExport_button = new GridBagConstraints();
			gbc_outExport_button.insets = new Insets(0, 0, 0, 5);
			gbc_outExport_button.gridx = 0;
			gbc_outExport_button.gridy = 4;
			output_panel.add(getOutExport_button(), gbc_outExport_button);
		}
		return output_panel;
	}
	private JRadioButton getOutFileSingle_radiobtn() {
		if (outFileSingle_radiobtn == null) {
			outFileSingle_radiobtn = new JRadioButton("Single File");
			outFileSingle_radiobtn.addActionListener(controller);
			// Single File and Multi File share one ButtonGroup, so selecting one deselects the
			// other.
			outFile_buttonGroup.add(outFileSingle_radiobtn);
		}
		return outFileSingle_radiobtn;
	}
	private JRadioButton getOutFileMult_radiobtn() {
		if (outFileMult_radiobtn == null) {
			outFileMult_radiobtn = new JRadioButton("Multi File");
			outFileMult_radiobtn.addActionListener(controller);
			outFile_buttonGroup.add(outFileMult_radiobtn);
		}
		return outFileMult_radiobtn;
	}
	private JLabel getOutPath_label() {
		if (outPath_label == null) {
			outPath_label = new JLabel("Path");
		}
		return outPath_label;
	}
	private GTextField getOutFilePath_textField() {
		if (outFilePath_textField == null) {
			outFilePath_textField = new GTextField();
			// The name string must match the branch in Controller.engineChanged that stores the
			// path.
			outFilePath_textField.addEngineListener(controller, "outFilePath_textField");
			
		}
		return outFilePath_textField;
	}
	private JLabel getOutFileNamePattern() {
		if (outFileNamePattern == null) {
			outFileNamePattern = new JLabel("Name Pattern");
		}
		return outFileNamePattern;
	}
	private GTextField getOutFileNamePattern_textField() {
		if (outFileNamePattern_textField == null) {
			outFileNamePattern_textField = new GTextField();
			outFileNamePattern_textField.setToolTipText("#fn#, #cs#_#blks#_#w#x#h#_#fs#-#fp##fa#");
			// Registered under the name Controller.engineChanged matches for the pattern.
			outFileNamePattern_textField.addEngineListener(controller, "outFileNamePattern_textField");
		}
		return outFileNamePattern_textField;
	}
	private JTextField getOutFileName_textField() {
		if (outFileName_textField == null) {
			outFileName_textField = new JTextField();
			// Read-only and not registered with the controller. modelChanged overwrites it with
			// the model's file name.
			outFileName_textField.setEditable(false);
			outFileName_textField.setColumns(10);
		}
		return outFileName_textField;
	}
	private JButton getOutExport_button() {
		if (outExport_button == null) {
			outExport_button = new JButton("Export");
			outExport_button.setToolTipText("Save as Image file");
			// Set explicitly because Controller matches "outExport_button", not the "Export"
			// label.
			outExport_button.setActionCommand("outExport_button");
			outExport_button.addActionListener(controller);
		}
		return outExport_button;
	}
	private JSplitPane getOptions_splitPane() {
		if (options_splitPane == null) {
			options_splitPane = new JSplitPane();
			// A resize weight of 1.0 gives all extra width to the preview on the left, so the
			// options panel keeps its width when the dialog grows.
			options_splitPane.setResizeWeight(1.0);
			options_splitPane.setDividerSize(4);
			
			options_splitPane.setLeftComponent(getPreview_panel());
			options_splitPane.setRightComponent(getOptions_panel());
			options_splitPane.setDividerLocation(1.0);
		}
		return options_splitPane;
	}

	
}
