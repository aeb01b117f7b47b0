/*
 * Builds and runs the Swing panel for editing bitmap fonts held in a FontDataContainer. A menu bar
 * sits over a horizontal split: the left side stacks the font list, the font and glyph settings
 * tabs and an overview panel, and the right side holds the code-page glyph editor. Widgets are
 * built lazily by their getters during initialize(), and most of them report to one inner
 * Controller, which turns spinner, slider, tab, menu and list events into calls on the model.
 * Model changes come back through modelChanged, which pushes the current font and character into
 * the widgets while the controller is muted, so those writes are not echoed back as edits. Font
 * open, save and TTF rendering run through Swing Action objects that append fonts to the
 * container's list and then select them, which makes them current.
 */
package gebe.fonteditor;

import gebe.GebeData;
import gebe.Utilities;
import gebe.engine.EngineListener;
import gebe.engine.EngineModel;
import gebe.engine.EngineViewer;
import gebe.util.gui.Tb_Spinner;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Viewer bound to a FontDataContainer model through EngineViewer. The container given to the
 * constructor is kept in parentData for the panel's whole life, while the inherited model can
 * later be replaced through setModel.
 */
public class FontEditorPanel extends EngineViewer<FontDataContainer>{

	public enum Direction{UP, LEFT, DOWN, RIGHT}
	public enum Movetype{CHARPOSITION, BASELINE, OFFSET}

	/**
	 * Owning editor. It supplies font creation and copying, project load and save, logging, the
	 * version string, and, through its dia object, the last font-save directory.
	 */
	private final GEBE_FontEditor parentClass;
	/**
	 * Container passed to the constructor and also installed as the first model. The actions below
	 * read its fontList and currentChar directly.
	 */
	private final FontDataContainer parentData;

	/** position of the last copied character */
	private static int getpos = 0;
	/** position of the last pasted character */
	private static int setpos = 0;
	/** central background color theme */
	protected static final Color FO_BACKGROUND = new Color(0xb0b0b0);

	/**
	 * Character captured by Character > copy and written back by insert. It is null until the
	 * first copy, and every paste hands this same instance to changeOnPos.
	 */
	private GebeChar tempChar;

	/** Unique ID */
	private static final long serialVersionUID = 1L;

	/**
	 * This menu field and the widget fields below start null and are filled on the first call of
	 * their getter, so each getter builds its component once and returns it afterwards.
	 */
	private JMenuBar jJMenuBar = null;

	private JMenu menu_File = null;
	private JMenuItem menuItem_File_Open = null;
	private JMenuItem menuItem_File_Save = null;
	private JMenuItem menuItem_File_SaveAs = null;

	private JMenu menu_Char = null;
	private JMenuItem addChar = null;

	private JMenu menu_Font = null;
	private JMenuItem menuItem_Font_New = null;
	private JMenuItem menuItem_Font_Del = null;

	public JScrollPane charView = null;

	private JList<GebeFont> fontListjList = null;
	private JPanel positionPanel = null;
	private JButton upButton = null;
	private JButton leftButton = null;
	private JButton rightButton = null;
	private JButton downButton = null;

	private JMenuItem menuItem_Char_Remove = null;
	private JMenuItem menuItem_Char_FlipHorizontal = null;
	private JMenuItem menuItem_Char_FlipVertical = null;
	private JMenuItem menuItem_Char_Reset = null;
	private JSplitPane backPlane = null;
	private JPanel font_panel = null;
	private JPanel completePanel = null;
	private JPanel panelZeichen = null;
	private JMenuItem menuItem_Font_Reset = null;

	private JPanel completePanel3 = null;
	private JMenuItem menuItem_Font_Copy = null;
	private JMenuItem menuItem_File_SaveProject = null;
	private JMenuItem menuItem_File_OpenProject = null;
	private JMenuItem menuItem_File_SaveAll = null;
	private JMenu menu_Help = null;
	private JMenuItem menuItem_Help_About = null;
	private JMenuItem menuItem_Help_Manual = null;
	private JMenuItem menuItem_Char_Copy = null;
	private JMenuItem menuItem_Char_Paste = null;
	/**
	 * One directory string stands behind all four pairs of last-directory getters and setters
	 * (font open, font save, project open, project save), so setting any one of them changes what
	 * every one of the getters returns.
	 */
	private String lastDir;

	/**
	 * Class initialized.
	 */
	public FontEditorPanel(final GEBE_FontEditor p, final FontDataContainer fdc){
		// Both references must be set before initialize(). Building the panels reads parentData
		// (zoom and the fontList used as the list model), and the Help menu reads the version from
		// parentClass.
		this.parentClass = p;
		this.parentData = fdc;
		// initialize() has to run before setModel(), because setModel and modelChanged write
		// straight into gebeFont_View, the arrow and reset buttons and the spinners that
		// initialize() creates.
		initialize();
		setModel(fdc);

		// Registers the overview panel on the container and points the panel back at the
		// container, so after construction each holds the other.
		this.getParentData().over = getOverviewPanel();
		this.getOverviewPanel().setFontDataContainer(getParentData());
		// Publishes this panel as mainwindow on the parent editor's fdata.
		getParentClass().fdata.mainwindow = this;
	}


	/** 
	 * This method initializes this
	 * @return void
	 */
	private void initialize(){
		// Constraints for the split pane: row 1, filling both ways, with a 3-pixel gap above it.
		final GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
		gridBagConstraints42.fill = GridBagConstraints.BOTH;
		gridBagConstraints42.gridx = 0;
		gridBagConstraints42.gridy = 1;
		gridBagConstraints42.insets = new Insets(3, 0, 0, 0);
		// Constraints for the menu bar: row 0, stretched horizontally; weighty 0 keeps its height
		// fixed.
		final GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.gridy = 0;
		gridBagConstraints41.fill = GridBagConstraints.BOTH;
		gridBagConstraints41.weightx = 1.0D;
		gridBagConstraints41.weighty = 0.0D;
		gridBagConstraints41.gridx = 0;
		final GridBagLayout gridBagLayout = new GridBagLayout();
		// One column and two rows. The row weights 0 and 1 give all spare height to the split pane
		// in row 1, so the menu bar never grows.
		gridBagLayout.columnWeights = new double[]{1.0D};
		gridBagLayout.rowWeights = new double[]{0.0D, 1.0D};
		this.setLayout(gridBagLayout);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		this.setPreferredSize(new Dimension(967, 540));
		this.setSize(new Dimension(800, 540));
		this.setMinimumSize(new Dimension(300, 330));
		// Starting zoom is written into the container before any view is built.
		getParentData().zoom = 10;

		
		// Both setters write the same lastDir field, so the second call repeats the first value,
		// the process's working directory. The menu bar and split pane are added inside this try,
		// only after both canonical paths resolve.
		try{
			this.setLastDirFontOpen(new File(".").getCanonicalPath());
			this.setLastDirProjectOpen(new File(".").getCanonicalPath());
			add(getJJMenuBar(), gridBagConstraints41);
			add(getBackPlane(), gridBagConstraints42);
		} catch(IOException e){
			getParentClass().debug(e);
			this.setLastDirFontOpen("");
			this.setLastDirProjectOpen("");
		}
	}

	/**
	 * Pushes the model's current font, character and code page into the widgets. The controller is
	 * muted for the whole update because setting spinner and slider values fires their change
	 * listeners, which would otherwise call shift, shiftOffset or setCurrentChar on the character
	 * being shown. Nothing happens while no model is set.
	 */
	@Override
	public void modelChanged(EngineModel model){
		if(this.model == null)return;
		controller.stealthMode(true);
		GebeFont font = this.model.getCurrentFont();
		gebeFont_View.setModel(font);
		GebeChar gchar = this.model.getCurrentChar();
		// With no current character, the offset, kerning and slider widgets keep their previous
		// values and the buttons keep their previous enabled state.
		if(gchar!=null){
			offsetX_tb_Spinner.setValue(gchar.getDeltaX());
			offsetY_tb_Spinner.setValue(gchar.getDeltaY());
			charKerning_tb_Spinner.setValue(gchar.getDeltaOffset());
			// The slider follows the character number; for example, character 65 moves it to 65.
			gebeCodePage_Editor_View.getCharEditorCodePoint_slider().setValue(gchar.getNr());
			// All five checks test the current font, not the character, so inside this branch the
			// buttons are enabled exactly when a font is current.
			leftButton.setEnabled((this.model.getCurrentFont()!=null)?true:false);
			rightButton.setEnabled((this.model.getCurrentFont()!=null)?true:false);
			upButton.setEnabled((this.model.getCurrentFont()!=null)?true:false);
			downButton.setEnabled((this.model.getCurrentFont()!=null)?true:false);
			resetButton.setEnabled((this.model.getCurrentFont()!=null)?true:false);
		}

		// The code-page editor is refreshed even when there is no current character.
		gebeCodePage_Editor_View.setModel(this.model.getCurrentCodePage());

		// The overview panel receives the same change notice and is then re-pointed at the model
		// and its current font.
		overviewPanel.modelChanged(this.model);

		getOverviewPanel().setFontDataContainer(this.model);
		getOverviewPanel().setCurrentFont(this.model.getCurrentFont());
		// Unmuting before updateView leaves the controller live for the next user edit.
		controller.stealthMode(false);
		updateView();
	}

	/**
	 * Swaps the model. It registers this panel as a listener on the new container and on that
	 * container's current font, hands the font and container to their views, and enables the arrow
	 * and reset buttons only when a font is current. With a null model both views are cleared and
	 * the controller stays muted. The method ends by calling modelChanged to fill the widgets.
	 */
	@Override
	public void setModel(EngineModel model){
		super.setModel(model);
		controller.stealthMode(true);
		if(this.model!=null){
			this.model.addEngineViewListener(this);
			gebeFont_View.setModel(this.model.getCurrentFont());
			fontDataContainer_View.setModel(this.model);
			// Listening on the font as well lets edits made inside that font reach modelChanged.
			if(this.model.getCurrentFont()!=null)this.model.getCurrentFont().addEngineViewListener(this);
		} else{
			gebeFont_View.setModel(null);
			fontDataContainer_View.setModel(null);
		}
		boolean hasFont = this.model!=null&&this.model.getCurrentFont()!=null;
		leftButton.setEnabled(hasFont);
		rightButton.setEnabled(hasFont);
		upButton.setEnabled(hasFont);
		downButton.setEnabled(hasFont);
		resetButton.setEnabled(hasFont);
		// Muted only while no model is set; modelChanged below mutes again for its own updates.
		controller.stealthMode((this.model==null));
		modelChanged(this.model);
	}

	@Override
	public void dispose(){
		super.dispose();
	}

	/** 
	 * deprecated
	 */
	@Deprecated
	public void updateView(){
	}

	/**
	 * Delegates to the owning editor.
	 */
	public void parseESC(){
		this.getParentClass().parseESC();
	}

	/**
	 * Reinstalls the list model and then selects the given index. Selecting fires the controller's
	 * valueChanged, which makes that font current. For example, after a font is appended to a list
	 * of two, the callers pass index 2.
	 */
	public void updateList(int selection){
		updateList();
		fontListjList.setSelectedIndex(selection);
	}

	/**
	 * Sets the JList model to the container's current fontList object, so a replaced list object
	 * shows up in the view.
	 */
	public void updateList(){
		this.fontListjList.setModel(this.getParentData().fontList);
	}

	public GEBE_FontEditor getParentClass(){
		return this.parentClass;
	}

	/**
	 * Single listener shared by the spinners, the code-point slider, the tabbed pane, the font
	 * list, the Font > remove item and the flip buttons. As a field initializer it exists before
	 * the constructor body runs initialize(), so every getter can register it.
	 */
	private Controller controller = new Controller();

	/**
	 * Routes widget events to the model. Each handler except valueChanged returns early when there
	 * is no model or while stealthMode is on.
	 */
	class Controller implements EngineListener, ChangeListener, ActionListener, ListSelectionListener{

		/**
		 * True while the panel itself writes model values into widgets. Those writes fire listener
		 * events that must not be applied back to the model as user edits.
		 */
		private boolean stealthMode = false;

		public void stealthMode(boolean stealthMode){
			this.stealthMode = stealthMode;
		}

		@Override
		public void engineChanged(EngineListenerEvent event){
			if(model==null)return;
			if(stealthMode)return;

			if("expName_textfield".equals(event.getActionCommand())){

			}
		}

		/**
		 * Dispatches change events by source. A Tb_Spinner edits the code page, offset or kerning,
		 * the code-point slider selects a character, and the font view's tabbed pane switches
		 * whether the code-page editor is editable.
		 */
		public void stateChanged(ChangeEvent e){
			if(model==null)return;
			if(stealthMode)return;

			Object source = e.getSource();
			if(source instanceof Tb_Spinner){
				// Read once up front. The offset and kerning branches skip silently when no
				// character is current.
				GebeChar gchar = model.getCurrentChar();
				if(source.equals(FontEditorPanel.this.charPage_tb_Spinner)){
					// Code-page spinner (0 to 255) sets the model's current code page.
					// valueChanged also lands here when it sets the spinner to a newly selected
					// font's default page.
					model.setCurrentCodePage(charPage_tb_Spinner.getValue_Integer());
					updateView();
				} else if(source.equals(FontEditorPanel.this.offsetX_tb_Spinner)){
					// Either offset spinner sends both spinner values together, so a change to X
					// also re-applies Y. For example, X=3 and Y=-2 calls shift(3, -2). The
					// spinners allow -127 to 128.
					if(gchar!=null)gchar.shift(offsetX_tb_Spinner.getValue_Integer(), offsetY_tb_Spinner.getValue_Integer());
				} else if(source.equals(FontEditorPanel.this.offsetY_tb_Spinner)){
					if(gchar!=null)gchar.shift(offsetX_tb_Spinner.getValue_Integer(), offsetY_tb_Spinner.getValue_Integer());
				} else if(source.equals(FontEditorPanel.this.charKerning_tb_Spinner)){
					// The kerning value, -255 to 255, goes to shiftOffset.
					if(gchar!=null)gchar.shiftOffset(charKerning_tb_Spinner.getValue_Integer());
				}
				updateView();
			} else if(source instanceof JSlider){
				if(source.equals(FontEditorPanel.this.gebeCodePage_Editor_View.getCharEditorCodePoint_slider())){
					int charCode = gebeCodePage_Editor_View.getCharEditorCodePoint_slider().getValue();
					// Only codes 0 to 255 are applied. The value is written both to the
					// container's currentChar field and to the model through setCurrentChar.
					if((charCode>=0)&&(charCode<=255)){
						getParentData().currentChar = charCode;
						model.setCurrentChar(charCode);
						updateView();
					}
				}
			} else if(source.equals(FontEditorPanel.this.gebeFont_View.getFont_tabbedPane())){
				if(source instanceof JTabbedPane){
					JTabbedPane pane = (JTabbedPane)source;
					// The code-page editor is editable only while the Glyph tab is showing; any
					// other tab, such as Export, makes it read-only.
					if(pane.getSelectedComponent().equals(glyphEditor_panel)){
						gebeCodePage_Editor_View.setEditable(true);
					} else{
						gebeCodePage_Editor_View.setEditable(false);
					}
				}
			}
		}

		/**
		 * Handles the menu items and buttons that registered the controller. The list's selected
		 * font is read before branching so that remove can act on it.
		 */
		public void actionPerformed(ActionEvent e){
			if(model==null)return;
			if(stealthMode)return;

			Object source = e.getSource();
			if(source instanceof JMenuItem){
				final GebeFont font = fontListjList.getSelectedValue();
				if(source.equals(menuItem_File_Open)){
					// Multi-file open: each file whose name ends in .exp (case-sensitive here) is
					// read, appended to the font list, and the character position resets to 0.
					final JFileChooser chooser = new JFileChooser(getLastDirFontOpen());
					final FileNameExtensionFilter filter = new FileNameExtensionFilter(//
							"TTF(.ttf) / GeBE Fonts(.exp)", "exp", "ttf");
					chooser.setFileFilter(filter);
					chooser.setMultiSelectionEnabled(true);
					final int returnVal = chooser.showOpenDialog(FontEditorPanel.this);
					if(returnVal == JFileChooser.APPROVE_OPTION){
						List<File> fontFiles = Arrays.asList(chooser.getSelectedFiles());
						for(File fontFile : fontFiles){
							if(fontFile.getName().endsWith(".exp")){
								final GebeFont newFont = GEBE_FontEditor.readGebeFont(fontFile);
								if(newFont!=null){
									model.fontList.add(newFont);
									getParentData().currentChar = 0;
									updateView();
									updateList();
								}
							} else if(fontFile.getName().endsWith(".ttf")){
							}
						}
						// Remembers the chooser's final directory for the next open dialog.
						setLastDirFontOpen(chooser.getCurrentDirectory().toString());
					}
				} else if(source.equals(menuItem_Font_Del)){
					// Remove does nothing without a selected font. Otherwise the font leaves the
					// list, no font is current, and the font view, code-page editor and overview
					// are cleared to match.
					if(font==null)return;
					model.fontList.remove(font);
					model.setCurrentFont(null);
					
					gebeFont_View.setModel(model.getCurrentFont());
					gebeCodePage_Editor_View.setModel(model.getCurrentFont());
					getOverviewPanel().setFontDataContainer(model);
					getOverviewPanel().setCurrentFont(null);
				}
			} else if(source instanceof JCheckBox){
			} else if(source instanceof JButton){
				if(source.equals(flipW_button)){
				} else if(source.equals(flipH_button)){
				} 
			}
		}

		/**
		 * Acts once per finished selection and drops intermediate adjusting events. The three save
		 * actions are enabled exactly when something is selected; they start disabled and only
		 * become usable here.
		 */
		public void valueChanged(ListSelectionEvent e){
			if(e.getValueIsAdjusting())return;
			if(e.getSource() instanceof JList){
				JList<?> list = (JList<?>)e.getSource();
				if(list.equals(FontEditorPanel.this.fontListjList)){
					Object selection = list.getSelectedValue();
					actionSave.setEnabled(selection!=null);
					actionSaveAs.setEnabled(selection!=null);
					actionSaveAll.setEnabled(selection!=null);
					if(selection instanceof GebeFont){
						// Makes the selected index current and shows that font's settings. When
						// the controller is not muted, setting the code-page spinner fires
						// stateChanged, which also sets the model's code page; for example, a
						// default page with block number 2 leaves page 2 current.
						model.setCurrentFont(list.getSelectedIndex());
						gebeFont_View.setModel(model.getCurrentFont());
						charPage_tb_Spinner.setValue(model.getCurrentFont().getDefaultCodePage().getExpBlockNr());
						getOverviewPanel().setFontDataContainer(model);
						getOverviewPanel().setCurrentFont(list.getSelectedIndex());
						updateView();
					}
				}
			}
		}
	}

	/** 
	 * This method initializes jJMenuBar
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getJJMenuBar(){
		// Menu order on the bar is File, Font, Character, Help.
		if(jJMenuBar == null){
			jJMenuBar = new JMenuBar();
			jJMenuBar.setPreferredSize(new Dimension(200, 22));
			jJMenuBar.setMinimumSize(new Dimension(222, 22));
			jJMenuBar.add(getJMenu());
			jJMenuBar.add(getMenu_Font());
			jJMenuBar.add(getMenu_Char());
			jJMenuBar.add(getMenu_Help());
		}
		return jJMenuBar;
	}

	/** 
	 * This method initializes menu_File	
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenu(){
		// File menu: font open, the three save actions, the TTF renderer submenu, then project
		// save and load.
		if(menu_File == null){
			menu_File = new JMenu();
			menu_File.setText("File");
			menu_File.setBounds(new Rectangle(5, 5, 41, 18));
			menu_File.setBorder(null);
			menu_File.add(getMenuItem_File_Open());
			menu_File.add(getMenuItem_File_Save());
			menu_File.add(getMenuItem_File_SaveAs());
			menu_File.add(getMenuItem_File_SaveAll());
			menu_File.add(getMenuItem_File_TTFRenderer());
			menu_File.add(getMenuItem_File_SaveProject());
			menu_File.add(getMenuItem_File_OpenProject());
		}
		return menu_File;
	}

	/** 
	 * This method initializes menuItem_File_Open	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_File_Open(){
		// Text and behaviour come from actionOpenFontFile, not from the controller.
		if(menuItem_File_Open==null){
			menuItem_File_Open = new JMenuItem();
			menuItem_File_Open.setAction(actionOpenFontFile);
		}
		return menuItem_File_Open;
	}

	/**
	 * Save action for the list selection. Each font goes back to its existing file, and a file
	 * dialog appears only for fonts that have none.
	 */
	private Action actionSave = new Action_SaveFont(false);

	/** 
	 * This method initializes menuItem_File_Save	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_File_Save(){
		if(menuItem_File_Save == null){
			menuItem_File_Save = new JMenuItem();
			// setAction on the next lines replaces this text with the action's name and takes over
			// the action's enabled state, which starts false.
			menuItem_File_Save.setText("save font");
			menuItem_File_Save.setEnabled(true);
			menuItem_File_Save.setAction(actionSave);
		}
		return menuItem_File_Save;
	}

	/**
	 * Save action in three variants. Save (saveAs false) reuses each font's file, Save As (saveAs
	 * true) always asks for a file, and Save All (saveAll true) runs over the whole font list
	 * instead of the list selection. Every instance starts disabled until valueChanged sees a
	 * selection.
	 */
	class Action_SaveFont extends AbstractAction{
		private static final long serialVersionUID = 1L;

		public Action_SaveFont(boolean saveAs){
			super(saveAs ? "Save Font as ..." : "Save Font", null);
			this.saveAs = saveAs;
			this.putValue(SHORT_DESCRIPTION, "save selected fonts in EXP format.");
			this.setEnabled(false);
		}

		private boolean saveAs = false;
		/**
		 * Set after construction by getMenuItem_File_SaveAll.
		 */
		protected boolean saveAll = false;

		@Override
		public void actionPerformed(ActionEvent e){
			List<?> selection;
			// parentData.fontList serves here as a List and elsewhere as the JList's model.
			if(saveAll)selection = parentData.fontList;
			else selection = Arrays.asList(fontListjList.getSelectedValues());
			final Cursor c = FontEditorPanel.this.getCursor();
			// Wait cursor for the whole batch. The original cursor c is restored on cancel, after
			// each write and after the loop.
			FontEditorPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			for(Object select : selection){
				if(select instanceof GebeFont){
					GebeFont font = (GebeFont)select;
					File saveFile;
					// The stored file is reused only when the font has one, it still exists on
					// disk and this is not Save As. Otherwise the user picks a name starting from
					// the last save directory plus the font's file name, with the exp extension.
					if((font.getFontFile()!=null)&&(!saveAs)&&font.getFontFile().exists()){
						saveFile = font.getFontFile();
					} else{
						String filename = Utilities.saveFileAs(parentClass.dia.getLastDirFontSave()+Utilities.fileSep+font.getFileName(), "exp");
						// An empty name is treated as cancel. The whole batch stops there, so
						// fonts later in the selection are not saved.
						if(filename.isEmpty()){
							FontEditorPanel.this.setCursor(c);
							return;
						}
						saveFile = new File(filename);
						// The chosen file is stored on the font before writing, so the next plain
						// Save goes straight to it.
						font.setFontFile(saveFile);
					}
					try{
						font.writeGebeFont(saveFile);
						// Only a successful write updates the last save location, and it records
						// the file's absolute path.
						parentClass.dia.setLastDirFontSave(saveFile.getAbsolutePath());
					} catch(FileNotFoundException eIO){
						parentClass.getData().logThrowing(FontEditorPanel.this.getName(), "saveFont: open stream", eIO);
						GebeData.gebeData.logThrowing("FontEditorPanel", toString(), eIO);
						JOptionPane.showMessageDialog(FontEditorPanel.this, eIO.getMessage(), "Can't save font file!", JOptionPane.ERROR_MESSAGE);
					} catch(IOException eIO){
						parentClass.getData().logThrowing(FontEditorPanel.this.getName(), "saveFont: ", eIO);
						GebeData.gebeData.logThrowing("FontEditorPanel", toString(), eIO);
						JOptionPane.showMessageDialog(FontEditorPanel.this, eIO.getMessage(), "Can't save font file!", JOptionPane.ERROR_MESSAGE);
					} finally{
						FontEditorPanel.this.setCursor(c);
					}
				}
			}
			FontEditorPanel.this.setCursor(c);
		};

		/**
		 * Describes the two flags; this string is also the location passed to GebeData logging
		 * above.
		 */
		@Override
		public String toString(){
			return String.format("Action_SaveFont [saveAs=%s, saveAll=%s]",//
					saveAs, saveAll);
		};
	}

	/**
	 * Open action for the File menu. It lets the user pick several .exp or .ttf files, matching
	 * the extension case-insensitively, and appends one font per readable file to the container's
	 * list.
	 */
	private Action actionOpenFontFile = new AbstractAction("Open Font (TTF/GebeFont)"){
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e){
			JFileChooser chooser = new JFileChooser(getLastDirFontOpen());
			final FileNameExtensionFilter filter = new FileNameExtensionFilter(//
					"TTF(.ttf) / GeBE Fonts(.exp)", "exp", "ttf");
			chooser.setFileFilter(filter);
			chooser.setMultiSelectionEnabled(true);
			final int returnVal = chooser.showOpenDialog(FontEditorPanel.this);
			if(returnVal == JFileChooser.APPROVE_OPTION){
				List<File> fontFiles = Arrays.asList(chooser.getSelectedFiles());
				for(File fontFile : fontFiles){
					if(fontFile.getName().toLowerCase().endsWith(".exp")){
						GebeFont newFont = GEBE_FontEditor.readGebeFont(fontFile);
						if(newFont!=null){
							// A loaded font can refer to the TTF it was rendered from. When that
							// TTF no longer exists, the same chooser is narrowed to a single .ttf
							// file so the user can point the renderer at the new location.
							// Cancelling keeps the missing path.
							if(newFont.getTtfRenderer()!=null&&newFont.getTtfRenderer().getTTFFile()!=null){
								if(!newFont.getTtfRenderer().getTTFFile().exists()){
									chooser.setFileFilter(new FileNameExtensionFilter("relocate TTF", "ttf"));
									chooser.setMultiSelectionEnabled(false);
									int relocTTF = chooser.showOpenDialog(FontEditorPanel.this);
									if(relocTTF==JFileChooser.APPROVE_OPTION){
										File file = chooser.getSelectedFile();
										newFont.getTtfRenderer().setTTFFile(file);
									}
								}
							}
							// After appending, updateList(size-1) selects the new last entry,
							// which makes it current through valueChanged. For example, with two
							// fonts already loaded the new one lands at index 2.
							model.fontList.add(newFont);
							getParentData().currentChar = 0;
							updateView();
							updateList(parentData.fontList.size()-1);
						}
					} else if(fontFile.getName().toLowerCase().endsWith(".ttf")){
						TTF_GeBEFont_Renderer_Model ttfRenderer = null;
						try{
							// Renders the whole TrueType file into a new GebeFont. A
							// FontFormatException or IOException is shown in a dialog and that
							// file is skipped.
							ttfRenderer = new TTF_GeBEFont_Renderer_Model(fontFile, 18);
						} catch(FontFormatException | IOException fie){
							fie.printStackTrace();
							JOptionPane.showMessageDialog(FontEditorPanel.this, //
									fie.getMessage(), "Can't open font file!", JOptionPane.ERROR_MESSAGE);
						}
						if(ttfRenderer!=null){
							model.fontList.add(ttfRenderer.getCompleteRenderedGebeFont());
							// Here the font is made current first, then selected in the list by
							// value and scrolled into view.
							model.setCurrentFont((parentData.fontList.size()-1));
							fontListjList.setSelectedValue(model.getCurrentFont(), true);
						}
					}
				}
				// Records the chooser's current directory; after a relocation prompt, this is the
				// directory used in that prompt.
				FontEditorPanel.this.setLastDirFontOpen(chooser.getCurrentDirectory().toString());
			}
		}
	};

	/**
	 * Save As instance; it always prompts for a target file.
	 */
	private Action actionSaveAs = new Action_SaveFont(true);

	/** 
	 * This method initializes menuItem_File_SaveAs	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_File_SaveAs(){
		if(menuItem_File_SaveAs == null){
			menuItem_File_SaveAs = new JMenuItem();
			menuItem_File_SaveAs.setText("save font as ...");
			menuItem_File_SaveAs.setEnabled(true);
			menuItem_File_SaveAs.setAction(actionSaveAs);
		}
		return menuItem_File_SaveAs;
	}

	/** 
	 * This method initializes menu_Char	
	 * @return javax.swing.JMenu
	 */
	private JMenu getMenu_Char(){
		if(menu_Char == null){
			menu_Char = new JMenu();
			menu_Char.setText("Character");
			// The whole Character menu is created disabled, so none of its items (new, remove,
			// copy, insert, mirror, reset) can be chosen until the menu is enabled.
			menu_Char.setEnabled(false);
			menu_Char.add(getAddChar());
			menu_Char.add(getMenuItem_Char_Remove());
			menu_Char.add(getMenuItem_Char_Copy());
			menu_Char.add(getMenuItem_Char_Paste());
			menu_Char.add(getMenuItem_Char_FlipHorizontal());
			menu_Char.add(getMenuItem_Char_FlipVertical());
			menu_Char.add(getMenuItem_Char_Reset());
		}
		return menu_Char;
	}

	/** 
	 * This method initializes addChar	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getAddChar(){
		if(addChar == null){
			addChar = new JMenuItem();
			addChar.setText("new");
			addChar.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
				}
			});
		}
		return addChar;
	}

	/** 
	 * This method initializes menu_Font	
	 * @return javax.swing.JMenu
	 */
	private JMenu getMenu_Font(){
		// Font menu: new, remove, reset, copy. New, reset and copy are created disabled.
		if(menu_Font == null){
			menu_Font = new JMenu();
			menu_Font.setText("Font");
			menu_Font.setBounds(new Rectangle(41, 9, 81, 18));
			menu_Font.add(getMenuItem_Font_New());
			menu_Font.add(getMenuItem_Font_Del());
			menu_Font.add(getMenuItem_Font_Reset());
			menu_Font.add(getMenuItem_Font_Copy());
		}
		return menu_Font;
	}

	/** 
	 * This method initializes menuItem_Font_New	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Font_New(){
		if(menuItem_Font_New == null){
			menuItem_Font_New = new JMenuItem();
			menuItem_Font_New.setText("new");
			menuItem_Font_New.setEnabled(false);
			menuItem_Font_New.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Asks the parent editor to create a font, then reloads the list model and
					// shows the character view.
					getParentClass().newFont();
					updateView();
					updateList();
					charView.setVisible(true);
					charView.repaint();
				}
			});
		}
		return menuItem_Font_New;
	}

	/** 
	 * This method initializes menuItem_Font_Del	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Font_Del(){
		if(menuItem_Font_Del == null){
			menuItem_Font_Del = new JMenuItem();
			menuItem_Font_Del.setText("remove");
			// Remove goes through the controller, which removes the list's selected font.
			menuItem_Font_Del.addActionListener(controller);
		}
		return menuItem_Font_Del;
	}

	/** 
	 * This method initializes fontListjList	
	 * @return javax.swing.JList
	 */
	private JList<GebeFont> getFontListjList(){
		// Uses the container's fontList directly as its model. Only one row can be selected at a
		// time, and each selection change goes to the controller, which makes the chosen font
		// current.
		if(fontListjList == null){
			fontListjList = new JList<GebeFont>();
			fontListjList.setModel(parentData.fontList);
			fontListjList.setVisibleRowCount(4);
			fontListjList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			fontListjList.addListSelectionListener(controller);
		}
		return fontListjList;
	}

	/** 
	 * This method initializes positionPanel	
	 * @return javax.swing.JPanel
	 */
	private JPanel getPositionPanel(){
		if(positionPanel == null){
			// The position buttons share row 0 in this order: left in column 0, up in 1, reset in
			// 2, down in 3 and right in 4.
			final GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints23.anchor = GridBagConstraints.EAST;
			gridBagConstraints23.gridx = 0;
			gridBagConstraints23.gridy = 0;
			gridBagConstraints23.weightx = 1.0D;
			gridBagConstraints23.fill = GridBagConstraints.BOTH;
			final GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.fill = GridBagConstraints.BOTH;
			gridBagConstraints19.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints19.gridx = 1;
			gridBagConstraints19.gridy = 0;
			gridBagConstraints19.weightx = 1.0D;
			gridBagConstraints19.anchor = GridBagConstraints.SOUTH;
			final GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.anchor = GridBagConstraints.NORTH;
			gridBagConstraints20.gridx = 3;
			gridBagConstraints20.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints20.weightx = 1.0D;
			gridBagConstraints20.gridy = 0;
			gridBagConstraints20.fill = GridBagConstraints.BOTH;
			final GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.anchor = GridBagConstraints.WEST;
			gridBagConstraints24.gridx = 4;
			gridBagConstraints24.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints24.weightx = 1.0D;
			gridBagConstraints24.gridy = 0;
			gridBagConstraints24.fill = GridBagConstraints.BOTH;
			final GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.anchor = GridBagConstraints.EAST;
			gridBagConstraints25.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints25.gridheight = 5;
			gridBagConstraints25.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints25.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints25.fill = GridBagConstraints.BOTH;
			positionPanel = new JPanel();
			positionPanel.setLayout(new GridBagLayout());
			positionPanel.setBorder(BorderFactory.createTitledBorder(null, "positon", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), new Color(0, 70, 213)));
			positionPanel.add(getUpButton(), gridBagConstraints19);
			positionPanel.add(getLeftButton(), gridBagConstraints23);
			
			final GridBagConstraints gbc_resetButton = new GridBagConstraints();
			gbc_resetButton.insets = new Insets(0, 0, 0, 5);
			gbc_resetButton.gridx = 2;
			gbc_resetButton.gridy = 0;
			positionPanel.add(getResetButton(), gbc_resetButton);
			
			positionPanel.add(getRightButton(), gridBagConstraints24);
			positionPanel.add(getDownButton(), gridBagConstraints20);
		}
		return positionPanel;
	}

	/** 
	 * This method initializes upButton	
	 * @return javax.swing.JButton
	 */
	private JButton getUpButton(){
		if(upButton == null){
			upButton = new JButton();
			upButton.setPreferredSize(new Dimension(50, 20));
			upButton.setMinimumSize(new Dimension(50, 20));
			upButton.setMaximumSize(new Dimension(50, 20));
			upButton.setText("^");
			upButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// ^ calls shiftDown on the model's current character, so a current character
					// must exist when it runs.
					model.getCurrentChar().shiftDown();
				}
			});
		}
		return upButton;
	}

	/** 
	 * This method initializes leftButton	
	 * @return javax.swing.JButton
	 */
	private JButton getLeftButton(){
		if(leftButton == null){
			leftButton = new JButton();
			leftButton.setPreferredSize(new Dimension(50, 20));
			leftButton.setMinimumSize(new Dimension(50, 20));
			leftButton.setMaximumSize(new Dimension(50, 20));
			leftButton.setText("<");
			leftButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// < calls shiftRight on the current character.
					model.getCurrentChar().shiftRight();
				}
			});
		}
		return leftButton;
	}

	/** 
	 * This method initializes rightButton	
	 * @return javax.swing.JButton
	 */
	private JButton getRightButton(){
		if(rightButton == null){
			rightButton = new JButton();
			rightButton.setPreferredSize(new Dimension(50, 20));
			rightButton.setMnemonic(KeyEvent.VK_UNDEFINED);
			rightButton.setMinimumSize(new Dimension(50, 20));
			rightButton.setMaximumSize(new Dimension(50, 20));
			rightButton.setText(">");
			rightButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// > calls shiftLeft on the current character.
					model.getCurrentChar().shiftLeft();
				}
			});
		}
		return rightButton;
	}

	/** 
	 * This method initializes downButton	
	 * @return javax.swing.JButton
	 */
	private JButton getDownButton(){
		if(downButton == null){
			downButton = new JButton();
			downButton.setPreferredSize(new Dimension(50, 20));
			downButton.setMinimumSize(new Dimension(50, 20));
			downButton.setMaximumSize(new Dimension(50, 20));
			downButton.setText("v");
			downButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// v calls shiftUp on the current character.
					model.getCurrentChar().shiftUp();
				}
			});
		}
		return downButton;
	}

	private JButton resetButton;

	/**
	 * This method initializes resetButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getResetButton() {
		if (resetButton == null) {
			resetButton = new JButton("0");
			resetButton.setMargin(new Insets(0, 2, 0, 2));
			resetButton.setPreferredSize(new Dimension(20, 20));
			resetButton.setMinimumSize(new Dimension(20, 20));
			resetButton.setMaximumSize(new Dimension(20, 20));
			resetButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// 0 restores the character's position through resetPosition. Unlike Character
					// > reset, it leaves the offset unchanged.
					model.getCurrentChar().resetPosition();
				}
			});
		}
		return resetButton;
	}

	/** 
	 * This method initializes menuItem_Char_Remove	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Char_Remove(){
		if(menuItem_Char_Remove == null){
			menuItem_Char_Remove = new JMenuItem();
			menuItem_Char_Remove.setText("remove");
			menuItem_Char_Remove.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
				}
			});
		}
		return menuItem_Char_Remove;
	}

	/** 
	 * This method initializes menuItem_Char_FlipHorizontal	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Char_FlipHorizontal(){
		if(menuItem_Char_FlipHorizontal == null){
			menuItem_Char_FlipHorizontal = new JMenuItem();
			menuItem_Char_FlipHorizontal.setText("mirror vertically");
			menuItem_Char_FlipHorizontal.setToolTipText("mirror the pixels with respect to the x-axis");
			menuItem_Char_FlipHorizontal.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
				}
			});
		}
		return menuItem_Char_FlipHorizontal;
	}

	/** 
	 * This method initializes menuItem_Char_FlipVertical	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Char_FlipVertical(){
		if(menuItem_Char_FlipVertical == null){
			menuItem_Char_FlipVertical = new JMenuItem();
			menuItem_Char_FlipVertical.setText("mirror horizontally");
			menuItem_Char_FlipVertical.setToolTipText("mirror the pixels with respect to the y-axis");
			menuItem_Char_FlipVertical.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
				}
			});
		}
		return menuItem_Char_FlipVertical;
	}

	/** 
	 * This method initializes menuItem_Char_Reset	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Char_Reset(){
		if(menuItem_Char_Reset == null){
			menuItem_Char_Reset = new JMenuItem();
			menuItem_Char_Reset.setText("reset");
			menuItem_Char_Reset.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Skips a character whose number is -1. Otherwise it clears both the offset
					// and the position of the container's current character.
					if(getParentData().getCurrentChar().getNr()!=-1){
						getParentData().getCurrentChar().resetOffset();
						getParentData().getCurrentChar().resetPosition();
						updateView();
					}
				}
			});
		}
		return menuItem_Char_Reset;
	}

	/** 
	 * This method initializes backPlane	
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getBackPlane(){
		if(backPlane == null){
			// Resize weight 1.0 gives all extra width to the left font panel, so the code-page
			// editor keeps its width when the window grows. The divider starts at half.
			backPlane = new JSplitPane();
			backPlane.setDividerSize(4);
			backPlane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			backPlane.setPreferredSize(new Dimension(800, 510));
			backPlane.setResizeWeight(1.0D);
			backPlane.setLeftComponent(getFont_panel());
			backPlane.setRightComponent(getCharViewjPanel());
			backPlane.setDividerLocation(0.5D);
		}
		return backPlane;
	}

	/** 
	 * This method initializes font_panel	
	 * @return javax.swing.JPanel
	 */
	private JPanel getFont_panel(){
		if(font_panel == null){
			// One cell, filled by the vertical split of settings over overview.
			font_panel = new JPanel();
			GridBagLayout gbl_font_panel = new GridBagLayout();
			gbl_font_panel.rowWeights = new double[]{1.0};
			gbl_font_panel.rowHeights = new int[]{0};
			gbl_font_panel.columnWeights = new double[]{1.0};
			gbl_font_panel.columnWidths = new int[]{0};
			font_panel.setLayout(gbl_font_panel);
			GridBagConstraints gbc_splitPane = new GridBagConstraints();
			gbc_splitPane.fill = GridBagConstraints.BOTH;
			gbc_splitPane.gridx = 0;
			gbc_splitPane.gridy = 0;
			font_panel.add(getSplitPane(), gbc_splitPane);
		}
		return font_panel;
	}

	/** 
	 * This method initializes completePanel	
	 * @return javax.swing.JPanel
	 */
	private JPanel getCompletePanel(){
		// Holds only the character panel, anchored to the bottom and stretched horizontally with a
		// 5-pixel left inset.
		if(completePanel == null){
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.gridy = 0;
			gridBagConstraints15.anchor = GridBagConstraints.SOUTH;
			gridBagConstraints15.insets = new Insets(0, 5, 0, 0);
			completePanel = new JPanel();
			GridBagLayout gbl_completePanel = new GridBagLayout();
			gbl_completePanel.columnWeights = new double[]{1.0};
			gbl_completePanel.columnWidths = new int[]{0};
			completePanel.setLayout(gbl_completePanel);
			completePanel.add(getPanelZeichen(), gridBagConstraints15);
		}
		return completePanel;
	}

	/** 
	 * This method initializes panelZeichen	
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelZeichen(){
		if(panelZeichen == null){
			panelZeichen = new JPanel();
			GridBagLayout gbl_panelZeichen = new GridBagLayout();
			gbl_panelZeichen.columnWeights = new double[]{0.0, 1.0};
			panelZeichen.setLayout(gbl_panelZeichen);
			panelZeichen.setBorder(BorderFactory.createTitledBorder(null, "character", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), new Color(0, 70, 213)));
			// Preferred, minimum and maximum sizes are all 130x45, so surrounding layouts never
			// resize this CodePage label and spinner box.
			panelZeichen.setPreferredSize(new Dimension(130, 45));
			panelZeichen.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			panelZeichen.setMinimumSize(new Dimension(130, 45));
			panelZeichen.setMaximumSize(new Dimension(130, 45));
			GridBagConstraints gbc_charSelPage_label = new GridBagConstraints();
			gbc_charSelPage_label.insets = new Insets(0, 0, 0, 5);
			gbc_charSelPage_label.gridx = 0;
			gbc_charSelPage_label.gridy = 0;
			panelZeichen.add(getCharSelPage_label(), gbc_charSelPage_label);
			GridBagConstraints gbc_charPage_tb_Spinner = new GridBagConstraints();
			gbc_charPage_tb_Spinner.anchor = GridBagConstraints.WEST;
			gbc_charPage_tb_Spinner.insets = new Insets(0, 0, 0, 5);
			gbc_charPage_tb_Spinner.gridx = 1;
			gbc_charPage_tb_Spinner.gridy = 0;
			panelZeichen.add(getCharPage_tb_Spinner(), gbc_charPage_tb_Spinner);
		}
		return panelZeichen;
	}

	/** 
	 * This method initializes menuItem_Font_Reset	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Font_Reset(){
		if(menuItem_Font_Reset == null){
			menuItem_Font_Reset = new JMenuItem();
			menuItem_Font_Reset.setText("reset");
			menuItem_Font_Reset.setEnabled(false);
			menuItem_Font_Reset.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
				}
			});
		}
		return menuItem_Font_Reset;
	}

	private JMenu menuItem_File_TTFRenderer = null;
	private JMenuItem menuItem_File_TTFRenderer_New = null;
	private JMenuItem menuItem_File_TTFRenderer_Edit = null;

	/**
	 * One renderer dialog per class, shared by every panel instance.
	 */
	private static ImportTTFDialog ttfRendererDialog;

	static{
		// Loading the class queues creation of the dialog on the Swing event thread, so it is
		// usually ready before the first TTF menu click; the getter still builds it on demand
		// otherwise.
		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run(){
				getTTF_RendererDialog();
			}
		});
	}
	
	/**
	 * Lazy getter that creates the dialog with a null owner on first use. It is unsynchronized, so
	 * it relies on being called from the Swing event thread, as both callers here are.
	 */
	private static ImportTTFDialog getTTF_RendererDialog(){
		if(ttfRendererDialog==null)ttfRendererDialog = new ImportTTFDialog(null);
		return ttfRendererDialog;
	}
	/**
	 * This method initializes menu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getMenuItem_File_TTFRenderer() {
		// Submenu holding the New and Edit renderer actions.
		if (menuItem_File_TTFRenderer == null) {
			menuItem_File_TTFRenderer = new JMenu();
			menuItem_File_TTFRenderer.setText("TTF Renderer");
			menuItem_File_TTFRenderer.add(getMenuItem_File_TTFRenderer_New());
			menuItem_File_TTFRenderer.add(getMenuItem_File_TTFRenderer_Edit());
		}
		return menuItem_File_TTFRenderer;
	}

	/**
	 * This method initializes menuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_File_TTFRenderer_New() {
		if (menuItem_File_TTFRenderer_New == null) {
			menuItem_File_TTFRenderer_New = new JMenuItem();
			menuItem_File_TTFRenderer_New.setEnabled(true);
			// actionPerformed lower-cases the event's command before comparing it, so it matches
			// "new" whether the command arrives as set here or as the item text "New".
			menuItem_File_TTFRenderer_New.setActionCommand("new");
			menuItem_File_TTFRenderer_New.setAction(//
			new Action_TTF_RenderDialog("New"));
		}
		return menuItem_File_TTFRenderer_New;
	}

	/**
	 * This method initializes menuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_File_TTFRenderer_Edit() {
		if (menuItem_File_TTFRenderer_Edit == null) {
			menuItem_File_TTFRenderer_Edit = new JMenuItem();
			menuItem_File_TTFRenderer_Edit.setEnabled(true);
			menuItem_File_TTFRenderer_Edit.setActionCommand("edit");
			menuItem_File_TTFRenderer_Edit.setAction(//
			new Action_TTF_RenderDialog("Edit"));
		}
		return menuItem_File_TTFRenderer_Edit;
	}

	/**
	 * Opens the shared TTF renderer dialog, either empty (New) or loaded from the current font
	 * (Edit), then applies the dialog's result. ADD appends the rendered font and makes it
	 * current, and UPDATE swaps it in for the font it was rendered from.
	 */
	class Action_TTF_RenderDialog extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public Action_TTF_RenderDialog(String name) {
			super(name, null);
			this.putValue(SHORT_DESCRIPTION, "create a Font from TTF");
		}

		@Override
		public boolean isEnabled() {
			// Edit reports enabled only while the list has a selection. New, or any check made
			// before the list exists, falls back to the stored flag. The Name value is compared
			// lower-cased.
			if (fontListjList != null && "edit".equals(((String) this.getValue("Name")).toLowerCase())) {
				return fontListjList.getSelectedValue() != null;
			}
			return super.isEnabled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Cursor c = FontEditorPanel.this.getCursor();
			FontEditorPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			getTTF_RendererDialog();
			// New clears the dialog's model so rendering starts from scratch.
			if ("new".equals(e.getActionCommand().toLowerCase())) {
				ttfRendererDialog.setModel(null);
			} else if ("edit".equals(e.getActionCommand().toLowerCase())) {
				// Edit requires a GebeFont to be selected, but the renderer model is built from
				// the model's current font, which valueChanged keeps equal to the selected entry.
				// With no selection, the dialog opens with whatever model it last had.
				Object selection = fontListjList.getSelectedValue();
				if (selection instanceof GebeFont) {
					TTF_GeBEFont_Renderer_Model edit = new TTF_GeBEFont_Renderer_Model(//
							model.getCurrentFont());
					ttfRendererDialog.setModel(edit);
				}
			}
			getTTF_RendererDialog().setVisible(true);
			// The dialog's return option is read as soon as setVisible returns.
			ImportTTFDialog.OPTIONS rendererReturn = FontEditorPanel.getTTF_RendererDialog().getDialogReturnOption();
			switch (rendererReturn) {
			case ADD:
				// The rendered font goes to the end of the list and that last index becomes
				// current; for example, index 3 when three fonts were loaded.
				model.fontList.add(ttfRendererDialog.getModel()//
						.getCompleteRenderedGebeFont());
				model.setCurrentFont(parentData.fontList.size() - 1);
				break;
			case UPDATE:
				// The renderer records the font it was built from. That entry is replaced in place
				// at its index, and modelChanged refreshes every view. Nothing is replaced when no
				// original is recorded.
				GebeFont src = ttfRendererDialog.getModel().getCompleteRenderedGebeFont();
				GebeFont old = src.getTtfRenderer().getOrgGebeFont();
				if (old != null) {
					int index = model.fontList.indexOf(old);
					old = model.fontList.set(index, src);
					modelChanged(model);
				}
				break;
			default:
				break;
			}
			// Selecting the current font by value fires valueChanged, so the list selection, font
			// view and code-page spinner follow whatever font the switch left current.
			fontListjList.setSelectedValue(model.getCurrentFont(), true);
			FontEditorPanel.this.updateView();
			FontEditorPanel.this.setCursor(c);
		}
	}

	/** 
	 * This method initializes completePanel3	
	 * @return javax.swing.JPanel
	 */
	private JPanel getCompletePanel3() {
		if (completePanel3 == null) {
			completePanel3 = new JPanel();
			completePanel3.setLayout(new GridBagLayout());
		}
		return completePanel3;
	}

	/** 
	 * This method initializes menuItem_Font_Copy	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Font_Copy() {
		if (menuItem_Font_Copy == null) {
			menuItem_Font_Copy = new JMenuItem();
			menuItem_Font_Copy.setText("copy");
			menuItem_Font_Copy.setEnabled(false);
			menuItem_Font_Copy.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Delegates font copying to the parent editor.
					FontEditorPanel.this.getParentClass().copyFont();
					FontEditorPanel.this.updateView();
				}
			});
		}
		return menuItem_Font_Copy;
	}

	public void overviewClosed(){
	}

	public void lineTextClosed(){
	}

	/** 
	 * This method initializes menuItem_File_SaveProject	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_File_SaveProject(){
		if(menuItem_File_SaveProject == null){
			menuItem_File_SaveProject = new JMenuItem();
			menuItem_File_SaveProject.setText("save project");
			menuItem_File_SaveProject.setToolTipText("save the current settings");
			menuItem_File_SaveProject.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					FontEditorPanel.this.getParentClass().saveProject();
				}
			});
		}
		return menuItem_File_SaveProject;
	}

	/** 
	 * This method initializes menuItem_File_OpenProject	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_File_OpenProject(){
		if(menuItem_File_OpenProject == null){
			menuItem_File_OpenProject = new JMenuItem();
			menuItem_File_OpenProject.setText("load project");
			menuItem_File_OpenProject.setToolTipText("obtain settings from an external source such as a file");
			menuItem_File_OpenProject.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Project load is delegated to the parent editor. Afterwards the list is
					// rebuilt and the loaded current font is re-selected by its index in fontList.
					FontEditorPanel.this.getParentClass().loadProject();
					FontEditorPanel.this.updateView();
					FontEditorPanel.this.updateList(getParentData().fontList.indexOf(getParentData().getCurrentFont()));
				}	
			});
		}
		return menuItem_File_OpenProject;
	}
	
	/**
	 * Save All reuses Action_SaveFont with saveAs false. Fonts that already have an existing file
	 * are written there without a prompt, and only the others ask for a name.
	 */
	private Action_SaveFont actionSaveAll = new Action_SaveFont(false);
	/** 
	 * This method initializes menuItem_File_SaveAll	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_File_SaveAll(){
		if(menuItem_File_SaveAll == null){
			menuItem_File_SaveAll = new JMenuItem();
			menuItem_File_SaveAll.setText("save all fonts");
			// The saveAll flag and the name are set here after construction, so they take effect
			// only once this menu item is built.
			actionSaveAll.saveAll = true;
			actionSaveAll.putValue("Name", "Save All Fonts");
			menuItem_File_SaveAll.setAction(actionSaveAll);
		}
		return menuItem_File_SaveAll;
	}

	/** 
	 * This method initializes menu_Help	
	 * @return javax.swing.JMenu
	 */
	private JMenu getMenu_Help(){
		if(menu_Help == null){
			menu_Help = new JMenu();
			menu_Help.setText("Help");
			menu_Help.add(getMenuItem_Help_Manual());
			menu_Help.add(getMenuItem_Help_About());
		}
		return menu_Help;
	}

	/** 
	 * This method initializes menuItem_Help_About	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Help_About(){
		if(menuItem_Help_About == null){
			menuItem_Help_About = new JMenuItem();
			menuItem_Help_About.setText("about GeBE FontEditor "+this.parentClass.getVersion());
			menuItem_Help_About.setEnabled(false);
		}
		return menuItem_Help_About;
	}

	/** 
	 * This method initializes menuItem_Help_Manual	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Help_Manual(){
		if(menuItem_Help_Manual == null){
			menuItem_Help_Manual = new JMenuItem();
			menuItem_Help_Manual.setText("manual");
			menuItem_Help_Manual.setEnabled(false);
		}
		return menuItem_Help_Manual;
	}

	/** 
	 * This method initializes menuItem_Char_Copy	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Char_Copy() {
		if (menuItem_Char_Copy == null) {
			menuItem_Char_Copy = new JMenuItem();
			menuItem_Char_Copy.setText("copy");
			menuItem_Char_Copy.addActionListener(new ActionListener(){
				GebeFont aktiveFont;
				public void actionPerformed(ActionEvent e) {
					// Records the current character index in the static getpos, which all panel
					// instances share, and stores as tempChar a new GebeChar built from the
					// current font's character at that index.
					FontEditorPanel.getpos = FontEditorPanel.this.getParentData().currentChar;
					aktiveFont = FontEditorPanel.this.getParentData().getCurrentFont();					
					FontEditorPanel.this.setTempChar(new GebeChar(aktiveFont.getChar(getpos)));
	
				}
			});
		}
		return menuItem_Char_Copy;
	}

	/** 
	 * This method initializes menuItem_Char_Paste	
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMenuItem_Char_Paste(){
		if(menuItem_Char_Paste == null){
			menuItem_Char_Paste = new JMenuItem();
			menuItem_Char_Paste.setText("insert");
			menuItem_Char_Paste.addActionListener(new ActionListener(){
				GebeFont aktiveFont;
				public void actionPerformed(ActionEvent e){
					// Writes tempChar into the current font at the current index, which is also
					// kept in the static setpos. A prior copy and a current font are both
					// required.
					setpos = getParentData().currentChar;
					aktiveFont = getParentData().getCurrentFont();
					aktiveFont.changeOnPos(setpos,getTempChar());
					FontEditorPanel.this.updateView();
				}
			});
		}
		return menuItem_Char_Paste;
	}

	public void setLastDirFontOpen(String lastDir){
		this.lastDir = lastDir;
	}

	public String getLastDirFontOpen(){
		return lastDir;
	}

	public void setLastDirFontSave(String lastDir){
		this.lastDir = lastDir;
	}

	public String getLastDirFontSave(){
		return lastDir;
	}

	public void setLastDirProjectOpen(String lastDir){
		this.lastDir = lastDir;
	}

	public String getLastDirProjectOpen(){
		return lastDir;
	}

	public void setLastDirProjectSave(String lastDir){
		this.lastDir = lastDir;
	}

	public String getLastDirProjectSave(){
		return lastDir;
	}

	private JLabel fontListjLabel = null;
	private JPanel charViewjPanel = null;
	private JPanel fontOverviewjPanel = null;
	private JPanel fontListjPanel = null;
	private JScrollPane fontListjScrollPane = null;
	private JPanel fontSettingsjPanel = null;
	private JToolBar fontListjToolBar = null;
	private OverviewPanel overviewPanel = null;
	/** 
	 * This method initializes fontOverviewjPanel	
	 * @return javax.swing.JPanel
	 */
	private JPanel getFontOverviewjPanel(){
		// Lets the overview panel fill the lower half of the left split, with a minimum size of
		// 300x120.
		if(fontOverviewjPanel == null){
			GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
			gridBagConstraints40.gridx = 0;
			gridBagConstraints40.fill = GridBagConstraints.BOTH;
			gridBagConstraints40.weightx = 1.0D;
			gridBagConstraints40.weighty = 1.0D;
			gridBagConstraints40.gridy = 0;
			fontOverviewjPanel = new JPanel();
			GridBagLayout gbl_fontOverviewjPanel = new GridBagLayout();
			gbl_fontOverviewjPanel.rowWeights = new double[]{1.0};
			fontOverviewjPanel.setLayout(gbl_fontOverviewjPanel);
			fontOverviewjPanel.setMinimumSize(new Dimension(300, 120));
			fontOverviewjPanel.add(getOverviewPanel(), gridBagConstraints40);
		}
		return fontOverviewjPanel;
	}

	/** 
	 * This method initializes fontListjPanel	
	 * @return javax.swing.JPanel
	 */
	private JPanel getFontListjPanel(){
		// Toolbar label on top at a fixed height; the scrollable font list below takes the extra
		// height.
		if(fontListjPanel == null){
			GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
			gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints37.anchor = GridBagConstraints.WEST;
			gridBagConstraints37.insets = new Insets(0, 3, 0, 3);
			gridBagConstraints37.gridx = 0;
			gridBagConstraints37.gridy = 0;
			gridBagConstraints37.weightx = 1.0D;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.fill = GridBagConstraints.BOTH;
			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.gridy = 1;
			fontListjPanel = new JPanel();
			GridBagLayout gbl_fontListjPanel = new GridBagLayout();
			gbl_fontListjPanel.rowWeights = new double[]{0.0, 1.0};
			fontListjPanel.setLayout(gbl_fontListjPanel);
			fontListjPanel.add(getFontListjToolBar(), gridBagConstraints37);
			fontListjPanel.add(getFontListjScrollPane(), gridBagConstraints16);
		}
		return fontListjPanel;
	}

	/** 
	 * This method initializes fontListjScrollPane	
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getFontListjScrollPane(){
		if(fontListjScrollPane == null){
			fontListjScrollPane = new JScrollPane();
			fontListjScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			fontListjScrollPane.setViewportView(getFontListjList());
		}
		return fontListjScrollPane;
	}

	/** 
	 * This method initializes fontSettingsjPanel	
	 * @return javax.swing.JPanel
	 */
	private JPanel getFontSettingsjPanel(){
		// The font view tabs sit at the top. The character panel and completePanel3 are both
		// placed in row 2 at the bottom.
		if(fontSettingsjPanel == null){
			fontSettingsjPanel = new JPanel();
			GridBagLayout gbl_fontSettingsjPanel = new GridBagLayout();
			gbl_fontSettingsjPanel.rowWeights = new double[]{0.0, 1.0, 0.0};
			gbl_fontSettingsjPanel.rowHeights = new int[]{0, 0, 0};
			gbl_fontSettingsjPanel.columnWeights = new double[]{1.0};
			gbl_fontSettingsjPanel.columnWidths = new int[]{0};
			fontSettingsjPanel.setLayout(gbl_fontSettingsjPanel);
			fontSettingsjPanel.setPreferredSize(new Dimension(150, 350));
			GridBagConstraints gbc_gebeFont_View = new GridBagConstraints();
			gbc_gebeFont_View.anchor = GridBagConstraints.NORTH;
			gbc_gebeFont_View.insets = new Insets(0, 0, 5, 0);
			gbc_gebeFont_View.fill = GridBagConstraints.HORIZONTAL;
			gbc_gebeFont_View.gridx = 0;
			gbc_gebeFont_View.gridy = 0;
			fontSettingsjPanel.add(getGebeFont_View(), gbc_gebeFont_View);
			GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
			gridBagConstraints29.anchor = GridBagConstraints.SOUTH;
			gridBagConstraints29.gridwidth = 1;
			gridBagConstraints29.gridx = 0;
			gridBagConstraints29.gridy = 2;
			gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
			fontSettingsjPanel.add(getCompletePanel(), gridBagConstraints29);
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.anchor = GridBagConstraints.SOUTH;
			gridBagConstraints27.weighty = 1.0D;
			gridBagConstraints27.insets = new Insets(2, 4, 2, 4);
			gridBagConstraints27.gridwidth = 1;
			gridBagConstraints27.gridx = 0;
			gridBagConstraints27.gridy = 2;
			gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
			fontSettingsjPanel.add(getCompletePanel3(), gridBagConstraints27);
		}
		return fontSettingsjPanel;
	}

	/** 
	 * This method initializes fontListjToolBar	
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getFontListjToolBar(){
		// Non-floatable toolbar that holds only the "Font List" label.
		if(fontListjToolBar == null){
			fontListjLabel = new JLabel();
			fontListjLabel.setText("Font List");
			fontListjLabel.setVisible(true);
			fontListjToolBar = new JToolBar();
			fontListjToolBar.setFloatable(false);
			fontListjToolBar.setMinimumSize(new Dimension(44, 22));
			fontListjToolBar.setPreferredSize(new Dimension(168, 22));
			fontListjToolBar.add(fontListjLabel);
		}
		return fontListjToolBar;
	}

	/** 
	 * This method initializes overviewPanel	
	 * @return javax.swing.JPanel
	 */
	public OverviewPanel getOverviewPanel(){
		// Created on first call. The constructor and modelChanged use this same instance, which is
		// also the one placed in the layout.
		if(overviewPanel == null){
			overviewPanel = new OverviewPanel();
		}
		return overviewPanel;
	}

	/** 
	 * This method initializes charViewjPanel	
	 * @return javax.swing.JPanel
	 */
	private JPanel getCharViewjPanel(){
		// One cell, filled by the code-page editor.
		if(charViewjPanel == null){
			charViewjPanel = new JPanel();
			GridBagLayout gbl_charViewjPanel = new GridBagLayout();
			gbl_charViewjPanel.rowWeights = new double[]{1.0};
			gbl_charViewjPanel.columnWeights = new double[]{1.0};
			charViewjPanel.setLayout(gbl_charViewjPanel);
			charViewjPanel.setPreferredSize(new Dimension(150, 150));
			charViewjPanel.setMinimumSize(new Dimension(250, 100));
			GridBagConstraints gbc_gebeCodePage_Editor_View = new GridBagConstraints();
			gbc_gebeCodePage_Editor_View.fill = GridBagConstraints.BOTH;
			gbc_gebeCodePage_Editor_View.gridx = 0;
			gbc_gebeCodePage_Editor_View.gridy = 0;
			charViewjPanel.add(getGebeCodePage_Editor_View(), gbc_gebeCodePage_Editor_View);
		}
		return charViewjPanel;
	}

	/**
	 * Returns the constructor's container, which stays fixed even if setModel later installs
	 * another model.
	 */
	public FontDataContainer getParentData(){
		return this.parentData;
	}

	public GebeChar getTempChar(){
		return tempChar;
	}

	public void setTempChar(GebeChar tempChar){
		this.tempChar = tempChar;
	}

	private Tb_Spinner charPage_tb_Spinner;
	private JLabel charSelPage_label;
	private JPanel fontOptions_panel;
	/**
	 * Editor for the current code page. Its code-point slider drives character selection through
	 * the controller.
	 */
	private GebeCodePage_Editor_View gebeCodePage_Editor_View;
	/**
	 * Font settings view whose tabbed pane holds the Glyph and Export tabs added in
	 * getGebeFont_View.
	 */
	private GebeFont_View gebeFont_View;
	private FontDataContainer_View fontDataContainer_View;
	private JPanel glyphEditor_panel;
	private JLabel offset_label;
	private Tb_Spinner offsetX_tb_Spinner;
	private Tb_Spinner offsetY_tb_Spinner;
	private JLabel graphics_label;
	private JButton flipW_button;
	private JButton flipH_button;
	private JLabel charKerning_label;
	private Tb_Spinner charKerning_tb_Spinner;
	private JSplitPane splitPane;
	private Action action;
	private JButton btnNewButton;
	/** 
	 * This method initializes charPage_tb_Spinner	
	 * @return gebe.util.gui.Tb_Spinner
	 */
	private Tb_Spinner getCharPage_tb_Spinner(){
		if(charPage_tb_Spinner == null){
			charPage_tb_Spinner=new Tb_Spinner();
			charPage_tb_Spinner.setMinimumSize(new Dimension(50, 18));
			// Code-page numbers 0 to 255, starting at 0.
			charPage_tb_Spinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));
			charPage_tb_Spinner.addChangeListener(controller);
		}
		return charPage_tb_Spinner;
	}

	/** 
	 * This method initializes charSelPage_label	
	 * @return javax.swing.JLabel
	 */
	private JLabel getCharSelPage_label(){
		if(charSelPage_label == null){
			charSelPage_label=new JLabel("CodePage");
		}
		return charSelPage_label;
	}

	/** 
	 * This method initializes fontOptions_panel	
	 * @return javax.swing.JPanel
	 */
	private JPanel getFontOptions_panel(){
		if(fontOptions_panel == null){
			fontOptions_panel=new JPanel();
			GridBagLayout gbl_fontOptions_panel = new GridBagLayout();
			gbl_fontOptions_panel.rowWeights = new double[]{1.0};
			gbl_fontOptions_panel.columnWeights = new double[]{1.0, 1.0};
			gbl_fontOptions_panel.columnWidths = new int[]{0, 0};
			gbl_fontOptions_panel.rowHeights = new int[]{0};
			fontOptions_panel.setLayout(gbl_fontOptions_panel);
			GridBagConstraints gbc_fontListjPanel = new GridBagConstraints();
			gbc_fontListjPanel.anchor = GridBagConstraints.NORTH;
			gbc_fontListjPanel.insets = new Insets(0, 0, 0, 5);
			gbc_fontListjPanel.fill = GridBagConstraints.BOTH;
			gbc_fontListjPanel.gridx = 0;
			gbc_fontListjPanel.gridy = 0;
			fontOptions_panel.add(getFontListjPanel(), gbc_fontListjPanel);
			GridBagConstraints gbc_fontSettingsjPanel = new GridBagConstraints();
			gbc_fontSettingsjPanel.anchor = GridBagConstraints.NORTH;
			gbc_fontSettingsjPanel.fill = GridBagConstraints.BOTH;
			gbc_fontSettingsjPanel.gridx = 1;
			gbc_fontSettingsjPanel.gridy = 0;
			fontOptions_panel.add(getFontSettingsjPanel(), gbc_fontSettingsjPanel);
		}
		return fontOptions_panel;
	}

	/** 
	 * This method initializes gebeCodePage_Editor_View	
	 * @return gebe.fonteditor.GebeCodePage_Editor_View
	 */
	private GebeCodePage_Editor_View getGebeCodePage_Editor_View(){
		if(gebeCodePage_Editor_View == null){
			gebeCodePage_Editor_View=new GebeCodePage_Editor_View();
			gebeCodePage_Editor_View.setBorder(new EmptyBorder(2, 2, 2, 2));
			// Only the slider is wired to the controller; moving it changes the current character.
			gebeCodePage_Editor_View.getCharEditorCodePoint_slider().addChangeListener(controller);
		}
		return gebeCodePage_Editor_View;
	}

	/** 
	 * This method initializes gebeFont_View	
	 * @return gebe.fonteditor.GebeFont_View
	 */
	private GebeFont_View getGebeFont_View(){
		if(gebeFont_View == null){
			gebeFont_View=new GebeFont_View();
			// The Glyph tab holds the offset, kerning, flip and position controls, and the Export
			// tab holds the container settings view. The change listener goes on the tabbed pane,
			// which the controller identifies by reference.
			gebeFont_View.getFont_tabbedPane().addTab("Glyph", null, getGlyphEditor_panel(), null);
			gebeFont_View.getFont_tabbedPane().addTab("Export", null, getFontDataContainer_View(), "Font project settings");
			gebeFont_View.getFont_tabbedPane().addChangeListener(controller);
		}
		return gebeFont_View;
	}

	/** 
	 * This method initializes fontDataContainer_View	
	 * @return gebe.fonteditor.FontDataContainer_View
	 */
	private FontDataContainer_View getFontDataContainer_View(){
		if(fontDataContainer_View == null){
			fontDataContainer_View=new FontDataContainer_View();
		}
		return fontDataContainer_View;
	}

	/** 
	 * This method initializes glyphEditor_panel	
	 * @return javax.swing.JPanel
	 */
	private JPanel getGlyphEditor_panel(){
		if(glyphEditor_panel == null){
			glyphEditor_panel=new JPanel();
			GridBagLayout gbl_glyphEditor_panel = new GridBagLayout();
			gbl_glyphEditor_panel.columnWidths = new int[]{0, 0, 0, 0};
			gbl_glyphEditor_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
			// The trailing Double.MIN_VALUE weights give spare space to the empty last column and
			// row, keeping the controls packed toward the top-left.
			gbl_glyphEditor_panel.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_glyphEditor_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			glyphEditor_panel.setLayout(gbl_glyphEditor_panel);
			GridBagConstraints gbc_offset_label = new GridBagConstraints();
			gbc_offset_label.anchor = GridBagConstraints.WEST;
			gbc_offset_label.insets = new Insets(5, 5, 5, 5);
			gbc_offset_label.gridx = 0;
			gbc_offset_label.gridy = 0;
			glyphEditor_panel.add(getOffset_label(), gbc_offset_label);
			GridBagConstraints gbc_offsetX_tb_Spinner = new GridBagConstraints();
			gbc_offsetX_tb_Spinner.fill = GridBagConstraints.HORIZONTAL;
			gbc_offsetX_tb_Spinner.anchor = GridBagConstraints.WEST;
			gbc_offsetX_tb_Spinner.insets = new Insets(5, 0, 5, 5);
			gbc_offsetX_tb_Spinner.gridx = 1;
			gbc_offsetX_tb_Spinner.gridy = 0;
			glyphEditor_panel.add(getOffsetX_tb_Spinner(), gbc_offsetX_tb_Spinner);
			GridBagConstraints gbc_offsetY_tb_Spinner = new GridBagConstraints();
			gbc_offsetY_tb_Spinner.fill = GridBagConstraints.HORIZONTAL;
			gbc_offsetY_tb_Spinner.anchor = GridBagConstraints.WEST;
			gbc_offsetY_tb_Spinner.insets = new Insets(5, 0, 5, 0);
			gbc_offsetY_tb_Spinner.gridx = 2;
			gbc_offsetY_tb_Spinner.gridy = 0;
			glyphEditor_panel.add(getOffsetY_tb_Spinner(), gbc_offsetY_tb_Spinner);
			GridBagConstraints gbc_charKerning_label = new GridBagConstraints();
			gbc_charKerning_label.anchor = GridBagConstraints.WEST;
			gbc_charKerning_label.insets = new Insets(0, 5, 5, 5);
			gbc_charKerning_label.gridx = 0;
			gbc_charKerning_label.gridy = 1;
			glyphEditor_panel.add(getCharKerning_label(), gbc_charKerning_label);
			GridBagConstraints gbc_charKerning_tb_Spinner = new GridBagConstraints();
			gbc_charKerning_tb_Spinner.fill = GridBagConstraints.HORIZONTAL;
			gbc_charKerning_tb_Spinner.insets = new Insets(0, 0, 5, 5);
			gbc_charKerning_tb_Spinner.gridx = 1;
			gbc_charKerning_tb_Spinner.gridy = 1;
			glyphEditor_panel.add(getCharKerning_tb_Spinner(), gbc_charKerning_tb_Spinner);
			GridBagConstraints gbc_graphics_label = new GridBagConstraints();
			gbc_graphics_label.anchor = GridBagConstraints.WEST;
			gbc_graphics_label.insets = new Insets(0, 5, 0, 5);
			gbc_graphics_label.gridx = 0;
			gbc_graphics_label.gridy = 2;
			glyphEditor_panel.add(getGraphics_label(), gbc_graphics_label);
			GridBagConstraints gbc_flipW_button = new GridBagConstraints();
			gbc_flipW_button.anchor = GridBagConstraints.WEST;
			gbc_flipW_button.insets = new Insets(0, 0, 0, 5);
			gbc_flipW_button.gridx = 1;
			gbc_flipW_button.gridy = 2;
			glyphEditor_panel.add(getFlipW_button(), gbc_flipW_button);
			GridBagConstraints gbc_flipH_button = new GridBagConstraints();
			gbc_flipH_button.anchor = GridBagConstraints.WEST;
			gbc_flipH_button.gridx = 2;
			gbc_flipH_button.gridy = 2;
			glyphEditor_panel.add(getFlipH_button(), gbc_flipH_button);
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridwidth = 3;
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.gridy = 3;
			gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints17.weightx = 1.0D;
			gridBagConstraints17.gridx = 0;
			// The position buttons span the three columns in row 3.
			glyphEditor_panel.add(getPositionPanel(), gridBagConstraints17);
		}
		return glyphEditor_panel;
	}

	/** 
	 * This method initializes offset_label	
	 * @return javax.swing.JLabel
	 */
	private JLabel getOffset_label(){
		if(offset_label == null){
			offset_label=new JLabel("Offset move");
		}
		return offset_label;
	}

	/** 
	 * This method initializes offsetX_tb_Spinner	
	 * @return gebe.util.gui.Tb_Spinner
	 */
	private Tb_Spinner getOffsetX_tb_Spinner(){
		if(offsetX_tb_Spinner == null){
			offsetX_tb_Spinner=new Tb_Spinner();
			offsetX_tb_Spinner.setEnabled(false);
			// X offset ranges from -127 to 128, starts at 0, and the spinner is created disabled.
			offsetX_tb_Spinner.setModel(new SpinnerNumberModel(0, -127, 128, 1));
			offsetX_tb_Spinner.addChangeListener(controller);
		}
		return offsetX_tb_Spinner;
	}

	/** 
	 * This method initializes offsetY_tb_Spinner	
	 * @return gebe.util.gui.Tb_Spinner
	 */
	private Tb_Spinner getOffsetY_tb_Spinner(){
		if(offsetY_tb_Spinner == null){
			offsetY_tb_Spinner=new Tb_Spinner();
			offsetY_tb_Spinner.setEnabled(false);
			// Y offset uses the same -127 to 128 range and is also created disabled.
			offsetY_tb_Spinner.setModel(new SpinnerNumberModel(0, -127, 128, 1));
			offsetY_tb_Spinner.addChangeListener(controller);
		}
		return offsetY_tb_Spinner;
	}

	/** 
	 * This method initializes graphics_label	
	 * @return javax.swing.JLabel
	 */
	private JLabel getGraphics_label(){
		if(graphics_label == null){
			graphics_label=new JLabel("Graphics");
		}
		return graphics_label;
	}

	/** 
	 * This method initializes flipW_button	
	 * @return javax.swing.JButton
	 */
	private JButton getFlipW_button(){
		if(flipW_button == null){
			flipW_button=new JButton("flip horizontal");
			flipW_button.setEnabled(false);
			flipW_button.addActionListener(controller);
		}
		return flipW_button;
	}

	/** 
	 * This method initializes flipH_button	
	 * @return javax.swing.JButton
	 */
	private JButton getFlipH_button(){
		if(flipH_button == null){
			flipH_button=new JButton("flip vertical");
			flipH_button.setEnabled(false);
			flipH_button.addActionListener(controller);
		}
		return flipH_button;
	}

	/** 
	 * This method initializes charKerning_label	
	 * @return javax.swing.JLabel
	 */
	private JLabel getCharKerning_label(){
		if(charKerning_label == null){
			charKerning_label=new JLabel("Kerning");
		}
		return charKerning_label;
	}

	/** 
	 * This method initializes charKerning_tb_Spinner	
	 * @return gebe.util.gui.Tb_Spinner
	 */
	private Tb_Spinner getCharKerning_tb_Spinner(){
		if(charKerning_tb_Spinner == null){
			charKerning_tb_Spinner=new Tb_Spinner();
			charKerning_tb_Spinner.setEnabled(false);
			// Kerning ranges from -255 to 255, starts at 0, and the spinner is created disabled.
			charKerning_tb_Spinner.setModel(new SpinnerNumberModel(0, -255, 255, 1));
			charKerning_tb_Spinner.addChangeListener(controller);
		}
		return charKerning_tb_Spinner;
	}

	/** 
	 * This method initializes splitPane	
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getSplitPane(){
		if(splitPane == null){
			splitPane=new JSplitPane();
			// Vertical split: the font list and settings above, the overview below, with the
			// divider at half.
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setLeftComponent(getFontOptions_panel());
			splitPane.setRightComponent(getFontOverviewjPanel());
			splitPane.setDividerLocation(0.5);
		}
		return splitPane;
	}
}
