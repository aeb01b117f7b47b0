package gebe.fonteditor;

import gebe.Converter;
import gebe.EXP_Extension_Block;
import gebe.EXP_FileInputStream;
import gebe.GebeData;
import gebe.engine.EngineModel;
import gebe.fonteditor.bmp.BasicMultilingualPlane_Model;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;

import javax.imageio.ImageIO;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;

/**
 * This GeBE font engine renders a TrueType font (system font or physical font
 * file) into the code pages of a GeBE font.
 */
public class TTF_GeBEFont_Renderer_Model extends EngineModel {

	public static boolean debug_Memory = false;
	public static boolean debug_TTF = true;

	private String name;
	private int width;
	private int height;
	private int byteWidth;
	private int indexStart;
	private int indexEnd;
	private String expCharsetBlockNumbers;

	/**
	 * INITIALIZATION for the GeBE Engine<br>
	 * Default constructor with all default values, a printer DPI of 203 and no
	 * auto sizing.
	 */
	public TTF_GeBEFont_Renderer_Model() {
		this("", 40, 40, 8, true, 2, 2, 0, 0xFF, "Arial", 12,
				203, false, false, 100, "ISO-8859-1", 0, false,
				true, false, false, 0, 0, "0x00", false, null);
	}

	/**
	 * INITIALIZATION for the GeBE Engine<br>
	 * Creates the desired GeBE font, storing all parameters, calculating the
	 * physical font size by the given dots per inch DPI
	 * 
	 * @param name
	 *            name of this exported font
	 * @param width
	 *            width of character box
	 * @param height
	 *            height of character box
	 * @param expBaseLine
	 *            baseline for the base character
	 * @param underlineTTF
	 *            automatically calculate underline
	 * @param underlineStart
	 *            if not underlineTTF, manual distance to the baseline
	 * @param underlineWidth
	 *            if not underlineTTF, manual width
	 * @param indexStart
	 *            first character index
	 * @param indexEnd
	 *            last character index
	 * @param ttFontName
	 *            the name of the loaded font
	 * @param ttfSize
	 *            size of the font
	 * @param printerDPI
	 *            printer resolution to calculate the TTF size
	 * @param ttfBold
	 *            bold flag
	 * @param ttfItalic
	 *            italic flag
	 * @param ttfHStretch
	 *            horizontal stretching percentage
	 * @param charSetName
	 *            ttf charset of the GeBE export file
	 * @param ttf16Block
	 *            the 16bit block number
	 * @param exp16bit
	 *            16bit export flag
	 * @param expCenter
	 *            flag to automatically center manually spaced characters
	 * @param expAutoFit
	 *            flag to automatically fit characters if too wide
	 * @param expProportional
	 *            flag to make this font proportional spaced
	 * @param expLeadingLeft
	 *            left side offset for every proportional character
	 * @param expLeadingRight
	 *            right side offset for every proportional character
	 * @param expCharsetBlockNumbers
	 *            list of code page numbers to render
	 * @param substituteFont
	 *            use the substitute font for characters the font cannot
	 *            display
	 * @param subFontName
	 *            the substitute font to use, if needed
	 */
	public TTF_GeBEFont_Renderer_Model(String name, int width, int height,
			int expBaseLine, boolean underlineTTF, int underlineStart,
			int underlineWidth, int indexStart, int indexEnd,
			String ttFontName, int ttfSize, int printerDPI, boolean ttfBold,
			boolean ttfItalic, int ttfHStretch, String charSetName,
			int ttf16Block, boolean exp16bit, boolean expCenter,
			boolean expAutoFit, boolean expProportional, int expLeadingLeft,
			int expLeadingRight, String expCharsetBlockNumbers,
			boolean substituteFont, String subFontName) {
		_construct(name, width, height, expBaseLine, underlineTTF,
				underlineStart, underlineWidth, indexStart, indexEnd,
				ttFontName, null, false, ttfSize, printerDPI, ttfBold,
				ttfItalic, ttfHStretch, charSetName, ttf16Block, exp16bit,
				expCenter, expAutoFit, expProportional, expLeadingLeft,
				expLeadingRight, expCharsetBlockNumbers, substituteFont,
				subFontName);
	}

	/**
	 * INITIALIZATION for the Editor.
	 * 
	 * @param gebeFont
	 *            the font to take the settings from
	 */
	public TTF_GeBEFont_Renderer_Model(GebeFont gebeFont) {
		// orgGebeFont is kept only as a reference; dispose does not dispose it.
		orgGebeFont = gebeFont;

		if (orgGebeFont.getTtfRenderer() == null) {
			// A GebeFont counts its baseline from the top, this model from the bottom: fontHeight
			// 40 and baseLine 32 give expBaseLine 8. A nonzero underline turns underlineTTF on.
			_construct(orgGebeFont.getName(), orgGebeFont.getWidth(),
					orgGebeFont.fontHeight, orgGebeFont.fontHeight
							- orgGebeFont.getBaseLine(),
					orgGebeFont.getUnderline() != 0,
					orgGebeFont.getUnderline(),
					orgGebeFont.getUnderlineWidth(), 0,
					orgGebeFont.getSize(), orgGebeFont.ttfName, null, false,
					orgGebeFont.getWidth(), orgGebeFont.getPrinterDPI(), false,
					false, 100, orgGebeFont.charSetName /* exportCharset */, 0,
					false, false, false, false, 0, 0, "" + orgGebeFont.getExpBlockNr(), false, null);

			// Set after _construct, because _construct replaces gebeFont.
			this.gebeFont.setComment(orgGebeFont.getComment());
			this.gebeFont.ttfName = orgGebeFont.ttfName;
		} else {
			TTF_GeBEFont_Renderer_Model s = orgGebeFont.getTtfRenderer();
			_construct(s.name, s.width, s.height, s.expBaseLine,
					s.underlineTTF, s.underlineStart, s.underlineWidth,
					s.indexStart, s.indexEnd, s.ttFontName, s.ttfFile,
					s.ttfAutoSize, s.ttfSize, s.printerDPI, s.ttfBold,
					s.ttfItalic, s.ttfStretch, s.ttfCharSetName, s.ttf16Block, s.exp16bit,
					s.expCenter, s.expAutoFit, s.expProportional,
					s.expLeadingLeft, s.expLeadingRight, s.expCharsetBlockNumbers, s.substituteFont, s.subFontName);

			this.gebeFont.setComment(orgGebeFont.getComment());
			this.gebeFont.ttfName = orgGebeFont.ttfName;
			// The name is restored last, since building the fonts may set it from the font name.
			this.gebeFont.setName(orgGebeFont.getName());
		}
	}

	/**
	 * INITIALIZATION for the Editor.<br>
	 * To be called from the editor preference container when a physical font
	 * has been managed to be loaded.
	 * 
	 * @param fontFile
	 *            a valid physical font file object
	 * @param ttfSize
	 *            the selected font size in point (pt)
	 * @throws IOException
	 *             if fontFile cannot be opened for reading
	 * @throws FontFormatException
	 *             if fontFile is not a valide font file
	 */
	public TTF_GeBEFont_Renderer_Model(File fontFile, int ttfSize)
			throws FontFormatException, IOException {
		java.awt.Font font = null;
		try {
			font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, fontFile);
			ttfFileValide = true;
		} catch (FontFormatException | IOException e) {
			// A load failure is logged and rethrown, so no model is created with an unreadable
			// file.
			ttfFileValide = false;
			GebeData.gebeData.logThrowing(TTF_GeBEFont_Renderer_Model.class.getSimpleName(), "construct with physical font file: " + fontFile.getAbsolutePath(),	e);
			throw e;
		}

		subFontName = null;
		name = "";
		printerDPI = 203;
		ttfBold = false;
		ttfItalic = false;
		ttfFile = fontFile;
		ttf16Block = 0;
		width = 255;
		height = 255;
		// Called for its side effect of setting byteWidth.
		getByteWidth();
		expBaseLine = 220;
		underlineTTF = true;
		underlineStart = 1;
		underlineWidth = 3;
		ttfCharSetName = "ISO-8859-1";
		this.ttfSize = ttfSize;
		ttfStretch = 100;
		exp16bit = false;
		expAutoFit = false;
		expCenter = false;
		setExpCharsetBlockNumbers("0x00");
		expLeadingLeft = 0;
		expLeadingRight = 0;
		expProportional = true;
		indexStart = 0;
		indexEnd = 255;
		ttfAutoSize = true;
		substituteFont = false;

		// Fonts first, then the code page, whose auto size reads renderFont.
		createTTFontSet(font, null);
		createRendererGebeCodePage();
	}

	/**
	 * called from the constructors to initialize the behavior of the engine.
	 */
	private void _construct(String name, int width, int height, int expBaseLine,
			boolean underlineTTF, int underlineStart, int underlineWidth,
			int indexStart, int indexEnd, String ttFontName, File ttfFile,
			boolean ttfAutoSize, int ttfSize, int printerDPI, boolean ttfBold,
			boolean ttfItalic, int ttfHStretch, String charSetName,
			int ttf16Block, boolean exp16bit, boolean expCenter,
			boolean expAutoFit, boolean expProportional, int expLeadingLeft,
			int expLeadingRight, String expCharsetBlockNumbers,
			boolean substituteFont, String subFont) {

		this.name = name;
		this.width = width;
		this.height = height;

		this.expBaseLine = expBaseLine;
		this.underlineTTF = underlineTTF;
		this.underlineStart = underlineStart;
		this.underlineWidth = underlineWidth;

		this.indexStart = indexStart;
		this.indexEnd = indexEnd;

		this.ttfSize = ttfSize;
		this.ttfAutoSize = ttfAutoSize;
		this.printerDPI = printerDPI;

		this.ttfBold = ttfBold;
		this.ttfItalic = ttfItalic;
		this.ttfStretch = ttfHStretch;
		this.ttfCharSetName = charSetName;
		this.ttf16Block = ttf16Block;
		this.exp16bit = exp16bit;
		this.expCenter = expCenter;
		this.expAutoFit = expAutoFit;
		this.expProportional = expProportional;
		this.expLeadingLeft = expLeadingLeft;
		this.expLeadingRight = expLeadingRight;
		this.expCharsetBlockNumbers = expCharsetBlockNumbers;
		createExpCharsetBlockNumbers_Iterator();

		this.ttfFile = ttfFile;
		Font font = null;
		// A font file that fails to load is logged, and the model falls back to the system font
		// named ttFontName.
		if (this.ttfFile != null) {
			try {
				font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, this.ttfFile);
				ttfFileValide = true;
			} catch (FontFormatException | IOException e) {
				ttfFileValide = false;
				GebeData.gebeData.logThrowing(TTF_GeBEFont_Renderer_Model.class.getSimpleName(), "construct without physical font file, but given: " + this.ttfFile.getAbsolutePath(), e);
			}
		}

		this.substituteFont = substituteFont;
		Font subfnt = null;
		// This first call stores subFontName, which setTtFontName below reads; the constructor
		// argument is not kept anywhere else.
		if (subFont != null && !subFont.isEmpty()) {
			subfnt = new java.awt.Font(subFont, Font.PLAIN, 1);
			createTTFontSet(font, subfnt);
		}

		if (font != null) {
			createTTFontSet(font, subfnt);
		} else {
			// Resetting ttFontName makes setTtFontName replace name only when name is empty, so a
			// given name survives.
			this.ttFontName = "";
			setTtFontName(ttFontName);
		}

		// Built after the fonts, because auto size reads the renderFont metrics.
		createRendererGebeCodePage();
	}

	/**
	 * dispose unlink resources used for this engine model.
	 */
	public void dispose() {
		// Afterwards gebeFont and renderContext are null, so the model must not be rendered or
		// resized again.
		super.dispose();
		// remove cross links and engines
		gebeFont.dispose(); gebeFont = null;
		orgGebeFont = null; // the caller's font, not disposed here
		renderContext.dispose(); renderContext = null;
	}

	public String toString() {
		return String.format("TTFRenderer [render=%s, charset=%s, 16bit=%b, prop=%b ]", ttFontName, ttfCharSetName, exp16bit, expProportional);
	}

	/**
	 * Deafult VALUE = ""<br>
	 * The name for the code page header
	 * 
	 * @return the name field of this font
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
		gebeFont.setName(this.name);
		modified();
	}

	/**
	 * Default VALUE = 40<br>
	 * Total width of this font, set through render size preferences.
	 * 
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		if (width < 1)
			this.width = 1;
		else if (width > EXP_RENDER_SIZE_MAX_WIDTH)
			this.width = EXP_RENDER_SIZE_MAX_WIDTH;
		else
			this.width = width;

		getByteWidth();
		createRendererGebeCodePage();
		modified();
	}

	/**
	 * Default VALUE = 40<br>
	 * Total height of this font, definable font size preference.
	 * 
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		if (height < 1)
			this.height = 1;
		else if (height > EXP_RENDER_SIZE_MAX_HEIGHT)
			this.height = EXP_RENDER_SIZE_MAX_HEIGHT;
		else
			this.height = height;

		createRendererGebeCodePage();
		modified();
	}

	/**
	 * implicitly called, do not set it directly.
	 * 
	 * @return calculated value, from its exp file format, the byte width of one
	 *         row of one character
	 */
	public int getByteWidth() {
		// Rounds up to whole bytes: width 40 gives 5, width 41 gives 6. The result is also stored
		// in byteWidth, which setWidth and the constructors rely on.
		byteWidth = width / 8;
		if (width % 8 > 0)
			byteWidth++;

		return byteWidth;

	}

	/**
	 * not used by this engine model
	 * 
	 * @param byteWidth
	 */
	public void setByteWidth(int byteWidth) {
	}

	/**
	 * @return Default VALUE = 0<br>
	 *         The first 'index' value of font drawing. It is used to exclude leading characters. 
	 */
	public int getIndexStart() {
		return indexStart;
	}

	/**
	 * @param indexStart
	 *            the indexStart to set
	 */
	public void setIndexStart(int indexStart) {
		// Keeps indexStart below indexEnd: with indexEnd 255, a request of 300 becomes 254, and
		// negative values become 0.
		if (indexStart < 0)
			this.indexStart = 0;
		else if (indexStart >= indexEnd)
			this.indexStart = indexEnd - 1;
		else
			this.indexStart = indexStart;
		modified();
	}

	/**
	 * @return Default VALUE = 255<br>
	 *         The last 'index' value of font drawing. It is used to exclude
	 *         trailing characters.
	 */
	public int getIndexEnd() {
		return indexEnd;
	}

	/**
	 * @param indexEnd
	 *            the indexEnd to set
	 */
	public void setIndexEnd(int indexEnd) {
		// Capped at 255 and kept above indexStart; a value at or below indexStart becomes
		// indexStart + 1.
		if (indexEnd > 255)
			this.indexEnd = 255;
		else if (indexEnd <= indexStart)
			this.indexEnd = indexStart + 1;
		else
			this.indexEnd = indexEnd;
		modified();
	}

	private Converter.StringSeparated_Numbers_ParserIterator expCharsetBlockNumberParser = new Converter.StringSeparated_Numbers_ParserIterator(
			"");

	private int expLastBlockCheck;

	/**
	 * @return Default VALUE = 0x00<br>
	 *         the list of code page numbers to render
	 */
	public String getExpCharsetBlockNumbers() {
		return expCharsetBlockNumbers;
	}

	/**
	 * @param expCharsetBlockNumbers
	 *            the code page list to set, "$letters" selects a predefined
	 *            list
	 */
	public void setExpCharsetBlockNumbers(String expCharsetBlockNumbers) {
		// The argument must not be null. "$letters" expands to a fixed page list.
		if (expCharsetBlockNumbers.equals("$letters"))
			this.expCharsetBlockNumbers = "0x00..0x06,0x09..0x11,0x1E..0x1F,0x30..0x33,0x4E..0x9F,0xAC..0xD7,0xF9..0xFE";
		else
			this.expCharsetBlockNumbers = expCharsetBlockNumbers;
		createExpCharsetBlockNumbers_Iterator();
		modified();
	}

	private void createExpCharsetBlockNumbers_Iterator() {
		// At most 256 entries, one per possible page, are consumed before expLastBlockCheck is
		// taken.
		int i = 256;

		expCharsetBlockNumberParser = new Converter.StringSeparated_Numbers_ParserIterator(
				"");
		expCharsetBlockNumberParser.initialize(expCharsetBlockNumbers);
		while (expCharsetBlockNumberParser.hasNext() && i > 0) {
			expCharsetBlockNumberParser.next();
			i--;
		}
		expLastBlockCheck = expCharsetBlockNumberParser.asIndex();
	}
	/**
	 * @return the expLastBlockCheck as the last number of the visible structure in expBlockNumberList
	 */
	public int getExpLastBlockCheck() {
		return expLastBlockCheck;
	}

	private boolean csInCharsetConverter = false;
	private Charset inputCharset;
	private String csInCharsetBlockNumbers;
	
	/**
	 * @return true if {@code inputCharset} should be scanned for characters 
	 */
	public boolean isCsInCharsetConverter() {
		return csInCharsetConverter;
	}

	/**
	 * Use the selected inputCharset to list all character positions and calculate the 
	 * new expCharsetBlocks from inputCharset.decode(2 bytes) to ttfCharset. <br>
	 * @param csInCharsetConverter flag
	 */
	public void setCsInCharsetConverter(boolean csInCharsetConverter) {
		// An unchanged value returns early, without a rescan or a modification mark.
		if (this.csInCharsetConverter == csInCharsetConverter) return;
		this.csInCharsetConverter = csInCharsetConverter;
		csCreateExpBlockList();
		modified();
	}

	/**
	 * @return the incoming charset which should be decoded to the ttfCharset
	 */
	public Charset getInputCharset() {
		return inputCharset;
	}

	/**
	 * @param inputCharset the incoming charset to set
	 */
	public void setInputCharset(Charset inputCharset) {
		// The same charset returns early; a change recomputes the export list when the converter
		// is on.
		if (this.inputCharset != null && this.inputCharset.equals(inputCharset)) return;
		this.inputCharset = inputCharset;
		csCreateExpBlockList();
		modified();
	}


	private Converter.StringSeparated_Numbers_ParserIterator csInCharsetBlockNumberParser = new Converter.StringSeparated_Numbers_ParserIterator(
			"");

	private int csInLastBlockCheck;
	
	/**
	 * @return the list of code page numbers of the input charset to scan
	 */
	public String getCsInCharsetBlockNumbers() {
		return csInCharsetBlockNumbers;
	}

	/**
	 * @param csInCharsetBlockNumbers
	 *            the code page list to set, "$letters" selects a predefined
	 *            list
	 */
	public void setCsInCharsetBlockNumbers(String csInCharsetBlockNumbers) {
		// Same expansion as in setExpCharsetBlockNumbers; because the scan list changes, the
		// export list is recomputed.
		if (csInCharsetBlockNumbers.equals("$letters"))
			this.csInCharsetBlockNumbers = "0x00..0x06,0x09..0x11,0x1E..0x1F,0x30..0x33,0x4E..0x9F,0xAC..0xD7,0xF9..0xFE";
		else
			this.csInCharsetBlockNumbers = csInCharsetBlockNumbers;
		createCsInCharsetBlockNumbers_Iterator();
		csCreateExpBlockList();
		modified();
	}

	private void createCsInCharsetBlockNumbers_Iterator() {
		int i = 256;

		csInCharsetBlockNumberParser = new Converter.StringSeparated_Numbers_ParserIterator("");
		csInCharsetBlockNumberParser.initialize(csInCharsetBlockNumbers);
		while (csInCharsetBlockNumberParser.hasNext() && i > 0) {
			csInCharsetBlockNumberParser.next();
			i--;
		}
		csInLastBlockCheck = csInCharsetBlockNumberParser.asIndex();
	}
	/**
	 * @return the csInLastBlockCheck as the last number of the visible structure in csInCharsetBlockNumbers
	 */
	public int getCsInLastBlockCheck() {
		return csInLastBlockCheck;
	}

	public static boolean debug_csConverter = true;
	
	/** 
	 * Converter for a different Charset<br>
	 * Encodes each character of the selected input code pages into the ttf
	 * charset, counts the hit characters per page of a
	 * {@code BasicMultilingualPlane_Model} and takes its page list as new
	 * expCharsetBlockNumbers.
	 */
	void csCreateExpBlockList() {
		// Does nothing while the converter is off.
		if (!csInCharsetConverter)
			return;

		if (debug_csConverter)
			System.out.printf("convert Charset %s to %s \n",
					inputCharset, ttfCharSetName);
		Converter.StringSeparated_Numbers_ParserIterator blockNumberParser = new Converter.StringSeparated_Numbers_ParserIterator(
				"");
		int i = 256;
		String debugString = "";
		blockNumberParser.initialize(csInCharsetBlockNumbers);

		BasicMultilingualPlane_Model bmp = new BasicMultilingualPlane_Model();

		// loop as defined in csInCharsetBlockNumbers for all code pages
		// no selection = no scan
		while (blockNumberParser.hasNext() && i > 0) {
			int page = blockNumberParser.next(); 	// from 0x00 to 0xFF / 256 pages
			if (debug_csConverter) System.out.printf("> %02X ",page); // base page
			//  loop for the defined code page character list
			for (int ch = 0; ch < 256; ch++) {
				int codePoint = getCodePoint16(page, ch);
				String encodedChar = getEncodedString(codePoint, inputCharset);
				if (debug_csConverter) System.out.printf(" %04X %2s ->", codePoint, encodedChar);
				// encode the character into the ttf charset
				byte cp [] = encodedChar.getBytes(GebeCharset.forName(ttfCharSetName));
				debugString = "";
				for (byte b : cp) {
					debugString += String.format("%02X",b);
				}
				
				// Only encodings of four bytes or more are counted; bytes 2 and 3 give the page
				// and the character within it.
				if (cp.length >= 4) {	// cp[2..3] holds the 16-bit <code page, character> position
					int cp_u = Converter.byte2int(cp[2]);
					int ch_u = Converter.byte2int(cp[3]);
					if ((cp_u << 8 | ch_u) != 0xFFFD) { // the Replacement Character is implicitly used from decoders
						// count the character for its page
						bmp.pages[cp_u].charMembers++;
						if (debug_csConverter) System.out.printf(" %02X%02X ", cp_u, ch_u);
					}
				}
			}
			if (debug_csConverter) System.out.printf(" \n");
		}
		if (debug_csConverter)
			System.out.printf("\n%s\n",bmp);
		// The counted pages replace expCharsetBlockNumbers, and the iterator is rebuilt so
		// expLastBlockCheck follows. Callers mark the model modified.
		expCharsetBlockNumbers = bmp.getCharsetBlockNumbers();
		createExpCharsetBlockNumbers_Iterator();
	}

	/**
	 * combo box model of the available system font family names
	 */
	protected class SystemFont_ListModel extends DefaultListModel<String>
			implements ComboBoxModel<String> {
		private static final long serialVersionUID = 1L;
		private List<String> fontlist;
		String currentItem;

		/**
		 * Uses factory methods to assemble a font list.
		 */
		public SystemFont_ListModel() {
			GraphicsEnvironment ge = GraphicsEnvironment
					.getLocalGraphicsEnvironment();
			fontlist = new ArrayList<String>(
					Arrays.asList(ge.getAvailableFontFamilyNames()));
			// The list starts with an empty entry ahead of the system families, so family indexes
			// are shifted by one.
			fontlist.add(0, "");
		}

		@Override
		public int getSize() {
			return fontlist.size();
		}

		@Override
		public String getElementAt(int index) {
			return fontlist.get(index);
		}

		@Override
		public String getSelectedItem() {
			return currentItem;
		}

		public void setSelectedModel(String anItem) {
			currentItem = anItem;
			fireContentsChanged(this, -1, -1);
		}

		public String getSelectedModel() {
			return currentItem;
		}

		@Override
		public void setSelectedItem(Object anItem) {
			currentItem = (String) anItem;
		}
	}

	private SystemFont_ListModel systemFontList;

	/**
	 * @return the systemFontList
	 */
	public SystemFont_ListModel getSystemFontList() {
		if (systemFontList == null) {
			systemFontList = new SystemFont_ListModel();
		}
		return systemFontList;
	}

	/**
	 * combo box model of charsets
	 * 
	 * @param <MODEL>
	 *            the element type
	 */
	public static class CharsetListModel<MODEL> extends
			DefaultListModel<MODEL> implements ComboBoxModel<MODEL> {
		private static final long serialVersionUID = 1L;
		MODEL currentItem;

		public CharsetListModel() {
		}

		@Override
		public void setSelectedItem(Object anItem) {
			try {
				this.currentItem = (MODEL) anItem;
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			fireContentsChanged(this, -1, -1);
		}

		@Override
		public MODEL getSelectedItem() {
			return currentItem;
		}

		public void setSelectedModel(MODEL anItem) {
			currentItem = anItem;
			fireContentsChanged(this, -1, -1);
		}

		public MODEL getSelectedModel() {
			return currentItem;
		}
	}

	private CharsetListModel<Charset> systemCharset;

	/**
	 * @param charsetPath
	 *            the path to the gcs files
	 * @return the systemCharset
	 */
	public CharsetListModel<Charset> getSystemCharset(String charsetPath) {
		// Built only once; later calls ignore charsetPath, and reloadGebeCharsets rescans a path.
		if (systemCharset == null) {
			systemCharset = new CharsetListModel<Charset>();
			SortedMap<String, Charset> charsets = Charset.availableCharsets();
			for (Charset charset : charsets.values()) {
				systemCharset.addElement(charset);
			}
			scanGebeCharset(charsetPath);
		}
		return systemCharset;
	}

	private void scanGebeCharset(String charsetPath) {
		if (TTF_GeBEFont_Renderer_Model.debug_TTF) System.out.println("scan custom charsets" + charsetPath);
		File dCharset =  new File(charsetPath);
		File[] fCharsets = dCharset.listFiles();
		// listFiles returns null when the path is not a readable directory; then no custom
		// charsets are added.
		if (fCharsets == null) return;
		for (File fcs : fCharsets) {
			try {
				// Files that fail to load are skipped without notice.
				GebeCharset cs = GebeCharset.loadGebeCharset(fcs);
				systemCharset.addElement(cs);
			} catch (IOException e) {
				// no gebe charset file, or not readable
			}
		}
	}

	/**
	 * @param charsetPath
	 *            the path to the gcs files
	 */
	public void reloadGebeCharsets(String charsetPath) {
		// clear
		for (int i=systemCharset.size()-1; i>0; i--) {
			// Walks backwards, so removing an entry does not shift the ones still to check.
			// systemCharset must have been built by getSystemCharset first.
			if (systemCharset.getElementAt(i) instanceof GebeCharset)
					systemCharset.remove(i);
		}
		// reload
		scanGebeCharset(charsetPath);
	}

	private String ttFontName;
	private String ttfCharSetName;
	private int ttf16Block;

	private boolean ttfBold;
	private boolean ttfItalic;
	private int ttfSize;
	
	private boolean substituteFont;
	private Font subFont_plain;
	private Font subFont_render;
	private String subFontName;
	
	private int printerDPI; // DPI
	private int ttfStretch;
	private boolean ttfAutoSize;

	private boolean exp16bit;
	private boolean expCenter;
	private boolean expAutoFit;
	private boolean expProportional;

	private int expBaseLine;
	private boolean underlineTTF;
	private int underlineStart;
	private int underlineWidth;
	private int expLeadingLeft;
	private int expLeadingRight;
	private File ttfFile;
	private boolean ttfFileValide;

	private Font plainFont;
	private Font renderFont;

	/** Set of all gebe codePages for this font */
	private GebeFont orgGebeFont;
	/**
	 * The one final font setup.<br>
	 * Set of codePages for this font during font setup.
	 */
	private GebeFont gebeFont;
	
	public final static int EXP_RENDER_SIZE_MAX_WIDTH 	= 256; // maximum width print to image
	public final static int EXP_RENDER_SIZE_MAX_HEIGHT 	= 256; // maximum height print to image

	public String getTtFontName() {
		return ttFontName;
	}

	public void setTtFontName(String ttFontName) {
		// The export name follows the font name while it is empty or still equals the previous
		// font name; a name set by the user stays.
		if (name.isEmpty() || name.equals(this.ttFontName))
			name = ttFontName;

		java.awt.Font subfont = null;
		if (subFontName != null && !subFontName.isEmpty())
			subfont = new Font(subFontName, Font.PLAIN, 1);

		// The font is created at size 1; createTTFontSet scales it.
		createTTFontSet(new java.awt.Font(ttFontName, Font.PLAIN, 1), subfont);
		modified();
	}

	public String getTtfCharSetName() {
		return ttfCharSetName;
	}

	public void setTtfCharSetName(String charSetName) {
		this.ttfCharSetName = charSetName;
		renderGebeFont();
		modified();
	}

	public Charset getTtfCharset() {
		try {
			// Any failure to resolve the name falls back to the JVM default charset.
			return GebeCharset.forName(ttfCharSetName);
		} catch (Exception e) {
			return java.nio.charset.Charset.defaultCharset();
		}
	}

	public int getTtf16Block() {
		return ttf16Block;
	}

	/**
	 * INTERNAL, DO NOT CHANGE!<br>
	 * The range has to availiable in the exported GeBE font file.
	 * 
	 * @param ttf16Block
	 *            the ttf16Block to set
	 */
	public void setTtf16Block(int ttf16Block) {
		// Clamped to 0..255. The GebeFont block number is updated before the code page is rebuilt.
		if (ttf16Block < 0) {
			this.ttf16Block = 0;
		} else if (ttf16Block > 255) {
			this.ttf16Block = 255;
		} else {
			this.ttf16Block = ttf16Block;
		}
		gebeFont.setExpBlockNr(this.ttf16Block);
		createRendererGebeCodePage();
		modified();
	}

	public boolean isTtfBold() {
		return ttfBold;
	}

	public void setTtfBold(boolean ttfBold) {
		this.ttfBold = ttfBold;
		createTTFontSet();
		modified();
	}

	public boolean isTtfItalic() {
		return ttfItalic;
	}

	public void setTtfItalic(boolean ttfItalic) {
		this.ttfItalic = ttfItalic;
		createTTFontSet();
		modified();
	}

	public int getTtfSize() {
		return ttfSize;
	}

	/**
	 * Setting the size of the font.
	 * <p/>
	 * This re-renders the whole code page.
	 * 
	 * @param ttfSize
	 *            the ttfSize to set
	 */
	public void setTtfSize(int ttfSize) {
		// Both the font and the code page are rebuilt, since auto size reads the new font metrics.
		if (ttfSize < 1) {
			this.ttfSize = 1;
		} else {
			this.ttfSize = ttfSize;
		}

		createTTFontSet();
		createRendererGebeCodePage();
		modified();
	}

	/**
	 * characters the font cannot display are rendered with the substitute
	 * font
	 * 
	 * @return flag if the substitute font should be used
	 */
	public boolean isSubstituteFont() {
		return substituteFont;
	}

	/**
	 * set the substitution flag<br>
	 * default = false
	 * 
	 * @param substituteFont
	 */
	public void setSubstituteFont(boolean substituteFont) {
		if (this.substituteFont == substituteFont)
		 return;
		this.substituteFont = substituteFont;
		modified();
		renderGebeFont();
	}

	/**
	 * The optional substitute font name.
	 * 
	 * @return the substitute font name
	 */
	public String getSubFontName() {
		return subFontName;
	}

	/**
	 * The optional substitute font name to be used.
	 * 
	 * @param subFontName
	 *            the substitute font name to set
	 */
	public void setSubFontName(String subFontName) {
		if (this.subFontName != null && this.subFontName.equals(subFontName))
			return;
		this.subFontName = subFontName;
		if (this.subFontName != null && !this.subFontName.isEmpty()) {
			createTTFontSet(
					new java.awt.Font(ttFontName, Font.PLAIN, 1),
					new Font(this.subFontName, Font.PLAIN, 1));
		} else {
			// createTTFontSet keeps the previous subFont_plain when passed null, so both
			// substitute fonts are cleared here first.
			subFont_plain = null;
			subFont_render = null;
			createTTFontSet(
					new java.awt.Font(ttFontName, Font.PLAIN, 1), null);
		}
		modified();
	}

	public int getPrinterDPI() {
		return printerDPI;
	}

	/**
	 * @param printerDPI 
	 * the DPI to set
	 */
	public void setPrinterDPI(int printerDPI) {
		// The comparison uses the unclamped value; clamping to 72..600 follows.
		if (this.printerDPI == printerDPI)
			return;
		this.printerDPI = printerDPI;

		if (this.printerDPI < 72) {
			this.printerDPI = 72;
		} else if (this.printerDPI > 600) {
			this.printerDPI = 600;
		}

		createTTFontSet();
		modified();
	}

	public int getTtfStretch() {
		return ttfStretch;
	}

	public void setTtfStretch(int ttfStretch) {
		// Clamped to 25..400 percent of the horizontal scale.
		if (ttfStretch < 25) {
			this.ttfStretch = 25;
		} else if (ttfStretch > 400) {
			this.ttfStretch = 400;
		} else {
			this.ttfStretch = ttfStretch;
		}
		createTTFontSet();
		modified();
	}

	public boolean isTtfAutoSize() {
		return ttfAutoSize;
	}

	/**
	 * @param ttfAutoSize
	 *            the ttfAutoSize to set
	 */
	public void setTtfAutoSize(boolean ttfAutoSize) {
		this.ttfAutoSize = ttfAutoSize;
		createRendererGebeCodePage();
		modified();
	}

	/**
	 * @param size
	 */
	public void resizeAutoTTFSize(int size) {
		if (size < 1) {
			ttfSize = 1;
		} else {
			ttfSize = size;
		}

		// Requires plainFont to be set. The new size is applied with the same scale as in
		// createTTFontSet.
		Font font = plainFont.deriveFont(createTTFOptions(), java.awt.geom.AffineTransform.getScaleInstance(
				printerDPI / renderContext.dpiScaleX * ttfSize * ttfStretch / 100.0,
				printerDPI / renderContext.dpiScaleY * ttfSize * 1.0));
		
		java.awt.Font subfont = null;
		if (subFont_plain != null)
			subfont = subFont_plain.deriveFont(createTTFOptions(), java.awt.geom.AffineTransform.getScaleInstance(
					printerDPI / renderContext.dpiScaleX * ttfSize * ttfStretch / 100.0,
					printerDPI / renderContext.dpiScaleY * ttfSize * 1.0));
		
		FontMetrics fm = renderContext.g.getFontMetrics(font);
		if (debug_TTF) System.out.printf("resizeTTF: size=%dpt, fm=%s, width=%03d, leading=%03d %n"
					, size, fm.toString(), fm.getMaxAdvance(), fm.getLeading());

		java.awt.font.FontRenderContext frc = renderContext.g.getFontRenderContext();
		TextLayout tl = new TextLayout("@", font, frc);
		if (debug_TTF) System.out.printf(
							"resizeTTF TL:%%s ascent=%3.0f, descent=%3.0f, visualWidth=%3.0f, width=%3.0f, leading=%3.0f %n"
							, tl.getAscent(), tl.getDescent(), tl.getVisibleAdvance(), tl.getAdvance(), tl.getLeading());

		// Same sizing as in createRendererGebeCodePage, but the width and height are also pushed
		// to the existing GebeFont and its listed pages.
		width = Math.min((int) tl.getAdvance(), EXP_RENDER_SIZE_MAX_WIDTH); // the render buffer is 256x256
		height = Math.min(fm.getMaxAscent() + fm.getMaxDescent() + (int) tl.getLeading(), EXP_RENDER_SIZE_MAX_HEIGHT);
		expBaseLine = (int) (tl.getDescent() + 1 + 0 * tl.getLeading());

		gebeFont.fontHeight = height;
		gebeFont.setWidth(width);
		gebeFont.setBaseLine(height - expBaseLine);

		Converter.StringSeparated_Numbers_ParserIterator expCharsetBlockNumberParser = new Converter.StringSeparated_Numbers_ParserIterator("");
		expCharsetBlockNumberParser.initialize(expCharsetBlockNumbers);

		int page = -1;
		if (expCharsetBlockNumberParser.hasNext()) page = expCharsetBlockNumberParser.next();
		// Like renderGebeFont, this walks the page list in step with 0..255, so it relies on
		// ascending page numbers.
		for (int i = 0; i <= 255; i++) {
			if (i != page) {
			} else {
				GebeCodePage codePage = gebeFont.getCodePage(page);
				codePage.resizeAutoTTFSize(width, height);
				if (expCharsetBlockNumberParser.hasNext())
					page = expCharsetBlockNumberParser.next();
			}
		}

		createTTFontSet(font, subfont);
		fontRenderer.renderGebeFont(gebeFont);
		modified();
	}

	public boolean isExp16bit() {
		return exp16bit;
	}

	/**
	 * @param exp16bit
	 *            the exp16bit to set
	 */
	public void setExp16bit(boolean exp16bit) {
		this.exp16bit = exp16bit;
		renderGebeFont();
		modified();
	}

	public boolean isExpCenter() {
		return expCenter;
	}

	/**
	 * @param expCenter
	 *            the expCenter to set
	 */
	public void setExpCenter(boolean expCenter) {
		this.expCenter = expCenter;
		renderGebeFont();
		modified();
	}

	public boolean isExpAutoFit() {
		return expAutoFit;
	}

	/**
	 * @param expAutoFit
	 *            the expAutoFit to set
	 */
	public void setExpAutoFit(boolean expAutoFit) {
		this.expAutoFit = expAutoFit;
		renderGebeFont();
		modified();
	}

	public boolean isExpProportional() {
		return expProportional;
	}

	/**
	 * @param expProportional
	 *            the expProportional to set
	 */
	public void setExpProportional(boolean expProportional) {
		this.expProportional = expProportional;
		gebeFont.setProportional(this.expProportional);
		fontRenderer.renderGebeChar(gebeFont.getChar(87));
		renderGebeFont();
		modified();
	}

	public int getExpBaseLine() {
		return expBaseLine;
	}

	public void setExpBaseLine(int expBaseLine) {
		// Clamped to 1..height. The GebeFont baseline is counted from the top: height 40 and
		// expBaseLine 8 give 32.
		if (expBaseLine < 1)
			this.expBaseLine = 1;
		else if (expBaseLine >= height)
			this.expBaseLine = height;
		else
			this.expBaseLine = expBaseLine;

		gebeFont.setBaseLine(this.height - this.expBaseLine);
		renderGebeFont();
		modified();
	}

	public boolean isUnderlineTTF() {
		// Auto size always computes the underline from the font, whatever underlineTTF holds.
		return underlineTTF | ttfAutoSize;
	}

	/**
	 * @param underlineTTF
	 *            the underlineTTF to set
	 */
	public void setUnderlineTTF(boolean underlineTTF) {
		if (this.underlineTTF == underlineTTF)
			return;
		this.underlineTTF = underlineTTF;
		renderGebeFont();
		modified();
	}

	public int getUnderlineStart() {
		return underlineStart;
	}

	/**
	 * incoming parameter default = 2<br>
	 * the distance from the base line.
	 * @param underlineStart
	 */
	public void setUnderlineStart(int underlineStart) {
		if (this.underlineStart == underlineStart)
			return;
		// Keeps the line inside the area below the baseline: expBaseLine 9 and width 3 cap the
		// start at 6.
		if (underlineStart < 1)
			this.underlineStart = 1;
		else if (underlineStart > expBaseLine - this.underlineWidth)
			this.underlineStart = expBaseLine - this.underlineWidth;
		else
			this.underlineStart = underlineStart;
		gebeFont.setUnderline(this.underlineStart);
		renderGebeFont();
		modified();
	}

	public int getUnderlineWidth() {
		return underlineWidth;
	}

	/**
	 * incoming parameter default = 2<br>
	 * @param underlineWidth
	 */
	public void setUnderlineWidth(int underlineWidth) {
		if (this.underlineWidth == underlineWidth)
			return;
		// Values below 1 turn the underline off with width 0. The maximum is the smaller of 16
		// rows and the room left below the start.
		if (underlineWidth < 1)
			this.underlineWidth = 0;
		else {
			int max = Math.min(16, expBaseLine - this.underlineStart);
			if (underlineWidth > max)
				this.underlineWidth = max;
			else
				this.underlineWidth = underlineWidth;
		}
		gebeFont.setUnderlineWidth(this.underlineWidth);
		renderGebeFont();
		modified();
	}

	public int getExpLeadingLeft() {
		return expLeadingLeft;
	}

	public void setExpLeadingLeft(int expLeadingLeft) {
		// Leadings are limited to plus or minus the box width.
		if (expLeadingLeft < -width)
			this.expLeadingLeft = -width;
		else if (expLeadingLeft > width)
			this.expLeadingLeft = width;
		else
			this.expLeadingLeft = expLeadingLeft;
		renderGebeFont();
		modified();
	}

	public int getExpLeadingRight() {
		return expLeadingRight;
	}

	/**
	 * @param expLeadingRight
	 *            the expLeadingRight to set
	 */
	public void setExpLeadingRight(int expLeadingRight) {
		if (expLeadingRight < -width)
			this.expLeadingRight = -width;
		else if (expLeadingRight > width)
			this.expLeadingRight = width;
		else
			this.expLeadingRight = expLeadingRight;

		renderGebeFont();
		modified();
	}

	/**
	 * combines the 16bit block number with the given code point to a 16bit
	 * value.
	 * 
	 * @param codePoint
	 * @return the 16bit code point
	 */
	public int getCodePoint16(byte codePoint) {
		return ((((byte) ttf16Block) << 8) + codePoint) & 0xFFFF;
	}

	/**
	 * combines the unsigned block and code page point to a 16bit value.
	 * @return the 16bit code point
	 */
	public static int getCodePoint16(int codeBlock, int codePagePoint) {
		// Each argument is cut to its low byte before combining, so codeBlock 0x1E and
		// codePagePoint 0x41 give 0x1E41, and codeBlock 0x11E gives the same result.
		int cb = Converter.byte2int((byte)codeBlock);
		int cp = Converter.byte2int((byte)codePagePoint);
		return (((cb << 8) + cp) & 0xFFFF);
	}

	public String getEncodedString(int codePoint) {
		return getEncodedString(codePoint, getTtfCharset());
	}

	/**
	 * Both bytes are decoded together, high byte first. If that gives more than one character,
	 * only the second is kept. With ISO-8859-1, code point 0x0041 gives bytes 00 41, which decode
	 * to a NUL followed by 'A', so "A" is returned; single-byte charsets therefore only see the
	 * low byte. A two-byte charset that decodes the pair to one character returns it unchanged.
	 */
	public String getEncodedString(int codePoint, java.nio.charset.Charset charset) {
		byte[] c = new byte[2];
		c[0] = (byte)((codePoint >> 8) & 0xFF);
		c[1] = (byte)(codePoint & 0xFF);

		String s = new String(c,charset);
		if (s.length() > 1)
			s = s.substring(1, 2);
		return s;
	}
	
	public File getTTFFile() {
		return ttfFile;
	}

	/**
	 * loading font and <br>
	 * render new
	 * 
	 * @param ttfFile
	 *            the ttfFile to set
	 */
	public void setTTFFile(File ttfFile) {
		// On a load failure, ttfFile and the fonts stay unchanged and only ttfFileValide turns
		// false.
		java.awt.Font font = null;
		try {
			font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, ttfFile);
			ttfFileValide = true;
		} catch (FontFormatException | IOException e) {
			ttfFileValide = false;
			GebeData.gebeData.logThrowing(TTF_GeBEFont_Renderer_Model.class.getSimpleName(), "setTTFFile: " + ttfFile.getAbsolutePath(),	e);
		}

		if (font != null) {
			this.ttfFile = ttfFile;
			plainFont = font;
			// create new renderGebeFont
			resizeAutoTTFSize(ttfSize);
		}
		modified();
	}

	/**
	 * @return the ttfFileValide
	 */
	public boolean isTtfFileValide() {
		return ttfFileValide;
	}

	public Font getPlainFont() {
		if (plainFont == null)
			createTTFontSet();
		return plainFont;
	}

	public Font getPlainFont(int fontsize) {
		if (plainFont == null)
			createTTFontSet();
		return plainFont.deriveFont((float) fontsize);
	}

	private void createTTFontSet() {
		createTTFontSet(plainFont, subFont_plain);
	}

	private int createTTFOptions() {
		int fontOptions = 0;
		// BOLD and ITALIC are separate bits, so adding them gives the combined style.
		if (ttfBold) fontOptions += java.awt.Font.BOLD;
		if (ttfItalic) fontOptions += java.awt.Font.ITALIC;
		return fontOptions;

	}

	/**
	 * clears the last ressources and setup new.<br>
	 * (re-)render the current codePage to display this new set
	 */
	private void createTTFontSet(java.awt.Font ttfFont, java.awt.Font subFont) {
		try {
			if (ttfFont != null) {
				plainFont = ttfFont.deriveFont(createTTFOptions(), 1f);
				if (name.isEmpty() || name.equals(ttFontName)) name = plainFont.getName();
				ttFontName = plainFont.getName();
				// gebeFont is still null while the constructors build the first font set.
				if (gebeFont != null) gebeFont.setName(name);

				// The base font is 1 pt, so this transform yields the em size in pixels: scale =
				// printerDPI / dpiScale * ttfSize, with ttfStretch/100 on the horizontal factor
				// only. With dpiScaleX 72, 203 DPI and 12 pt this is 203/72*12 ≈ 33.8; a stretch
				// of 50 lowers only the horizontal factor to ≈ 16.9. The same formula is repeated
				// for the substitute, fallback and auto-fit fonts and must stay in step with this
				// one.
				renderFont = plainFont.deriveFont(createTTFOptions(), java.awt.geom.AffineTransform.getScaleInstance(
						printerDPI / renderContext.dpiScaleX * ttfSize * ttfStretch / 100.0,
						printerDPI / renderContext.dpiScaleY * ttfSize * 1.0));
			}
			// With subFont null the previous subFont_plain stays in use; the render variant is
			// always rebuilt from it.
			if (subFont != null) {
				subFont_plain = subFont.deriveFont(createTTFOptions(), 1f);
				subFontName = subFont_plain.getName();
			}
			if (subFont_plain != null) {
				subFont_render = subFont_plain.deriveFont(createTTFOptions(), java.awt.geom.AffineTransform.getScaleInstance(
						printerDPI / renderContext.dpiScaleX * ttfSize * ttfStretch / 100.0,
						printerDPI / renderContext.dpiScaleY * ttfSize * 1.0));
			} else {
				subFont_render = null;
			}

			// Re-renders only the current page; any exception is printed and swallowed.
			renderGebeFont();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Font getRenderFont() {
		if (renderFont == null)
			createTTFontSet();
		return renderFont;
	}

	/**
	 * the font this renderer was created from
	 * 
	 * @return the original GebeFont
	 */
	public GebeFont getOrgGebeFont() {
		return orgGebeFont;
	}

	public GebeFont getGebeFont() {
		return gebeFont;
	}

	public void setGebeFont(GebeFont gebeFont) {
		this.gebeFont = gebeFont;
	}

	/**
	 * Font render context with identity transform, fractional metrics and
	 * anti-aliasing.
	 */
	public class MyFontRenderContext extends java.awt.font.FontRenderContext {

		/*
		 * (non-Javadoc)
		 * @see java.awt.font.FontRenderContext#getTransform()
		 */
		@Override
		public AffineTransform getTransform() {
			return new AffineTransform();
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.font.FontRenderContext#usesFractionalMetrics()
		 */
		@Override
		public boolean usesFractionalMetrics() {
			return true;
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.font.FontRenderContext#getFractionalMetricsHint()
		 */
		@Override
		public Object getFractionalMetricsHint() {
			return RenderingHints.VALUE_FRACTIONALMETRICS_ON;
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.font.FontRenderContext#getAntiAliasingHint()
		 */
		@Override
		public Object getAntiAliasingHint() {
			return RenderingHints.VALUE_ANTIALIAS_ON;
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.font.FontRenderContext#isAntiAliased()
		 */
		@Override
		public boolean isAntiAliased() {
			return true;
		}
	}

	/**
	 * Creates a new GebeFont for the current settings. With ttfAutoSize the
	 * character box size and baseline are taken from the render font.
	 */
	private void createRendererGebeCodePage() {
		// The current GebeFont is always disposed and a new one built, so GebeFont references
		// handed out earlier point to disposed objects afterwards.
		if (gebeFont != null) {
			gebeFont.dispose();
			gebeFont = null;
		}

		// Reads renderFont, so createTTFontSet must have run before this in every constructor.
		if (ttfAutoSize) {
			FontMetrics fm = renderContext.g.getFontMetrics(renderFont);
			if (debug_TTF) System.out.println("createRendererGebeCodePage: " + fm.toString() + ", width=" + fm.getMaxAdvance() + ", leading=" + fm.getLeading());

			java.awt.font.FontRenderContext frc = renderContext.g.getFontRenderContext();
			TextLayout tl = new TextLayout("@", renderFont, frc);
			if (debug_TTF) System.out.printf(
					"createRendererGebeCodePage: TL:%%s ascent=%3.0f, descent=%3.0f, visualWidth=%3.0f, width=%3.0f, leading=%3.0f %n"
					, tl.getAscent(), tl.getDescent(), tl.getVisibleAdvance(), tl.getAdvance(), tl.getLeading());

			renderContext.g.getFontRenderContext();

			// Auto size takes the advance of '@' as box width and max ascent + max descent +
			// leading as height, both capped at 256. expBaseLine is the descent plus one. Advance
			// 33.8, ascent 30, descent 8 and leading 0 give width 33, height 38 and expBaseLine 9,
			// which is row 29 from the top.
			width = Math.min((int) tl.getAdvance(), EXP_RENDER_SIZE_MAX_WIDTH); // the render buffer is 256x256
			height = Math.min(fm.getMaxAscent() + fm.getMaxDescent()
					+ (int) tl.getLeading(), EXP_RENDER_SIZE_MAX_HEIGHT);
			expBaseLine = (int) (tl.getDescent() + 1 + 0 * tl.getLeading());
		}

		if (gebeFont == null) {
			// 256 characters per code page; getByteWidth recomputes byteWidth from the width
			// decided above.
			gebeFont = new GebeFont(this, ttf16Block, 256, getByteWidth(),
					width, height);
		} else {

			Converter.StringSeparated_Numbers_ParserIterator expCharsetBlockNumberParser = new Converter.StringSeparated_Numbers_ParserIterator(
					"");
			expCharsetBlockNumberParser.initialize(expCharsetBlockNumbers);

			int page = -1;
			if (expCharsetBlockNumberParser.hasNext())
				page = expCharsetBlockNumberParser.next();
			for (int i = 0; i <= 255; i++) {
				if (i != page) {
				} else {
					GebeCodePage codePage = gebeFont.getCodePage(page);
					codePage.resizeAutoTTFSize(width, height);
					codePage.setBaseLine(height - expBaseLine);
					if (expCharsetBlockNumberParser.hasNext())
						page = expCharsetBlockNumberParser.next();
				}
			}
		}

		// The header values go onto the new font before the current page is rendered.
		gebeFont.setName(name);
		gebeFont.setBaseLine(height - expBaseLine);
		gebeFont.setUnderline(underlineStart);
		gebeFont.setUnderlineWidth(underlineWidth);
		renderGebeFont();


		long memRTtotal = Runtime.getRuntime().totalMemory();
		long memRTfree = Runtime.getRuntime().freeMemory();
		long memRTused = memRTtotal - memRTfree;

		if (debug_Memory) System.out.printf(
				" total=%.1f (%.1f%%); live=%.1f (%.1f%%); free=%.1f (%.1f%%) %n"
				, (memRTtotal / (1024f * 1024f))
				, (100f * memRTtotal / (Runtime.getRuntime().maxMemory()))
				, (memRTused / (1024f * 1024f))
				, (100f * memRTused / memRTtotal)
				, (memRTfree / (1024f * 1024f))
				, (100f * memRTfree / memRTtotal)
				);
	
	}
	public GebeFont createCompleteGebeFont() {
		return gebeFont;
	}

	protected static class FontRenderContext  {
		public BufferedImage img;
		protected Graphics2D g;
		private byte[] blankData;
		protected final double dpiScaleX;
		protected final double dpiScaleY;

		public FontRenderContext() {
			img = new BufferedImage(256, 256, BufferedImage.TYPE_BYTE_INDEXED);
			g = img.createGraphics();
			// The normalizing transform scale times 72 is the device resolution. Where that scale
			// is 1, dpiScaleX is 72 and the font scales reduce to printerDPI/72 dots per point.
			dpiScaleX = g.getDeviceConfiguration().getNormalizingTransform()
					.getScaleX() * 72;
			dpiScaleY = g.getDeviceConfiguration().getNormalizingTransform()
					.getScaleY() * 72;
			g.setColor(Color.white);
			g.fillRect(0, 0, 256, 256);
			g.setColor(Color.black);

			// Snapshot of the all-white raster. clear() copies it back instead of refilling, so it
			// must be taken after the fill and before any drawing.
			blankData = (byte[]) img.getRaster().getDataElements(0, 0, 256, 256,	null);
		}

		public void setFont(Font font) {
			 g.setFont(font);
		}

		public FontMetrics getFontMetrics() {
			return  g.getFontMetrics();
		}

		public void drawString(String str, int x, int y) {
			g.drawString(str, x, y);
			return;
		}

		public void clear() {
			img.getRaster().setDataElements(0, 0, 256, 256,	blankData);
		}

		public void dispose() {
			img.flush(); img = null;
			g.dispose(); g = null;
		}
	}

	/**
	 * Screen PixelMask 256x256 <=> 65536 pixels
	 */
	public FontRenderContext renderContext = new FontRenderContext();

	/**
	 * Like renderContext, this is created by a field initializer, which runs before any
	 * constructor body, so the constructors can already derive fonts from it.
	 */
	public final FontRenderer fontRenderer = new FontRenderer();

	/**
	 * render a single character as named in list<br>
	 * updates the corresponding model changes
	 * @param charNumber
	 */
	public void renderGeBeChar(int charNumber) {
		renderContext.setFont(renderFont);

		fontRenderer.renderGebeChar( gebeFont.getChar(charNumber));
	}

	/**
	 * render the whole code page with set character list
	 */
	public void renderGebeFont() {
		// Renders only the page of ttf16Block; getCompleteRenderedGebeFont renders every listed
		// page.
		if (gebeFont != null) 
			fontRenderer.renderGebeCodePage(gebeFont.getCodePage(ttf16Block));
	}
	
	/**
	 * @return The fully rendered GeBE code pages for the expCharsetBlockNumbers.
	 */
	public GebeFont getCompleteRenderedGebeFont() {
		fontRenderer.renderGebeFont(gebeFont);
		return gebeFont;
	}

	public boolean debug = false;

	/**
	 * renders characters, code pages and fonts into their pixels, margins and
	 * compression sizes
	 */
	protected class FontRenderer {

		private boolean byteAlign = false;
		
		/**
		 * @return the byteAlign
		 */
		public boolean isByteAlign() {
			return byteAlign;
		}

		/**
		 * @param byteAlign the byteAlign to set
		 */
		public void setByteAlign(boolean byteAlign) {
			if (this.byteAlign == byteAlign) return;
			this.byteAlign = byteAlign;
			TTF_GeBEFont_Renderer_Model.this.renderGebeFont();
			modified();
		}

		private GebeChar.CompressOptions compressMode = GebeChar.CompressOptions.NONE;
		
		/**
		 * @return the compressMode
		 */
		public GebeChar.CompressOptions getCompressMode() {
			return compressMode;
		}

		/**
		 * @param compressMode the compressMode to set
		 */
		public void setCompressMode(GebeChar.CompressOptions compressMode) {
			if (this.compressMode.equals( compressMode)) return;
			this.compressMode = compressMode;
			TTF_GeBEFont_Renderer_Model.this.renderGebeFont();
			modified();
		}

		/**
		 * render the given GebeCharacter with this font.
		 * 
		 * @param gebeChar
		 *            with CharNr
		 */
		public void renderGebeChar(GebeChar gebeChar) {
			renderGebeChar(gebeChar, false);
		}

		/**
		 * render GebeChar - draws the character into the render context,
		 * copies its pixels and sets its margins and byte code.<br>
		 * With renderForMetrics the current font of the render context is kept
		 * and the character is drawn without leading offset.
		 * 
		 * @param gebeChar
		 *            - the instance to render
		 */
		private void renderGebeChar(GebeChar gebeChar,
				boolean renderForMetrics) {
			int dwidth = 0;
			FontMetrics fm = null;
			
			int dx = 0;
			int dy = 0;
			int cwidth = 0;
			
			int baseLine;
			Font ePlainFont;
			try {
				ePlainFont = null;

				renderContext.clear();

				if (!renderForMetrics) {
					
					renderContext.setFont(renderFont);
				}

				// character 0x8080 is rendered with Arial
				if (gebeChar.getNr() == 0x8080) {
					int fontOptions = 0;
					if (ttfBold) fontOptions += java.awt.Font.BOLD;
					if (ttfItalic) fontOptions += java.awt.Font.ITALIC;
					
					if (ePlainFont == null) {
						ePlainFont = new Font("Arial", fontOptions, 1);
					}
					ePlainFont = ePlainFont.deriveFont(
							fontOptions, java.awt.geom.AffineTransform.getScaleInstance(
									printerDPI / renderContext.dpiScaleX * ttfSize * ttfStretch / 100.0,
									printerDPI / renderContext.dpiScaleY * ttfSize * 1.0));
					renderContext.setFont(ePlainFont);
				}

				int codePoint = getCodePoint16(gebeChar.getGebeCodePage().getExpBlockNr(), gebeChar.getNr());
				String encodedChar = getEncodedString(codePoint);
				// canDisplayUpTo returns -1 when every character is displayable, so any other
				// value switches to the substitute render font. Metrics rendering keeps the
				// caller's font.
				if (substituteFont && renderContext.g.getFont().canDisplayUpTo(encodedChar) >= 0 && !renderForMetrics) {
					renderContext.setFont(subFont_render);
				} 

				fm = renderContext.getFontMetrics();
				cwidth = fm.stringWidth(encodedChar);
				// The available width is the box minus both leadings. Width 40 with leadings 2 and
				// 2 leaves 36, so a glyph 45 wide gets smallerScale 0.8 on the horizontal factor
				// while the vertical factor stays unchanged.
				if (expAutoFit && cwidth > width - expLeadingLeft	- expLeadingRight) {
					// character too wide, scale it down horizontally
					double smallerScale = (double) (width - expLeadingLeft - expLeadingRight) / cwidth;
					Font smallfont = renderContext.g.getFont().deriveFont(java.awt.geom.AffineTransform.getScaleInstance(
							printerDPI / renderContext.dpiScaleX * ttfSize * ttfStretch / 100.0 * smallerScale,
							printerDPI / renderContext.dpiScaleY * ttfSize * 1.0));

					renderContext.setFont(smallfont);
					fm = renderContext.getFontMetrics();
					cwidth = fm.stringWidth(encodedChar);
				}
				// The baseline row is counted from the top, since expBaseLine is measured up from
				// the bottom: height 40 and expBaseLine 8 give 32.
				baseLine = height - expBaseLine;

				// dwidth set center of render position
				dwidth = 0;
				if (expProportional) {
					gebeChar.setOffset(cwidth - (gebeChar.getWidth() - gebeChar.getOffset()) + expLeadingLeft + expLeadingRight );
				} else {
					gebeChar.resetOffset();	
					// Rounds half up: 36 free columns and a glyph 20 wide give (36-20)/2 + 0.5 =
					// 8.5, so dwidth is 8.
					if (expCenter) {
						// center render position
						dwidth = (int) ((width - expLeadingLeft - expLeadingRight	- cwidth) / 2f + 0.5);
					}
				}

				if (gebeChar.getNr() == 0x8080) {
					// Character 0x8080 is checked against the fallback font it was drawn with, not
					// the current graphics font.
					gebeChar.setCanRender(ePlainFont.canDisplayUpTo(encodedChar) < 0);
				} else {

					gebeChar.setCanRender(renderContext.g.getFont().canDisplayUpTo(encodedChar) < 0);
			}
				if (gebeChar.isCanRender()) {
					dx = gebeChar.getDeltaX();
					dy = gebeChar.getDeltaY();

					renderContext.g .setColor(java.awt.Color.BLACK);
					// draw the character to the image
					if (renderForMetrics) {
						renderContext.drawString(encodedChar, 0 + 0 * dx, baseLine + 1 + 0 * dy);
					} else {
						renderContext.drawString(encodedChar, expLeadingLeft + dwidth + 0 * dx, baseLine + 1 + 0 * dy);
					}
				} else {
					// renderGebeCodePage adds only characters with importNumber >= 0 to the size
					// totals and the character count.
					gebeChar.importNumber = -1;
				}

				// copy the set pixels of the image into gebeChar
				gebeChar.clearImage();

				dx = gebeChar.getDeltaX();
				dy = gebeChar.getDeltaY();

				boolean whiteSpace = true;
				int mT = 256;
				int mB = 0;
				int mL = 256;
				int mR = 0;
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						int z = renderContext.img.getRaster().getDataBuffer().getElem((y * 256 + x)); 
						// Only raster value 0 counts as a set pixel. The buffer is read with a
						// fixed row stride of 256, the image width, and only the width x height
						// box at the top left is scanned.
						if (z == 0) {
							gebeChar.set(x + dx, y + dy, true);
							whiteSpace = false;
							mT = Math.min(mT, y);
							mB = Math.max(mB, y);
							mL = Math.min(mL, x);
							mR = Math.max(mR, x);
						}
					}
				}

				int cw = gebeChar.getWidth();
				// calculate the margins and set to <gebeCharacter>
				if (!whiteSpace && gebeChar.isCanRender()) {
					// bL counts the empty columns left of the ink and bR the empty columns right
					// of it within the character width cw; bT and bB count the empty rows above
					// and below within height. Ink on columns 5..29 of a 40 wide character gives
					// bL 5 and bR 10.
					gebeChar.margins.bL = Converter.int2byte(mL);
					// fit to BYTEs, calculate the byte size and add a missing byte 
					if (byteAlign) {
						// With byteAlign the right margin shrinks until the inked width is whole
						// bytes. Ink on columns 5..29 of 40 is 25 pixels, rounded up to 4 bytes =
						// 32, so bR becomes 10 - 7 = 3.
						int marginRight = cw - mR - 1;
						int pxWidth = gebeChar.getWidth() - mL - marginRight;
						int bytes = pxWidth / 8 + (pxWidth %8 == 0 ? 0 : 1);
						if (pxWidth == 0) bytes = 0;
						int alignedWidth = 8*bytes;
						int alignedMarginRight = marginRight - (alignedWidth - pxWidth);
						gebeChar.margins.bR = Converter.int2byte(alignedMarginRight);
					} else {
						// right = last visible <point>
						gebeChar.margins.bR = Converter.int2byte(cw - mR - 1);
					}
					gebeChar.margins.bT = Converter.int2byte(mT);
					gebeChar.margins.bB = Converter.int2byte(height - mB - 1);
				} else {
					// clear the gebeChar
					gebeChar.margins.bL = Converter.int2byte(cw);
					gebeChar.margins.bR = Converter.int2byte(0);
					gebeChar.margins.bT = Converter.int2byte(height);
					gebeChar.margins.bB = Converter.int2byte(0);
				}

				gebeChar.margins.createByteCode(compressMode);
				if (!renderForMetrics) {
					if (GebeChar.CompressOptions.PCL.equals(compressMode)) {
						gebeChar.compressorPCL.createByteCode(GebeChar.CompressOptions.PCL );
						System.out.printf(
								"%s %3d  %+3.1f%% \n", gebeChar.compressorPCL
								, gebeChar.margins.sizeOf()
								, 100f*(gebeChar.compressorPCL.sizeOf() / (float)gebeChar.margins.sizeOf() -1)
								);
					}
				}

			} catch (Exception e) {
				// Errors are printed and swallowed, so one failing character does not stop the
				// page loop; the character keeps whatever was set before the failure.
				e.printStackTrace();
			} catch (OutOfMemoryError err) {
				System.err.print(err);
			}
		}

		/**
		 * renders all characters of the given code page and sums up its
		 * compression sizes.
		 * 
		 * @param gebeCodePage
		 *            the code page to render
		 */
		public void renderGebeCodePage(GebeCodePage gebeCodePage) {
			if (gebeCodePage == null)
				return;
			// underline TTF check
			calculateUnderline(gebeCodePage);

			for (int i = 0; i < GebeChar.CompressOptions.values().length; i++) {
				gebeCodePage.sizeOf[i] = 0;
			}
			gebeCodePage.NUMBEROFCHARS = 0;
			gebeCodePage.stripeClear();
			for (GebeChar gebeChar : gebeCodePage.getCharList()) {
				renderGebeChar(gebeChar);
				if (gebeChar.importNumber >=0 ) {
					// update the uncompressed size
					gebeCodePage.sizeOf[0] += gebeChar.margins.sizeOf();
					// update the pipe compression size
					gebeCodePage.sizeOf[1] += gebeChar.margins.sizeOf_PipeIndexArray(); 
					gebeCodePage.sizeOf[1] += gebeChar.margins.sizeOf_Margin_Potourri(); 
					// update the PCL size
					gebeCodePage.sizeOf[GebeChar.CompressOptions.PCL.ordinal()] += gebeChar.compressorPCL.sizeOf();
					gebeCodePage.NUMBEROFCHARS++;
				}
			}
			System.out.printf(
					"page 0x%02X: compress margins=%3d PCL=%3d \n"
					, gebeCodePage.getExpBlockNr()
					, gebeCodePage.sizeOf(), gebeCodePage.sizeOf[GebeChar.CompressOptions.PCL.ordinal()]
					);

			 /*
			  * LOOK for followers
			  */
			 if (!GebeChar.CompressOptions.NONE.equals(compressMode)) {
				 gebeCodePage.getChar(0x43);
				 if (debug) System.out.println("lookup followers in page " + gebeCodePage);

				int l = 0;
				int matches = 0;
				int complete = 0;
				int partial = 0;

				debug = false;
				for (GebeChar gebeChar : gebeCodePage.getCharList() ) {
					if (gebeChar.margins.byteCode != null	&& gebeChar.margins.byteCode.length > 0 ) {
						int [] result = match(gebeCodePage, gebeChar, 30);
						matches += result[0];
						complete += result[1];
						partial += result[2];
						if (result[0] > 0)
							l++;
					}
				}
				if (debug)
				System.out.printf(
						"found matchables in page 0x%02X: matchable chars=%d (%d hints). coverd bytes=%d. coverable bytes=%d \n"
						, gebeCodePage.getExpBlockNr(), l, matches, complete, partial
						);

				 System.out.printf(
				 "0x%02X;LINE:%d PIPE:%d; %d; %d; %d\n"
				 , gebeCodePage.getExpBlockNr()
				 , gebeCodePage.sizeOf[0]
				 , gebeCodePage.sizeOf[1]
				 , matches, complete, partial
				 );
			 }
			 
		}

		/**
		 * Checks every other character of the page whose byte code appears inside srcChar's byte
		 * code. The result is {number of matching characters, longest target fully contained,
		 * longest target prefix running to the end of the source}. The partial value is zero
		 * whenever any full containment was found. With source A B C D, target C D counts as
		 * complete 2 and target D E as partial 1.
		 */
		public int [] match (GebeCodePage gebeCodePage, GebeChar srcChar, int offset) {
			byte last = srcChar.margins.byteCode [srcChar.margins.byteCode.length-1];

			if (debug) System.out.printf("lookup matches for char 0x%02X \n", srcChar.getNr());

			
			int srcidx, tarsize, srcsize, matchpos;
			byte srcbyte = 0;
			byte tarbyte = 0;

			int matchable = 0;
			int completely = 0;
			int partially = 0;
			int taridx;

			for (GebeChar gebeChar : gebeCodePage.getCharList() ) {
				if (gebeChar.margins.byteCode != null	&& gebeChar.margins.byteCode.length > 0   
						&& gebeChar.getNr() != srcChar.getNr()
						) {
					if (srcChar.getNr() == 196 && gebeChar.getNr() == 0x27) {
						int i = 0;
						i++;
					}
					taridx = 0;
					matchpos = 0;
					srcbyte = 0;
					tarbyte = 0;
					srcsize = srcChar.margins.byteCode.length;
					tarsize = gebeChar.margins.byteCode.length;
					tarbyte = gebeChar.margins.byteCode[ taridx];
					// check this character 
					boolean included = false;
					for (srcidx = 0; srcidx < srcsize; srcidx++) {
						tarbyte = gebeChar.margins.byteCode[ 0];
						srcbyte = srcChar.margins.byteCode[ srcidx];

						if  (srcbyte ==  tarbyte) {
							matchpos = srcidx;					// save the match position
							included = true;
							taridx = 1;
							srcidx++;
							// while not equal break
							while  (srcidx < srcsize && taridx < tarsize) { 
								srcbyte = srcChar.margins.byteCode[ srcidx];
								tarbyte = gebeChar.margins.byteCode[ taridx];
								srcidx++; taridx++;
								if  (srcbyte !=  tarbyte) {
									included = false;
									// On a mismatch the scan resumes one byte after the first
									// matched byte, because the for loop then increments srcidx.
									srcidx = matchpos;		// restore the match position
									break;
								}
							}
							if (included) {
								if (debug) System.out.printf("  0x%02X   <-  char 0x%02X : ", srcChar.getNr(), gebeChar.getNr());
								if (srcidx == srcsize && taridx == tarsize) {
									if (debug) System.out.printf("match: completely included. same end. %d bytes covertly.\n", tarsize);
									completely = Math.max(completely, tarsize);
								} else if (srcidx < srcsize && taridx == tarsize) {
									if (debug) System.out.printf("match: completely included. src hang over %d. %d bytes covertly.\n", srcsize-srcidx, tarsize);
									completely = Math.max(completely, tarsize);
								} else if (srcidx == srcsize && taridx < tarsize) {
									if (debug) System.out.printf("match: partially included. tar hang over %d. %d bytes covertly.\n", tarsize-taridx, taridx);
									partially = Math.max(partially, taridx);
								}
								// After the first hit the source loop is ended, so each target
								// character is counted at most once.
								matchable ++;
								// break all char matches
								srcidx = srcsize - 1;
							}
						}
					}
				}
			}
			if (debug) System.out.printf("  -> matchable %d\n", matchable);
			if (completely > 0) partially = 0;
			return new int[] {matchable, completely, partially};
		}		
		/**
		 * if using underline, renders an underlined space and takes the
		 * underline start and width from its pixels below the baseline
		 * 
		 * @param gebeCodePage
		 */
		private void calculateUnderline(GebeCodePage gebeCodePage) {
			// Also runs whenever auto size is on, matching isUnderlineTTF.
			if (underlineTTF || ttfAutoSize) {
				GebeChar fc = new GebeChar(gebeCodePage, ' ', width, height, byteWidth);
				Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) renderFont.getAttributes();
				attributes.put(TextAttribute.UNDERLINE,	TextAttribute.UNDERLINE_ON);
				renderContext.setFont(renderFont.deriveFont(attributes));
				// renderForMetrics keeps the underlined font just set on the render context.
				renderGebeChar(fc, true);

				int lineStart = 0;
				int lineWidth = 0;

				fc.clearImage();
				DataBuffer dataBuffer = renderContext.img
						.getRaster().getDataBuffer();
				// Scans column 1 from one row above the baseline row down to the bottom. lineStart
				// ends as the last background row before the first ink row, and lineWidth counts
				// the ink rows. With height 40 and expBaseLine 8 the baseline row is 32 and the
				// scan starts at 31. Background down to row 34 and ink on rows 35 and 36 give
				// lineStart 34, width 2 and underlineStart 34 - 32 + 1 = 3.
				for (int y = Math.max(0, height - expBaseLine - 1); y < height; y++) {
					int z = dataBuffer.getElem(y * 256 + 1);
					if (z != 0 && lineWidth == 0) {
						lineStart = y;
					} else if (z == 0) {
						lineWidth++;
					}
				}
				// Written straight to the fields, without the clamps of setUnderlineStart and
				// setUnderlineWidth.
				underlineStart = lineStart
						- (height - expBaseLine) + 1;
				underlineWidth = lineWidth;
				gebeFont.setUnderline(underlineStart);
				gebeFont.setUnderlineWidth(underlineWidth);

				fc.dispose();
			}
		}

		/**
		 * creates a proper set of gebeCodePages according to
		 * expCharsetBlockNumbers and removes all other code pages.
		 * 
		 * @param gebeFont
		 */
		public void renderGebeFont(GebeFont gebeFont) {
			// Pages are matched while walking 0..255 in step with the parser, so the list has to
			// be ascending. After a number that is not higher than its predecessor, no later page
			// matches and all remaining pages are removed. Listed pages are reused and resized or
			// created; every other page is removed.
			if (gebeFont == null)
				return;

			// This assigns the enclosing model's parser field, which is left exhausted afterwards.
			expCharsetBlockNumberParser = new Converter.StringSeparated_Numbers_ParserIterator("");
			expCharsetBlockNumberParser.initialize(expCharsetBlockNumbers);

			int page = -1;
			if (expCharsetBlockNumberParser.hasNext())
				page = expCharsetBlockNumberParser.next();
			GebeCodePage codePage;
			
			// clear information
			gebeFont.stripeClear();
			// Totals are reset here and summed from every rendered page.
			gebeFont.NUMBEROFCHARS = 0;
			for (int i = 0; i < GebeChar.CompressOptions.values().length; i++) {
				gebeFont.sizeOf[i] = 0;
			}
			// render all
			for (int i = 0; i <= 255; i++) {
				if (i == page) {
					try {
						// reuse an already defined codePage
						codePage = gebeFont.getCodePage(page);
						if (codePage != null) {
							codePage.resizeAutoTTFSize(width, height);
							codePage.setBaseLine(height - expBaseLine);
						} else {
							codePage = new GebeCodePage(gebeFont, page, 256,
									byteWidth, width, height);
							gebeFont.putCodePage(page, codePage);
						}
						renderGebeCodePage(codePage);

						gebeFont.sizeOf[0] += codePage.sizeOf[0];
						gebeFont.sizeOf[1] += codePage.sizeOf[1];
						gebeFont.sizeOf[GebeChar.CompressOptions.PCL.ordinal()] += codePage.sizeOf[GebeChar.CompressOptions.PCL.ordinal()];
						gebeFont.NUMBEROFCHARS += codePage.NUMBEROFCHARS;
						if (TTF_GeBEFont_Renderer_Model.debug_Memory) {
							long memRTtotal = Runtime.getRuntime().totalMemory();
							long memRTfree = Runtime.getRuntime().freeMemory();
							long memRTused = memRTtotal - memRTfree;

							String mInfo = String.format(
									"rendering complete Font: %5d Memory total=%dMB / %.1f (%.1f%%); live=%.1f (%.1f%%); free=%.1f (%.1f%%) %n"
									, i
									, Runtime.getRuntime().maxMemory()/(1024*1024)
									, (memRTtotal / (1024f*1024f))
									, (100f*memRTtotal / (Runtime.getRuntime().maxMemory()))
									, (memRTused / (1024f*1024f))
									, (100f*memRTused / memRTtotal)
									, (memRTfree / (1024f*1024f))
									, (100f*memRTfree / memRTtotal)
									);
							System.out.print(mInfo);
						}
					} catch (OutOfMemoryError err) {
						System.err.print(err);
					}
					if (expCharsetBlockNumberParser.hasNext())
						page = expCharsetBlockNumberParser.next();
				}
				
				// dangling items
				else {
					gebeFont.removeCodePage(i);
				}
			}
			System.out.printf(
					"font: compress margins=%3d PCL=%3d \n"
					, gebeFont.sizeOf(), gebeFont.sizeOf[GebeChar.CompressOptions.PCL.ordinal()]
					);
		}
	}

	public void writeProperties(OutputStream out) throws IOException {

		EXP_Extension_Block.SortedProperties prop =  new  EXP_Extension_Block.SortedProperties();

		prop.setProperty("EXP_NAME", "" + name);
		// Keys, including the spelling "EXP_FNT_ATUTOFIT", must match readProperties. Extension
		// block type 2 is the one readEXT reads.
		prop.setProperty("EXP_FNT_BYTE_WIDTH", "" + byteWidth);
		prop.setProperty("EXP_FNT_WIDTH", "" + width);
		prop.setProperty("EXP_FNT_HEIGHT", "" + height);
		prop.setProperty("EXP_FNT_BASELINE", "" + expBaseLine);
		prop.setProperty("EXP_FNT_UNDERLINE_TTF", "" + underlineTTF);
		prop.setProperty("EXP_FNT_UNDERLINE_DIST", "" + underlineStart);
		prop.setProperty("EXP_FNT_UNDERLINE_WIDTH", "" + underlineWidth);
		prop.setProperty("EXP_FNT_CENTER", "" + expCenter);
		prop.setProperty("EXP_FNT_ATUTOFIT", "" + expAutoFit);
		prop.setProperty("EXP_FNT_PROP", "" + expProportional);
		prop.setProperty("EXP_FNT_LEAD_LEFT", "" + expLeadingLeft);
		prop.setProperty("EXP_FNT_LEAD_RIGHT", "" + expLeadingRight);

		prop.setProperty("EXP_INDEX_START", "" + indexStart);
		prop.setProperty("EXP_INDEX_END", "" + indexEnd);
		prop.setProperty("EXP_FNT_16bit", "" + exp16bit);
		prop.setProperty("EXP_CODEPAGE_LIST", "" + expCharsetBlockNumbers);

		prop.setProperty("TTF_FONTNAME", "" + ttFontName);
		prop.setProperty("TTF_CHARSET", "" + ttfCharSetName);
		prop.setProperty("TTF_SIZE", "" + ttfSize);

		prop.setProperty("TTF_BOLD", "" + ttfBold);
		prop.setProperty("TTF_ITALIC", "" + ttfItalic);
		prop.setProperty("TTF_STRETCH", "" + ttfStretch);
		if (ttfFile != null) prop.setProperty("TTF_FONT_FILE", "" + ttfFile.getAbsolutePath());
		prop.setProperty("TTF_SUBSTITUTE", "" + substituteFont);
		if (subFontName != null) prop.setProperty("TTF_SUBSTITUTE_FONTNAME", "" + subFontName);
		
		prop.setProperty("TTF_AUTOSIZE", "" + ttfAutoSize);
		prop.setProperty("PRINTER_DPI", "" + printerDPI);
		

		EXP_Extension_Block ext = new EXP_Extension_Block(2);
		ext.write(out, prop, "FontEditor 2.0 TTF_RendererOptions");
	}


	private void readProperties(Properties prop) throws NumberFormatException {

		// Missing numeric keys default to "" and throw NumberFormatException, which readEXT turns
		// into null. The setters called here render with the fields read so far; readEXT rebuilds
		// with the full set afterwards.
		name = prop.getProperty("EXP_NAME", "");
		byteWidth = Integer.valueOf(prop.getProperty("EXP_FNT_BYTE_WIDTH", ""));
		width = Integer.valueOf(prop.getProperty("EXP_FNT_WIDTH", ""));
		height = Integer.valueOf(prop.getProperty("EXP_FNT_HEIGHT", ""));
		expBaseLine = Integer.valueOf(prop.getProperty("EXP_FNT_BASELINE", ""));
		underlineTTF = Boolean.valueOf(prop.getProperty(
				"EXP_FNT_UNDERLINE_TTF", "F"));
		underlineStart = Integer.valueOf(prop.getProperty(
				"EXP_FNT_UNDERLINE_DIST", "0"));
		underlineWidth = Integer.valueOf(prop.getProperty(
				"EXP_FNT_UNDERLINE_WIDTH", "0"));
		expCenter = Boolean.valueOf(prop.getProperty("EXP_FNT_CENTER", ""));
		expAutoFit = Boolean.valueOf(prop.getProperty("EXP_FNT_ATUTOFIT", ""));
		expProportional = Boolean.valueOf(prop.getProperty("EXP_FNT_PROP", ""));
		expLeadingLeft = Integer.valueOf(prop
				.getProperty("EXP_FNT_LEAD_LEFT", ""));
		expLeadingRight = Integer.valueOf(prop.getProperty("EXP_FNT_LEAD_RIGHT",
				""));

		indexStart = Integer.valueOf(prop.getProperty("EXP_INDEX_START", ""));
		indexEnd = Integer.valueOf(prop.getProperty("EXP_INDEX_END", ""));
		exp16bit = Boolean.valueOf(prop.getProperty("EXP_FNT_16bit", ""));
		setExpCharsetBlockNumbers(prop.getProperty("EXP_CODEPAGE_LIST", ""));

		substituteFont = Boolean.valueOf(prop.getProperty("TTF_SUBSTITUTE", "F"));
		setTtFontName(prop.getProperty("TTF_FONTNAME", ""));
		ttfCharSetName = prop.getProperty("TTF_CHARSET", "");
		ttfSize = Integer.valueOf(prop.getProperty("TTF_SIZE", ""));
		ttfBold = Boolean.valueOf(prop.getProperty("TTF_BOLD", ""));
		ttfItalic = Boolean.valueOf(prop.getProperty("TTF_ITALIC", ""));
		ttfStretch = Integer.valueOf(prop.getProperty("TTF_STRETCH", ""));

		// A missing key gives "", which clears the substitute fonts.
		setSubFontName(prop.getProperty("TTF_SUBSTITUTE_FONTNAME", ""));
		
		String fileName = prop.getProperty("TTF_FONT_FILE", null);
		if (fileName != null && !fileName.isEmpty()) {
			ttfFile = new File(fileName);			
		} else {
			ttfFile = null;
		} 
		
		ttfAutoSize = Boolean.valueOf(prop.getProperty("TTF_AUTOSIZE", ""));
		// Only this key has a numeric default, and the value is not clamped here.
		printerDPI = Integer.valueOf(prop.getProperty("PRINTER_DPI", "203"));

	}

	public static TTF_GeBEFont_Renderer_Model readEXT(EXP_FileInputStream in)
			throws IOException, FontFormatException {
		EXP_Extension_Block ext = new EXP_Extension_Block(2);
		
		EXP_Extension_Block.SortedProperties prop = new EXP_Extension_Block.SortedProperties();
		try {
			in.setIgnoreBuffer(true);
			ext.readEXT(in, prop);
		} catch (EXP_FileInputStream.EXP_File_Exception e) {
			// EOF
			return null;
		}

		// The default constructor builds a complete model first, which readProperties then
		// overwrites.
		TTF_GeBEFont_Renderer_Model renderer = new TTF_GeBEFont_Renderer_Model();
		try {
			renderer.readProperties(prop);
		} catch (NumberFormatException e) {
			// not a valide extension
			return null;
		}

		// The code page is rebuilt from the read values before the fonts. A font file that fails
		// to load leaves the font from TTF_FONTNAME in place.
		renderer.createRendererGebeCodePage();
		if (renderer.ttfFile != null) {
			java.awt.Font font = null;
			try {
				font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, renderer.ttfFile);
				renderer.ttfFileValide = true;
			} catch (FontFormatException | IOException e) {
				renderer.ttfFileValide = false;
				GebeData.gebeData.logThrowing(TTF_GeBEFont_Renderer_Model.class.getSimpleName(), "setTTFFile: " + renderer.ttfFile.getAbsolutePath(),	e);
			}
			java.awt.Font subfont = null;
			if (renderer.subFontName != null && !renderer.subFontName.isEmpty())
				subfont = new Font(renderer.subFontName, Font.PLAIN, 1);
			renderer.createTTFontSet(font, subfont);
		} else {
			renderer.createTTFontSet();
		}

		return renderer;
	}

	final static Color BACKGROUND = new Color(0xFF, 0xFF, 0xC0);
	final static Color GUIDE = new Color(0x00, 0x00, 0xBF);

	/**
	 * exporting the loaded file with rendered font a unified single image
	 */
	@Deprecated
	public void exportSpecialSimHeiGraphic() {
			int margin = 32;
			int colCap = 0; int rowCap = 3;
			GebeFont source = getCompleteRenderedGebeFont();
			// One row per code page, each 256 characters wide plus margins: width 40 gives 256*40
			// + 64 = 10304 pixels.
			int imgWidth = 256*(source.getWidth() + colCap) + 2*margin;
			int imgHeight = source.getExpBlockSize() * (source.getHeight() + rowCap) + 2*margin;
			
			// create target image for all code pages
			BufferedImage image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = image.createGraphics(); 
			g2.setColor(BACKGROUND);
			g2.fillRect(0, 0, imgWidth, imgHeight);
			
			int pX = 0, pY = margin;
			GebeCodePage page = null;
			for (int pNr=0; pNr<=255; pNr++) {
				page = source.getCodePage(pNr);
				if (page  != null) {
					pX=margin;				
					for (GebeChar gChar : page.getCharList()) {
						g2.drawImage(gChar.getImage(), pX, pY, null);
						pX += source.getWidth()+colCap;
					}
					pY+= source.getHeight()+rowCap;
				}
			}
			
			// Written relative to the working directory, under the export name plus "_Merge.png".
			File outputPNG = new File(name + "_Merge.png");
			System.out.println("save target: " + outputPNG.getAbsolutePath());
			try {
				ImageIO.write(image, "png", outputPNG);
			} catch (IOException e) {
				e.printStackTrace();
			}

			image.flush(); g2.dispose();
			// After saving, every character of the rendered font is disposed and each page's
			// character list is emptied, so the font holds no characters afterwards.
			for (int pNr=0; pNr<=255; pNr++) {
				page = source.getCodePage(pNr);
				if (page  != null) {
					pX=margin;				
					for (GebeChar gChar : page.getCharList()) {
						gChar.dispose();
					}
					page.getCharList().clear();
				}
			}
			System.gc();

	}
	

}
