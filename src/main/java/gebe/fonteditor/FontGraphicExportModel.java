/*
 * Holds the settings for drawing a GebeFont as a chart of glyph cells, and renders that chart to a
 * screen Graphics, a PNG file or printed pages. Setters store a value, skip unchanged ones and
 * call modified(), which recomputes width and height from the layout, margin, spacing, cell size
 * and number of exported blocks before handing the change to EngineModel. The block-number string
 * is parsed with Converter's number iterator both for sizing and at every paint, and the font's
 * settings together with that string fill the file name pattern. Block layout draws each code page
 * as a 16x16 grid; line layout draws each page as one row from indexStart to indexEnd. Multi-file
 * export first runs a PrinterJob whose print callback walks the block numbers one page per page
 * index, and writes per-page PNGs only after that walk has ended.
 */
package gebe.fonteditor;

import gebe.Converter;
import gebe.engine.EngineModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * 
 * FontGraphicExportModel, all parameters to export a GeBE Font to a GraphicFile (like png)
 *                         and print it out at printer
 * Within the Paint-Methods the Graphics2D-Translate goes hand in hand with an internal translations (like "margin"). 
 * 
 */
public class FontGraphicExportModel extends EngineModel implements Printable {
	
	//*** CONSTANTS ********************************************************************************
	static final Color BACKGROUND = new Color(0xFFFFC0);
	/**
	 * Fill colour of the cell area behind the glyphs, drawn only when isBackground is set.
	 */
	static final Color BERNSTEIN = new Color(0xFFBF00); // amber
	/**
	 * Colour of grid lines, labels and the title text.
	 */
	static final Color GUIDE = new Color(0x0000BF);
	static final int LABEL_fontSize = 12;
	static final Font LABEL_font = new Font("Monospaced", Font.PLAIN, LABEL_fontSize);
	/**
	 * Extra pixels added to the image height when isTitle is set; paint code shifts the Graphics
	 * down by this amount while the title is shown.
	 */
	static final int TITLE_HEIGHT = 20;
	
	//*** PRIVATE VARIABLES ************************************************************************
	private int blocksCol, blocksRow , blockWidth, blockHeight;
	/**
	 * May be null after the no-argument constructor; sizing, file naming and painting all
	 * dereference it, so a font must be set before they run.
	 */
	private GebeFont font;
	/**
	 * First and last character index for line layout, kept by the setters within 0x00..0xFF with
	 * start below end.
	 */
	private int indexStart;
	private int indexEnd;
	/**
	 * Comma-separated list of code page block numbers to export, possibly with ".." ranges; parsed
	 * again by every paint and export method.
	 */
	private String expCharsetBlockNumbers;

	//*** CONSTRUCTOR ******************************************************************************
	public FontGraphicExportModel() {
		this._construct(null);
	}
	
	public FontGraphicExportModel(GebeFont font) {
		this._construct(font);
	}
	
	/**
	 * Starts with the full 0x00..0xFF range and the default code page's block number, then lets
	 * calculate_Font replace all three from the font's TTF renderer when one exists.
	 */
	private void _construct(GebeFont font) {
		indexStart = 0x00;
		indexEnd = 0xFF;
		// With no font the list is empty; otherwise it holds just the default code page's export
		// block number, written as a decimal string.
		expCharsetBlockNumbers = (font==null) ? "" : ""+font.getDefaultCodePage().getExpBlockNr();
		
		this.font = font;
		calculate_Font();
	}
	
	@Override
	protected void modified() {
		// Size is recomputed before the base class is told of the change, so width and height
		// already match the new settings when it handles the change.
		this.calculateSize(); // see width, height
		super.modified();
	}
	
	private void calculateSize() {
		if (this.isLayoutLine) {
			// Line layout: one cell per index plus a one-pixel grid line. Example: margin 32,
			// indices 0..255, font width 8, spaceCol 3 gives 64 + 256*12 = 3136.
			this.width = 2*margin+ (1+indexEnd-indexStart)*(font.getWidth()+spaceCol+1);
			// One row per exported block, using the block count that
			// calculate_ExpCharsetBlockNumbers stored.
			this.height= 2*margin+ expLastBlockCheck*(font.getHeight()+spaceRow+1);
		} else if (this.isLayoutBlock) {
			// number of blocks per row depends on the count of exported blocks
			if (expLastBlockCheck+1 > (256/4)) {
				// Columns of blocks grow with the block count: more than 64 blocks give 16
				// columns, more than 8 give 8, more than 4 give 4, otherwise one column per block.
				blocksCol = 16;
			} else if (expLastBlockCheck+1 > 8) {
				blocksCol = 8;
			} else if (expLastBlockCheck+1 > 4) {
				blocksCol = 4;
			} else {
				blocksCol = expLastBlockCheck;
			}
			// A count of zero would give zero columns and a division by zero on the next line, so
			// at least one column is used.
			if (blocksCol==0) blocksCol = 1;
			// Rows are the ceiling of blocks/columns. Example: 10 blocks use 8 columns and give
			// 9/8+1 = 2 rows; 3 blocks use 3 columns and give 2/3+1 = 1 row.
			blocksRow = (expLastBlockCheck-1)/blocksCol+1 + 0*((expLastBlockCheck)%blocksCol);
			// Each block is a 16x16 cell grid plus one margin; with margin 32, font width 8 and
			// spaceCol 3 this is 32 + 16*12 = 224 pixels.
			blockWidth = margin+16*(font.getWidth()+spaceCol+1);
			blockHeight= margin+16*(font.getHeight()+spaceRow+1);
			width = margin+ blocksCol*blockWidth;
			height= margin+ blocksRow*blockHeight;
		}
		// Applies to both layouts, so the title strip is always added below the computed chart
		// height.
		if (this.isTitle) {
			height += TITLE_HEIGHT;
		}
	}
	
	//*** Properties to calculate the FontImage *****************************************************
	public GebeFont getFont() { return this.font; }
	public void setFont(GebeFont font) {
		// The same font by equals is ignored, so no range, name or size update is triggered.
		if ((this.font!=null)&&(this.font.equals(font))) return;
		this.font = font;
		calculate_Font();
		modified();
	}
	private void calculate_Font() {
		if ((font!=null)&&(font.getTtfRenderer()!=null)) {
			this.indexStart = font.getTtfRenderer().getIndexStart();
			this.indexEnd   = font.getTtfRenderer().getIndexEnd();
			this.expCharsetBlockNumbers = font.getTtfRenderer().getExpCharsetBlockNumbers();
			calculate_ExpCharsetBlockNumbers();
		}
	}
	public int getIndexStart() { return this.indexStart; }
	/**
	 * Clamps to 0x00 and keeps start strictly below end. Example: with indexEnd 0xFF, 300 becomes
	 * 0xFE and -5 becomes 0.
	 */
	public void setIndexStart(int indexStart) { 
		if (indexStart<0x00)
			this.indexStart = 0x00;
		else if (indexStart>=this.indexEnd)
			this.indexStart = this.indexEnd-1;
		else
			this.indexStart = indexStart;
		modified();
	}
	public int getIndexEnd() { return this.indexEnd; }
	/**
	 * Clamps to 0xFF and keeps end strictly above start. Example: with indexStart 0x10, a value of
	 * 5 becomes 0x11.
	 */
	public void setIndexEnd(int indexEnd) { 
		if (indexEnd>0xFF)
			this.indexEnd = 0xFF;
		else if (indexEnd<=this.indexStart)
			this.indexEnd = this.indexStart+1;
		else
			this.indexEnd = indexEnd;
		modified();
	}
	
	/**
	 * One parser instance reused by every recount; initialize resets it to a new string.
	 */
	private Converter.StringSeparated_Numbers_ParserIterator expCharsetBlockNumberParser = new Converter.StringSeparated_Numbers_ParserIterator("");
	public String getExpCharsetBlockNumbers() { return this.expCharsetBlockNumbers; }
	private int expFirstBlockNumber;
	private int expLastBlockCheck; public int getExpLastBlockCheck() { return this.expLastBlockCheck; }
	/**
	 * Walks the block-number string to its end, or until 256 numbers have been read, then stores
	 * the parser's final index as the block count used for sizing and row ranges. Size and file
	 * name are refreshed afterwards because both depend on this string.
	 */
	private void calculate_ExpCharsetBlockNumbers() {
		int i = 256; this.expFirstBlockNumber = 0;
		this.expCharsetBlockNumberParser.initialize(expCharsetBlockNumbers);
		// The first number is read separately into expFirstBlockNumber and counts toward the 256
		// limit.
		if (this.expCharsetBlockNumberParser.hasNext()) { 
			this.expFirstBlockNumber = this.expCharsetBlockNumberParser.next();
		    i--;
		}
		// run through the remaining block numbers (at most 256 in total)
		do {	
			if (this.expCharsetBlockNumberParser.hasNext())
			    this.expCharsetBlockNumberParser.next();
			else {
				break;
			}
		    i--;
			if (i<=0) {	
				break;
			}
		} while (true);
	    this.expLastBlockCheck = this.expCharsetBlockNumberParser.asIndex();
	    
	    this.calculateSize(); // see blockLayout width, height
	    this.calculate_NamePattern(); // see fileName
	}
	/**
	 * Recounts blocks and rebuilds size and file name before modified(), so a changed string never
	 * leaves stale dimensions.
	 */
	public void setExpCharsetBlockNumbers(String expCharsetBlockNumbers) { 
		if (this.expCharsetBlockNumbers.equals(expCharsetBlockNumbers)) return;
		this.expCharsetBlockNumbers = expCharsetBlockNumbers;
		calculate_ExpCharsetBlockNumbers();
		modified();
	}
	
	//*** Properties to calculate the Image Size ***************************************************
	private int margin = 32; public int getMargin() { return this.margin; } 
	  public void setMargin(int margin) { 
		  if (this.margin == margin) return;
		  this.margin = margin;
		  modified();
	  }
	private int spaceRow = 3; public int getSpaceRow() { return this.spaceRow; } 
	  public void setSpaceRow(int spaceRow) { 
		  if (this.spaceRow == spaceRow) return;
		  this.spaceRow = spaceRow;
		  modified();
	  }
	private int spaceCol = 3; private int width;
	public int getSpaceCol() { return this.spaceCol; } 
	public void setSpaceCol(int spaceCol) { 
		if (this.spaceCol == spaceCol) return;
		this.spaceCol = spaceCol;
		modified();
	}
	private int height;
	public int getWidth() { return this.width; }
	public void setWidth(int width) { 
		if (this.width == width) return;
		this.width = width;
		modified();
	}
	public int getHeight() { return this.height; }
	public void setHeight(int height) { 
		if (this.height == height) return;
		this.height = height;
		modified();
	}
	private boolean isTitle = true;
	public boolean isTitle() { return this.isTitle; }
	public void setTitle(boolean isTitle) { 
		if (this.isTitle == isTitle) return;
		this.isTitle = isTitle;
		modified();
	}
	private boolean isRaster = true;
	public boolean isRaster() { return this.isRaster; }
	public void setRaster(boolean isRaster) { 
		if (this.isRaster == isRaster) return;
		this.isRaster = isRaster;
		modified();
	}
	private boolean isBackground = true;
	public boolean isBackground() { return this.isBackground; }
	public void setBackground(boolean isBackground) { 
		if (this.isBackground == isBackground) return;
		this.isBackground = isBackground;
		modified();
	}
	private boolean isGlyph = true;
	public boolean isGlyph() { return this.isGlyph; }
	public void setGlyph(boolean isGlyph) { 
		if (this.isGlyph == isGlyph) return;
		this.isGlyph = isGlyph;
		modified();
	}
	private boolean isLayoutLine = false;
	public boolean isLayoutLine() { return this.isLayoutLine; }
	public void setLayoutLine(boolean isLayoutLine) { 
		if (this.isLayoutLine == isLayoutLine) return;
		this.isLayoutLine = isLayoutLine;
		// Line and block layout stay mutually exclusive: turning one on turns the other off, and
		// the reverse.
		isLayoutBlock= !isLayoutLine;
		modified();
	}
	private boolean isLayoutBlock = true;
	public boolean isLayoutBlock() { return this.isLayoutBlock; }
	public void setLayoutBlock(boolean isLayoutBlock) { 
		if (this.isLayoutBlock == isLayoutBlock) return;
		this.isLayoutBlock = isLayoutBlock;
		isLayoutLine= !isLayoutBlock;
		modified();
	}
	
	//*** Properties to calculate the Image FileName ***********************************************
	private boolean singleFileOutput = true;
	public boolean isSingleFileOutput() { return this.singleFileOutput; }
	public void setSingleFileOutput(boolean singleFileOutput) { 
		if (this.singleFileOutput == singleFileOutput) return;
		this.singleFileOutput = singleFileOutput;
		modified();
	}
	private String filePath = ".";
	public String getFilePath() { return this.filePath; }
	public void setFilePath(String filePath) { 
		if (this.filePath.equals(filePath)) return;
		// An empty or null path falls back to the font file's folder, or to the absolute path of
		// the working directory when the font has no file.
		if ((filePath==null)||(filePath.isEmpty())) {
			// calculate default
			if ((this.font!=null)&&(this.font.getFontFile()!=null)) {
				this.filePath = this.font.getFontFile().getParent();
			} else {
				this.filePath = new File(".").getAbsolutePath();
			}
		} else {
			this.filePath = filePath;
		}
		modified();
	}
	/**
	 * #fn# = FontName
	 * #cs# = CharSet name
	 * #blks# = CodePageBlocks as number series, like 00-1F,20,50-6F
	 * #w# = Font Cell Width as Number in Pixels
	 * #h# = Font Cell Height as Number in Pixels
	 * #fs# = Font Size
	 * #fp# = Font Proportional (prop) or monospaced (mono)
	 * #fa# = Font Format Attributs B=Bold, and/or I=Italic
	 * #all# = #cs#_#blks#_#w#x#h#_#fs#-#fp##fa#
	 * 
	 */
	public static final String FILE_NAME_PATTERN_FontName = "#fn#";
	public static final String FILE_NAME_PATTERN_Charset = "#cs#";
	public static final String FILE_NAME_PATTERN_BlockNrs = "#blks#";
	public static final String FILE_NAME_PATTERN_Width = "#w#";
	public static final String FILE_NAME_PATTERN_Height = "#h#";
	public static final String FILE_NAME_PATTERN_FontSize = "#fs#";
	public static final String FILE_NAME_PATTERN_FontProp = "#fp#";
	public static final String FILE_NAME_PATTERN_FontAttrib = "#fa#";
	public static final String FILE_NAME_PATTERN_ALL = "#all#";
	public static final String FILE_NAME_PATTERN_COMPLETE = "#cs#_#blks#_#w#x#h#_#fs#-#fp##fa#";
	public static final String FILE_NAME_PATTERN_COMPLETE_MULTIFILE = "#cs#_#blks#_#w#x#h#_#fs#-#fp##fa#";
	private String namePattern = FILE_NAME_PATTERN_FontName+"_"+FILE_NAME_PATTERN_ALL;
	public String getNamePattern() { return this.namePattern; }
	public void setNamePattern(String namePattern) {
		if (this.namePattern.equals(namePattern)) return;
		this.namePattern = namePattern;
		// An empty pattern becomes the font name followed by the complete token set.
		if (namePattern.isEmpty()) this.namePattern = FILE_NAME_PATTERN_FontName+"_"+FILE_NAME_PATTERN_COMPLETE;
		calculate_NamePattern();
		modified();
	}
	/**
	 * Builds both file names from namePattern by plain string replacement. #all# is expanded
	 * first, so the tokens it brings in are replaced by the later steps. fileName gets the block
	 * list; fileNameMulti drops it, because multi-file export adds the page number to each file
	 * name instead.
	 */
	private void calculate_NamePattern() {
		fileName = namePattern;
		
		fileName = fileName.replace(FILE_NAME_PATTERN_ALL, 
				FILE_NAME_PATTERN_COMPLETE);
		fileName = fileName.replace(FILE_NAME_PATTERN_FontName, 
				font.getTtfRenderer().getTtFontName());
		fileName = fileName.replace(FILE_NAME_PATTERN_Charset, 
				font.getTtfRenderer().getTtfCharSetName());
		fileName = fileName.replace(FILE_NAME_PATTERN_Width, 
				Integer.toString(font.getWidth()));
		fileName = fileName.replace(FILE_NAME_PATTERN_Height, 
				Integer.toString(font.getHeight()));
		fileName = fileName.replace(FILE_NAME_PATTERN_FontSize, 
				Integer.toString(font.getTtfRenderer().getTtfSize()));
		fileName = fileName.replace(FILE_NAME_PATTERN_FontProp, 
				(font.getTtfRenderer().isExpProportional()?"prop":"mono"));
		String sub = font.getTtfRenderer().isTtfBold()?"B":"";
		sub += font.getTtfRenderer().isTtfItalic()?"I":"";
		fileName = fileName.replace(FILE_NAME_PATTERN_FontAttrib, 
				sub.isEmpty()?"":"-"+sub);
		// Compacts the block list for the name. Example: "0x00..0x1F, 0x20" becomes
		// "0x00..0x1F,0x20", then "00..1F,20", then "00..1F20", then "00-1F20".
		sub = expCharsetBlockNumbers.replace(" ", "");
		sub = sub.replace("0x", "");
		sub = sub.replace(",", "");
		sub = sub.replace("..", "-");
		fileNameMulti = fileName.replace(FILE_NAME_PATTERN_BlockNrs,  // multi BlockNumbers >> outside
				"");
		fileName = fileName.replace(FILE_NAME_PATTERN_BlockNrs,
				sub
				);
	}
	private String fileName = "";
	public String getFileName() { return this.fileName; }
	private String fileNameMulti = "";
	//*** Paint Method *****************************************************************************
	/**
	 * Paints the complete chart table (title, raster and glyphs) in the current layout
	 */
	public void paintComponent_Preview(Graphics g) {
		// Gray fills the whole clip, then the chart area of width x height is filled on top, so
		// anything outside the chart stays gray.
		Graphics2D g2 = (Graphics2D)g;
		Rectangle clip = g2.getClipBounds();
		
		//*** BACKGROUND ***
		g2.setColor(Color.GRAY);
		g2.fillRect(clip.x, clip.y, clip.width, clip.height);
		if (isBackground)
		     g2.setColor(BACKGROUND);
		else g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, width, height);
		
		//*** TITLE ***
		if (isTitle) {
			paintComponent_Title(g2);
			// Everything after the title is drawn one title height lower; the footer step at the
			// end undoes the shift.
			g2.translate(0, TITLE_HEIGHT);
		}
		
		//*** LAYOUT ***
		if (isLayoutLine) {
			if (isRaster) {
				paintComponent_Raster(g2, "0x", 
						indexStart, indexEnd, 
						0, expLastBlockCheck-1);
			}
			if (isGlyph) {
				paintComponent_Glyphs(g2, indexStart, indexEnd);
			}
		}
		
		// Block layout places one block per existing code page, left to right, then top to bottom.
		// Numbers whose page is missing take no slot.
		if (isLayoutBlock) {
			//*** Pages ***
			GebeCodePage page = null;
			int blkX = 0; int blkY = 0;
			int blkNr = 0;
			
			clip = g2.getClipBounds();
			Converter.StringSeparated_Numbers_ParserIterator iterPage =
					new Converter.StringSeparated_Numbers_ParserIterator(expCharsetBlockNumbers);
			
			// Stops reading block numbers once the next block would start below the clip, which
			// saves work on partial repaints.
			while (iterPage.hasNext() && blkY < clip.height+clip.y) {
				int pNr = iterPage.next();
				page = font.getCodePage(pNr);
				if (page!=null) {
					blkNr++;
					// >> set offset block
					g2.translate(blkX, blkY);
					// >> paint Raster
					if (isRaster) {
						paintComponent_Raster_Block(g2, "0x",
							0, 15,
							0, expLastBlockCheck-1);
					}
					// >> paint Glyph, only when the block is visible
					if ((isGlyph) &&
							(clip.x < blkX+blockWidth)&&
							(clip.x+clip.width > blkX+margin)&&
							(clip.y < blkY+blockHeight)&&
							(clip.y+clip.height > blkY+margin)) {
						paintComponent_Glyphs_Block(g2, indexStart, indexEnd, 
								pNr);
					}
					// << set offset block
					g2.translate(-blkX, -blkY);
					// The next slot comes from the count of blocks already placed. Example: with 8
					// columns, after the 9th block blkX = blockWidth*1 and blkY = blockHeight*1.
					blkX = blockWidth*(blkNr%blocksCol); blkY = blockHeight*(blkNr/blocksCol);
				}
			}
		}
		
		//*** FOOTER ***
		if (isTitle) {
			paintComponent_Footer(g2);
			g2.translate(0, -TITLE_HEIGHT);
		}
	}
	private void paintComponent_Title(Graphics2D g2) {
		g2.setColor(GUIDE);
		String title = String.format("GeBE\u00ae Font Chartable: '%s', [%s]", 
				font.getName(),
				font.toString());
		// The baseline sits 15 pixels down with the default 12-point label font, inside the
		// 20-pixel title strip.
		g2.drawString(title,LABEL_fontSize-7,LABEL_fontSize+3);
	}
	
	
	/**
	 * Make a selected Char-Block at fontGraphic of a CharMap
	 * @param g2
	 * @param title
	 * @param x1 first column
	 * @param x2 last column
	 * @param y1 first row
	 * @param y2 last row
	 */
	private void paintComponent_Raster(Graphics2D g2, String title, int x1, int x2, int y1, int y2) {
		Rectangle clip = g2.getClipBounds();
		
		// The grid width spans the columns x1..x2 and its height spans one row per counted block,
		// matching calculateSize for line layout.
		int cWidth = (x2-x1+1)*(font.getWidth()+spaceCol+1);
		int cHeight= (expLastBlockCheck)*(font.getHeight()+spaceRow+1);
		
		//*** BACKGROUND ***
		if (isBackground) {
			g2.setColor(BERNSTEIN);
			g2.fillRect(margin, margin,
					cWidth,
					cHeight);
		}
		//*** RASTER ***
		g2.setColor(GUIDE);
		g2.setFont(LABEL_font);
		g2.drawString(title, margin-LABEL_fontSize-6, margin-2);
		
		//*** drawString CodePage_8Bit ***
		int x=margin; 
		// The loop also ends at the clip's right edge, extended by TITLE_HEIGHT, so columns past
		// the visible area are not drawn.
		for (int col=x1; 
			(col<=x2)&&(x<clip.width+TITLE_HEIGHT+clip.x); 
			x+=(font.getWidth()+spaceCol+1), col++) {
			// Every 8th column, the first column and the last column get hex labels above and
			// below the grid and a full-height line; the others get a shorter line.
			if ((col%8 == 0)||(col==x1)||(col==x2)) {
				g2.drawString(
						String.format("%02X", col),
						x+2, margin-2);
				g2.drawString(
						String.format("%02X", col),
						x+2, cHeight+margin+12);
				g2.drawLine(x, 0, x, 2*margin+cHeight);
			} else {
				g2.drawLine(x, margin/2, x, 3*margin/2+cHeight);
			}
		}
		// Draws the closing line after the last column, at the x the loop stopped on.
		g2.drawLine(x, 0,
				x, 2*margin+cHeight);

		int y=margin; 
		for (int row=y1; 
			(row<=y2)&&(y<clip.height+TITLE_HEIGHT+clip.y); 
			y+=(font.getHeight()+spaceRow+1), row++) {
			if ((row%8 == 0)||(row==y1)||(row==y2)) {
				g2.drawLine(margin/2, y, margin+cWidth, y);
			} else {
				g2.drawLine(margin/2, y, margin+cWidth, y);
			}
		}
		g2.drawLine(margin/2, 
				y, margin+cWidth, 
				y);
	}
	
	/**
	 * Make a 16x16 Char-Block at fontGraphic of a CharMap
	 * @param g2
	 * @param title
	 * @param x1 ignored, always 0
	 * @param x2 ignored, always 15
	 * @param y1
	 * @param y2
	 */
	private void paintComponent_Raster_Block(Graphics2D g2, String title, int x1, int x2, int y1, int y2) {
		Rectangle clip = g2.getClipBounds();
		// The column range is forced to 0..15 whatever the caller passes, and the height is fixed
		// at 16 rows, so every block has the same 16x16 size.
		x1 = 0;
		x2 = 15;
		int cWidth = (x2-x1+1)*(font.getWidth()+spaceCol+1);
		int cHeight= 16*(font.getHeight()+spaceRow+1);
		
		//*** BACKGROUND ***
		if (isBackground) {
			g2.setColor(BERNSTEIN);
			g2.fillRect(margin, margin,
					cWidth,
					cHeight);
		}
		//*** RASTER ***
		g2.setColor(GUIDE);
		g2.setFont(LABEL_font);
		
		//*** drawString column and row numbers ***
		int x=margin; 
		for (int col=x1; 
			(col<=x2)&&(x<clip.width+TITLE_HEIGHT+clip.x); 
			x+=(font.getWidth()+spaceCol+1), col++) {
				// Column labels read x0..xF, and row labels 0x..Fx, giving the low and high hex
				// digit of the character index.
				g2.drawString(
						String.format("x%01X", col),
						x+2, margin-2);
				g2.drawLine(x, margin/2, x, margin+cHeight);
		}
		g2.drawLine(x, 0,
				x, margin+cHeight);

		int y=margin; 
		// The row value steps by 16 through 0..240, which gives 16 rows; row/16 is the high digit
		// shown in the label.
		for (int row=0; 
			(row<=240)&&(y<clip.height+TITLE_HEIGHT+clip.y); 
			y+=(font.getHeight()+spaceRow+1), row+=16) {
				g2.drawString(
						String.format("%01Xx", row/16),
						margin-LABEL_fontSize-6, y+LABEL_fontSize);
				g2.drawLine(margin/2, y, margin+cWidth, y);
		}
		g2.drawLine(margin/2, 
				y, margin+cWidth, 
				y);
	}
	
	private void paintComponent_Footer(Graphics2D g2) {
		g2.setColor(BACKGROUND);
	}

	/**
	 * Paint the Glyphs "from iStart to iEnd of Font", one line per code page
	 * @param g2
	 * @param iStart
	 * @param iEnd
	 */
	private void paintComponent_Glyphs(Graphics2D g2, int iStart, int iEnd) {
		Rectangle clip = g2.getClipBounds();
		
		//*** GLYPH ***
		g2.setColor(GUIDE);
		g2.setFont(LABEL_font);
		
		//*** DRAW Glyph Map 
		GebeCodePage page = null;
		int pY = margin; // start
		// Starts at the first column inside the clip rather than at iStart. Example: clip.x 632,
		// margin 32 and cell width 12 give (632-32)/12 = 50, so drawing begins at column 50 when
		// iStart is 0.
		int xoffset = Math.max(iStart, (clip.x-margin)/(font.getWidth()+spaceCol+1));
		Converter.StringSeparated_Numbers_ParserIterator iterPage =
				new Converter.StringSeparated_Numbers_ParserIterator(expCharsetBlockNumbers);
		
		// Each listed block number takes one row, even when its page is missing, because pY
		// advances at the end of every loop pass.
		while (iterPage.hasNext() && pY < clip.height+clip.y) {
			int pNr = iterPage.next();
			page = font.getCodePage(pNr);
			if ((page!=null)&&
				(pY+(font.getHeight()+spaceRow+1) > clip.y)) {
				int x = 0;
				if (isRaster)
					g2.drawString(String.format("%02X", page.getExpBlockNr()), 
							margin-LABEL_fontSize-6, pY+LABEL_fontSize);
				// x is set so that the skipped columns keep their true positions.
				x = margin + (xoffset-iStart)*(font.getWidth()+spaceCol+1);
				int col = xoffset;
				while ((col<=iEnd) && 
						(x<clip.width+clip.x)) {
					GebeChar gc = page.getChar(col);
					// Characters with a negative import number are left empty; only the others
					// have their image drawn.
					if (gc.importNumber>=0) {
						// The image is drawn at the cell's origin by translating, drawing at 0,0
						// and undoing the same translation, so later drawing is not shifted.
						g2.translate(x+0.5,pY+0.5);
						g2.drawImage(page.getChar(col).getImage(), 0, 0, null);
						g2.translate(-(x+0.5),-(pY+0.5));
					}
					x += (font.getWidth()+spaceCol+1);
					col++;
				} // loop over chars
			} // loop over pages
			pY += font.getHeight()+spaceRow+1;
		}
	}
	
	
	/**
	 * Paint all Glyphs of one code page as 16x16 block
	 * @param g2
	 * @param iStart
	 * @param iEnd
	 * @param pNr code page number
	 */
	private void paintComponent_Glyphs_Block(Graphics2D g2, int iStart, int iEnd, int pNr) {
		Rectangle clip = g2.getClipBounds();
		
		//*** GLYPH ***
		g2.setColor(GUIDE);
		g2.setFont(LABEL_font);
		
		//*** DRAW Glyph Map 
		GebeCodePage page = null;
		int pY = 0;
		page = font.getCodePage(pNr);
		if (page!=null) {
			// y starts one row above the margin because the first col%16 == 0 step adds a row at
			// once, so row 0 lands exactly on the margin.
			int y = pY + margin - (font.getHeight()+spaceRow+1);
			if (isRaster)
				g2.drawString(String.format("%02X", page.getExpBlockNr()), 
						margin-LABEL_fontSize-6, margin-2);
			int x=margin;
			// The 256 characters fill 16 rows of 16; x goes back to the margin at the start of
			// each row.
			for (int col=0; col<=255; col++) {
				if (col%16 == 0) {
					x = margin;
				    y += font.getHeight()+spaceRow+1;
				}
				// Cells right of the clip, widened by TITLE_HEIGHT, are skipped, and x stops
				// advancing for the rest of that row.
				if (x <= clip.width+TITLE_HEIGHT+clip.x) {
					GebeChar gc = page.getChar(col);
					if (gc.importNumber>=0) {
						g2.translate(x+0.5,y+0.5);
						g2.drawImage(page.getChar(col).getImage(), 0, 0, null);
						g2.translate(-(x+0.5),-(y+0.5));
					}
					x += (font.getWidth()+spaceCol+1);
				}
			} // loop over chars
			y+= font.getHeight()+spaceRow+1;
			pY += y;
		}
	}
	
	
	/**
	 * Print the pages via PDF printer, afterwards create ImageFiles one per Page of a GebeFont
	 */
	Converter.StringSeparated_Numbers_ParserIterator exportPageIterator = null;
	/**
	 * The iterator, the current block number and the last page index are shared with print(). A
	 * null iterator after the job tells saveMultipleImageFiles that every page was printed.
	 */
	protected int exportPageNumber = -1;
	int printPageIndex;
	public void saveMultipleImageFiles() {
		 // Lists every print service and uses the first one whose name matches a fixed string. If
		 // none matches, nothing is printed or saved.
		 PrintService[] printServices = PrintServiceLookup. 
				   lookupPrintServices(null,null);
		 System.out.println("Number of print services: " + printServices.length);
		 
		 PrintService printService = null;
				 
		 for (PrintService printer : printServices) {
		  System.out.println("Printer: " + printer.getName());
		  if (printer.getName().equals("Microsoft Print to PDF")) {
			  printService = printer;
			  break;
		  }
		 }
		  
		 if (printService == null)
			return;
		 PrinterJob job = PrinterJob.getPrinterJob();
		 try {
			  job.setPrintService(printService);
		 } catch (PrinterException e1) {
			e1.printStackTrace();
		 }
		 // Resets the shared page state just before printing, so print() starts at the first block
		 // number.
		 exportPageIterator = new Converter.StringSeparated_Numbers_ParserIterator(expCharsetBlockNumbers);
		 exportPageNumber = -1;
		 printPageIndex = -1;
		 job.setPrintable(this);				 
		 if (job.printDialog())
		  try { 
			  job.print();
		  } catch (final PrinterException e) {
			  e.printStackTrace();
		  }
		 
		 // print() sets the iterator to null only after it has run past the last block. If the
		 // dialog was cancelled or printing ended early, no files are written.
		 if (exportPageIterator != null) // print cancelled or not completed
			 return;
		
			// The PNGs go into a folder named after fileName, inside filePath.
			File dir = new File(new File(filePath), fileName);
			dir.mkdirs();
			System.out.println("save target: "+dir.getAbsolutePath());
			// Image size is one block plus half a margin, minus 2. Example: blockWidth 224 and
			// margin 32 give 224+16-2 = 238.
			int width = blockWidth+margin/2-2; int height= blockHeight+margin/2-2;
		if (isTitle) {
			height += TITLE_HEIGHT;
		}
			// One image and one Graphics are reused for every page; each pass repaints gray and
			// background over the last page first.
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = image.createGraphics();
			g2.setClip(0, 0, width, height);
			
			Converter.StringSeparated_Numbers_ParserIterator iterPage =
				new Converter.StringSeparated_Numbers_ParserIterator(expCharsetBlockNumbers);
		 while (iterPage.hasNext()) { 
			int pNr = iterPage.next();
			GebeCodePage page = font.getCodePage(pNr);
			if (page==null) continue;
			
			// paint one block into the image
			{	
				Rectangle clip = g2.getClipBounds();
				g2.setColor(Color.GRAY);
				g2.fillRect(clip.x, clip.y, clip.width, clip.height);
				
				if (isBackground)
				     g2.setColor(BACKGROUND);
				else g2.setColor(Color.WHITE);
				g2.fillRect(0, 0, width, height);
					
					if (isRaster) {
						paintComponent_Raster_Block(g2, "0x",
							0, 15,
							0, expLastBlockCheck-1);
					}
					if (isGlyph) {
						paintComponent_Glyphs_Block(g2, indexStart, indexEnd, 
								pNr);
					}
			}
			
				// Each file is the multi-file name, then "cp" and the block number in decimal, for
				// example a name ending in cp32.png.
				File fontFile = new File(dir, fileNameMulti + "cp" + pNr + ".png");
				try {
					ImageIO.write(image, "png", fontFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			image.flush();
			g2.dispose();
		}
			

	/** to print Font-Map as Matrix pages as multi page - one page per code page block, no FileOutputs
	 * This method is called, when using PrinterJob.print(); with this class as 'Printable'
	 */
    @Override
    public int print(final Graphics g,
    		final PageFormat pageFormat, final int pageIndex) throws PrinterException {
		int pNr;
	    // A null iterator means no export is running, or the last call already ran past the end,
	    // so no page is offered.
	    if (exportPageIterator == null) {
	    	exportPageIterator = null;
	    	exportPageNumber = -1;
	    	printPageIndex = -1;
	        return  Printable.NO_SUCH_PAGE;
	    }  
	    // A PrinterJob may call print more than once for the same page index. The iterator
	    // advances only on a new index; repeat calls repaint the stored block number.
	    if (printPageIndex != pageIndex) {
	    	printPageIndex = pageIndex;
	        // Reaching the end clears the shared state and returns NO_SUCH_PAGE, which ends the
	        // job and tells saveMultipleImageFiles to write the files.
	        if (!exportPageIterator.hasNext()) { // pageIterator == last page
				exportPageIterator = null;
				exportPageNumber = -1;
				printPageIndex = -1;
				return  Printable.NO_SUCH_PAGE;
	       	}
	       	pNr = exportPageIterator.next();
	       	exportPageNumber = pNr;
	    } else {
	    	pNr = exportPageNumber;
	    }	    
	    
	    final Graphics2D g2 = (Graphics2D) g;
	    // translate to 0,0 of imageable area (no printer margins)
	    g2.translate(pageFormat.getImageableX(), 
	                 pageFormat.getImageableY());
	
	    Rectangle clip = g2.getClipBounds();
	    
	    // Paint background
        g2.setColor(Color.WHITE);
        g2.fillRect(clip.x, clip.y, clip.width, clip.height);
        
        GebeCodePage page = font.getCodePage(pNr);
	    // A listed block without a code page still takes a printed page, carrying only a message.
	    if (page==null) {
	    	g2.drawString(String.format("GeBE Font CodePage No. 0x%02X dosen't exsist!", pNr), 0,TITLE_HEIGHT);
	    	return Printable.PAGE_EXISTS;
	    }
			
			// paint one block onto the page
			{	

				int w = blockWidth+margin/2-2; int h= blockHeight+margin/2-2;
		if (isTitle) {
			h += TITLE_HEIGHT;
		}
		// Scaling to an appropriate scale factor
		
		double sx = pageFormat.getImageableWidth()  * 0.88 / w;
		double sy = pageFormat.getImageableHeight() * 0.88 / h;
		double scale = Math.min(sx, sy);
		// Shifts by 7.2% of the printable size before scaling, about centring the 88% area.
		g2.translate(pageFormat.getImageableWidth()*0.072 , pageFormat.getImageableHeight()*0.072  );
		g2.scale(scale, scale);
		// The clip limits the background fill below, sized from the whole chart, to this one
		// block.
		g2.setClip(0, 0, w, h);
		
				if (isBackground)
				     g2.setColor(BACKGROUND);
				else g2.setColor(Color.WHITE);
				g2.fillRect(0, 0, width, height);
					// TITLE
				if (isTitle) {
					paintComponent_Title(g2);
					g2.translate(0, TITLE_HEIGHT);
				}
					
					if (isRaster) {
						paintComponent_Raster_Block(g2, "0x",
							0, 15,
							0, expLastBlockCheck-1);
					}
					if (isGlyph) {
						paintComponent_Glyphs_Block(g2, indexStart, indexEnd, 
								pNr);
					}
					
					// FOOTER
					if (isTitle) {
						paintComponent_Footer(g2);
						g2.translate(0, -TITLE_HEIGHT);
					}
			// Scale and offset are undone in reverse order, leaving the Graphics translated only
			// by the imageable origin.
			g2.scale(1/scale, 1/scale);
			}
			g2.translate(-pageFormat.getImageableWidth()*0.072 , -pageFormat.getImageableHeight()*0.072  );

	    return  Printable.PAGE_EXISTS;
    }
    
    /**
	 * Create one ImageFile with all pages of a GebeFont
	 */
	public void saveImageFile() {
		// When single-file output is off, this runs the print-driven multi-file export instead.
		if (!singleFileOutput) {
			saveMultipleImageFiles();
			return;
		}
		
			File fontFile = new File(new File(filePath), fileName+".png");
			// Creates missing parent folders so the write does not fail on a new path.
			fontFile.getParentFile().mkdirs();
			System.out.println("save target: "+fontFile.getAbsolutePath());
			// The image matches the chart size from calculateSize, so paintComponent_Preview fills
			// it completely, title included.
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = image.createGraphics();
			g2.setClip(0, 0, width, height);
			
			this.paintComponent_Preview(g2);
			try {
				ImageIO.write(image, "png", fontFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			image.flush();
			g2.dispose();
	}
	
}
