/*
 * Combines three encoders that have already encoded the same line (RLE, TIF and Delta) and, for
 * each line, copies the bytes of whichever is shortest into its own line. A 3-byte mode command,
 * ESC 'm' followed by the mode, is written on the first line and wherever the chosen mode changes.
 * getBestCoder is therefore run a second time with an offset of 3, so that the cost of switching
 * is weighed against staying in the previous mode. lineCompressionMode records each line's mode so
 * the next line can compare against it. Before this endLine runs, the caller must have called
 * startLine here and finished the same line in all three sub-encoders.
 */
package gebe.plugin.toolbox.picconverter;

import gebe.Converter;

import java.util.ArrayList;
import java.util.List;

class PicEnCoderBestMode extends PicEnCoder {
    private final PicEnCoderRLE coderRLE;
    private final PicEnCoderTIF coderTIF;
    private final PicEnCoderDelta coderDelta;
    private final List<Integer> lineCompressionMode;
    private int bestCode;

    public PicEnCoderBestMode(PicEnCoderRLE coderRLE, PicEnCoderTIF coderTIF, PicEnCoderDelta coderDelta) {
        super();

        this.setCompressionMode(CMDPARAM_COMPRESSION_BestMode);
        lineCompressionMode = new ArrayList<>();

        this.coderRLE = coderRLE;
        this.coderTIF = coderTIF;
        this.coderDelta = coderDelta;

    }

    public void startCoding() {
        lineCompressionMode.clear();
    }

    private PicEnCoder getBestCoder(int commandOffset) {
        // Sizes are taken from the sub-encoders' finished lines, so they include each encoder's
        // 3-byte ESC 'g' length header.
        int bestDelta = coderDelta.getByteLine(line).size();
        int bestRLE = coderRLE.getByteLine(line).size();
        int bestTiff = coderTIF.getByteLine(line).size();
        int bestLine = bestDelta + commandOffset;
        PicEnCoder bestCoder = coderDelta;

        // Starts from the previous line's mode at its raw size. On the first line, or when the
        // previous mode is none of the three, it starts from Delta plus the offset. A later
        // candidate wins only if its size plus the offset is strictly smaller, so ties keep the
        // current choice. Example: previous line RLE, RLE 20 bytes, Delta 18, offset 3: 21 is not
        // less than 20, so RLE stays.
        if (line > 0) {
            if (lineCompressionMode.get(line - 1) == PicEnCoder.CMDPARAM_COMPRESSION_RLE) {
                bestCoder = coderRLE;
                bestLine = bestRLE;
            }
            if (lineCompressionMode.get(line - 1) == PicEnCoder.CMDPARAM_COMPRESSION_Delta) {
                bestCoder = coderDelta;
                bestLine = bestDelta;
            }
            if (lineCompressionMode.get(line - 1) == PicEnCoder.CMDPARAM_COMPRESSION_TIF) {
                bestCoder = coderTIF;
                bestLine = bestTiff;
            }
        }
        if ((bestDelta + commandOffset) < bestLine) {
            bestCoder = coderDelta;
            bestLine = bestDelta + commandOffset;
        }
        if ((bestRLE + commandOffset) < bestLine) {
            bestCoder = coderRLE;
            bestLine = bestRLE + commandOffset;
        }
        if ((bestTiff + commandOffset) < bestLine) {
            bestCoder = coderTIF;
        }
        return bestCoder;
    }

    public int iCodecRLESizeTemp = 0, iCodecDeltaSizeTemp = 0, iCodecTifSizeTemp = 0;

    @Override
    public void endLine() {
        // First picks the shortest line ignoring the switch cost. Only if that differs from the
        // previous mode is the choice repeated with the 3-byte cost; if the previous mode then
        // wins, it is kept and no command is written.
        PicEnCoder bestCoder = getBestCoder(0);
        if (line > 0) {
            if (bestCoder.getCompressionMode() != lineCompressionMode.get(line - 1)) {
                if (getBestCoder(3).getCompressionMode() != lineCompressionMode.get(line - 1)) {
                    // switching the mode costs a 3 byte command
                    bestCoder = getBestCoder(3);
                    // The line list is still empty here, so the mode command comes before the
                    // copied line data.
                    byteLines.get(line).add(Converter.int2byte(27));
                    byteLines.get(line).add(Converter.int2byte(109));
                    byteLines.get(line).add(Converter.int2byte(bestCoder.getCompressionMode()));
                } else {
                    if (lineCompressionMode.get(line - 1) == PicEnCoder.CMDPARAM_COMPRESSION_RLE) {
                        bestCoder = coderRLE;
                    } else if (lineCompressionMode.get(line - 1) == PicEnCoder.CMDPARAM_COMPRESSION_TIF) {
                        bestCoder = coderTIF;
                    } else if (lineCompressionMode.get(line - 1) == PicEnCoder.CMDPARAM_COMPRESSION_Delta) {
                        bestCoder = coderDelta;
                    }
                }
            }
        } else { // line == 0
            // The first line always carries a mode command, because getByteImage here adds no
            // header of its own.
            byteLines.get(line).add(Converter.int2byte(27));
            byteLines.get(line).add(Converter.int2byte(109));
            byteLines.get(line).add(Converter.int2byte(bestCoder.getCompressionMode()));
        }

        if (bPicEncodingStarted) {
            bPicEncodingStarted = false;
            lineCompressionMode.clear();
            iCodecRLESizeTemp = 0;
            iCodecDeltaSizeTemp = 0;
            iCodecTifSizeTemp = 0;
            bestCode = 0;
        }
        // Modes are stored by line index, so lineCompressionMode.get(line - 1) always refers to
        // the previous line.
        lineCompressionMode.add(bestCoder.getCompressionMode());

        byteLines.get(line).addAll(bestCoder.getByteLine(line));

        // Running totals of each encoder's line sizes, headers included, and in bestCode the size
        // of this encoder's combined output, so the results can be compared.
        this.iCodecRLESizeTemp = iCodecRLESizeTemp + coderRLE.getByteLine(line).size();
        this.iCodecTifSizeTemp = iCodecTifSizeTemp + coderTIF.getByteLine(line).size();
        this.iCodecDeltaSizeTemp = iCodecDeltaSizeTemp + coderDelta.getByteLine(line).size();

        this.bestCode += byteLines.get(line).size();
        line++;
    }

    /**
     * An all-zero line inherits the previous line's mode, so the next line's comparison continues
     * from the mode in effect. At the first line it records -1, which matches no encoder, so the
     * next non-zero line always writes a mode command. The line itself becomes empty or a skip
     * command through the base class.
     */
    @Override
    public void endLineIsZero(int zeroLines) {
        if (bPicEncodingStarted) {
            bPicEncodingStarted = false;
            lineCompressionMode.clear();
        }
        if (line > 0) {
            lineCompressionMode.add(lineCompressionMode.get(line - 1));
        } else {
            lineCompressionMode.add(CMDPARAM_COMPRESSION_BestMode);
        }
        super.endLineIsZero(zeroLines);
    }

    /**
     * Does nothing; unlike the base version, it leaves bPicEncodingStarted unchanged.
     */
    @Override
    public void endImage() {
    }

    /**
     * Unlike the base class, adds no leading ESC 'm' because the modes are already embedded in the
     * lines; getByteImageSize likewise counts from 0 instead of 3.
     */
    @Override
    public List<Byte> getByteImage() {
        List<Byte> out = new ArrayList<Byte>();

        for (int i = 0; i < byteLines.size(); i++) {
            out.addAll(byteLines.get(i));
        }

        return out;
    }

    @Override
    public int getByteImageSize() {
        int out = 0;
        for (int i = 0; i < byteLines.size(); i++) {
            out = out + byteLines.get(i).size();
        }
        return out;
    }

}
