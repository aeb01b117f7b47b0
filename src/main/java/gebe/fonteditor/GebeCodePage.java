/*
 * Models one code page of up to 256 bitmap characters, either built blank from given dimensions or
 * read from an EXP block and written back in the same order: header, proportional width table,
 * then character bitmaps. byteWidth is the number of bytes per pixel row, which is width rounded
 * up to whole bytes. The effective baseline is a stored value plus a delta that can be shifted
 * only within the height. Characters sit in charList ordered by number, and several accessors use
 * that number directly as the list index. Stripe methods count pixel-row patterns for this page
 * and pass each one on to the owning font.
 */
package gebe.fonteditor;

import gebe.Converter;
import gebe.EXP_Block;
import gebe.EXP_FileInputStream;
import gebe.engine.EngineModel;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GebeCodePage extends EngineModel {

	/*****************************************************************************************************/
	/*
	 *                Constructors  
	 */
	/*****************************************************************************************************/

	private GebeFont gebeFont;		// corresponding font
	
	/**
	 * Leaves gebeFont unset, so readEXP assigns it right after construction.
	 */
	private GebeCodePage(EXP_Block exp) {
		_constructEXP(exp);
	}
	
	/**
	 * Header byte 2 gives bytes per row, byte 11 the block number, byte 4 the height and byte 3
	 * the baseline. The width is the magnitude of isProportional(), capped at the row's bit
	 * capacity: with byteWidth 2, a value of -20 becomes 20 and is then clamped to 16.
	 */
	private void _constructEXP(EXP_Block exp) {
		byteWidth 	= Converter.byte2int(exp.header[2]);
		expBlockNr 	= Converter.byte2int(exp.header[11]);
		int pWidth  = exp.isProportional();
		if (pWidth != 0)
		if (pWidth< 0) pWidth *= -1;
		this.width 	= pWidth;
		if (this.width > (byteWidth * 8)) this.width = byteWidth * 8;
		this.height = Converter.byte2int(exp.header[4]);		
		this.baseLine = Converter.byte2int(exp.header[3]);		
	}
	
	public GebeCodePage(GebeFont gebeFont, int numberOfChars, int byteWidth, int width, int height) {
		// Blank page with block number 0.
		this(gebeFont, 0, numberOfChars, byteWidth,width,height);
	}
	
	public GebeCodePage(GebeFont gebeFont, int expBlockNr, int numberOfChars, int byteWidth, final int  width, final int height) {
		_construct(gebeFont,expBlockNr, numberOfChars, byteWidth, width, height);
	}
	
	private void _construct(GebeFont gebeFont, int expBlockNr, int numberOfChars, int byteWidth, int width, final int  height) {
		this.gebeFont = gebeFont;
		this.expBlockNr = expBlockNr;
		
		this.width = width;
		// Rounds up to whole bytes: width 12 gives 12/8 = 1 plus 1 for the remainder 4, so 2
		// bytes; width 16 gives exactly 2.
		this.byteWidth= this.width / 8;
		if (this.width % 8 > 0)	this.byteWidth++;
		this.height=height;
		// Without a font the baseline is three quarters of the height in integer arithmetic, so
		// height 16 gives 12.
		if (gebeFont!= null) this.baseLine = gebeFont.getBaseLine();
		else 				 this.baseLine = height * 3/4;

		// Each blank character has the page height and numbers 0..numberOfChars-1 in order, so
		// addChar appends every one.
		for (int i=0; i<numberOfChars; i++) {
			GebeChar fc = new GebeChar(this, i, this.width, height, this.byteWidth );
			this.addChar(fc);
		}							
	}

	@Override
	public void dispose() {
		// Disposes the base model first, then each character, then drops the list contents and the
		// font reference.
		super.dispose();
		for (GebeChar gChar: charList )  gChar.dispose();
		charList.clear();
		gebeFont = null;
	}
	
	@Override
	public String toString() {		
		return String.format("GebeCodePage [font=%s, page=%02X, chars=%d, size=(%d x %d), baseLine=%d ]"
				,gebeFont == null ? null : gebeFont.getName(),expBlockNr,charList.size(),width, height, baseLine);
	}
	
	/*****************************************************************************************************/
	/*
	 *                Resize After TTF  
	 */
	/*****************************************************************************************************/
	
	public void resizeAutoTTFSize(int width, int height) {
		// gebeFont must be non-null. deltaBaseLine is kept, so the effective baseline becomes the
		// font baseline plus any earlier shift.
		this.width = width;
		this.height = height;
		byteWidth= this.width / 8;
		if (this.width % 8 > 0)	byteWidth++;
		this.baseLine= gebeFont.getBaseLine();
		for (GebeChar gChar: charList ) 
			gChar.resizeAutoTTFSize(width, height);		
		modified();
	}
	/*****************************************************************************************************/	

	public GebeFont getGebeFont() { 
		return this.gebeFont;
	}

	/*****************************************************************************************************/
	/*
	 *                Character Management  
	 */
	/*****************************************************************************************************/


	private final List<GebeChar> charList 		= new ArrayList<GebeChar>(256);
	public int NUMBEROFCHARS;
	
	public List<GebeChar> getCharList() {
		return this.charList;
	}
	public int getSize() { 
		return charList.size();
	}

	/**
	 * One slot per compression option; sizeOf() reports only slot 0.
	 */
	protected int[] sizeOf = new int[GebeChar.CompressOptions.values().length];
	
 
	
	/*****************************************************************************************************/
	/*
	 *                Character 
	 */
	/*****************************************************************************************************/
	
	public int sizeOf() {
		return sizeOf[0];
	}

	public boolean addChar(GebeChar c) {
		// Rejects characters whose height differs from the page. A number at or beyond the list
		// size is appended, even if it leaves a gap. Otherwise the first entry with the same
		// number is replaced, or the character is inserted before the first larger number; with
		// numbers 0, 1, 3 and a new 2, it lands at index 2.
		if (c.getHeight() == this.height) { 
			if (c.getNr() >= charList.size()) return charList.add(c);   
			else {
				for (int i=0; i< charList.size(); i++) {
					if (charList.get(i).getNr() == c.getNr()) {
						charList.set(i, c);
						return true;
					}
					if (charList.get(i).getNr() > c.getNr()) {
						charList.add(i, c);
						return true;
					}
				}
			}
		} else return false;
		return false;			
	}
		
	
	@Deprecated
	public void removeChar(int i) {
		charList.remove(i);
	}
	
	public void changeOnPos(int index, GebeChar c) {
		charList.set(index, c);
	}
	
	public void change(GebeChar c) {
		// Uses the character number as the list index, so this holds only while index and number
		// agree.
		charList.set(c.getNr(), c);
	}
	
	public GebeChar getChar(int index) {
		// An index past the end yields a fresh blank character that is not stored in the list.
		if (index < charList.size())
			return charList.get(index);
		else return new GebeChar(this, index,width, height, byteWidth);
	}	
	
	public int getByteWidth() {
		return byteWidth;
	}
	
	public int getHeight() {
		return height;
	}
	
	/*****************************************************************************************************/
	/*
	 *                Base Line 
	 */
	/*****************************************************************************************************/
	
	
	
		
	public void setHeight(int height) {
		if (this.height == height) return;
		this.height = height;
		modified();
	}

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		if (this.width == width) return;
		this.width = width;
		modified();
	}

	
	public int getBaseLine() {
		// Effective baseline is the stored base plus the shift delta.
		return baseLine + deltaBaseLine;
	}
	
	public void setBaseLine(int v) {
		// A direct set discards any pending shift.
		this.deltaBaseLine=0;
		baseLine = v;
		modified();
	}
	
	public void shiftBaseLine(int v) {
 
		// The shift applies only if the result stays in 0..height-1. With baseline 12, delta 0 and
		// height 16, v=3 gives 15 and is accepted; v=4 gives 16 and is ignored.
		if ( baseLine + deltaBaseLine + v >= 0 && ((baseLine + deltaBaseLine + v)< height)) {  
			deltaBaseLine += v;		
			modified();
		}
	}
	
	public void reset() {
		// Clears only the delta and does not call modified().
		deltaBaseLine=0;
	}
	
	/*****************************************************************************************************/
	/*
	 *                Number Range ( Dec = Character number, Hex = exp Block number  
	 */
	/*****************************************************************************************************/
	

	public int getExpBlockNr() {
		return expBlockNr;
	}
	public void setExpBlockNr(int expBlockNr) {
		if (this.expBlockNr == expBlockNr) return;
		this.expBlockNr = expBlockNr;
		modified();
	}
 
	/*****************************************************************************************************
	 * Basic properties
	 */
	
	private int byteWidth, height, width;
	private int baseLine, deltaBaseLine;		// Base Line and corresponding delta
	private int expBlockNr;		// block number 0x00 - 0xff 

	
	public static GebeCodePage readEXP(GebeFont font, EXP_Block exp, EXP_FileInputStream in)
			throws IOException {
		// With no header supplied, the header is read from the stream first, so it must precede
		// the character data.
		if (exp==null) exp = EXP_Block.readEXP(in);		
		System.out.println("readEXP.available"+in.available());
		GebeCodePage cp = new GebeCodePage(exp);	
		cp.gebeFont = font;
				
		try {
			for (int i = 0; i < 256; i++) {
				GebeChar fc = GebeChar.readEXP(cp, in, exp, i);
				// Appended directly rather than through addChar, so there is no height check and
				// numbering follows the loop from 0 to 255.
				cp.charList.add(fc);
			}
		} catch (EXP_FileInputStream.EXP_File_Exception e) {
			System.out.println(e.getMessage());
			// Rethrown after logging, so a page that fails is never registered in the font.
			throw e;
		}
		font.codePages.put(cp.getExpBlockNr(), cp);
		return cp;
	}

	

	public void writeGebeCodePage(OutputStream out) throws IOException {
	
		EXP_Block exp = new EXP_Block();
		
		exp.header[2] = Converter.int2byte(this.getByteWidth());
		// getBaseLine includes the delta, so a shifted baseline is what gets written.
		exp.header[3] = Converter.int2byte(this.getBaseLine());
		exp.header[4] = Converter.int2byte(this.getHeight());
		exp.header[5] = Converter.int2byte(gebeFont.getUnderline());
    	byte style = 0x10;
		byte underlineWidth = (byte) (Converter.int2byte(gebeFont.getUnderlineWidth()) & 0x0f);
    	 

		// Style 0x10 is combined with the low four bits of the underline width; a width of 3 gives
		// 0x13.
		exp.header[6] = Converter.int2byte(style | underlineWidth  );            

		exp.setFontName(gebeFont.getName());
		// The block size is stored minus one.
		exp.header[10] = Converter.int2byte(gebeFont.getExpBlockSize()-1);
		exp.header[11] = Converter.int2byte(expBlockNr);
 		out.write(exp.header);
		
		
		for (int i = 0; i < 256; i++) {
			// charList must hold at least 256 entries, or get throws IndexOutOfBoundsException.
			// Characters with a negative importNumber get width 0. A non-proportional TTF renderer
			// gives every character the page width. Otherwise each character's own width is used,
			// capped at the row capacity.
			if (this.charList.get(i).importNumber < 0) {
				exp.setProportionalTableWidth(i, 0);
			} else {
				
				if (gebeFont.getTtfRenderer()!=null && !gebeFont.getTtfRenderer().isExpProportional()) {
					exp.setProportionalTableWidth(i, this.width);
				} else {
					// regular
					if (this.charList.get(i).getWidth() > (8 * byteWidth)) {
						// For example, byteWidth 2 and a character width of 18 writes 16.
						exp.setProportionalTableWidth(i, 8 * byteWidth);
					} else {
						exp.setProportionalTableWidth(i, this.charList.get(i).getWidth());
					}
				}
			}
		}

		// The width table follows the header and precedes the bitmaps, matching the order readEXP
		// consumes.
		out.write(exp.propTable);

		for (int i = 0; i < 256; i++) {		
			if (i == 0xFC) {
				i++;
				i--;
			}
			this.charList.get(i).writeGebeChar(out);
		}	
	}
	
	
	private final GebeFont.StripeMap stripeMap = new GebeFont.StripeMap();
	
	/**
	 * Counts how often each stripe pattern and length pair occurs on this page, and also forwards
	 * it to the font's own statistics.
	 */
	public void addStripe(long stripe, int bitLength) {
		 
		final GebeFont.Stripe pipe = new GebeFont.Stripe();		 
 
		pipe.stripe=stripe;
		pipe.length=bitLength;
		
		if (stripeMap.containsKey(pipe)) {
			stripeMap.put(pipe,stripeMap.get(pipe)+1);
		} else {
			stripeMap.put(pipe,1);
		}
		// stripCnt counts every call, repeats included, so the map size divided by stripCnt gives
		// the share of distinct entries.
		stripeMap.stripCnt++;
		gebeFont.addStripe(stripe,bitLength);
	}
	
	/**
	 * Resets the map and both counters, including singleStripes, which stripeAnalyse only ever
	 * adds to.
	 */
	public void stripeClear() {
		stripeMap.clear();
		stripeMap.stripCnt=0;
		stripeMap.singleStripes=0;
	}
	
	public void stripeAnalyse () {
 
		System.out.printf("CodePage 0x%02X : stripe entries=%d of %d pixel rows. (%3.2f%%) \n"
				, expBlockNr
				, stripeMap.size()
				, stripeMap.stripCnt
				, stripeMap.stripCnt==0?0d:100d * ( (double) stripeMap.size()/ (double)stripeMap.stripCnt)
				);
		
		// Prints each entry and counts those seen once. A second call without stripeClear counts
		// them again, so the single-entry percentage is only accurate right after stripeClear.
		for(Map.Entry<GebeFont.Stripe, Integer> e : stripeMap.entrySet()) {
			System.out.printf(" strip %08X : %d \n", e.getKey().stripe, e.getValue());
			if (e.getValue()==1) stripeMap.singleStripes++;			 
		}
		
		System.out.printf("CodePage 0x%02X : stripe entries=%d of %d pixel rows. (%3.2f%%) and %3.2f%% single entries\n"
				, expBlockNr
				, stripeMap.size()
				, stripeMap.stripCnt
				, stripeMap.stripCnt==0?0d:100d * ( (double) stripeMap.size()/ (double)stripeMap.stripCnt)
				, stripeMap.size()==0?0d:100d * ( (double) stripeMap.singleStripes/ (double)stripeMap.size())
				);
		
	}
}
