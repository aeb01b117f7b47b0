/*
 * A Swing panel that shows one character of a code page at a time and lets it be edited. A
 * vertical slider picks a character index from 0 to 255 and swaps that character of the page into
 * the embedded editor panel. A toolbar shows the character's 16-bit code in hex, toggles black or
 * white drawing, and sets the zoom and byte-code view. setModel and modelChanged push the page's
 * current character into the editor while the controller's stealth flag is set, so the
 * controller's handlers ignore events raised by that syncing. The slider also marks each character
 * of the page that cannot be rendered.
 */
package gebe.fonteditor;

import gebe.engine.EngineListener;
import gebe.engine.EngineModel;
import gebe.engine.EngineViewer;
import gebe.util.gui.Tb_Spinner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Editor view for the characters of a code page.
 */
public class GebeCodePage_Editor_View extends EngineViewer<GebeCodePage> {
	private static final long serialVersionUID = 1L;

	private JScrollPane charEditor_scrollPane;
	private GebeChar_Editor_Panel gebeChar_Editor_Panel;
	private JToolBar charEditor_toolBar;
	private JLabel charCode_label;
	private Tb_Spinner charEditorZoom_tb_Spinner;
	private JToggleButton charEditorDrawMode_toggleButton;
	private JSeparator space_separator;
	private JSlider charEditorCodePoint_slider;

	/**
	 * Create the panel.
	 */
	public GebeCodePage_Editor_View() {
		// Makes keyboard focus traversal cycle inside this panel instead of leaving it.
		setFocusCycleRoot(true);
		initialize();
		// Runs the null branch of setModel, so the slider and zoom spinner start disabled until a
		// page is assigned; the controller field already exists here because field initializers
		// run before the constructor body.
		setModel(null);
	}

	private void initialize() {
		setPreferredSize(new Dimension(240, 340));
		// Two-by-two grid: the slider goes in column 0, the editor in column 1, and the toolbar
		// spans row 0; the weights of 1.0 give column 1 and row 1 all spare space.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		GridBagConstraints gbc_charEditorCodePoint_slider = new GridBagConstraints();
		gbc_charEditorCodePoint_slider.fill = GridBagConstraints.VERTICAL;
		gbc_charEditorCodePoint_slider.insets = new Insets(0, 0, 0, 5);
		gbc_charEditorCodePoint_slider.gridx = 0;
		gbc_charEditorCodePoint_slider.gridy = 1;
		add(getCharEditorCodePoint_slider(), gbc_charEditorCodePoint_slider);

		GridBagConstraints gbc_charEditor_toolBar = new GridBagConstraints();
		gbc_charEditor_toolBar.gridwidth = 2;
		gbc_charEditor_toolBar.fill = GridBagConstraints.HORIZONTAL;
		gbc_charEditor_toolBar.anchor = GridBagConstraints.NORTH;
		gbc_charEditor_toolBar.insets = new Insets(0, 0, 5, 0);
		gbc_charEditor_toolBar.gridx = 0;
		gbc_charEditor_toolBar.gridy = 0;
		add(getCharEditor_toolBar(), gbc_charEditor_toolBar);

		GridBagConstraints gbc_charEditor_scrollPane = new GridBagConstraints();
		gbc_charEditor_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_charEditor_scrollPane.gridx = 1;
		gbc_charEditor_scrollPane.gridy = 1;
		add(getCharEditor_scrollPane(), gbc_charEditor_scrollPane);
		// Starts read-only, which also disables the draw-mode button.
		setEditable(false);
	}

	@Override
	public void modelChanged(EngineModel model) {
		if (this.model == null)
			return;
		// The flag makes the controller's handlers return early while components are updated from
		// code.
		controller.stealthMode(true);
		// Pulls the zoom from the editor panel so the spinner matches it, not the other way round.
		charEditorZoom_tb_Spinner.setValue(gebeChar_Editor_Panel.getZoom());
		// Reloads the character at the slider's current index, so the selected position survives a
		// model change.
		gebeChar_Editor_Panel.setModel(this.model.getChar(charEditorCodePoint_slider.getValue()));
		updateCharCode_label();
		charEditorCodePoint_slider.revalidate();
		charEditorCodePoint_slider.repaint();
		controller.stealthMode(false);
	}

	private void updateCharCode_label() {
		// Needs the editor panel to hold a character, since getModel() is dereferenced; a result
		// of 65 would be shown as "0x0041".
		int charCode = TTF_GeBEFont_Renderer_Model
				.getCodePoint16(model.getExpBlockNr(), getGebeChar_Editor_Panel().getModel().getNr());
		charCode_label.setText(String.format("0x%04X", charCode));
	}

	@Override
	public void setModel(EngineModel model) {
		super.setModel(model);
		controller.stealthMode(true);
		// With a page, the editor gets the character under the slider; without one, the editor is
		// cleared and browsing and zoom are disabled.
		if (this.model != null) {
			charEditorZoom_tb_Spinner.setValue(gebeChar_Editor_Panel.getZoom());
			gebeChar_Editor_Panel.setModel(this.model.getChar(charEditorCodePoint_slider.getValue()));
			updateCharCode_label();
			charEditorCodePoint_slider.setEnabled(true);
			charEditorZoom_tb_Spinner.setEnabled(true);
		} else {
			gebeChar_Editor_Panel.setModel(null);
			charEditorCodePoint_slider.setEnabled(false);
			charEditorZoom_tb_Spinner.setEnabled(false);
		}
		// The button follows the panel's editable flag, so assigning a model does not by itself
		// enable drawing.
		charEditorDrawMode_toggleButton.setEnabled(gebeChar_Editor_Panel.isEditable());
		charEditorDrawMode_toggleButton.setSelected(gebeChar_Editor_Panel.isDrawMode());
		// Stealth stays on only when there is no model; with a model it is switched off here, then
		// modelChanged turns it on and off again around its own sync.
		controller.stealthMode(this.model == null);
		// For a null model modelChanged returns at once; otherwise it repeats the sync above.
		modelChanged(this.model);
		repaint();
	}

	public void setEditable(boolean editable) {
		gebeChar_Editor_Panel.setEditable(editable);
		charEditorDrawMode_toggleButton.setEnabled(editable);
	}

	/**
	 * Reports the editor panel's flag, which setEditable sets together with the draw-mode button.
	 */
	public boolean istEditable() {
		return gebeChar_Editor_Panel.isEditable();

	}

	// EVENT HANDLING
	private Controller controller = new Controller();

	/**
	 * Handles engine, change, action and list events; every handler first returns if there is no
	 * page or stealth mode is on.
	 */
	class Controller implements EngineListener, ChangeListener, ActionListener, ListSelectionListener {
		/**
		 * Set only through stealthMode(boolean); the view turns it on while it updates components
		 * itself.
		 */
		private boolean stealthMode = false;

		public void stealthMode(boolean stealthMode) {
			this.stealthMode = stealthMode;
		}

		@Override
		public void engineChanged(EngineListenerEvent event) {
			if (model == null)
				return;
			if (stealthMode)
				return;
			if ("expName_textfield".equals(event.getActionCommand())) {

			}
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (model == null)
				return;
			if (stealthMode)
				return;
			Object source = e.getSource();
			if (source instanceof Tb_Spinner) {

			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (model == null)
				return;
			if (stealthMode)
				return;
			Object source = e.getSource();
			if (source instanceof JCheckBox) {

			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (model == null)
				return;
			if (stealthMode)
				return;
			// Skips intermediate selection events fired while a selection is still being changed.
			if (e.getValueIsAdjusting())
				return;
			if (e.getSource() instanceof JList) {

			}
		}
	}

	// UI : ==============================================
	private JScrollPane getCharEditor_scrollPane() {
		if (charEditor_scrollPane == null) {
			charEditor_scrollPane = new JScrollPane();
			charEditor_scrollPane.setDoubleBuffered(true);
			charEditor_scrollPane.setPreferredSize(new Dimension(180, 340));
			// Both scroll bars are always shown, so the viewport keeps the same size whatever the
			// editor panel's size.
			charEditor_scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			charEditor_scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			charEditor_scrollPane.setViewportView(getGebeChar_Editor_Panel());
		}
		return charEditor_scrollPane;
	}

	/**
	 * Created lazily on first call; public so callers can reach the editor panel directly.
	 */
	public GebeChar_Editor_Panel getGebeChar_Editor_Panel() {
		if (gebeChar_Editor_Panel == null) {
			gebeChar_Editor_Panel = new GebeChar_Editor_Panel();
			gebeChar_Editor_Panel.setPreferredSize(new Dimension(160, 320));
			gebeChar_Editor_Panel.setMinimumSize(new Dimension(160, 320));
			GridBagLayout gbl_gebeChar_Editor_Panel = new GridBagLayout();
			gbl_gebeChar_Editor_Panel.columnWidths = new int[] { 0 };
			gbl_gebeChar_Editor_Panel.rowHeights = new int[] { 0 };
			gbl_gebeChar_Editor_Panel.columnWeights = new double[] { Double.MIN_VALUE };
			gbl_gebeChar_Editor_Panel.rowWeights = new double[] { Double.MIN_VALUE };
			gebeChar_Editor_Panel.setLayout(gbl_gebeChar_Editor_Panel);
		}
		return gebeChar_Editor_Panel;
	}

	private JToolBar getCharEditor_toolBar() {
		if (charEditor_toolBar == null) {
			charEditor_toolBar = new JToolBar();
			charEditor_toolBar.setDoubleBuffered(true);
			charEditor_toolBar.setFloatable(false);
			// Order on the bar: code label, draw-mode button, spacer, byte-code spinner, zoom
			// spinner.
			charEditor_toolBar.add(getCharCode_label());
			charEditor_toolBar.add(getCharEditorDrawMode_toggleButton());
			charEditor_toolBar.add(getSpace_separator());
			charEditor_toolBar.add(getCompressView_tb_Spinner());
			charEditor_toolBar.add(getCharEditorZoom_tb_Spinner());
		}
		return charEditor_toolBar;
	}

	private JLabel getCharCode_label() {
		if (charCode_label == null) {
			charCode_label = new JLabel("0x0000");
			charCode_label.setMinimumSize(new Dimension(60, 14));
			charCode_label.setPreferredSize(new Dimension(60, 14));
		}
		return charCode_label;
	}

	private Tb_Spinner getCharEditorZoom_tb_Spinner() {
		if (charEditorZoom_tb_Spinner == null) {
			charEditorZoom_tb_Spinner = new Tb_Spinner();
			charEditorZoom_tb_Spinner.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					int zoom = charEditorZoom_tb_Spinner.getValue_Integer();
					// Only zoom values 1 to 20 reach the panel; any other value stays in the
					// spinner but leaves the panel's zoom unchanged.
					if (zoom > 0 && zoom < 21) {
						getGebeChar_Editor_Panel().setZoom(zoom);
					}
				}
			});
			charEditorZoom_tb_Spinner.setToolTipText("zoom");
			charEditorZoom_tb_Spinner.setPreferredSize(new Dimension(40, 18));
			charEditorZoom_tb_Spinner.setMaximumSize(new Dimension(40, 18));
			charEditorZoom_tb_Spinner.setMinimumSize(new Dimension(40, 18));
		}
		return charEditorZoom_tb_Spinner;
	}

	private JToggleButton getCharEditorDrawMode_toggleButton() {
		if (charEditorDrawMode_toggleButton == null) {
			charEditorDrawMode_toggleButton = new JToggleButton("B");
			charEditorDrawMode_toggleButton.setFocusPainted(false);
			charEditorDrawMode_toggleButton.setMargin(new Insets(0, 0, 0, 0));
			charEditorDrawMode_toggleButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The panel's draw mode follows the selected state, and the label switches to
					// "B" when selected and "W" when not.
					getGebeChar_Editor_Panel().setDrawMode(charEditorDrawMode_toggleButton.isSelected());
					if (charEditorDrawMode_toggleButton.isSelected()) {
						charEditorDrawMode_toggleButton.setText("B");
					} else {
						charEditorDrawMode_toggleButton.setText("W");
					}
				}
			});
			charEditorDrawMode_toggleButton.setPreferredSize(new Dimension(22, 22));
			charEditorDrawMode_toggleButton.setToolTipText("draw mode (Black | White)");
		}
		return charEditorDrawMode_toggleButton;
	}

	private JSeparator getSpace_separator() {
		if (space_separator == null) {
			space_separator = new JSeparator();
			// A huge maximum width with zero height lets this separator absorb the toolbar's spare
			// width, pushing the spinners to the far end.
			space_separator.setMaximumSize(new Dimension(32767, 0));
		}
		return space_separator;
	}

	protected class CodePageEditor_Slider extends JSlider {
		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			// Uses the enclosing view's page; with none, only the plain slider is painted.
			if (model == null)
				return;
			Graphics2D g2 = (Graphics2D) g;
			Rectangle clip = getVisibleRect();

			// The previous color is saved so it can be restored after the marks.
			Color rColor = g2.getColor();
			g2.setColor(GebeChar_Editor_Panel.BASELINE_Color);

			// mark characters that cannot be rendered along the slider track
			for (int c = 0; c < 256; c++)
				if (!model.getChar(c).isCanRender()) {
					// Keeps 7 pixels at each end as the track margin; for a height of 270, y = 256
					// * c / 256 = c, so index 128 lands 135 pixels below the top.
					int y = (clip.height - 7 - 7) * c / 256;
					// Draws a short tick from the left edge to x = 3; because the slider is
					// inverted, low indices sit at the top, matching y growing with c.
					g2.drawLine(clip.x, 7 + clip.y + y, 3 + 0 * clip.width, 7 + clip.y + y);
				}
			g2.setColor(rColor);
		}
	}

	public JSlider getCharEditorCodePoint_slider() {
		if (charEditorCodePoint_slider == null) {
			charEditorCodePoint_slider = new CodePageEditor_Slider();
			charEditorCodePoint_slider.setInverted(true);
			charEditorCodePoint_slider.setDoubleBuffered(true);
			charEditorCodePoint_slider.setToolTipText("Browse Codepage");
			charEditorCodePoint_slider.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					int charCode = charEditorCodePoint_slider.getValue();
					// Takes the page from the character currently in the editor, so nothing
					// happens while the editor holds no character.
					if (charCode >= 0 && charCode <= 255 && getGebeChar_Editor_Panel().getModel() != null) {
						GebeCodePage gcp = getGebeChar_Editor_Panel().getModel().getGebeCodePage();
						getGebeChar_Editor_Panel().setModel(gcp.getChar(charCode));
						updateCharCode_label();
					}
				}
			});
			// Set while the slider still has its default 0 to 100 range, so 65 fits; the editor is
			// still empty then, so the listener does nothing.
			charEditorCodePoint_slider.setValue(65);
			charEditorCodePoint_slider.setMaximum(255);
			charEditorCodePoint_slider.setOrientation(SwingConstants.VERTICAL);
		}
		return charEditorCodePoint_slider;
	}

	private Tb_Spinner compressView_tb_Spinner;

	private Tb_Spinner getCompressView_tb_Spinner() {
		if (compressView_tb_Spinner == null) {
			compressView_tb_Spinner = new Tb_Spinner();
			// Starts at -1 and allows -1 to 4 in steps of 1.
			compressView_tb_Spinner.setModel(new SpinnerNumberModel(-1, -1, 4, 1));
			compressView_tb_Spinner.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					int zoom = compressView_tb_Spinner.getValue_Integer();
					// The accepted range of -1 to 15 admits every value the spinner's model
					// allows.
					if (zoom > -2 && zoom < 16) {
						getGebeChar_Editor_Panel().setByteCode(zoom);
					}
				}
			});
		}
		return compressView_tb_Spinner;
	}
}
