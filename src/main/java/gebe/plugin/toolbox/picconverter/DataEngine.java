/*
 * Turns a picture file into printer data for the logo converter. setInputImageRotated90 reads and
 * rotates the picture, convertImage scales it, turns it black and white and cuts it to the
 * printable width, and calcPicture packs each row into bytes and feeds all five coders in one
 * pass, so the uncoded size and the coded size are both known. getByteData then joins the offset
 * command with the bytes of the coder that getCoder picks. These steps must run in that order. The
 * offset method, coding, best mode and zero line setters call calcPicture themselves, but the
 * scale, threshold, offset and width setters only store their value.
 */
package gebe.plugin.toolbox.picconverter;

import gebe.Converter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Conversion engine of the logo converter: turns the input picture (rotated, scaled, thresholded) into the printer
 * picture and codes it into printer data with the PicEnCoder classes.
 * 
 * @see PicConverterPanel
 */
public class DataEngine {

    private final GEBE_PicConverter plugin;

    // the loaded picture, rotated
    public BufferedImage inputImage = null;
    // the picture as printed: black and white, scaled, cut at the printing width
    public BufferedImage outputImage = null;

    // sizes of the printer data in bytes
    public int normalSize = 0;
    public int codedSize = 0;

    private String fileName = "";
    private float scale = 1.0F;
    private float threshold = 0.5F;
    private int offset = 0;
    private int offsetMethod = 1; // 1 printer instruction, 2 whitespace
    private int printingWidth = 640;
    private int printerDpi = 203;
    private int codingMethod = 2; // 0 uncoded, 2 coded
    /**
     * Compression used when codingMethod is not 0 and best mode is off.
     */
    private int coding = PicEnCoder.CMDPARAM_COMPRESSION_Delta;
    private boolean codingInBestMode = false;
    private boolean detectZeroLines = false;

    private final PicEnCoder coderUncoded = new PicEnCoder();
    private final PicEnCoderRLE coderRLE = new PicEnCoderRLE();
    private final PicEnCoderTIF coderTIF = new PicEnCoderTIF();
    private final PicEnCoderDelta coderDelta = new PicEnCoderDelta();
    /**
     * The best mode coder is built from the three compressing coders and is given no pixel bytes
     * of its own in calcPicture.
     */
    private final PicEnCoderBestMode coderBestMode = new PicEnCoderBestMode(coderRLE, coderTIF, coderDelta);

    public DataEngine(GEBE_PicConverter plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads the picture of a file
     */
    public void setInputImage(String name) {
        setInputImageRotated90(name, 0);
    }

    /**
     * Loads the picture of a file, rotated by 0, -90, 90 (clockwise) or 180 degrees
     */
    public void setInputImageRotated90(String name, int degrees) {
        BufferedImage image = null;
        try {
            image = ImageIO.read(new File(name));
        } catch (IOException e) {
            plugin.debug(e);
        }
        // ImageIO.read returns null when no reader knows the format. In that case, as after a read
        // error, the previous picture and file name stay in place.
        if (image == null) {
            plugin.debug("no picture: " + name);
            return;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        // A quarter turn swaps width and height.
        BufferedImage rotated = degrees % 180 == 0 ? new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
                : new BufferedImage(h, w, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                // 90 turns clockwise: for a 3x2 picture, pixel (0,0) goes to (1,0), the top right
                // corner of the 2x3 result. -90 sends it to (0,2), the bottom left corner.
                if (degrees == 90) {
                    rotated.setRGB(h - 1 - y, x, rgb);
                } else if (degrees == -90) {
                    rotated.setRGB(y, w - 1 - x, rgb);
                } else if (degrees == 180) {
                    rotated.setRGB(w - 1 - x, h - 1 - y, rgb);
                } else {
                    rotated.setRGB(x, y, rgb);
                }
            }
        }
        fileName = name;
        inputImage = rotated;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @return image scaled by factor, on white
     */
    public BufferedImage newScale(BufferedImage image, float factor) {
        // Each side is at least 1 pixel, so a tiny factor cannot give an empty image. A 100x40
        // picture at factor 0.5 gives 50x20.
        int w = Math.max(1, Math.round(image.getWidth() * factor));
        int h = Math.max(1, Math.round(image.getHeight() * factor));
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Drawing on white turns transparent pixels of the ARGB input white, so they print as
        // paper.
        g.drawImage(image, 0, 0, w, h, Color.WHITE, null);
        g.dispose();
        return scaled;
    }

    /**
     * Makes the output image from the input image: scaled, black where the brightness is below the threshold, cut at
     * the printing width behind the offset
     */
    public void convertImage() {
        if (inputImage == null) {
            outputImage = null;
            return;
        }
        BufferedImage scaled = newScale(inputImage, scale);
        // Columns past printingWidth minus offset are cut off. For example, with width 640, offset
        // 100 and a 600 pixel picture, 540 columns remain.
        int w = Math.max(1, Math.min(scaled.getWidth(), printingWidth - offset));
        outputImage = new BufferedImage(w, scaled.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < scaled.getHeight(); y++) {
            for (int x = 0; x < w; x++) {
                Color c = new Color(scaled.getRGB(x, y));
                // Weighted brightness from 0 to 1. Pure red gives 0.299, below the 0.5 default
                // threshold, so it prints black.
                float brightness = (0.299F * c.getRed() + 0.587F * c.getGreen() + 0.114F * c.getBlue()) / 255F;
                outputImage.setRGB(x, y, brightness < threshold ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
            }
        }
    }

    /**
     * Codes the output image line by line, uncoded and in every coding, and sets normalSize and codedSize
     */
    public void calcPicture() {
        normalSize = 0;
        codedSize = 0;
        if (outputImage == null) {
            return;
        }
        // whitespace offset: the line starts with that many white pixels
        int lead = offsetMethod == 2 ? offset : 0;
        int w = outputImage.getWidth();
        int h = outputImage.getHeight();
        // Each row is one bit per pixel, most significant bit first, behind lead white bits and
        // padded to whole bytes. For 540 pixels with no lead that is 68 bytes, the last 4 bits
        // blank.
        byte[][] lines = new byte[h][(lead + w + 7) / 8];
        boolean[] zero = new boolean[h];
        for (int y = 0; y < h; y++) {
            zero[y] = true;
            for (int x = 0; x < w; x++) {
                // Only pure black pixels set a bit. Pixel 10 with no lead sets mask 0x20 in byte
                // 1.
                if ((outputImage.getRGB(x, y) & 0xFFFFFF) == 0) {
                    lines[y][(lead + x) / 8] |= 0x80 >> ((lead + x) % 8);
                    zero[y] = false;
                }
            }
        }

        PicEnCoder[] coders = { coderUncoded, coderRLE, coderTIF, coderDelta, coderBestMode };
        for (PicEnCoder c : coders) {
            c.startImage();
        }
        // The delta coder compares each row with the row before it. The first row is compared with
        // all zero bytes.
        byte[] seed = new byte[lines.length > 0 ? lines[0].length : 0];
        for (int y = 0; y < h; y++) {
            for (PicEnCoder c : coders) {
                c.startLine();
            }
            if (detectZeroLines && zero[y]) {
                // the first line of a run of zero lines skips them all
                int zeroLines = 0;
                // Only the first row of a run of blank rows reports the run length; the rows after
                // it report 0. For blank rows 3, 4 and 5, row 3 reports 3 and rows 4 and 5 report
                // 0.
                if (y == 0 || !zero[y - 1]) {
                    while (y + zeroLines < h && zero[y + zeroLines]) {
                        zeroLines++;
                    }
                }
                for (PicEnCoder c : coders) {
                    c.endLineIsZero(zeroLines);
                }
            } else {
                for (int i = 0; i < lines[y].length; i++) {
                    coderUncoded.addBytePixel(lines[y][i]);
                    coderRLE.addBytePixel(lines[y][i]);
                    coderTIF.addBytePixel(lines[y][i]);
                    coderDelta.addBytePixel(lines[y][i], seed[i]);
                }
                for (PicEnCoder c : coders) {
                    c.endLine();
                }
            }
            // The seed moves on for blank rows too. Their bytes are all zero because lead bits
            // stay white.
            seed = lines[y];
        }
        for (PicEnCoder c : coders) {
            c.endImage();
        }
        // Both sizes include the 4 byte offset command when the printer instruction method is
        // used, and nothing extra otherwise.
        int command = getOffsetCommand().size();
        normalSize = command + coderUncoded.getByteImageSize();
        codedSize = command + getCoder().getByteImageSize();
    }

    /**
     * @param type
     *            0: the printer data
     * @return the printer data of the coded output image, null without a picture
     */
    public byte[] getByteData(int type) {
        if (outputImage == null) {
            return null;
        }
        // The data comes from the coder getCoder picks, which calcPicture fills, so calcPicture
        // must run after any change to the output image.
        List<Byte> data = getOffsetCommand();
        data.addAll(getCoder().getByteImage());
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        return bytes;
    }

    /**
     * @return offset method printer instruction: the left margin command GS L nL nH in dots
     */
    private List<Byte> getOffsetCommand() {
        List<Byte> command = new ArrayList<Byte>();
        if (offsetMethod == 1) {
            command.add(Converter.int2byte(29));
            command.add(Converter.int2byte(76));
            // The offset goes low byte first: 300 dots give 44 and then 1, since 1 x 256 + 44 =
            // 300.
            command.add(Converter.int2byte(offset, 0));
            command.add(Converter.int2byte(offset, 1));
        }
        return command;
    }

    private PicEnCoder getCoder() {
        // Uncoded output wins over best mode, and best mode wins over the chosen compression. Any
        // coding other than TIFF or RLE uses delta.
        if (codingMethod == 0) {
            return coderUncoded;
        }
        if (codingInBestMode) {
            return coderBestMode;
        }
        if (coding == PicEnCoder.CMDPARAM_COMPRESSION_TIF) {
            return coderTIF;
        }
        if (coding == PicEnCoder.CMDPARAM_COMPRESSION_RLE) {
            return coderRLE;
        }
        return coderDelta;
    }

    /**
     * codes the picture anew and shows the sizes
     */
    private void recode() {
        calcPicture();
        // The dialog may not exist yet, then only the sizes are computed.
        if (plugin.dia != null) {
            plugin.dia.updateCompressValues();
        }
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffsetMethod() {
        return offsetMethod;
    }

    public void setOffsetMethod(int offsetMethod) {
        this.offsetMethod = offsetMethod;
        // Changes the line layout and the command length, so the sizes are computed again.
        recode();
    }

    public int getPrintingWidth() {
        return printingWidth;
    }

    public void setPrintingWidth(int printingWidth) {
        this.printingWidth = printingWidth;
    }

    public int getPrinterDpi() {
        return printerDpi;
    }

    public void setPrinterDpi(int printerDpi) {
        this.printerDpi = printerDpi;
    }

    public int getCodingMethod() {
        return codingMethod;
    }

    public void setCodingMethod(int codingMethod) {
        this.codingMethod = codingMethod;
        recode();
    }

    public boolean isCodingAsTIFF() {
        return coding == PicEnCoder.CMDPARAM_COMPRESSION_TIF;
    }

    public void setCodingAsTIFF(boolean tiff) {
        setCoding(tiff, PicEnCoder.CMDPARAM_COMPRESSION_TIF);
    }

    public boolean isCodingAsRLE() {
        return coding == PicEnCoder.CMDPARAM_COMPRESSION_RLE;
    }

    public void setCodingAsRLE(boolean rle) {
        setCoding(rle, PicEnCoder.CMDPARAM_COMPRESSION_RLE);
    }

    public boolean isCodingAsDelta() {
        return coding == PicEnCoder.CMDPARAM_COMPRESSION_Delta;
    }

    public void setCodingAsDelta(boolean delta) {
        setCoding(delta, PicEnCoder.CMDPARAM_COMPRESSION_Delta);
    }

    private void setCoding(boolean selected, int compression) {
        // Only a selected choice changes the coding, so deselecting a radio button does nothing
        // and the coding of the newly selected one stands.
        if (selected) {
            coding = compression;
            recode();
        }
    }

    public void setCodingInBestMode(boolean bestMode) {
        codingInBestMode = bestMode;
        recode();
    }

    /**
     * Changes how blank rows are coded, so the sizes are computed again.
     */
    public void setDetectZeroLines(boolean detect) {
        detectZeroLines = detect;
        recode();
    }
}
