/*
 * Tests the Font Creator's editing jobs on fonts built in memory or rendered from DejaVu through
 * FontFilesTest's helpers. Covered are pixel editing, shifting and mirroring, row compression, TTF
 * resizing, code page choice, the spinner wheel, and the overview's clipboard keys and paste
 * ranges. The editor's wiring of overview, menus and font list is checked too. Mouse, key and
 * wheel events are built by hand and passed straight to the listener methods. Windows are never
 * shown, except that showing polls for one.
 */
package gebe.fonteditor;

import static gebe.fonteditor.FontFilesTest.DEJAVU;
import static gebe.fonteditor.FontFilesTest.pixels;
import static gebe.fonteditor.FontFilesTest.renderTTF;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gebe.GebeData;
import gebe.util.gui.Tb_Spinner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SpinnerNumberModel;

import org.junit.Test;

/**
 * Editing jobs F5, F6, F7, F8, F11 of the Font Creator.
 */
public class FontEditingTest {

	/** a 16 x 24 bitmap font whose char 'A' has an L drawn in it */
	private static FontDataContainer bitmapFont() {
		// Per the comment above, the 16 and 24 give a 16-pixel-wide, 24-pixel-high character.
		GebeFont font = new GebeFont(256, 2, 16, 24);
		// An L: a stroke in column 3 over rows 4..19, and a foot along row 19 over columns 3..11.
		for (int y = 4; y < 20; y++)
			font.getChar('A').set(3, y, true);
		for (int x = 3; x < 12; x++)
			font.getChar('A').set(x, 19, true);
		FontDataContainer fdata = new FontDataContainer();
		fdata.fontList.add(font);
		// Selects font 0 so that getCurrentFont returns it.
		fdata.setCurrentFont(0);
		return fdata;
	}

	@Test
	public void editorSetsAndClearsPixelsWithTheMouse() {
		GebeChar c = bitmapFont().getCurrentFont().getChar('B');
		GebeChar_Editor_Panel panel = new GebeChar_Editor_Panel(c);
		panel.setEditable(true);
		panel.setSize(panel.getPreferredSize());
		// The panel is sized and painted once before its zoom is read and the clicks are sent.
		panel.paint(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
		// One zoom step of border, plus 2 and 3 cells, plus 1 pixel, lands inside cell (2, 3).
		// With zoom 10 that is x = 31, y = 41.
		int zoom = panel.getZoom(), x = zoom + 2 * zoom + 1, y = zoom + 3 * zoom + 1;
		panel.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		assertTrue(c.get(2, 3));
		assertEquals(1, pixels(c));
		// The right button clears the pixel the left one set.
		panel.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
		assertEquals(0, pixels(c));
	}

	@Test
	public void positionButtonsShiftAndResetACharacterOfAnOpenedExp() throws Exception {
		File exp = File.createTempFile("shift", ".exp");
		exp.deleteOnExit();
		// The rendered font goes through an .exp file, so the shift acts on a character read back
		// from disk.
		renderTTF().writeGebeFont(exp);
		GebeChar a = GEBE_FontEditor.readGebeFont(exp).getChar('A');
		byte[] before = a.getBytes();
		int width = a.getWidth();
		GebeChar org = new GebeChar(a);
		a.shiftLeft(); // the '>' button
		assertEquals(width, a.getWidth());
		// Each pixel must move one column right while the width stays the same.
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x + 1 < width; x++)
				assertEquals(org.get(x, y), a.get(x + 1, y));
		a.resetPosition(); // the '0' button
		// resetPosition restores the exact bytes from before the shift.
		assertArrayEquals(before, a.getBytes());
	}

	@Test
	public void mirroringKeepsTheGlyphInsideItsWidth() {
		// A 10-wide, 2-high character. Mirroring maps x to 9 − x, so 0 becomes 9 and 3 becomes 6.
		FontChar c = new FontChar('A', 10, 2);
		c.set(0, 0, true);
		c.set(3, 1, true);
		c.flipVertical();
		assertTrue(c.get(9, 0));
		assertTrue(c.get(6, 1));
		int dots = 0;
		// All bits of both full-width rows are counted, so a pixel moved outside the width would
		// change the total.
		for (int i = 0; i < 2 * c.getFullWidth(); i++)
			dots += c.get(i) ? 1 : 0;
		assertEquals(2, dots);
	}

	@Test
	public void compressedCodesHoldEachRowOnce() {
		List<Long> stripes = new ArrayList<>();
		// The subclass records each stripe passed to addStripe while coding.
		GebeFont font = new GebeFont(256, 2, 16, 24) {
			@Override
			public Stripe addStripe(long stripe, int bitLength) {
				stripes.add(stripe);
				return super.addStripe(stripe, bitLength);
			}
		};
		GebeChar a = font.getChar('A');
		for (int y = 4; y < 20; y++)
			a.set(3, y, true);
		// LINE coding gives one stripe per row, 24 in all. In a 16-column row, column 3 is bit 15
		// − 3 = 12, which is 0x1000.
		a.margins.createByteCode(GebeChar.CompressOptions.LINE);
		assertEquals(24, stripes.size());
		assertEquals(0L, (long) stripes.get(0));
		for (int y = 4; y < 20; y++)
			assertEquals("row " + y, 0x1000L, (long) stripes.get(y));
		assertEquals(0L, (long) stripes.get(23));

		// The PCL runs are blank rows 0..3, the stroke over rows 4..19, and blank rows 20..23.
		// That makes 3 entries whose repetitions add up to 24.
		a.compressorPCL.createByteCode(GebeChar.CompressOptions.PCL);
		int rows = 0;
		for (GebeChar.RendererPCLcompressor.RLE_list row : a.compressorPCL.dataRLE)
			rows += row.repetition;
		assertEquals(24, rows);
		assertEquals(3, a.compressorPCL.dataRLE.size());
	}

	@Test
	public void fontSizeRendersTheTtfFontAnew() throws Exception {
		GebeFont font = renderTTF();
		int height = font.getHeight(), dots = pixels(font.getChar('A'));
		// Resizing renders the TTF font anew, so the font must grow taller and gain ink.
		font.getTtfRenderer().resizeAutoTTFSize(24);
		assertTrue(font.getHeight() > height);
		assertTrue(pixels(font.getChar('A')) > dots);
	}

	/** at a size beyond the 256 pixel render buffer the char box stays inside it and 'A' is rendered whole */
	@Test
	public void autoSizeBeyondTheRenderBufferRendersWholeChars() throws Exception {
		TTF_GeBEFont_Renderer_Model resized = renderTTF().getTtfRenderer();
		resized.resizeAutoTTFSize(100);
		// Both a renderer made at size 100 and one resized to 100 must keep the char box within
		// 256 × 256.
		for (TTF_GeBEFont_Renderer_Model renderer : new TTF_GeBEFont_Renderer_Model[] { new TTF_GeBEFont_Renderer_Model(DEJAVU, 100), resized }) {
			GebeFont font = renderer.getCompleteRenderedGebeFont();
			assertTrue(font.getHeight() <= 256 && font.getWidth() <= 256);
			GebeChar a = font.getChar('A');
			int top = 0;
			// top ends at the first row with ink. It must equal the top margin bT, read as
			// unsigned with & 0xFF.
			while (top < a.getHeight() && !hasInk(a, top))
				top++;
			assertTrue(pixels(a) > 1000);
			assertEquals(top, a.margins.bT & 0xFF);
		}
	}

	private static boolean hasInk(GebeChar c, int y) {
		for (int x = 0; x < c.getFullWidth(); x++)
			if (c.get(x, y))
				return true;
		return false;
	}

	@Test
	public void codePageSpinnerShowsAnotherCodePage() throws Exception {
		TTF_GeBEFont_Renderer_Model renderer = new TTF_GeBEFont_Renderer_Model(DEJAVU, 12);
		// Only charset blocks 0 and 1 are rendered, and code page 1 is chosen. The editor's
		// character must then belong to block 1.
		renderer.setExpCharsetBlockNumbers("0x00..0x01");
		FontDataContainer fdata = new FontDataContainer();
		fdata.fontList.add(renderer.getCompleteRenderedGebeFont());
		fdata.setCurrentFont(0);
		fdata.setCurrentCodePage(1);
		GebeCodePage_Editor_View view = new GebeCodePage_Editor_View();
		view.setModel(fdata.getCurrentCodePage());
		assertEquals(1, ((GebeChar) view.getGebeChar_Editor_Panel().getModel()).getGebeCodePage().getExpBlockNr());
	}

	private static void wheel(Tb_Spinner spinner, int rotation) {
		// A unit scroll of amount 1 with the given rotation.
		spinner.mouseWheelMoved(new MouseWheelEvent(spinner, MouseEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
	}

	@Test
	public void spinnerWheelKeepsTheBoundsAndNumberTypeOfTheModel() {
		Tb_Spinner codePage = new Tb_Spinner(new SpinnerNumberModel(0, 0, 255, 1)); // the CodePage spinner's model
		// A positive rotation steps down; at the minimum 0 it stays 0 instead of wrapping.
		wheel(codePage, 1);
		assertEquals(0, codePage.getValue());
		codePage.setValue(254);
		// A negative rotation steps up: 254 with −3 is clamped to 255.
		wheel(codePage, -3);
		assertEquals(255, codePage.getValue());
		Tb_Spinner floats = new Tb_Spinner(new SpinnerNumberModel((Float) 0.5f, (Float) 0f, (Float) 1f, (Float) 0.25f));
		wheel(floats, -1);
		// The value keeps the model's Float type: 0.5 + 0.25.
		assertEquals(0.75f, floats.getValue());
		assertEquals(1f, floats.getNextValue()); // the arrow buttons
		assertEquals(0.5f, floats.getPreviousValue());
	}

	private static void click(FontOverview fo, int c) {
		// Cells are 36 × 64 in rows of 16, starting at 10, with the click 5 pixels inside the
		// cell. Example: 'A' = 65 is column 1, row 4, giving x = 51, y = 271.
		int x = 10 + c % 16 * 36 + 5, y = 10 + c / 16 * 64 + 5;
		fo.mouseClicked(new MouseEvent(fo, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	private static void key(FontOverview fo, int modifiers, int code) {
		fo.keyReleased(new KeyEvent(fo, KeyEvent.KEY_RELEASED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void overviewCopyCutPasteAndDeleteActOnCharacters() {
		FontDataContainer fdata = bitmapFont();
		GebeFont font = fdata.getCurrentFont();
		FontOverview fo = new FontOverview(fdata);
		// Wide enough for the 16 cells of 36 pixels plus the border.
		fo.setSize(16 * 36 + 20, 1200);
		byte[] a = font.getChar('A').getBytes();

		click(fo, 'A');
		key(fo, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C);
		click(fo, 'C');
		key(fo, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V);
		GebeChar pasted = font.getChar('C');
		assertArrayEquals(a, pasted.getBytes());
		// The pasted character takes the number of the place it is pasted to, not of its source.
		assertEquals('C', pasted.getNr());
		assertNotNull(pasted.toString()); // the editor's title: needs the code page

		click(fo, 'C');
		key(fo, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_X);
		click(fo, 'D');
		key(fo, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V);
		assertArrayEquals(a, font.getChar('D').getBytes());
		// After a cut and paste the source character is empty.
		assertEquals(0, pixels(font.getChar('C')));

		click(fo, 'A');
		key(fo, 0, KeyEvent.VK_DELETE);
		assertEquals(0, pixels(font.getChar('A')));
	}

	/** selects the chars from..to as a shift click does */
	private static void select(FontOverview fo, int from, int to) {
		click(fo, from);
		// Only a shift press is sent, so the next click extends the selection.
		fo.keyPressed(new KeyEvent(fo, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
		click(fo, to);
	}

	@Test
	public void overviewPastesOntoARangeThatOverlapsItsSourceAfterIt() {
		FontDataContainer fdata = bitmapFont();
		GebeFont font = fdata.getCurrentFont();
		// B..D each get a pixel in a different column, so all four characters differ.
		for (int c = 'B'; c <= 'D'; c++)
			font.getChar(c).set(c - 'A', 0, true);
		// Sized up to 'D', so the array is indexed by character code.
		byte[][] org = new byte['E'][];
		for (int c = 'A'; c <= 'D'; c++)
			org[c] = font.getChar(c).getBytes();
		FontOverview fo = new FontOverview(fdata);
		fo.setSize(16 * 36 + 20, 1200);

		select(fo, 'A', 'C');
		key(fo, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C);
		select(fo, 'B', 'D');
		key(fo, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V);
		// The copied range A..C overlaps the target B..D. Each target must hold the old character
		// one before it, so the paste must not read targets it already overwrote.
		for (int c = 'B'; c <= 'D'; c++)
			assertArrayEquals("char " + (char) c, org[c - 1], font.getChar(c).getBytes());

		// cut B..D to C..E: B is cleared, C..E hold the old A..C
		select(fo, 'B', 'D');
		key(fo, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_X);
		select(fo, 'C', 'E');
		key(fo, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V);
		assertEquals(0, pixels(font.getChar('B')));
		for (int c = 'C'; c <= 'E'; c++)
			assertArrayEquals("char " + (char) c, org[c - 2], font.getChar(c).getBytes());
	}

	@Test
	public void overviewNarrowerThanACellPaints() {
		FontOverview fo = new FontOverview(bitmapFont());
		// Narrower than one 36-pixel cell; painting must simply not throw.
		fo.setSize(20, 400);
		fo.paint(new BufferedImage(20, 400, BufferedImage.TYPE_INT_RGB).createGraphics());
	}

	/** waits up to 10 s for a showing window that is, or holds, a component of the type */
	static <T> T showing(Class<T> type) throws InterruptedException {
		// 200 tries of 50 ms give the 10 s limit.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				T found = !w.isShowing() ? null : type.isInstance(w) ? type.cast(w) : find(w, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			// A depth-first search that returns the first matching descendant.
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void overviewClickMovesTheEditorToTheCharacter() {
		GEBE_FontEditor editor = new GEBE_FontEditor();
		editor.data = GebeData.gebeData;
		editor.fdata.fontList.add(bitmapFont().getCurrentFont());
		editor.fdata.setCurrentFont(0);
		// Choosing 'Z' as the current character must put that very GebeChar instance into the
		// editor panel.
		editor.fdata.setCurrentChar(0, 'Z');
		GebeChar shown = (GebeChar) find(editor.dia, GebeCodePage_Editor_View.class).getGebeChar_Editor_Panel().getModel();
		assertSame(editor.fdata.getCurrentFont().getChar('Z'), shown);
	}

	@Test
	public void fontRemoveTakesTheSelectedFontOutOfTheList() {
		GEBE_FontEditor editor = new GEBE_FontEditor();
		editor.data = GebeData.gebeData;
		GebeFont kept = bitmapFont().getCurrentFont(), removed = bitmapFont().getCurrentFont();
		editor.fdata.fontList.add(kept);
		editor.fdata.fontList.add(removed);
		// Selects the second font before the "remove" item of menu 1 is clicked.
		editor.dia.updateList(1);
		for (Component item : find(editor.dia, JMenuBar.class).getMenu(1).getMenuComponents())
			if ("remove".equals(((JMenuItem) item).getText()))
				((JMenuItem) item).doClick();
		assertEquals(1, editor.fdata.fontList.size());
		assertSame(kept, editor.fdata.fontList.get(0));
	}

	@Test
	public void fontListViewFollowsFontsAddedAndRemovedTogether() {
		GebeFont_ListModel<GebeFont> fonts = new GebeFont_ListModel<>();
		GebeFont a = new GebeFont(256, 1, 8, 8), b = new GebeFont(256, 1, 8, 8);
		GebeFont c = new GebeFont(256, 1, 8, 8), d = new GebeFont(256, 1, 8, 8);
		fonts.add(a);
		fonts.add(b);
		JList<GebeFont> view = new JList<>(fonts);
		view.setSelectedIndex(1);
		// Inserting two fonts at the front moves b to index 3, and the selection must follow it.
		// The same holds for the removals below.
		fonts.addAll(0, Arrays.asList(c, d));
		assertSame(b, view.getSelectedValue());
		fonts.removeAll(Arrays.asList(c, a));
		assertSame(b, view.getSelectedValue());
		fonts.retainAll(Arrays.asList(b));
		assertSame(b, view.getSelectedValue());
	}
}
