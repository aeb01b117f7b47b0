/*
 * Holds one glyph of a code page as a 1-bit packed image whose raster is byteWidth*8 pixels wide
 * and height tall, and converts it to and from packed bytes, 8 pixels per byte with the most
 * significant bit first. readEXP builds a char from an EXP block through set(byte[]), and
 * getBytes/writeGebeChar write the full raster back out. The margins object packs only the pixels
 * inside its four margins into byteCode and, in PIPE or LINE mode, hands bit stripes to the owning
 * font or code page. The PCL compressor run-length encodes each row and merges equal consecutive
 * rows. Every constructor calls createImage, which must run before get/set because it creates the
 * raster.
 */
package gebe.fonteditor;

import gebe.Converter;
import gebe.EXP_Block;
import gebe.EXP_FileInputStream;
import gebe.engine.EngineModel;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class GebeChar extends EngineModel {

	/**
	 * In the margins' createByteCode only PIPE and LINE add extra work; the other values just fill
	 * byteCode.
	 */
	public enum CompressOptions {
		NONE, LINE, PIPE, IDEOS, PCL
	}

	/**
	 * Static and shared by every char; createByteCode sets it back to 16 each time, and pipe bits
	 * are gathered in a long.
	 */
	public static int PIPESIZE = 16;

	public static interface RendererCompressorInterface {
		int sizeOf();
		byte[] getBytes();
		void createByteCode(CompressOptions compressMode);
	}

	public class RendererCharMarginsType implements RendererCompressorInterface {

		public byte bT = 0; // Bitmap
		public byte bB = 0; // Bitmap
		public byte bL = 0; // Bitmap
		public byte bR = 0; // Bitmap
		public int pipesCount;
		public GebeFont.Stripe[] pipes;


		public void reset() {
			bT = 0;
			bB = 0;
			bL = 0;
			bR = 0;
			pipesCount = 0;
		}

		/**
		 * Two bytes per pipe, so 4 pipes need 8 bytes.
		 */
		public int sizeOf_PipeIndexArray() {
			return 2 * pipesCount; // count * uint16
		}

		@Override
		public int sizeOf() {
			// For example, 7 netto bytes in a proportional font give 8 + 7 + 1 = 16.
			return 8 + nettoByteCount() + (gebeCodePage.getGebeFont().isProportional() ? 1 : 0);
		}

		public int sizeOf_Margin_Potourri() {
			return 8 + (gebeCodePage.getGebeFont().isProportional() ? 1 : 0);
		}
		
		/**
		 * Uses getWidth(), so deltaOffset counts. Example: width 10, bL 1, bR 2, height 12, bT 2,
		 * bB 3 gives 7 * 7 = 49 bits, which nettoByteCount rounds up to 7 bytes.
		 */
		public int bits() {
			return (getWidth() - bL - bR) * (height - bT - bB);
		}

		public int nettoByteCount() {
			int bits = bits();
			int bytes = bits / 8 + ((bits % 8 == 0) ? 0 : 1);
			if (bits == 0) {
				bytes = 0;
			}
			return bytes;
		}

		@Override
		public String toString() {
			// Uses importNumber as the index, so a new char prints -1.
			return toString_font(importNumber);
		}

		public String toString_font(int i) {
			return (String.format(
					"  [%5d] =  {.bT = %3d  , .bB = %3d   , .bL = %3d  , .bR = %3d  },  /* char='%c', codePoint= %3d   (#%04X) */",
					i, bT, bB, bL, bR, (char) Converter.int2byte(number), number, number));
		}

		@Override
		public byte[] getBytes() {
			// Returns only the four margin bytes, not byteCode.
			return new byte[] { bT, bB, bL, bR };
		}

		/*
		 * Pipe ist ein Paket von Pixels zur engeren Datenkompression. PIPESIZE ist
		 * die Anzahl der Pixeln, die max. in einer Pipe enhalten sind.
		 */

		byte[] byteCode = null;

		/**
		 * Konvertiere die Zeichenbitmap innerhalb der Ränder in Bytecode (8 Pixels
		 * ergeben ein Byte).<br>
		 * 
		 * Bei PIPE werden zusätzlich Stripes der Länge PIPESIZE erzeugt, bei LINE
		 * je Zeile ein Stripe.
		 */
		@Override
		public void createByteCode(CompressOptions compressMode) {
			PIPESIZE = 16; // default

			int netto = nettoByteCount();

			if (netto < 0) {
				byteCode = null;
				return;
			}

			// bytecode initialisieren
			if (byteCode != null) {
				if (byteCode.length != netto) { // ändere Anzahl nur bei Änderungen (sonst mehraufwand an GC
												// Objekten)
					byteCode = new byte[netto];
				}
			} else {
				byteCode = new byte[netto];
			}

			// Each pixel shifts into the low bit, so the first pixel of a pipe ends up as its
			// highest bit.
			long pipe = 0;
			GebeFont.Stripe lastPipe = null;
			pipesCount = 0;

			int i = 0;
			for (int y = 0 + bT; y < (height - bB); y++) {
				for (int x = 0 + bL; x < (getWidth() - bR); x++) {
					if (i % 8 == 0) {
						byteCode[i / 8] = 0b0; // Alles löschen, wenn er auf ein neues Byte springt.
					}
					if (GebeChar.this.get(x, y)) {
						// Bits are filled MSB first: i = 0 sets 0x80 of byte 0, and i = 9 sets
						// 0x40 of byte 1.
						byteCode[i / 8] = (byte) (byteCode[i / 8] | (1 << (7 - i % 8)));
						pipe = (pipe << 1) | 0b1l;
					} else {
						pipe = (pipe << 1) | 0b0l;
					}
					i++;

					if (CompressOptions.PIPE.equals(compressMode)) {
						// Every PIPESIZE pixels the collected bits go to the font, chained to the
						// previous stripe through lastPipe. Pipes run across row ends because i
						// counts the whole inner area.
						if (i % PIPESIZE == 0) {
							lastPipe = gebeCodePage.getGebeFont().addStripe(pipe, PIPESIZE, lastPipe);
							pipe = 0;
							pipesCount++;
						}
					}
				}
				// In LINE mode each inner row becomes one stripe as wide as the inner width, and
				// the collector restarts per row.
				if (CompressOptions.LINE.equals(compressMode)) {
					setStrip(pipe,(getWidth() - bL - bR));
					pipe = 0;
				}
			}
			if (CompressOptions.PIPE.equals(compressMode)) {
				// Flushes the partial last pipe. For 49 bits there are three full pipes of 16 and
				// one of length 1, so pipesCount is 4.
				if (i % PIPESIZE != 0) {
					lastPipe = gebeCodePage.getGebeFont().addStripe(pipe, i % PIPESIZE, lastPipe);
					pipesCount++;
				}
			}
		}
		
		/**
		 * "Zeile" zeichnen.
		 * 1 Character hat eine Anzahl von Zeilen.
		 * 1 Zeile besteht aus 1 Stripe Daten
		 * und Metadaten (die Breite der Daten)
		 */
		public void setStrip(long strip, int length) {
			// Combines the char number with the code page block, e.g. char 0x41 in block 2 gives
			// 0x241.
			int gebeCodePoint = getNr() + 0x100 * gebeCodePage.getExpBlockNr();
			
			// Prints the stripe with PIPESIZE/4 hex digits, which is 4 at the default of 16.
			System.out.printf("stripe=0x%0" + (PIPESIZE / 4) + "X, length=%3d, codePoint=0x%04X\n", strip, length, gebeCodePoint);
			
			gebeCodePage.addStripe(strip, length);
		}
		

		// Bit an Position i im byteCode
		public boolean get(int i) {
			// Reads bit i of byteCode, MSB first; returns false when byteCode is null or i is past
			// its end.
			int x = 7 - (i % 8);
			int y = i / 8;

			boolean set = false;

			if (byteCode != null) {
				if (y < byteCode.length) {
					set = (byteCode[y] >> x & 0x01) == 1;
				}
			}
			return set;
		}
	}

	public final RendererCharMarginsType margins = new RendererCharMarginsType();

	public enum RendererPCLcompressor_PackBits {
		NONE, TWO, FOUR, EIGHT
	}

	/**
	 * PCL Character Compressor
	 */
	public class RendererPCLcompressor implements RendererCompressorInterface {

		/**
		 * Run lengths of one pixel row in alternating colors: even indices are white and odd
		 * indices black, starting with white. repetition counts how many identical consecutive
		 * rows this list stands for.
		 */
		public class RLE_list extends ArrayList<Byte> {
			
			private static final long serialVersionUID = 1L;
			int repetition = 1;
			
			@Override
			public void clear() {
				// Clearing the list also resets the row count to 1.
				super.clear();
				repetition = 1;
			}
			
			@Override
			public String toString() {
				String str = "";
				for (int i = 0; i < size(); i++) {
					if (i % 2 == 0) { // COLOR_WHITE 
						str += " ";
					} else {
						str += " ";
					}
					str += String.format("%3d", get(i));
				}            

				return String.format("RLE_row repeat=%s; size=%2d; pack=%5s; len=%2d; %s",
						repetition, size(), packBits, sizeOf(), str);
			}
			
			/**
			 * Compares run values only; repetition and packBits are ignored.
			 */
			public boolean isEqual(RLE_list arg) {
				if (this.size() != arg.size()) {
					return false;
				}

				for (int i = 0; i < this.size(); i++) {
					if (! this.get(i).equals(arg.get(i))) {
						return false;
					}
				}

				return true;
			}

			/**
			 * One header byte plus the runs: TWO packs 4 runs per byte, FOUR packs 2, and others
			 * use 1. For 5 runs with TWO that is 1 + 2 = 3.
			 */
			public int sizeOf() {
				int size = size();
				int sizeOf = 1;
				switch (packBits) {
				case TWO:
					sizeOf += size/4;
					if (size % 4 > 0) {
						sizeOf++;
					}
					break;
				case FOUR:
					sizeOf += size/2;
					if (size % 2 > 0) {
						sizeOf++;
					}
					break;
				default:
					sizeOf += size;
					break;
				}
				
				return sizeOf; 
			}

			public Byte removeTrailingWhiteSpace() {
				// An odd size means the list ends on a white run, which is dropped; returns that
				// run or null.
				if (size() % 2 == 1) { // die letze weße Rle Daten entfernen.
					return remove(size() -1);
				}
				return null;
			}
			
			RendererPCLcompressor_PackBits packBits = RendererPCLcompressor_PackBits.NONE;
			
			/**
			 * Tries all three packings and keeps the smallest; on ties TWO beats FOUR beats EIGHT
			 * because the later checks overwrite. super.clear() is used so repetition survives;
			 * this.clear() would reset it to 1.
			 */
			public RLE_list packData() {
				RLE_list two = packData(RendererPCLcompressor_PackBits.TWO);
				RLE_list four = packData(RendererPCLcompressor_PackBits.FOUR);
				RLE_list eight = packData(RendererPCLcompressor_PackBits.EIGHT);
				
				RLE_list best = null;
				int size2 = two.sizeOf();
				int size4 = four.sizeOf();
				int size8 = eight.sizeOf();
				int minSize = Math.min(size2, Math.min(size4, size8));
				if (minSize == size8) {
					best = eight;
				}
				if (minSize == size4) {
					best = four;
				}
				if (minSize == size2) {
					best = two;
				}
				
				super.clear();
				this.addAll(best);
				packBits = best.packBits;
				
				return best;
			}
			
			public RLE_list packData(RendererPCLcompressor_PackBits packBits) {
				// Gives 4 for TWO, 8 for FOUR and 16 for EIGHT.
				int max = (int) Math.pow(2, packBits.ordinal() +1);
				
				RLE_list rle = new RLE_list();
				rle.packBits = packBits;
				
				for(int i = 0; i < size(); i++) {
					boolean isWhite = (i % 2 == 0);
					byte last = get(i); 
					// A run that does not fit is split into (max-1, 0) pairs, where the 0 is an
					// empty run of the other color that keeps the alternation. With TWO, a run of
					// 10 becomes 3,0,3,0,3,0,1.
					if (last < max) {
						rle.add(last);
					} else {
						do {
							if (isWhite) {
								rle.add((byte) (max - 1));
								rle.add((byte) 0); 
							} else {
								rle.add((byte) (max - 1));
								rle.add((byte) 0);
							}
							last -= max -1;
							
						} while(last > max - 1);
						
						if (isWhite) {
							rle.add(last);
						} else {
							rle.add(last);
						}
					}
				}
				
				return rle;
			}

		}
		

		/**
		 * One entry per group of equal consecutive rows.
		 */
		ArrayList<RLE_list> dataRLE = new ArrayList<>();

		@Override
		public int sizeOf() {
			int size = 0;
			for (RLE_list row : dataRLE) {
				size += row.sizeOf();
			}
			return size;
		}

		@Override
		public byte[] getBytes() {
			// Returns no byte array; sizeOf is the only output measure.
			return null;
		}

		@Override
		public void createByteCode(CompressOptions compressMode) {
			dataRLE.clear();
			
			{
			Boolean lastPixel = null;
			RLE_list rleRowCurrent = new RLE_list();
			RLE_list rleRowLast = null;
			int i = 0;
			for (int y = 0; y < height; y++) {
				rleRowCurrent = new RLE_list();
				lastPixel = null;
				i = 0;
				
				// Scans the whole getWidth() width, with no margins.
				for (int x = 0; x < getWidth(); x++) {
					boolean pixel = get(x, y);
					if (lastPixel != null) {
						if (pixel == lastPixel) {
							rleRowCurrent.set(i, (byte) (rleRowCurrent.get(i) + 1));
						} else {
							i++;
							rleRowCurrent.add((byte) 1);
						}
					} else {
						// If a row starts black, an empty white run is added first so index 0
						// stays white. White, white, black, black, black, white gives [2,3,1];
						// black, black, white gives [0,2,1].
						if (pixel == false) {
							rleRowCurrent.add((byte) 1); 
						} else {
							rleRowCurrent.add((byte) 0); 
							rleRowCurrent.add((byte) 1); 
							i++;
						}
					}
					lastPixel = pixel;
				}

				// Compression der Datenbloecke einer Zeile.
				if (rleRowLast == null) {
					dataRLE.add(rleRowCurrent);
					rleRowLast = rleRowCurrent;
				} else if (rleRowCurrent.isEqual(rleRowLast)) {
					rleRowLast.repetition++;
				} else {
					dataRLE.get(dataRLE.size() -1).removeTrailingWhiteSpace();
					dataRLE.add(rleRowCurrent);
					rleRowLast.packData();
					rleRowLast = rleRowCurrent; 
				}
			}
			
			// Finishes the last stored list. With height 0 the list is empty and get(-1) throws.
			dataRLE.get(dataRLE.size() -1).removeTrailingWhiteSpace();
			rleRowLast.packData();
			}
		}

		@Override
		public String toString() { 
			int cp = number + 0x100 * getGebeCodePage().getExpBlockNr();
			byte[] b = new byte[] {(byte) number};
			// Shows the low byte of the number, and the size of this char's own compressor.
			return String.format("PCLcompressor char=%s, cp=%04X, byteCodeSize= %3d", toGeBEString(b), cp, compressorPCL.sizeOf());
			
		}
	}

	/**
	 * Keeps bytes from space upward except 0x7F and 0xFF. Because byte is signed, 0x80 to 0xFE
	 * also go to the switch. Five control codes get names; any other byte becomes hex, e.g. 7
	 * gives "<7h>" and 0x80 gives "<80h>".
	 */
	public static String toGeBEString(byte[] buffer) {
		String cmd = "";
		for (byte b : buffer) {
			 if (' ' <= b && b != 0x7F && b != (byte)0xFF) {
				cmd += (char) b;
			} else {
				switch (b) {
				case 10:
					cmd += "<LF>";
					break;
				case 13:
					cmd += "<CR>";
					break;
				case 16:
					cmd += "<DLE>";
					break;
				case 27:
					cmd += "<ESC>";
					break;
				case 30:
					cmd += "<RS>";
					break;
				default:
					cmd += String.format("<%Xh>", b);
				}
			}
				
		}
		return cmd;
	}

	public final RendererPCLcompressor compressorPCL = new RendererPCLcompressor();

	@Deprecated
	public GebeChar(GebeChar c) {
		number = c.number;
		width = c.width;
		height = c.height;
		byteWidth = c.byteWidth;
		importNumber = c.importNumber;
		gebeCodePage = c.gebeCodePage;
		createImage();
		raster.setDataElements(0, 0, c.raster);
	}

	@Deprecated
	public GebeChar(GebeCodePage gebeCodePage, GebeChar c) {
		number = c.number;
		width = c.width;
		height = c.height;
		byteWidth = c.byteWidth;
		importNumber = c.importNumber;
		this.gebeCodePage = gebeCodePage;
		createImage();
		raster.setDataElements(0, 0, c.raster);
	}

	@Deprecated
	public GebeChar(int number, int width, int height, int byteWidth) {
		this.number = number;
		this.width = width;
		this.height = height;
		this.byteWidth = byteWidth;
		createImage();
	}

	/**
	 * importNumber -1 marks the char as new.
	 */
	public GebeChar(GebeCodePage gebeCodePage, int number, int width, int height, int byteWidth) {
		this.number = number;
		this.width = width;
		this.height = height;
		this.byteWidth = byteWidth;
		this.importNumber = -1;
		this.gebeCodePage = gebeCodePage;
		createImage();
	}

	@Override
	public String toString() {
		return String.format("GebeChar [font=%s:%02X, nr=%d (%d), size=(%d x %d), ]", gebeCodePage.getGebeFont() == null ? null : gebeCodePage.getGebeFont().getName(),
				gebeCodePage.getExpBlockNr(), number, importNumber, width, height);
	}

	/**
	 * Set to the char number by setCanRender(true) or readEXP, and back to -1 by clear or
	 * setCanRender(false).
	 */
	public int importNumber = -1; /////////// -1 = neues Character

	/**
	 * Bytes per raster row; the raster can be wider than width, e.g. width 10 gives 2 bytes and 16
	 * pixels.
	 */
	private int byteWidth = 0;
	private int number;
	private int width;
	private int height;
	private int deltaX = 0;

	public int getDeltaX() {
		return deltaX;
	}

	private int deltaY = 0;

	public int getDeltaY() {
		return deltaY;
	}

	private int deltaOffset = 0;

	public int getDeltaOffset() {
		return deltaOffset;
	}

	/**
	 * Rounds byteWidth up and builds a new blank image, so the old pixels are lost.
	 */
	public void resizeAutoTTFSize(int width, int height) {
		if (image != null) {
			image.flush();
			image = null;
		}
		this.width = width;
		this.height = height;
		byteWidth = this.width / 8;
		if (this.width % 8 > 0) {
			byteWidth++;
		}
		createImage();
		modified();
	}

	/**
	 * Bounds are checked against height and the full raster width after adding the deltas;
	 * anything outside reads as white.
	 */
	public boolean get(int x, int y) {
		if (((y + deltaY) >= height) || ((y + deltaY) < 0)) {
			return false;
		}
		if (((x + deltaX) >= getFullWidth()) || ((x + deltaX) < 0)) {
			return false;
		}
		int[] pixelValue = null;
		pixelValue = raster.getPixel(x, y, pixelValue);
		return pixelValue[0] != 0;
	}

	/**
	 * Index runs over the full raster width: with a width of 16, i = 35 gives x = 3, y = 2.
	 */
	public boolean get(int i) {
		int y = i / (getFullWidth());
		int x = i % (getFullWidth());
		return get(x, y);
	}

	public int getNr() {
		return number;
	}

	public int getFullWidth() {
		return byteWidth * 8;
	}

	public int getWidth() {
		return width + deltaOffset;
	}

	/**
	 * Breite das Fonts, bzw. im Cursor Modus, einer Character-Box
	 */
	public int getFontWidth() {
		return gebeCodePage.getWidth();
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Indices into colorModel: 1 is drawn black and 0 white.
	 */
	public static final int[] DOT_BLACK = new int[] { 1 };
	public static final int[] DOT_WHITE = new int[] { 0 };

	private GebeCodePage gebeCodePage;
	private boolean canRender;

	private BufferedImage image;
	private WritableRaster raster;

	/**
	 * Clipped to width, not the full raster width, so the padding columns are never set here;
	 * points outside are ignored.
	 */
	public void set(int x, int y, boolean v) {
		if ((x >= 0) && (x < width)) {
			if ((y >= 0) && (y < height)) {
				raster.setPixel(x, y, v ? DOT_BLACK : DOT_WHITE);
			}
		}
	}

	public void set(int i, boolean v) {
		// The range test includes the deltas, but x and y come from i alone.
		int ix = i + (deltaY * getFullWidth()) + deltaX;
		if (ix < 0 || ix >= (getFullWidth() * height)) {
			return;
		}

		int y = i / (getFullWidth());
		int x = i % (getFullWidth());
		set(x, y, v);
	}

	/**
	 * Expects byteWidth bytes per row. Bit 7 of data[j] is pixel j*8, so with byteWidth 2, data[2]
	 * starts row 1.
	 */
	public void set(byte[] data) {
		int max = data.length;
		for (int j = 0; j < max; j++) {
			for (int i = 7; i >= 0; i--) {
				set(j * 8 + 7 - i, (data[j] & 1 << i) != 0);
			}
		}
	}

	@Deprecated
	public void set(BufferedImage image) {
	}
	
	/**
	 * Inverse of set(byte[]): byteWidth*height bytes, MSB first.
	 */
	public byte[] getBytes() {
		byte[] out = new byte[byteWidth * height];
		for (int i = 0; i < (byteWidth * 8 * height); i++) {
			if (get(i)) {
				out[i / 8] = (byte) ((1 << (7 - i % 8)) | out[i / 8]);
			}
		}
		return out;
	}

	public void shiftUp() {
		shift(0, -1);
	}

	public void shiftLeft() {
		shift(-1, 0);
	}

	public void shiftDown() {
		shift(0, 1);
	}

	public void shiftRight() {
		shift(1, 0);
	}

	/**
	 * Moving right decreases deltaX by 1; the glyph is then re-rendered when the font has a TTF
	 * renderer.
	 */
	public void shift(int x, int y) {
		deltaX -= x;
		deltaY -= y;
		if (gebeCodePage.getGebeFont().getTtfRenderer() != null) {
			gebeCodePage.getGebeFont().getTtfRenderer().renderGeBeChar(number);
		}
	}

	public void resetPosition() {
		deltaX = 0;
		deltaY = 0;
		if (gebeCodePage.getGebeFont().getTtfRenderer() != null) {
			gebeCodePage.getGebeFont().getTtfRenderer().renderGeBeChar(number);
		}
	}

	public void resetOffset() {
		deltaOffset = 0;
	}

	/**
	 * Keeps width + deltaOffset between 1 and the full raster width; other changes are ignored.
	 * With width 10 and a raster 16 wide, the offset can reach 6.
	 */
	public void shiftOffset(int delta) {
		if ((width + deltaOffset + delta) > 0) {
			if ((width + deltaOffset + delta) <= getFullWidth()) {
				deltaOffset += delta;
			}
		}
	}

	public void setOffset(int off) {
		// Only the lower bound is checked here.
		if ((width + off) > 0) {
			deltaOffset = off;
		}
	}

	public int getOffset() {
		return deltaOffset;
	}

	/**
	 * Whitens the full raster width, then resets offset and position, which may re-render.
	 */
	public void clear() {
		importNumber = -1; // neues Character
		for (int x = 0; x < byteWidth * 8; x++) {
			for (int y = 0; y < height; y++) {
				raster.setPixel(x, y, DOT_WHITE);
			}
		}
		
		resetOffset();
		resetPosition();
	}

	public void setNr(int i) {
		number = i;

	}

	public void flipHorizontal() {
	}

	public void flipVertical() {
	}

	public GebeCodePage getGebeCodePage() {
		return gebeCodePage;
	}

	/**
	 * Darf das Gebe Character verwendet werden? Wenn KEINE daten im Character
	 * sind, nicht.
	 */
	public boolean isCanRender() {
		return canRender;
	}

	/**
	 * Also sets importNumber: the char number when true, and -1 when false.
	 */
	public void setCanRender(boolean canRender) {
		this.canRender = canRender;
		if (this.canRender == true) {
			importNumber = number;
		} else {
			importNumber = -1;
		}
		modified();
	}

	public void writeGebeChar(OutputStream out) throws IOException {
		out.write(getBytes());
	}

	/**
	 * Width comes from propTable[cNr], height from header[4] and byteWidth from header[2]. A width
	 * of 0 marks the char as not renderable, and byteWidth*height bytes are read.
	 */
	public static GebeChar readEXP(GebeCodePage cp, EXP_FileInputStream in, EXP_Block exp, int cNr) throws IOException, EXP_FileInputStream.EXP_File_Exception {
		GebeChar c = new GebeChar(cp, cNr, Converter.byte2int(exp.propTable[cNr]),
				Converter.byte2int(exp.header[4]), Converter.byte2int(exp.header[2]));
		c.importNumber = cNr;
		c.canRender = c.width != 0;

		byte[] buffer = new byte[c.byteWidth * c.height];
		try {
			in.read(buffer);
			c.set(buffer);
			return c;
		} catch (EXP_FileInputStream.EXP_File_Exception e) {
			throw new EXP_FileInputStream.EXP_File_Exception(String.format("Corrupt EXP file, missing char data: codePage=%s, charNr=%d %n"
					+ "cause=%s", cp.toString(), cNr, e.getMessage()));
		}
	}

	/**
	 * Index 0 maps to 255 and index 1 to 0 in every channel, so 1-bit pixels draw white on 0 and
	 * black on 1.
	 */
	static final byte[] cmArr = new byte[] { (byte) 255, (byte) 0 };
	static final ColorModel colorModel = new IndexColorModel(1, 2, cmArr, cmArr, cmArr, 2);

	private Raster blankRaster;

	public void createImage() {
		if (image != null) {
			image.flush();
			image = null;
		}

		image = new BufferedImage(colorModel,
				Raster.createPackedRaster(DataBuffer.TYPE_BYTE, byteWidth * 8, height, 1, 1, null), false, null);
		raster = image.getRaster();

		// getData returns a copy of the new, all-zero image, which clearImage later uses to blank
		// it.
		blankRaster = image.getData();

		margins.reset();
	}

	public void clearImage() {
		image.setData(blankRaster);
		margins.reset();
	}

	@Override
	public void dispose() {
		super.dispose();
		if (image != null) {
			image.flush();
			image = null;
		}
		gebeCodePage = null;
	}

	public Image getImage() {
		// Clips width + offset to the raster; getSubimage shares pixel data with image.
		int w = Math.min(width + deltaOffset, image.getWidth());
		int h = Math.min(height, image.getHeight());
		return image.getSubimage(0, 0, w, h);
	}

	@Deprecated
	public void setImage(BufferedImage image) {
		this.image = image; // erzeugt einen Verweis
	}
}
