/*
 * Run-length encodes each line as pairs of a count byte and a value. The count is the number of
 * repeats after the first occurrence, from 0 to 255, and the base class adds the ESC 'g' header at
 * endLine.
 */
package gebe.plugin.toolbox.picconverter;

class PicEnCoderRLE extends PicEnCoder {
    private int repCount;
    private byte graficByte;

    public PicEnCoderRLE() {
        super();
        this.setCompressionMode(CMDPARAM_COMPRESSION_RLE);
    }

    @Override
    public void startLine() {
        super.startLine();
        // -1 marks that no byte has been seen yet in this line, so endLine writes nothing for an
        // empty line.
        repCount = -1;
        graficByte = 0x0;
    }

    @Override
    public void endLine() {
        if (repCount >= 0)
            makeBytePair();
        super.endLine();
    }

    @Override
    public void addBytePixel(byte bytePixel) {
        if (repCount < 0) {
            graficByte = bytePixel;
            repCount++;
            return;
        }

        if (bytePixel == graficByte) {
            repCount++;
            return;
        }
        if (bytePixel != graficByte) {
            makeBytePair();
            graficByte = bytePixel;
            repCount = 0;
        }

    }

    private void makeBytePair() {
        // schreibe Anzahl der Wiederholungen, und zum Schluss das Byte
        while (repCount > 255) {
            super.addBytePixel((byte) 255);
            super.addBytePixel(graficByte);
            repCount = repCount - 256;
        }
        super.addBytePixel((byte) repCount);
        super.addBytePixel(graficByte);
    }
}
