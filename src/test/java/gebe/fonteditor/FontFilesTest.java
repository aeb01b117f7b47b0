/*
 * Exercises the font file round trips: DejaVu Sans is rendered into a GebeFont, written as .exp,
 * read back and compared glyph by glyph with the shared helpers pixels and assertSameGlyphs. The
 * editor tests build a GEBE_FontEditor on the shared GebeData, fill its font list from .exp files,
 * then write a project XML or drive the File menu through fileMenu and check the fonts, current
 * selection and files that result. The menu tests need the Swing event thread: clicks are queued
 * with invokeLater and later checks wait for that queue to empty.
 */
package gebe.fonteditor;

import static gebe.fonteditor.FontEditingTest.find;
import static gebe.fonteditor.FontEditingTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gebe.EXP_Extension_Block;
import gebe.GebeData;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Open (.ttf, .exp), save and project jobs F2, F3, F9, F12 of the Font Creator.
 */
public class FontFilesTest {

	/**
	 * Fixed Linux system path, so every test that renders needs the DejaVu fonts installed there;
	 * the other test classes reuse this constant.
	 */
	static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** F3: File > Open Font on a .ttf, as FontEditorPanel does it */
	static GebeFont renderTTF() throws Exception {
		// Size 12 is passed with the file; the renderer returns a font covering all 256 chars of
		// its code page.
		return new TTF_GeBEFont_Renderer_Model(DEJAVU, 12).getCompleteRenderedGebeFont();
	}

	/**
	 * Counts set pixels over the full width rather than the glyph width, so ink beyond the advance
	 * is counted too; an empty glyph gives 0.
	 */
	static int pixels(GebeChar c) {
		int n = 0;
		for (int y = 0; y < c.getHeight(); y++)
			for (int x = 0; x < c.getFullWidth(); x++)
				n += c.get(x, y) ? 1 : 0;
		return n;
	}

	/**
	 * Height and byte width must match first, since the per-pixel loop below only walks the
	 * expected glyph's own size.
	 */
	static void assertSameGlyphs(GebeFont expected, GebeFont actual) {
		assertEquals(expected.getHeight(), actual.getHeight());
		assertEquals(expected.getByteWidth(), actual.getByteWidth());
		for (int c = 0; c < 256; c++) {
			GebeChar e = expected.getChar(c), a = actual.getChar(c);
			// Chars with a negative importNumber were never rendered (char 0 comes out as -1), so
			// their contents are not compared.
			if (e.importNumber < 0)
				continue;
			assertEquals("width of char " + c, e.getWidth(), a.getWidth());
			for (int y = 0; y < e.getHeight(); y++)
				for (int x = 0; x < e.getWidth(); x++)
					assertEquals("char " + c + " at " + x + "," + y, e.get(x, y), a.get(x, y));
		}
	}

	@Test
	public void ttfIsRenderedIntoAGebeFont() throws Exception {
		GebeFont font = renderTTF();
		GebeChar a = font.getChar('A');
		assertTrue(a.isCanRender());
		assertTrue(pixels(a) > 20);
		// Char 0 has no glyph in the TTF, so it keeps the "not imported" marker -1 that
		// assertSameGlyphs relies on.
		assertEquals(-1, font.getChar(0).importNumber);
		// The renderer must point back to the font it produced, otherwise later edits through the
		// renderer would act on another font.
		assertSame(font, font.getTtfRenderer().getGebeFont());
	}

	@Test
	public void savedExpOpensAgainToTheSameFont() throws Exception {
		GebeFont font = renderTTF();
		font.setName("MySans");
		font.setAuthor("helper");
		File exp = tmp.newFile("my.exp");
		font.writeGebeFont(exp);

		GebeFont read = GEBE_FontEditor.readGebeFont(exp);
		assertEquals("MySans", read.getName());
		// Trimmed because the author may come back padded to a fixed field length.
		assertEquals("helper", read.getAuthor().trim());
		// The read font remembers its file, which is what a later save writes to.
		assertEquals(exp, read.getFontFile());
		assertEquals(font.getBaseLine(), read.getBaseLine());
		assertSameGlyphs(font, read);
		// A font read from .exp gets its own renderer linked back to it, like a freshly rendered
		// one.
		assertSame(read, read.getTtfRenderer().getGebeFont());
	}

	@Test
	public void readingAnExpLeavesNoFileOpen() throws Exception {
		// The bad file is ten zero bytes, too short to hold a valid font.
		File exp = tmp.newFile("my.exp"), bad = tmp.newFile("bad.exp");
		renderTTF().writeGebeFont(exp);
		Files.write(bad.toPath(), new byte[10]);
		// One read before counting, so descriptors that the first read opens once and keeps (class
		// loading, caches) are already in the baseline.
		GebeFont.readEXP(exp);
		// Counts the process's open file descriptors through the Linux /proc file system.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 3; i++) {
			assertNotNull(GebeFont.readEXP(exp));
			// A failing read must return null and still release the file it opened.
			assertNull(GebeFont.readEXP(bad));
		}
		// Six more reads, three good and three bad, must leave the descriptor count unchanged.
		assertEquals(open, new File("/proc/self/fd").list().length);
	}

	@Test
	public void extensionBlockSizeIsTheSizeOfItsWrittenProperties() throws Exception {
		Properties prop = new Properties();
		// A path with non-ASCII letters, so the block size has to come from the bytes actually
		// written rather than from the string length.
		prop.setProperty("TTF_FONT_FILE", "/home/jürgen/Schriften/Straße.ttf");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		EXP_Extension_Block ext = new EXP_Extension_Block(2);
		ext.write(out, prop, "FontEditor 2.0 TTF_RendererOptions");
		// The block size counts the written bytes minus the leading index field.
		assertEquals(out.size() - ext.index.length, ext.getSize());
	}

	private GEBE_FontEditor editor() {
		GEBE_FontEditor editor = new GEBE_FontEditor();
		// Every editor in these tests shares the static GebeData instance.
		editor.data = GebeData.gebeData;
		return editor;
	}

	/** clicks the item of the File menu; with a chooser, approves the file that the chooser starts at */
	private static void fileMenu(GEBE_FontEditor editor, String item, boolean chooser) throws Exception {
		// Looks only at the first menu of the dialog's menu bar, matching items by their exact
		// text.
		for (Component c : find(editor.dia, JMenuBar.class).getMenu(0).getMenuComponents())
			if (item.equals(((JMenuItem) c).getText()))
				SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
		// Without a chooser nothing is waited for; with one, approving keeps the file the chooser
		// was started at.
		JFileChooser shown = chooser ? showing(JFileChooser.class) : null;
		if (shown != null)
			SwingUtilities.invokeAndWait(shown::approveSelection);
		// An empty task on the event thread returns only after everything queued before it has
		// run, so the menu action has finished when this returns.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	@Test
	public void projectIsWrittenAndLoadedBackWhole() throws Exception {
		GEBE_FontEditor editor = editor();
		// The second font lies in a folder whose name has a space and an ampersand, characters
		// that the project XML has to carry through unchanged.
		File exp1 = tmp.newFile("one.exp"), exp2 = new File(tmp.newFolder("Fonts & Logos"), "two.exp");
		TTF_GeBEFont_Renderer_Model renderer = new TTF_GeBEFont_Renderer_Model(DEJAVU, 12);
		// Two code pages, 0x00 and 0x01, so that code page 1 exists for the current char chosen
		// below.
		renderer.setExpCharsetBlockNumbers("0x00,0x01");
		GebeFont font = renderer.getCompleteRenderedGebeFont();
		font.setAuthor("helper");
		font.writeGebeFont(exp1);
		font.writeGebeFont(exp2);
		editor.fdata.fontList.add(GEBE_FontEditor.readGebeFont(exp1));
		editor.fdata.fontList.add(GEBE_FontEditor.readGebeFont(exp2));
		// The second font and char 36 of its code page 1 are made current, so the load must
		// restore a selection other than the first.
		editor.fdata.setCurrentFont(1);
		editor.fdata.setCurrentChar(1, 36);
		File project = new File(tmp.getRoot(), "project.xml");
		editor.writeXML(project.getPath());

		GEBE_FontEditor loaded = editor();
		// Makes the chooser open at the project file, so approving it in fileMenu loads exactly
		// this project.
		loaded.dia.setLastDirProjectOpen(project.getPath());
		fileMenu(loaded, "load project", true);
		assertEquals(2, loaded.fdata.fontList.size());
		GebeFont current = loaded.fdata.getCurrentFont();
		// Compared as absolute paths because the project may store them in another form.
		assertEquals(exp2.getAbsolutePath(), current.getFontFile().getAbsolutePath());
		assertNotNull(current.getCodePage(1));
		assertEquals("helper", current.getAuthor().trim());
		// The renderer options, including the code page list, travel through the project file as
		// well.
		assertEquals("0x00,0x01", current.getTtfRenderer().getExpCharsetBlockNumbers());
		assertSameGlyphs(font, current);
		// The loaded font must also be selected in the font list and its char shown in the char
		// editor.
		assertSame(current, find(loaded.dia, JList.class).getSelectedValue());
		assertSame(current.getChar(36), find(loaded.dia, GebeCodePage_Editor_View.class).getGebeChar_Editor_Panel().getModel());
	}

	@Test
	public void saveAllFontsRewritesEveryFontOfTheList() throws Exception {
		GEBE_FontEditor editor = editor();
		File exp1 = tmp.newFile("one.exp"), exp2 = tmp.newFile("two.exp");
		renderTTF().writeGebeFont(exp1);
		renderTTF().writeGebeFont(exp2);
		editor.fdata.fontList.add(GEBE_FontEditor.readGebeFont(exp1));
		editor.fdata.fontList.add(GEBE_FontEditor.readGebeFont(exp2));
		// Refreshes the font list view from index 0 before the menu command works on it.
		editor.dia.updateList(0);
		// Each font gets a different change, one in 'A' and one in 'B', so a save of only one file
		// would fail one of the checks.
		editor.fdata.fontList.get(0).getChar('A').set(0, 0, true);
		editor.fdata.fontList.get(1).getChar('B').set(0, 0, true);
		// Save All Fonts writes each font back to its own file without a chooser.
		fileMenu(editor, "Save All Fonts", false);
		assertTrue(GEBE_FontEditor.readGebeFont(exp1).getChar('A').get(0, 0));
		assertTrue(GEBE_FontEditor.readGebeFont(exp2).getChar('B').get(0, 0));
	}

	@Test
	public void fontSavedAfterProjectLoadKeepsItsWidthsAndByteWidth() throws Exception {
		GEBE_FontEditor editor = editor();
		File exp = tmp.newFile("one.exp");
		GebeFont font = renderTTF();
		font.writeGebeFont(exp);
		// Goes through the editor's readFont, the path a project load takes, instead of reading
		// the file directly.
		editor.readFont(exp.getPath());
		File again = tmp.newFile("again.exp");
		editor.fdata.fontList.get(0).writeGebeFont(again);
		assertSameGlyphs(font, GebeFont.readEXP(again));
	}

	@Test
	public void projectFileNameIsSplitAtSlashesAndBackslashes() {
		GEBE_FontEditor editor = editor();
		// Windows and Unix separators both split off the name, and a bare name comes back
		// unchanged.
		assertEquals("p.xml", editor.splitFilename("/tmp/dir/p.xml"));
		assertEquals("p.xml", editor.splitFilename("C:\\dir\\p.xml"));
		assertEquals("p.xml", editor.splitFilename("p.xml"));
	}

	@Test
	public void expWithoutAnExpBlockOpensNoFont() throws Exception {
		File exp = tmp.newFile("bad.exp");
		Files.write(exp.toPath(), new byte[10]);
		// An .exp lacking its font block gives null instead of an exception, so callers must check
		// for it.
		assertNull(GEBE_FontEditor.readGebeFont(exp));
	}
}
