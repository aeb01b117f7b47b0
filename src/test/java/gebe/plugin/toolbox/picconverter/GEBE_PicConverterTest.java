/*
 * Tests the picture-converter plugin through its outputs, starting from one shared setup. A helper
 * writes a 100 x 400 picture into a per-test temporary folder, builds the plugin and runs its
 * engine through loading, conversion and calculation. Each test then drives one path from that
 * state: printing to a port file, saving a .prn and an AddOn, the error dialog when the CRC tool
 * cannot start, and the scale and size of the panel preview.
 */
package gebe.plugin.toolbox.picconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import gebe.GebeData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GEBE_PicConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * @return a plugin that has loaded a 100 x 400 picture, black but for 200 white lines at the top
     */
    private GEBE_PicConverter loaded() throws IOException {
        // Rows 200 to 399 are set black; the top 200 rows keep whatever picture() filled them
        // with.
        BufferedImage picture = DataEngineTest.picture(100, 400);
        for (int y = 200; y < 400; y++)
            for (int x = 0; x < 100; x++)
                picture.setRGB(x, y, Color.BLACK.getRGB());
        GEBE_PicConverter plugin = DataEngineTest.newPlugin();
        // Points the application directory at the per-test folder, so anything the plugin resolves
        // from it lands there.
        plugin.data.appDirectory = folder.getRoot().getPath();
        // The engine steps run in order (input, then conversion, then calculation) before any test
        // reads byte data or the output image.
        plugin.engine.setInputImage(DataEngineTest.write(picture, folder.newFile("logo.png")));
        plugin.engine.convertImage();
        plugin.engine.calcPicture();
        return plugin;
    }

    @Test
    public void testPrintWritesThePrinterDataToThePort() throws IOException {
        File port = folder.newFile("lp0");
        // The port property is set before the plugin is built and cleared in finally, so later
        // tests never write to this file.
        System.setProperty(GebeData.PORT_PROPERTY, port.getPath());
        try {
            GEBE_PicConverter plugin = loaded();
            plugin.send(0);
            assertArrayEquals(plugin.engine.getByteData(0), Files.readAllBytes(port.toPath()));
        } finally {
            System.clearProperty(GebeData.PORT_PROPERTY);
        }
    }

    @Test
    public void saveWritesThePrnAndTheAddOnWithAllLines() throws IOException {
        GEBE_PicConverter plugin = loaded();
        // Zero-line detection and best-mode coding are switched on, yet the AddOn must still hold
        // a record for every one of the 400 rows.
        plugin.engine.setDetectZeroLines(true);
        plugin.engine.setCodingInBestMode(true);
        File prn = new File(folder.getRoot(), "logo.prn");
        plugin.save(prn.getPath(), 0);
        assertArrayEquals(plugin.engine.getByteData(0), Files.readAllBytes(prn.toPath()));

        File addOn = new File(folder.getRoot(), "logo.AddOn");
        plugin.ConvertPrnToAddOn(addOn.getPath());
        byte[] a = Files.readAllBytes(addOn.toPath());
        // ISO-8859-1 maps each byte to one char, so the 28 bytes at offset 48 are 4 + 10 + 2 + 12:
        // "logo", "logo.AddOn", two 0xFF bytes, then "logo 100x400".
        assertEquals("logologo.AddOn\u00ff\u00fflogo 100x400", new String(a, 48, 28, StandardCharsets.ISO_8859_1));
        int lines = 0;
        // Records start at 48 + 16 + 32 + 4 = 100, and each has a 4-byte header whose first byte
        // is a length and third byte is 1. A length of 13 pads to (13 + 3) / 4 * 4 = 16, moving
        // pos 20 ahead.
        for (int pos = 48 + 16 + 32 + 4; pos + 4 <= a.length && a[pos + 2] == 1; lines++)
            pos += 4 + ((a[pos] & 0xFF) + 3) / 4 * 4;
        assertEquals(400, lines);
    }

    @Test
    public void addOnShowsTheErrorWhenTheCrcToolCannotStart() throws IOException {
        GEBE_PicConverter plugin = loaded(); // its application directory holds no External_Tools
        plugin.ConvertPrnToAddOn(new File(folder.getRoot(), "logo.AddOn").getPath());
        AddOnCRCMessageDialog shown = null;
        // Disposing the dialog once found keeps it from lingering into later tests.
        for (Window w : Window.getWindows())
            if (w instanceof AddOnCRCMessageDialog && w.isShowing()) {
                shown = (AddOnCRCMessageDialog) w;
                w.dispose();
            }
        assertNotNull(shown);
        assertEquals("Output: Error", shown.getTitle());
    }

    /**
     * Lays out the whole component tree so that nested sizes, such as the viewport width, are
     * computed without showing a window.
     */
    private static void layout(Container c) {
        c.doLayout();
        for (Component child : c.getComponents())
            if (child instanceof Container)
                layout((Container) child);
    }

    @Test
    public void previewFitsThePrintingWidthAndFollowsScaleAndWidth() throws IOException {
        GEBE_PicConverter plugin = loaded();
        plugin.start();
        PicConverterPanel dia = (PicConverterPanel) plugin.getGUI();
        dia.setSize(1000, 700);
        layout(dia);
        dia.repaintOutputView();
        int viewWidth = dia.outputPic.getViewport().getWidth();
        float scale = dia.printerPage.viewPortPrintWidthScale;
        // A 672-pixel viewport gives (672 - 32) / 640 = 1.0.
        assertEquals((viewWidth - 32) / 640F, scale, 1e-6);

        // Scale 2 doubles the 100 x 400 picture to 200 x 800, and the preview scale doubles with
        // it.
        plugin.engine.setScale(2.0F);
        plugin.engine.setPrintingWidth(320);
        dia.repaintOutputView();
        assertEquals(2 * scale, dia.printerPage.viewPortPrintWidthScale, 1e-6);
        assertEquals(Math.round(800 * 2 * scale), dia.outputPic.getViewport().getView().getPreferredSize().height);
        assertEquals(Arrays.asList(200, 800), Arrays.asList(plugin.engine.outputImage.getWidth(),
                plugin.engine.outputImage.getHeight()));
    }
}
