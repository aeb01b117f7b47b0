/*
 * Runs the main method of FontEditor_Merge_Systronic_SimHei in a separate headless JVM whose
 * working folder is an empty temporary folder. It then checks that exactly one raster PNG was
 * written there, with its size and two sample pixel colours.
 */
package gebe.fonteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class MergeToolTest {

	@Test
	public void mainWritesTheRasterPng() throws Exception {
		File dir = Files.createTempDirectory("merge").toFile();
		// Same Java binary and class path as the test, with output discarded so a full pipe cannot
		// stall the child process.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), FontEditor_Merge_Systronic_SimHei.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Exit code 0 means main finished without an uncaught exception.
		assertEquals(0, p.waitFor());

		File[] written = dir.listFiles((d, name) -> name.endsWith("ArialUnicode_raster.png"));
		assertEquals(1, written.length);
		BufferedImage raster = ImageIO.read(written[0]);
		assertEquals(4160, raster.getWidth());
		assertEquals(2477, raster.getHeight());
		assertEquals(0xFFFFFFC0, raster.getRGB(2, 40)); // background
		assertEquals(0xFF0000FF, raster.getRGB(20, 31)); // guide of row 0x80
		// Deleting the folder only succeeds if it is empty, so this also checks that main wrote
		// nothing else.
		assertTrue(written[0].delete() && dir.delete());
	}
}
