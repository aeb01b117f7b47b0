package gebe.plugin.toolbox.picconverter;

import gebe.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * TIF Kodierung
 * 
 */
class PicEnCoderTIF extends PicEnCoder {
    /**
     * Mixes runs and literal groups. repCount is repeats minus 1 of the current run.
     */
    private int repCount;
    private byte lastByte;

    /**
     * Constructor
     */
    public PicEnCoderTIF() {
        super();
        setCompressionMode(CMDPARAM_COMPRESSION_TIF);
    }

    private final List<Byte> tifData = new ArrayList<Byte>();

    @Override
    public void startLine() {
        super.startLine();
        repCount = -1;
        tifData.clear();
    }

    @Override
    public void endLine() {
        makeTifData();
        super.endLine();
    }

    @Override
    public void addBytePixel(byte bytePixel) {
        if (repCount < 0) {
            // erster Wert in einer Zeile
            tifData.add(bytePixel);
            repCount = 0;
            lastByte = bytePixel;
            return;
        }

        if (bytePixel == lastByte) {
            // gleicher Wert wie vorher
            if (tifData.size() == 1) {
                repCount++;
            } else {
                tifData.remove(tifData.size() - 1);
                makeTifData();
                tifData.add(bytePixel);
                repCount++;
            }
        } else {
            // A new value joins the literal group only when no run is pending and the group has
            // fewer than 128 bytes.
            if (repCount == 0 && tifData.size() < 128) {
                tifData.add(bytePixel);
            } else {
                // neuer Wert, daher altes ausgeben und
                // neuen Wert in Liste
                makeTifData();
                tifData.add(bytePixel);
            }
            lastByte = bytePixel;
        }
    }

    /**
     * Daten des Datenpuffers ausgeben
     */
    private void makeTifData() {
        // A run is written as Converter.komplement(repCount) followed by the byte, split into
        // chunks of 128 repeats.
        if (tifData.size() == 1) {
            // nur ein Wert in der Liste, also einzelner Wert

            while (repCount > 127) {
                super.addBytePixel(Converter.komplement(127));
                super.addBytePixel(tifData.get(0));
                repCount = repCount - 128;
            }

            super.addBytePixel(Converter.komplement(repCount));
            super.addBytePixel(tifData.get(0));
        } else {
            // alle in der Liste stehenden Zeichen
            // direkt in den Puffer schreiben
            super.addBytePixel((byte) (tifData.size() - 1));
            byteLines.get(line).addAll(tifData);
            repCount = 0;
        }
        tifData.clear();
        repCount = 0;
    }

}
