/*
 * Stores one glyph as a row-major list of pixel flags with rows padded to a multiple of 8, so it
 * packs to and from bytes at eight pixels each, leftmost pixel in the high bit. Reads, indexed
 * writes and packing pass through a view shift set by shift, which moves the glyph without
 * rewriting pixels. deltaOffset changes the reported width inside the padded row.
 */
package gebe.fonteditor;

import java.util.ArrayList;
import java.util.List;

public class FontChar {
	// **************************************************************
	// VARIABLES
	// **************************************************************
	public int importNumber = -1; // nur zum importieren
	private int number;
	private final int width;
	private final int height;
	
	private int deltaX    = 0;
	private int deltaY    = 0;
	private int deltaOffset= 0;
	private List<Boolean> pointList = new ArrayList<Boolean>();
	
	// **************************************************************
	// CONSTRUCTORS
	// **************************************************************
	public FontChar(FontChar c) {
		this.number = c.number;
		this.width  = c.width;
		this.height = c.height;
		this.importNumber = c.importNumber;
		this.deltaOffset = c.deltaOffset;
		
		pointList.clear();
		// Copies through c.get, so c's shift is baked into the new pixels while the copy itself
		// starts unshifted.
		for (int i=0;i<getFullWidth()*height; i++) {
			pointList.add(c.get(i));
		}
	}
	
	public FontChar(int nr, int width, int height) {
		this.number = nr;
		this.width  = width;
		this.height = height;
		for (int i=0;i<getFullWidth()*height; i++) {
			pointList.add(false);
		}
	}
	
	// **************************************************************
	// PUBLIC METHODS
	// **************************************************************
	public boolean get(int x, int y) {
		if (y+deltaY >= height || y+deltaY < 0) return false;
		if (x+deltaX >= getFullWidth() || x+deltaX < 0) return false;
		return pointList.get((y+deltaY)*getFullWidth()+x+deltaX);
	}
	
	// interne Nutzung
	public boolean get(int index) {
		// Splits a flat index by the padded width: with full width 8, index 19 is x 3, y 2.
		int y = index/getFullWidth();
		int x = index%getFullWidth();
		
		return get(x, y);
	}
	
	public int getNr() {
		return number;
	}
	
	public int getWidth() {
		return width+deltaOffset;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void set(int x, int y, boolean v) {
		set((y*getFullWidth()+x),v);
	}
	
	public void set(int index, boolean v) {
		// The shift is added as a flat offset, and indexes that land outside the list are dropped.
		index += deltaY*getFullWidth()+deltaX;
		if (index >= 0 && index < pointList.size()) pointList.set(index,v);
	}
	
	public void set(byte[] data) {
		for (int j = 0; j < data.length; j++) {
		    for (int i = 7; i >= 0; i--) {
		        pointList.set(j*8+(7-i), (data[j] & (1 << i)) != 0);
		    }
		}
	}
	
	public int getFullWidth() {
		int v = width;
		int m = width%8;
		if (width % 8 > 0) {
			// Rounds up to the next multiple of 8: width 5 gives 5 - 5 + 8 = 8, while width 16
			// stays 16.
			v = width - m + 8;
		}
		return v;
	}
	
	public byte[] getBytes() {
		byte[] out = new byte[pointList.size()/8];
		for (int i=0; i < pointList.size(); i++) {
			// Reads via get, so the packed bytes show the shifted image; pixel 0 of a byte sets
			// 0x80.
			if (get(i))
				out[i/8] |= 1<<7-(i%8);
		}
		return out;
	}
		
	public void shift(int x, int y) {
		// Subtracted because get adds the delta to the read coordinate: shift(1, 0) makes x read
		// stored x-1, moving the image right.
		deltaX -= x;
		deltaY -= y;
	}
	
	public void resetPosition() {
		this.deltaX = 0;
		this.deltaY = 0;
	}
	
	public void resetOffset() {
		deltaOffset = 0;
	}
	
	public void shiftOffset(int delta) {
		// Keeps the reported width within 1 to the full width; for width 5 the offset stays in
		// -4..3, and other requests are ignored.
		if (width+deltaOffset+delta > 0 && width+deltaOffset+delta <= getFullWidth())
			deltaOffset += delta;
	}
	
	public void setOffset(int off) {
		if (width+off > 0 && width+off <= getFullWidth())
			deltaOffset = off;
	}
	
	public int getOffset() {
		return deltaOffset;
	}

	public void clear() {
		importNumber = -1;
		for (int i=0;i<pointList.size(); i++) {
			pointList.set(i, false);
		}
		resetOffset();
		resetPosition();
	}

	public void setNr(int i) {
		number = i;
	}
	
	public void flipHorizontal() {
		List<Boolean> newList = new ArrayList<Boolean>(pointList.size());
        
        int w = getFullWidth();
        
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < w; x++) {
                int readIndex = (height-y-1)*w + x;
                newList.add( pointList.get(readIndex) );
            }
        }

        pointList = newList;
	}
	
	public void flipVertical() {
		List<Boolean> newList = new ArrayList<Boolean>(pointList.size());
        
        int w = getFullWidth();
        
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < w; x++) {
                // Mirrors only the first getWidth() columns; with getWidth 5, x 0 reads 4 and x 6
                // reads itself.
                int readIndex = y*w + (x < getWidth() ? getWidth()-x-1 : x);
                newList.add( pointList.get(readIndex) );
            }
        }

        pointList = newList;
	}
}
