/*
 * Encodes each line as differences from a reference line. A run of equal bytes becomes an offset,
 * and up to 8 differing bytes follow a command byte whose upper 3 bits hold the count minus 1 and
 * whose lower 5 bits hold the offset; offsets of 31 or more need extension bytes. Callers must use
 * the two-argument addBytePixel, because the inherited one-argument version appends raw bytes
 * without delta coding. endLine writes out any pending bytes, and the base class then adds the ESC
 * 'g' length prefix.
 */
package gebe.plugin.toolbox.picconverter;

import java.util.ArrayList;
import java.util.List;

class PicEnCoderDelta extends PicEnCoder {

    private byte cmdByte;

    private int cntOffsetBytes;

    /**
     * Constructor
     */
    public PicEnCoderDelta() {
        this.setCompressionMode(CMDPARAM_COMPRESSION_Delta);
    }

    private final List<Byte> replaceBytes = new ArrayList<Byte>();

    private final List<Byte> deltaData = new ArrayList<Byte>();

    @Override
    public void startLine() {
        super.startLine();

        cntOffsetBytes = 0;

        replaceBytes.clear();
        deltaData.clear();
    }

    @Override
    public void endLine() {
        // Writes out pending differing bytes. Trailing equal bytes are never written, so a line
        // identical to its reference yields only the header.
        if (!replaceBytes.isEmpty()) {
            makeDeltaData();
        }
        if (deltaData.isEmpty()) {
        }
        byteLines.get(line).addAll(deltaData);

        super.endLine();
    }

    /**
     * Encodiere ein Grafic Pixel
     * 
     * @param bytePixel
     *            das Pixel des aktuellen Blattes
     * @param diffPixel
     *            das Pixel der Vorlage, Bez. CompareBytePixel
     */
    public void addBytePixel(byte bytePixel, byte diffPixel) {
        if (bytePixel == diffPixel) {
            encoderState = ENCST_D_Equal;
            if (replaceBytes.isEmpty()) {
                cntOffsetBytes++;
            } else {
                // A pending group is written out with its offset, and the offset count restarts at
                // 1 to include this equal byte.
                makeDeltaData();
                cntOffsetBytes = 1;
            }
        } else {
            encoderState = ENCST_D_Diff;
            // if inPixelListe < 8 eintragen
            if (replaceBytes.size() < 8) {
                replaceBytes.add(Byte.valueOf(bytePixel));
            }
            // wenn inPixelListe = 8 dann Parameterliste schreiben
            if (replaceBytes.size() == 8) {
                // The group is written out at 8 bytes because the count minus 1 must fit in 3
                // bits.
                makeDeltaData();
            }
        }
    }

    private void makeDeltaData() {
        // Example: 3 differing bytes after an offset of 5 give (2<<5)=64, and 64 XOR 5 = 69; the
        // XOR acts as an OR because the two fields do not overlap.
        cmdByte = (byte) ((replaceBytes.size() - 1) << 5);
        byte offByte = 0;
        if (cntOffsetBytes > 31) {
            offByte = 31;
        } else {
            offByte = (byte) cntOffsetBytes;
        }
        cmdByte = (byte) (cmdByte ^ offByte); // xor-Verknuepfung
        deltaData.add(Byte.valueOf(cmdByte));

        // Kopiebytes
        if (cntOffsetBytes == 31) {
            // An offset of exactly 31 is followed by a single zero extension byte.
            deltaData.add(Byte.valueOf((byte) 0));
        } else {
            if (cntOffsetBytes > 31) {
                // Above 31, the remainder is written in 255-sized steps ending with a byte below
                // 255. Example: an offset of 300 leaves 269, which is written as 255 then 14.
                cntOffsetBytes = cntOffsetBytes - 31;
                while (cntOffsetBytes >= 0) {
                    if (cntOffsetBytes < 255) {
                        deltaData.add(Byte.valueOf((byte) cntOffsetBytes));
                    } else {
                        deltaData.add(Byte.valueOf((byte) 255));
                    }
                    cntOffsetBytes = cntOffsetBytes - 255;
                }
            }
        }
        deltaData.addAll(replaceBytes);
        replaceBytes.clear();
        cntOffsetBytes = 0;
    }
}
