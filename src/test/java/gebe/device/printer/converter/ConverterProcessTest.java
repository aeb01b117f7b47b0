/*
 * Runs the external font converters through ConverterProcess and checks the sizes they report back
 * to each font's convert result. The tests rely on a "stubs" application directory, a DejaVu font
 * in a fixed system path, and Unix shell scripts. ConverterProcess.execute is called before jobs
 * are queued. The tests then poll the result until the size shows up or 30 s pass.
 */
package gebe.device.printer.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gebe.GebeData;
import gebe.device.printer.converter.ConverterManager.PrinterModels;
import gebe.fonteditor.GebeFont;
import gebe.fonteditor.TTF_GeBEFont_Renderer_Model;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConverterProcessTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the size a font's convert result holds for a model, on the Swing event thread via
	 * invokeAndWait. The one-element array is needed because the lambda cannot assign a local
	 * variable. A negative value means there is no result yet.
	 */
	private static int compression(GebeFont font, PrinterModels model) throws Exception {
		int[] size = new int[1];
		SwingUtilities.invokeAndWait(() -> size[0] = font.getConvertResult().getCompression(model));
		return size[0];
	}

	@Test
	public void savedFontIsConvertedByTheToolsAndTheSizesComeBackToTheFont() throws Exception {
		// The application directory points at "stubs", so setupDirectories picks up the stub tools
		// there.
		System.setProperty(GebeData.APPDIR_PROPERTY, "stubs");
		GebeData.gebeData.setupDirectories(new File("."));
		GebeFont font = new TTF_GeBEFont_Renderer_Model(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), 12).getGebeFont();
		// This font is never written to an .exp file, so its conversion must leave -1 (checked at
		// the end).
		GebeFont unsaved = new TTF_GeBEFont_Renderer_Model(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), 10).getGebeFont();
		// The folder and file names hold spaces, so the paths must reach the tools intact.
		File dir = tmp.newFolder("my fonts");
		font.writeGebeFont(new File(dir, "sans 12.exp"));
		ConverterOptions_Model options = new ConverterOptions_Model(null);
		// Only the 64 mode is switched on, so A8_32 must stay -1.
		options.setModeA8mega64(true);

		ConverterProcess.execute();
		for (GebeFont f : new GebeFont[] { unsaved, font }) {
			new ConverterManager.CortexC32().convert(f, options);
			new ConverterManager.A8().convert(f, options);
		}
		long end = System.currentTimeMillis() + 30000;
		// Poll every 50 ms until both sizes are known or the deadline passes.
		while ((compression(font, PrinterModels.Cortex_32) < 0 || compression(font, PrinterModels.A8_64) < 0) && System.currentTimeMillis() < end)
			Thread.sleep(50);

		// The A8 output sits next to the .exp file, named by the font name plus "_64.gbe".
		File gbe = new File(dir, "sans 12_64.gbe");
		assertEquals(gbe.length(), compression(font, PrinterModels.A8_64));
		try (RandomAccessFile addon = new RandomAccessFile(new File(dir, "sans 12.addon"), "r")) {
			// The value at offset 40 is read as little-endian: RandomAccessFile reads big-endian,
			// hence reverseBytes.
			addon.seek(40);
			assertEquals(Integer.reverseBytes(addon.readInt()), compression(font, PrinterModels.Cortex_32));
		}
		assertTrue(compression(font, PrinterModels.Cortex_32) > 0);
		assertTrue(!font.getConvertResult().isErr(PrinterModels.A8_64) && !font.getConvertResult().isErr(PrinterModels.Cortex_32));
		assertEquals(-1, compression(unsaved, PrinterModels.Cortex_32));
		assertEquals(-1, compression(font, PrinterModels.A8_32));
	}

	@Test
	public void converterThatWritesMuchToItsErrorStreamFirstIsReadToItsEnd() throws Exception {
		File tools = tmp.newFolder("External_Tools");
		// This script stands in for the A8 converter. It writes 300000 bytes to stderr before
		// running the stub with the same arguments. If the stream were left unread, the pipe would
		// fill and the tool would block, so no size would arrive.
		File exe = new File(tools, ConverterManager.FONTCONVERTER_EXE_A8);
		Files.writeString(exe.toPath(), "#!/bin/sh\nhead -c 300000 /dev/zero | tr '\\0' e >&2\nexec python3 "
				+ new File("stubs/External_Tools", exe.getName()).getAbsolutePath() + " \"$@\"\n");
		exe.setExecutable(true);
		GebeFont font = new TTF_GeBEFont_Renderer_Model(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), 8).getGebeFont();
		font.writeGebeFont(tmp.newFile("sans 8.exp"));
		ConverterOptions_Model options = new ConverterOptions_Model(null);
		options.setModeA8mega128(true);
		String toolsDir = GebeData.gebeData.appExternalToolsDirectory;
		// The global tools directory is swapped for the test and restored in finally, so later
		// tests see the old value.
		GebeData.gebeData.appExternalToolsDirectory = tools.getPath();
		try {
			ConverterProcess.execute();
			new ConverterManager.A8().convert(font, options);
			long end = System.currentTimeMillis() + 30000;
			while (compression(font, PrinterModels.A8_128) < 0 && System.currentTimeMillis() < end)
				Thread.sleep(50);
		} finally {
			GebeData.gebeData.appExternalToolsDirectory = toolsDir;
		}
		assertEquals(new File(tmp.getRoot(), "sans 8_128.gbe").length(), compression(font, PrinterModels.A8_128));
	}

	@Test
	public void converterDetailsWrittenAfterTheOutputEndsAreKept() throws Exception {
		File exe = tmp.newFile("converter");
		// The script prints its exit code, closes stdout, waits a second, and only then writes
		// details to stderr. Text that arrives after the output ends must still reach pt.err.
		Files.writeString(exe.toPath(), "#!/bin/sh\necho Exit-Code: 1\nexec >&-\nsleep 1\necho details >&2\n");
		exe.setExecutable(true);
		GebeFont font = new TTF_GeBEFont_Renderer_Model(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), 8).getGebeFont();
		CompletableFuture<String> err = new CompletableFuture<>();
		ConverterProcess.execute();
		// executeSW is called directly with an A8 subclass whose getResult hands the error text to
		// the future.
		ConverterProcess.executeSW(exe.getPath(), new File(tmp.getRoot(), "x.gbe").getPath(), font, new ConverterManager.A8() {
			@Override
			public ConverterResult_Model getResult(ConverterProcess.ProcessTask pt) {
				err.complete(pt.err);
				return super.getResult(pt);
			}
		}, PrinterModels.A8_64);
		assertTrue(err.get(30, TimeUnit.SECONDS).contains("details"));
	}

	@Test
	public void consoleDocumentHoldsTheShownText() throws Exception {
		ConverterConsoleDialog console = new ConverterConsoleDialog("FontConverter");
		console.appendTextMessage("Groesse in Bytes: 12\n", ConverterConsoleDialog.AS_Result);
		assertEquals("Groesse in Bytes: 12\n", console.getTextDocument().getText(0, console.getTextDocument().getLength()));
	}

	@Test
	public void a8RunWithoutOutputIsMarkedFailedForItsOwnModel() {
		for (PrinterModels model : new PrinterModels[] { PrinterModels.A8_64, PrinterModels.A8_128 }) {
			// The output path does not exist, so no file was made. Each model's own result must be
			// flagged as an error.
			ConverterProcess.ProcessTask pt = new ConverterProcess.ProcessTask("", "/nowhere/x.gbe", null, null, model);
			assertTrue(model.name(), new ConverterManager.A8().getResult(pt).isErr(model));
		}
	}
}
