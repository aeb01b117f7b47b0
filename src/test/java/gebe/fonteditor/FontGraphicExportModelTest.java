package gebe.fonteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checks that an exported chart places each glyph at its raster cell, both as one PNG and as one
 * PNG per code page.
 */
public class FontGraphicExportModelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** DejaVu Sans rendered as the Font Creator does it on File > Open Font, into the code pages given */
	private static FontGraphicExportModel exportModel(String codePages) throws Exception {
		TTF_GeBEFont_Renderer_Model renderer = new TTF_GeBEFont_Renderer_Model(
				new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), 18);
		renderer.setExpCharsetBlockNumbers(codePages);
		return new FontGraphicExportModel(renderer.getCompleteRenderedGebeFont());
	}

	/** the glyph of 'A' lies in its cell of the 16x16 block (which begins at top), inside the raster lines */
	private static void assertGlyphA(FontGraphicExportModel model, BufferedImage chart, int top) {
		GebeFont font = model.getFont();
		BufferedImage glyph = (BufferedImage) font.getCodePage(0).getChar('A').getImage();
		// 'A' is 0x41, so it sits in column 1 and row 4 of the 16x16 block. Each cell is the glyph
		// size plus the spacing plus one raster line, and the leading 1 skips the first raster
		// line.
		int x = 1 + model.getMargin() + ('A' % 16) * (font.getWidth() + model.getSpaceCol() + 1);
		int y = 1 + top + model.getMargin()
				+ ('A' / 16) * (font.getHeight() + model.getSpaceRow() + 1);
		int ink = 0;
		for (int j = 0; j < glyph.getHeight(); j++) {
			for (int i = 0; i < glyph.getWidth(); i++) {
				assertEquals("pixel " + i + "," + j, glyph.getRGB(i, j), chart.getRGB(x + i, y + j));
				// Counting black pixels keeps a blank glyph from passing against a blank chart.
				if ((glyph.getRGB(i, j) & 0xFFFFFF) == 0)
					ink++;
			}
		}
		assertTrue(ink > 0);
	}

	@Test
	public void singleFileWritesTheChart() throws Exception {
		FontGraphicExportModel model = exportModel("0x00");
		model.setFilePath(tmp.getRoot().getPath());
		model.saveImageFile();

		BufferedImage chart = ImageIO.read(new File(tmp.getRoot(), model.getFileName() + ".png"));
		assertEquals(model.getWidth(), chart.getWidth());
		assertEquals(model.getHeight(), chart.getHeight());
		// The single file starts with a title band, so the block begins TITLE_HEIGHT pixels down.
		// The per-page files further below start at 0.
		assertGlyphA(model, chart, FontGraphicExportModel.TITLE_HEIGHT);
	}

	/** a model made without a font exports the font that it is given later */
	@Test
	public void modelMadeWithoutAFontExportsTheFontSetLater() throws Exception {
		FontGraphicExportModel model = new FontGraphicExportModel();
		model.setFont(exportModel("0x00").getFont());
		model.setFilePath(tmp.getRoot().getPath());
		model.saveImageFile();

		BufferedImage chart = ImageIO.read(new File(tmp.getRoot(), model.getFileName() + ".png"));
		assertEquals(model.getHeight(), chart.getHeight());
		assertGlyphA(model, chart, FontGraphicExportModel.TITLE_HEIGHT);
	}

	/** prints through the stand-in "Microsoft Print to PDF" (Print is pressed in its dialog), then one PNG per code page */
	@Test
	public void multiFileWritesOnePngPerCodePageAfterThePrint() throws Exception {
		// Printing needs a display, so this is skipped when headless.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		FontGraphicExportModel model = exportModel("0x00,0x01");
		model.setFilePath(tmp.getRoot().getPath());
		model.setSingleFileOutput(false);

		// saveImageFile waits in the print dialog, so this timer presses Print every 200 ms until
		// the save returns.
		Timer pressPrint = new Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					ImportTTFDialogTest.click(w, "Print");
		});
		EventQueue.invokeAndWait(pressPrint::start);
		try {
			model.saveImageFile();
		} finally {
			// Stopped in finally, so a failing save does not leave the timer clicking dialogs of
			// later tests.
			EventQueue.invokeAndWait(pressPrint::stop);
		}

		File dir = new File(tmp.getRoot(), model.getFileName());
		// Two code pages were asked for, so the folder must hold exactly two files.
		assertEquals(2, dir.list().length);
		String page = model.getFileName().replace("_0001_", "__"); // the folder names the code pages, its files not
		assertGlyphA(model, ImageIO.read(new File(dir, page + "cp0.png")), 0);
		assertTrue(new File(dir, page + "cp1.png").isFile());
	}
}
