package gebe.plugin.toolbox.picconverter;

import gebe.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base encoder that keeps one byte list per line. Call order: startImage, then for each line
 * startLine, addBytePixel calls, and either endLine or endLineIsZero; endImage comes last.
 */
class PicEnCoder {
    public static final int CMDPARAM_COMPRESSION_UNENCODED = 0;
    public static final int CMDPARAM_COMPRESSION_RLE = 1;
    public static final int CMDPARAM_COMPRESSION_TIF = 2;
    public static final int CMDPARAM_COMPRESSION_Delta = 3;
    public static final int CMDPARAM_COMPRESSION_BestMode = -1;

    public static final int ENCST_D_Equal = 31;
    public static final int ENCST_D_Diff = 32;

    protected List<ArrayList<Byte>> byteLines;
    protected int line;
    protected int compressionMode;
    protected int encoderState;
    public boolean bPicEncodingStarted = false;

    public PicEnCoder() {
        byteLines = new ArrayList<>();
        line = 0;
        setCompressionMode(CMDPARAM_COMPRESSION_UNENCODED);
    }

    /**
     * Call once for each image, before the first line must be encoded
     */
    public void startImage() {
        bPicEncodingStarted = true;
        byteLines.clear();
        line = 0;
    }

    /**
     * Call once for each image, after the last line has been encoded
     */
    public void endImage() {
        bPicEncodingStarted = false;
    }

    /**
     * Call once for each line in the image
     */
    public void startLine() {
        // Inserts at index line. Each startLine needs exactly one endLine or endLineIsZero to
        // advance line.
        byteLines.add(line, new ArrayList<Byte>());
    }

    public void endLine() {
        // prefix the line with ESC 'g' and its data length
        byteLines.get(line).add(0, Converter.int2byte(27));
        byteLines.get(line).add(1, Converter.int2byte(103));
        // The size is read after the two prefix bytes are in place, so the stored length counts
        // only the data. For example, 10 data bytes give 27, 103, 10.
        byteLines.get(line).add(2, Converter.int2byte(byteLines.get(line).size() - 2));

        line++;
    }

    /**
     * Call, if the last line is zero
     * 
     * @param zeroLines
     *            :=0, the line is emptied
     *            :>0, the line is replaced by a skip command for that many lines
     *            :<0, not valid
     */
    public void endLineIsZero(int zeroLines) {
        if (zeroLines == 0) {
            // Zero lines to skip leaves this line contributing no bytes at all.
            byteLines.get(line).clear();
        } else {
            if (zeroLines > 0) {
                byteLines.get(line).clear();

                // Four-byte skip command: 27, 70 and the count as two bytes from Converter.
                byteLines.get(line).add(0, Converter.int2byte(27));
                byteLines.get(line).add(1, Converter.int2byte(70));
                byteLines.get(line).add(2, Converter.int2byte(zeroLines, 1));
                byteLines.get(line).add(3, Converter.int2byte(zeroLines, 0));
            }
        }
        line++;
    }

    /**
     * Call for every pixel added to line
     * 
     * @param bytePixel
     */
    public void addBytePixel(byte bytePixel) {

        byteLines.get(line).add(bytePixel);
    }

    public List<Byte> getByteLine(int aLine) {
        return byteLines.get(aLine);
    }

    /**
     * Prepends the three-byte 27, 109, mode header before all lines.
     */
    public List<Byte> getByteImage() {

        List<Byte> out = new ArrayList<Byte>();
        out.add(Converter.int2byte(27));
        out.add(Converter.int2byte(109));
        out.add(Converter.int2byte(this.getCompressionMode()));

        for (int i = 0; i < byteLines.size(); i++) {
            out.addAll(byteLines.get(i));
        }

        return out;
    }

    public int getByteImageSize() {
        // The 3 accounts for the header added in getByteImage.
        int out = 3;
        for (int i = 0; i < byteLines.size(); i++) {
            out = out + byteLines.get(i).size();
        }
        return out;
    }

    /**
     * @param compressionMode
     *            the compressionMode to set
     */
    public void setCompressionMode(int compressionMode) {
        this.compressionMode = compressionMode;
    }

    /**
     * @return the compressionMode
     */
    public int getCompressionMode() {
        return compressionMode;
    }

    /**
     * @return the encoderState
     */
    public int getEncoderState() {
        return encoderState;
    }

}
