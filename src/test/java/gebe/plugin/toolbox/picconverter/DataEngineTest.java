/*
 * Tests the picture converter's DataEngine: a PNG is read, turned into a black and white output
 * picture by threshold, scale, printing width and offset, and coded into printer byte commands.
 * decode and decodeLine parse those commands independently of the encoder and rebuild the bit
 * rows, and assertRowsShow compares them pixel by pixel with outputImage. Each engine comes from a
 * new plugin with its own GebeData, and convertImage has to run after the input and settings
 * change and before the output picture or bytes are read.
 */
package gebe.plugin.toolbox.picconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gebe.GebeData;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static GEBE_PicConverter newPlugin() {
        GEBE_PicConverter plugin = new GEBE_PicConverter();
        plugin.data = new GebeData();
        return plugin;
    }

    /**
     * @return the picture written as PNG file
     */
    static String write(BufferedImage picture, File file) throws IOException {
        // The PNG is lossless, so the engine reads back exactly the pixels that were set.
        ImageIO.write(picture, "png", file);
        return file.getPath();
    }

    /**
     * @return a white picture, black at the pixels x0, y0, x1, y1 ...
     */
    static BufferedImage picture(int w, int h, int... black) {
        BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                picture.setRGB(x, y, Color.WHITE.getRGB());
        // Pairs of values give x then y; an odd count would read past the end of the array.
        for (int i = 0; i < black.length; i += 2)
            picture.setRGB(black[i], black[i + 1], Color.BLACK.getRGB());
        return picture;
    }

    private DataEngine engineWith(BufferedImage picture) throws IOException {
        DataEngine engine = newPlugin().engine;
        // Loading alone is not enough: convertImage builds outputImage, which getByteData codes.
        engine.setInputImage(write(picture, folder.newFile()));
        engine.convertImage();
        return engine;
    }

    /**
     * Decodes the printer data: an optional GS L offset, then ESC m mode, ESC g n line, ESC F nH nL zero lines
     */
    static byte[][] decode(byte[] data, int bytesPerLine, int height) {
        byte[][] rows = new byte[height][bytesPerLine];
        // The seed is the previous row, which delta mode (3) copies and changes; before the first
        // row it is all zero.
        byte[] seed = new byte[bytesPerLine];
        int mode = -1;
        int y = 0;
        // A leading 29 is GS L with two argument bytes, four bytes in all, skipped here.
        int i = data[0] == 29 ? 4 : 0;
        while (i < data.length) {
            assertEquals(27, data[i]);
            if (data[i + 1] == 'm') {
                mode = data[i + 2];
                i += 3;
            } else if (data[i + 1] == 'F') {
                // Zero lines are counted as high byte then low byte: 1, 42 gives 1 · 256 + 42 =
                // 298 skipped rows.
                y += (data[i + 2] & 0xFF) << 8 | data[i + 3] & 0xFF;
                // After skipped rows the seed is blank, so a following delta row starts from zeros
                // instead of the last printed row.
                seed = new byte[bytesPerLine];
                i += 4;
            } else {
                assertEquals('g', data[i + 1]);
                int n = data[i + 2] & 0xFF;
                rows[y] = decodeLine(mode, Arrays.copyOfRange(data, i + 3, i + 3 + n), seed);
                // Each decoded row becomes the seed for the next.
                seed = rows[y++];
                i += 3 + n;
            }
        }
        assertEquals(height, y);
        return rows;
    }

    private static byte[] decodeLine(int mode, byte[] d, byte[] seed) {
        // Only delta mode starts from the previous row; the other modes rebuild every byte and
        // must fill the row exactly.
        byte[] row = mode == 3 ? seed.clone() : new byte[seed.length];
        int pos = 0;
        int k = 0;
        while (k < d.length) {
            if (mode == 0) {
                row[pos++] = d[k++];
            } else if (mode == 1) { // count - 1, byte
                // The count is stored minus one, so a count byte of 0 writes the value once.
                for (int r = 0; r <= (d[k] & 0xFF); r++)
                    row[pos++] = d[k + 1];
                k += 2;
            } else if (mode == 2) { // n >= 0: n + 1 bytes follow; n < 0: next byte 1 - n times
                int n = d[k++];
                for (int r = 0; r <= Math.abs(n); r++)
                    row[pos++] = d[n < 0 ? k : k++];
                if (n < 0)
                    k++;
            } else { // delta: command (count - 1) << 5 | offset, offset 31: more offset bytes until one < 255
                int c = d[k++] & 0xFF;
                int offset = c & 31;
                // Offset 31 means extra offset bytes follow, added until one is below 255: 31,
                // 255, 10 gives 296.
                int more = offset == 31 ? 255 : 0;
                while (more == 255) {
                    more = d[k++] & 0xFF;
                    offset += more;
                }
                pos += offset;
                // The top three bits give the byte count minus one: command 0x45 writes three
                // bytes after skipping 5.
                for (int r = 0; r <= c >> 5; r++)
                    row[pos++] = d[k++];
            }
        }
        // Delta rows may change bytes anywhere, so only the other modes must end exactly at the
        // row width.
        if (mode != 3)
            assertEquals(seed.length, pos);
        return row;
    }

    /**
     * asserts that the rows hold the output picture behind lead white pixels, and nothing else
     */
    static void assertRowsShow(BufferedImage output, int lead, byte[][] rows) {
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[y].length * 8; x++) {
                boolean black = x >= lead && x - lead < output.getWidth()
                        && (output.getRGB(x - lead, y) & 0xFFFFFF) == 0;
                // Bits are read most significant first: pixel x is bit 0x80 >> x % 8 of byte x /
                // 8.
                assertEquals("pixel " + x + "," + y, black, (rows[y][x / 8] & 0x80 >> x % 8) != 0);
            }
    }

    @Test
    public void everyCodingDecodesToTheOutputPicture() throws IOException {
        BufferedImage picture = picture(600, 300);
        // A fixed seed keeps the noisy rows the same on every run.
        Random random = new Random(6);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 600; x++)
                if (y < 20 && random.nextInt(3) == 0 || y >= 170 && (x / 40 + y / 30) % 2 == 0 || y == 160 && x == 590)
                    picture.setRGB(x, y, Color.BLACK.getRGB());
        DataEngine engine = engineWith(picture);
        // Each entry is coding method, kind (1 RLE, 2 TIFF, 3 delta) and best mode; method 0 sends
        // rows uncoded.
        int[][] codings = { { 0, 0, 0 }, { 2, 1, 0 }, { 2, 2, 0 }, { 2, 3, 0 }, { 2, 3, 1 } };
        for (int zero = 0; zero < 2; zero++) {
            engine.setDetectZeroLines(zero == 1);
            for (int[] coding : codings) {
                engine.setCodingMethod(coding[0]);
                engine.setCodingAsRLE(coding[1] == 1);
                engine.setCodingAsTIFF(coding[1] == 2);
                engine.setCodingAsDelta(coding[1] == 3);
                engine.setCodingInBestMode(coding[2] == 1);
                byte[] data = engine.getByteData(0);
                // The engine's reported sizes must match the bytes it returns, uncoded or coded.
                assertEquals(coding[0] == 0 ? engine.normalSize : engine.codedSize, data.length);
                // 600 pixels wide is 75 bytes per line, over all 300 rows.
                assertRowsShow(engine.outputImage, 0, decode(data, 75, 300));
            }
        }
        // With the current settings, the last set of the loop, coding must shrink the data for
        // this picture.
        assertTrue(engine.codedSize < engine.normalSize);
    }

    @Test
    public void tiffCodesRunsAndLiteralsOfMoreThan128Bytes() {
        PicEnCoderTIF tif = new PicEnCoderTIF();
        // 140 alternating bytes force a literal longer than 128, and the 160 trailing zeros a run
        // longer than 128, so both must be split.
        byte[] line = new byte[300];
        for (int i = 0; i < 140; i++)
            line[i] = (byte) (i % 2);
        tif.startImage();
        tif.startLine();
        for (byte b : line)
            tif.addBytePixel(b);
        tif.endLine();
        tif.endImage();
        // The encoder's buffer may hold more than the image, so only getByteImageSize bytes are
        // copied.
        byte[] data = new byte[tif.getByteImageSize()];
        for (int i = 0; i < data.length; i++)
            data[i] = tif.getByteImage().get(i);
        assertArrayEquals(line, decode(data, 300, 1)[0]);
    }

    @Test
    public void rotationTurnsThePicture() throws IOException {
        String file = write(picture(3, 2, 0, 0), folder.newFile());
        DataEngine engine = newPlugin().engine;
        // Each entry is angle, then where the one black pixel of the 3 by 2 picture, at 0,0, must
        // land.
        int[][] blackAt = { { 0, 0, 0 }, { 90, 1, 0 }, { -90, 0, 2 }, { 180, 2, 1 } };
        for (int[] r : blackAt) {
            engine.setInputImageRotated90(file, r[0]);
            // Quarter turns swap width and height.
            assertEquals(r[0] % 180 == 0 ? 3 : 2, engine.inputImage.getWidth());
            assertEquals(Color.BLACK.getRGB(), engine.inputImage.getRGB(r[1], r[2]));
        }
    }

    @Test
    public void thresholdScaleAndPrintingWidthMakeTheOutputPicture() throws IOException {
        BufferedImage picture = picture(4, 1);
        int[] grey = { 25, 100, 150, 230 };
        for (int x = 0; x < 4; x++)
            picture.setRGB(x, 0, new Color(grey[x], grey[x], grey[x]).getRGB());
        DataEngine engine = engineWith(picture);
        // At the start threshold grey 100 comes out black and grey 150 white.
        assertEquals(Color.BLACK.getRGB(), engine.outputImage.getRGB(1, 0));
        assertEquals(Color.WHITE.getRGB(), engine.outputImage.getRGB(2, 0));
        engine.setThreshold(0.7F);
        engine.convertImage();
        // A threshold of 0.7 moves grey 150 to black.
        assertEquals(Color.BLACK.getRGB(), engine.outputImage.getRGB(2, 0));
        engine.setScale(2.0F);
        engine.convertImage();
        // Scale 2 doubles the 4 by 1 picture to 8 by 2.
        assertEquals(8, engine.outputImage.getWidth());
        assertEquals(2, engine.outputImage.getHeight());
        engine.setPrintingWidth(384);
        engine.setOffset(379);
        engine.convertImage();
        // With offset 379 of a 384 pixel printing width, only 384 - 379 = 5 columns remain, so the
        // picture is cut to them.
        assertEquals(5, engine.outputImage.getWidth());
    }

    @Test
    public void offsetIsAPrinterInstructionOrWhitespace() throws IOException {
        DataEngine engine = engineWith(picture(4, 2, 0, 0, 3, 1));
        engine.setOffset(270);
        engine.convertImage();
        engine.setCodingMethod(0);
        byte[] data = engine.getByteData(0);
        // The offset goes out as GS L 14, 1, that is 14 + 1 · 256 = 270, then uncoded mode and a
        // line of one byte.
        assertArrayEquals(new byte[] { 29, 'L', 14, 1, 27, 'm', 0, 27, 'g', 1 }, Arrays.copyOf(data, 10));
        // With the offset sent as a command, each row holds just the 4 pixel picture, one byte
        // wide.
        assertRowsShow(engine.outputImage, 0, decode(data, 1, 2));
        engine.setOffsetMethod(2);
        engine.setCodingMethod(2);
        // Offset method 2 writes the offset as white pixels instead: 270 + 4 = 274 pixels need 35
        // bytes per line.
        assertRowsShow(engine.outputImage, 270, decode(engine.getByteData(0), 35, 2));
    }

    @Test
    public void zeroLinesAreSkippedByOneCommandPerRun() throws IOException {
        DataEngine engine = engineWith(picture(8, 300, 0, 0, 0, 299));
        engine.setCodingMethod(0);
        engine.setDetectZeroLines(true);
        // Rows 1 to 298 are blank, so one ESC F 1, 42 skips all 298 between the two one-byte
        // lines.
        assertArrayEquals(new byte[] { 29, 'L', 0, 0, 27, 'm', 0, 27, 'g', 1, (byte) 0x80, 27, 'F', 1, 42, 27, 'g', 1,
                (byte) 0x80 }, engine.getByteData(0));
    }
}
