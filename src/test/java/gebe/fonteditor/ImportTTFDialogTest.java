/*
 * Drives the TTF Renderer dialog the way the File menu does and checks what reaches the editor's
 * font list, then tests renderer options, disposal and custom .gcs charsets directly on
 * TTF_GeBEFont_Renderer_Model. renderDialog queues the menu action on the Swing thread, waits for
 * the ImportTTFDialog to show, runs the test's actions there and then flushes the event queue.
 * click and select search the dialog's component tree recursively. The charset tests write a .gcs
 * file into a temporary folder and load it through getSystemCharset before choosing it by name.
 */
package gebe.fonteditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gebe.GebeData;
import gebe.fonteditor.bmp.BMP_Dialog;
import gebe.fonteditor.bmp.BasicMultilingualPlane_Model;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportTTFDialogTest {

	/**
	 * A monospaced font, unlike FontFilesTest.DEJAVU, which the proportional test relies on.
	 */
	static final File TTF = new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf");

	/**
	 * A single editor per test instance, so the dialogs opened within one test all act on the same
	 * font list.
	 */
	private final GEBE_FontEditor editor = new GEBE_FontEditor();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** runs the menu item command of File > TTF Renderer and acts on the dialog once it shows */
	private void renderDialog(String command, Consumer<ImportTTFDialog> onShown) throws Exception {
		// An inner class of FontEditorPanel, so it is created on the editor's panel; the command
		// string selects New or Edit.
		FontEditorPanel.Action_TTF_RenderDialog action = editor.dia.new Action_TTF_RenderDialog(command);
		// Queued because the dialog is modal: running it here would block until it closes.
		SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(editor.dia, ActionEvent.ACTION_PERFORMED, command)));
		ImportTTFDialog shown = FontEditingTest.showing(ImportTTFDialog.class);
		// Dialog fields and buttons are handled on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> onShown.accept(shown));
		// Empty task waits until the work set off by the button, such as adding the font, has been
		// done.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	static void click(Container c, String text) {
		for (Component child : c.getComponents()) {
			// A matching button is clicked but not searched further; any other container, buttons
			// included, is searched for nested buttons.
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				((AbstractButton) child).doClick();
			else if (child instanceof Container)
				click((Container) child, text);
		}
	}

	@Test
	public void newAddsEditUpdatesAndCancelKeepsTheFontList() throws Exception {
		editor.data = GebeData.gebeData;
		renderDialog("New", d -> {
			d.getModel().setTTFFile(TTF);
			// Add renders the chosen TTF and appends it as the current font.
			click(d, "Add");
		});
		assertEquals(1, editor.fdata.fontList.size());
		GebeFont added = editor.fdata.getCurrentFont();
		assertEquals(TTF, added.getTtfRenderer().getTTFFile());
		assertTrue(FontFilesTest.pixels(added.getChar('A')) > 20);

		renderDialog("Edit", d -> {
			// Edit opens on the current font, as the model's original font.
			assertSame(added, d.getModel().getOrgGebeFont());
			d.getModel().setTtfSize(20);
			// Update replaces the font at its index with a newly rendered object instead of
			// changing the old one.
			click(d, "Update");
		});
		assertEquals(1, editor.fdata.fontList.size());
		GebeFont updated = editor.fdata.fontList.get(0);
		assertNotSame(added, updated);
		assertEquals(20, updated.getTtfRenderer().getTtfSize());

		// Cancel must leave both the size of the list and the font object itself unchanged.
		renderDialog("New", d -> click(d, "Cancel"));
		assertEquals(1, editor.fdata.fontList.size());
		assertSame(updated, editor.fdata.fontList.get(0));
	}

	static void select(Container c, Object model, Object item) {
		for (Component child : c.getComponents()) {
			// Combos are matched by identity of their model, not by their items.
			if (child instanceof JComboBox && ((JComboBox<?>) child).getModel() == model)
				((JComboBox<?>) child).setSelectedItem(item);
			else if (child instanceof Container)
				select((Container) child, model, item);
		}
	}

	/** the text field of the row "Input code pages" */
	private static JTextField inputCodePages(ImportTTFDialog d) {
		// Relies on the label and its field being direct, adjacent children of the content pane;
		// returns null if the label is absent.
		Component[] row = d.getContentPane().getComponents();
		for (int i = 0; i + 1 < row.length; i++)
			if (row[i] instanceof JLabel && "Input code pages".equals(((JLabel) row[i]).getText()))
				return (JTextField) row[i + 1];
		return null;
	}

	@Test
	public void dialogOptionsReachTheRenderedFont() throws Exception {
		editor.data = GebeData.gebeData;
		renderDialog("New", d -> {
			d.getModel().setTTFFile(FontFilesTest.DEJAVU);
			d.getModel().setExpCharsetBlockNumbers("0x00,0x04");
			// The charset combo is the one backed by the model's system charset list; null is
			// passed as the folder argument.
			select(d, d.getModel().getSystemCharset(null), Charset.forName("UTF-16BE"));
			click(d, "bold");
			click(d, "proportional");
			// Setting the text without Enter checks that Add still takes the typed value.
			inputCodePages(d).setText("0x00..0x01"); // typed, no Enter
			click(d, "Add");
		});
		GebeFont bold = editor.fdata.getCurrentFont();
		assertEquals("0x00..0x01", bold.getTtfRenderer().getCsInCharsetBlockNumbers());
		TTF_GeBEFont_Renderer_Model plain = new TTF_GeBEFont_Renderer_Model();
		plain.setTTFFile(FontFilesTest.DEJAVU);
		// Rendering plain here also creates the font that plain.getGebeFont() returns below;
		// without this call that font would not exist yet.
		assertTrue(FontFilesTest.pixels(bold.getChar('A')) > FontFilesTest.pixels(plain.getCompleteRenderedGebeFont().getChar('A')));
		// UTF-16BE: page 4 is the Cyrillic block, its 0x16 is Zhe (ISO-8859-1 gave the control char 0x16 again)
		GebeChar zhe = bold.getCodePage(4).getChar(0x16);
		assertTrue(zhe.isCanRender() && FontFilesTest.pixels(zhe) > 20);
		// mono: every char has the font's width, proportional not
		assertEquals(bold.getWidth(), plain.getGebeFont().getChar('i').getWidth());
		// Proportional mode gives 'i' a narrower width than 'W'.
		assertTrue(bold.getChar('i').getWidth() < bold.getChar('W').getWidth());
	}

	@Test
	public void disposingARendererLeavesTheFontItWasMadeFrom() throws Exception {
		// One renderer made from a file and one wrapping an existing font are disposed; disposing
		// the second must not clear the font it wraps.
		new TTF_GeBEFont_Renderer_Model(TTF, 12).dispose();
		GebeFont font = FontFilesTest.renderTTF();
		new TTF_GeBEFont_Renderer_Model(font).dispose();
		assertTrue(FontFilesTest.pixels(font.getChar('A')) > 20);
	}

	/** the Basic Multilingual Plane dialog takes its plane model, and refuses a font as any other model */
	@Test
	public void bmpDialogTakesItsPlaneModel() {
		BasicMultilingualPlane_Model plane = new BasicMultilingualPlane_Model();
		BMP_Dialog dialog = new BMP_Dialog(null, plane);
		try {
			// A GebeFont is not a plane model, so setModel must throw IllegalArgumentException;
			// reaching fail() means it did not.
			dialog.setModel(new GebeFont(256, 2, 16, 24));
			fail();
		} catch (IllegalArgumentException e) {
		}
		// Disposed whether or not the exception came, so no dialog is left behind.
		dialog.dispose();
	}

	@Test
	public void renderedFontIsNamedAfterItsTtfUnlessNamedOtherwise() throws Exception {
		TTF_GeBEFont_Renderer_Model renderer = new TTF_GeBEFont_Renderer_Model();
		renderer.setTTFFile(new File("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf"));
		// Without an explicit name the font takes the family name from the TTF.
		assertEquals("DejaVu Serif", renderer.getCompleteRenderedGebeFont().getName());
		renderer.setName("Mine");
		// A name set by hand survives choosing another TTF file.
		renderer.setTTFFile(FontFilesTest.DEJAVU);
		assertEquals("Mine", renderer.getCompleteRenderedGebeFont().getName());
	}

	@Test
	public void gebeCharsetMapsEachByteItHoldsAndLeavesOnlyTheOthersToItsBase() throws Exception {
		// The map sends byte 0x41 to U+2190; every other byte falls back to the ISO-8859-1 base.
		Files.write(tmp.newFile("arrows.gcs").toPath(), "[CharsetUnicodeMap]\nname=x-arrows\nbase=ISO-8859-1\n[Map]\n 0x41 0x2190\n".getBytes());
		TTF_GeBEFont_Renderer_Model renderer = new TTF_GeBEFont_Renderer_Model();
		// Loads the charset files from the temporary folder, which makes the name x-arrows known
		// to setTtfCharSetName.
		renderer.getSystemCharset(tmp.getRoot().getPath());
		renderer.setTtfCharSetName("x-arrows");
		// page 0 decodes the bytes 0x00 0x41: the base takes 0x00, the map 0x41
		assertEquals("\u2190", renderer.getEncodedString(0x41));
		// 0x5A is not in the map, so the base decodes it as "Z".
		assertEquals("Z", renderer.getEncodedString(0x5A));
		// Encoding runs through the map in reverse: U+2190 gives 0x41, "Z" gives 0x5A from the
		// base.
		assertArrayEquals(new byte[] { 0x5A, 0x41 }, "Z\u2190".getBytes(renderer.getTtfCharset()));
	}

	@Test
	public void gebeCharsetTakesASpacedBaseLineAndEncodesThroughAMultibyteBase() throws Exception {
		// Spaces around the equals sign of the base line must be allowed.
		Files.write(tmp.newFile("wide.gcs").toPath(), "[CharsetUnicodeMap]\nname=x-wide-arrows\nbase = UTF-16\n[Map]\n 0x41 0x2190\n".getBytes());
		TTF_GeBEFont_Renderer_Model renderer = new TTF_GeBEFont_Renderer_Model();
		renderer.getSystemCharset(tmp.getRoot().getPath());
		renderer.setTtfCharSetName("x-wide-arrows");
		Charset wide = renderer.getTtfCharset();
		// the map gives one byte, the base UTF-16 the four of a char that the map lacks
		assertArrayEquals(new byte[] { 0x41, (byte) 0xFE, (byte) 0xFF, 0x00, 0x5A }, "\u2190Z".getBytes(wide));
		// an output too short for the base's bytes is an overflow; the char stays in the input
		CharBuffer in = CharBuffer.wrap("\u2190Z");
		// The arrow takes one byte of the two; the base needs four for "Z", more than the one byte
		// left.
		assertEquals(CoderResult.OVERFLOW, wide.newEncoder().encode(in, ByteBuffer.allocate(2), true));
		// Position 1 shows the arrow was consumed and "Z" is still pending in the input.
		assertEquals(1, in.position());
	}
}
