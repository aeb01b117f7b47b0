package gebe.fonteditor;

import gebe.Converter;
import gebe.EXP_Block;
import gebe.EXP_EXT_ADDON;
import gebe.EXP_Extension_Block;
import gebe.EXP_FileInputStream;
import gebe.device.printer.converter.Convertable_Interface;
import gebe.device.printer.converter.ConverterManager;
import gebe.device.printer.converter.ConverterResult_Model;
import gebe.engine.EngineModel;

import java.awt.FontFormatException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A GeBE bitmap font made of one default code page and optional further code
 * pages, read from and written to the EXP code library format.
 */
public class GebeFont extends EngineModel implements Convertable_Interface {

    /**
     * Page number of the default code page, and the default for the code page numbering.
     */
    public static final int DEFAULT_CODEPAGE_NUMBER = 0x0;
    /**
     * Highest code in a page; DEFAULT_FONT_CODEPAGE_SIZE adds one to get the entry count, 0xff + 1
     * = 256.
     */
    public static final int DEFAULT_CODEPAGE_SIZE = 0xff;

    public static final int DEFAULT_FONT_WIDTH = 16;
    public static final int DEFAULT_FONT_HEIGHT = 24;
    public static final int DEFAULT_FONT_BYTEWIDTH = 2;
    public static final int DEFAULT_FONT_CODEPAGE_SIZE = DEFAULT_CODEPAGE_SIZE + 1;

    /** holds the properties as file TTF to factory a gebe font. */
    private TTF_GeBEFont_Renderer_Model ttfRenderer;

    /** the number of chars in this font */
    public int NUMBEROFCHARS;

    /**
     * Only readEXP uses this constructor. It creates no default code page; readEXP assigns
     * defaultCodePage right after construction.
     */
    private GebeFont(EXP_Block exp) {
        super();
        _constructEXP(exp);
    }

    /**
     * sets up the font properties from the header of a read EXP block
     */
    private void _constructEXP(EXP_Block exp) {
        // Stays null until readEXP has read the extension block that follows the code pages.
        ttfRenderer = null;
        // Header index 11 holds the block number; readEXP reads the count of further pages from
        // index 10.
        expBlockNr = exp.header[11];

        byteWidth = exp.header[2];
        fontHeight = exp.header[4];
        baseLine = exp.header[3];

        underline = exp.header[5];
        // Only the low nibble is the underline width, so it ranges 0..15, e.g. 0x23 gives 3.
        underlineWidth = exp.header[6] & 0x0f; // defined EXP Code Library
                                               // header
        // a negative width marks a proportional font
        proportional = false;
        // A width of zero leaves width 0 and proportional false; -12 gives width 12 and
        // proportional true.
        int pWidth = exp.isProportional();
        if (pWidth != 0) {
            if (pWidth < 0) {
                pWidth *= -1;
                proportional = true;
            }
        }
        width = pWidth;
        // The width cannot exceed the bits of a row, e.g. byteWidth 2 allows at most 16 pixels.
        if (width > (byteWidth * 8))
            width = byteWidth * 8;

        // The header carries no DPI, so every read font starts at 203.
        printerDPI = 203;
        fontFile = null;
        name = exp.getFontName();
        author = "";
        comment = "";
    }

    /**
     * Builds a font with an empty default code page of 256 characters.
     *
     * @param numberOfChars
     *            the number of characters
     * @param byteWidth
     *            the byte width of the defaultCodePage. The pixel parts over a
     *            byte aligned are cut.
     * @param width
     *            the default dot width of the the GebeFont
     * @param height
     *            the fonts height in pixel
     */
    public GebeFont(int numberOfChars, int byteWidth, int width, int height) {
        // Uses block number 0, the same as DEFAULT_CODEPAGE_NUMBER.
        this(null, 0, numberOfChars, byteWidth, width, height);
    }

    @Deprecated
    /**
     * Builds a font with an empty default code page of 256 characters.
     *
     * @param expBlockNr
     *            the EXP block number of the default code page
     * @param numberOfChars
     *            the number of characters
     * @param byteWidth
     *            the byte width of the defaultCodePage. The pixel parts over a
     *            byte aligned are cut.
     * @param width
     *            the default dot width of the the GebeFont
     * @param height
     *            the fonts height in pixel
     */
    public GebeFont(int expBlockNr, int numberOfChars, int byteWidth, int width,
            int height) {
        this(null,
                expBlockNr, numberOfChars, byteWidth, width, height);
    }

    /**
     * Builds a font with an empty default code page of 256 characters.
     *
     * @param ttfRenderer
     *            the TTF renderer properties, may be null
     * @param expBlockNr
     *            the EXP block number of the default code page
     * @param numberOfChars
     *            the number of characters
     * @param byteWidth
     *            the byte width of the defaultCodePage. The pixel parts over a
     *            byte aligned are cut.
     * @param width
     *            the default dot width of the the GebeFont
     * @param height
     *            the fonts height in pixel
     */
    public GebeFont(TTF_GeBEFont_Renderer_Model ttfRenderer, int expBlockNr,
            int numberOfChars, int byteWidth, int width, int height) {
        super();
        _construct(ttfRenderer, expBlockNr, numberOfChars, byteWidth, width,
                height);
    }

    /**
     * Sets up the font properties and creates the default code page. The
     * base line is set to 3/4 of the height, the underline starts at 2 with a
     * width of 2.
     */
    private void _construct(TTF_GeBEFont_Renderer_Model ttfRenderer,
            int expBlockNr, int numberOfChars, int byteWidth, int width,
            int height) {

        this.ttfRenderer = ttfRenderer;

        this.expBlockNr = expBlockNr;

        this.byteWidth = byteWidth;

        fontHeight = height;
        // Multiplying before the integer division keeps the precision, e.g. height 24 gives 18 and
        // height 10 gives 7.
        baseLine = height * 3 / 4;

        underline = 2;
        underlineWidth = 2;

        this.width = width;
        if (this.width > (byteWidth * 8))
            this.width = byteWidth * 8;

        defaultCodePage = new GebeCodePage(this, this.expBlockNr, 256,
                this.byteWidth, this.width, fontHeight);
        // The default page is also kept in codePages under its block number, so
        // getCodePage(expBlockNr) returns it and writeGebeFont writes it.
        codePages.put(this.expBlockNr, defaultCodePage);

        printerDPI = 203;
        fontFile = null;
        // Without a renderer the name comes from the size, e.g. width 16 and height 24 give
        // "GeBEFont16x24".
        if (this.ttfRenderer != null)
            name = this.ttfRenderer.getTtFontName() + "_"
                    + this.ttfRenderer.getTtfSize();
        else
            name = "GeBEFont" + this.width + "x" + fontHeight;

        author = "FontEditor2.0";
        // Must stay last: toString reads name, codePages and ttfRenderer. Field initializers such
        // as convertResult and sizeOf have already run by this point.
        comment = toString();
    }

    /**
     * Releases all code pages of this font.
     */
    public void dispose() {
        // After this call defaultCodePage is null, so every method that delegates to the default
        // page throws NullPointerException.
        super.dispose();
        for (GebeCodePage gCodePage : codePages.values()) {
            gCodePage.dispose();
        }
        codePages.clear();
        defaultCodePage = null;
        fontFile = null;
    }

    /**
     * sizeOf[0] is filled only by sizeOf(); both memory values show whatever was stored last, 0
     * before any calculation.
     */
    public String toString() {
        return String
                .format("GebeFont [font=%s, "
                        + "(C:%d A:%d), pages=%d, author=%s, renderer=[%s]"
                        + "  \nNUMBEROFCHARS = %d, "
                        + "memory=LINE:%d, PIPE:%d]",
                        name,
                        convertResult
                                .getCompression(ConverterManager.PrinterModels.Cortex_32),
                        convertResult.getCompression(ConverterManager.PrinterModels.A8_64),
                        codePages.size(),
                        author, ttfRenderer == null ? "no renderer"
                                : ttfRenderer.toString(),
                        NUMBEROFCHARS,
                        sizeOf[0], sizeOf[1]);
    }

    public TTF_GeBEFont_Renderer_Model getTtfRenderer() {
        return ttfRenderer;
    }

    public void setTtfRenderer(TTF_GeBEFont_Renderer_Model ttfRenderer) {
        this.ttfRenderer = ttfRenderer;
        modified();
    }

    /** stores the calculated memory footprint in different sub formats */
    protected int[] sizeOf = new int[GebeChar.CompressOptions.values().length];

    /**
     * Sums the line-format size of all code pages into sizeOf[0]; a font without pages gives 0.
     */
    public int sizeOf() {
        int size = 0;
        GebeCodePage cp;

        // line
        for (Iterator<GebeCodePage> i = codePages.values().iterator(); i
                .hasNext();) {
            cp = i.next();
            size += cp.sizeOf();
        }
        sizeOf[0] = size;
        return sizeOf[0];
    }

    // ------------------------------------------------------

    /**
     * contains the code pages of the font, keyed by their page number.
     */
    protected final HashMap<Integer, GebeCodePage> codePages = new HashMap<Integer, GebeCodePage>(
            128);
    private GebeCodePage defaultCodePage;

    /**
     * holds the visible character width where the displayable height of the G2
     * chars. In case that this width is different to the byteWidth * 8 within a
     * bitmap. The image buffer character will be narrow by this target width.
     * This is the static width.
     */
    private int width;

    /**
     * the fonts proportial flag
     */
    private boolean proportional;

    /**
     * The font height in pixel.
     */
    public int fontHeight;

    /**
     * byteWidth * 8 bits over this positions will be cut in constructing of the
     * image buffer. This is a static count of bytes in a line of a font
     * codepage.
     */
    public int byteWidth;

    /**
     * A printer DPI value which was used to design this font.
     */
    private int printerDPI;

    /**
     * Temporary shift added by getBaseLine on top of baseLine; cleared by setBaseLine and reset.
     */
    private int deltaBaseLine;
    /**
     * the baseLine for all characters stored in font
     */
    private int baseLine;

    /**
     * the fonts underline line position
     */
    private int underline;
    /**
     * the fonts underline line thickness/width
     */
    private int underlineWidth;

    /** the EXP block number of the default code page. */
    private int expBlockNr;

    /** the file where the font is stored. */
    private File fontFile;

    /** describes the name of the font author */
    private String author;

    /**
     * Returns the default character page of this font.
     *
     * @return the default character page of this font.
     */
    public GebeCodePage getDefaultCodePage() {
        return defaultCodePage;
    }

    /**
     * Returns the character page of this font with the number pageNr.
     *
     * @param pageNr
     *            the number of the character page.
     * @return the character page of this font with the number pageNr.
     */
    public GebeCodePage getCodePage(int pageNr) {
        return codePages.get(pageNr);
    }

    /**
     * Puts the character page of this font with the number pageNr and returns
     * the GebeCodePage which was replaced.
     *
     * @param pageNr
     *            the number of the character page.
     * @return the character page of this font with the number pageNr.
     */
    public GebeCodePage putCodePage(int pageNr, GebeCodePage codePage) {
        // defaultCodePage is not updated here, so replacing the default page's entry leaves
        // getDefaultCodePage returning the old page.
        return codePages.put(pageNr, codePage);
    }

    /**
     * Remove the character page of this font with the number pageNr and returns
     * the GebeCodePage which was removed.
     *
     * @param pageNr
     *            the number of the character page.
     * @return the character page of this font with the number pageNr.
     */
    public GebeCodePage removeCodePage(int pageNr) {
        // Removing the default page's entry keeps defaultCodePage set, but writeGebeFont no longer
        // writes it.
        return codePages.remove(pageNr);
    }

    /**
     * Returns the list of defined chars/images into this GebeFont.
     */
    public List<GebeChar> getCharList() {
        return defaultCodePage.getCharList();
    }

    /**
     * returns the number of ASCII coded characters
     */
    public int getSize() {
        return defaultCodePage.getSize();
    }

    /**
     * Keeps the default page's list sorted by char number. A char whose height differs from
     * fontHeight is rejected with false.
     */
    public boolean addChar(GebeChar c) {
        List<GebeChar> cl = defaultCodePage.getCharList();

        if (c.getHeight() == fontHeight) {

            // A number at or beyond the list length is appended without scanning; with a dense
            // list numbered 0..size-1 this keeps the ascending order.
            if (c.getNr() >= cl.size())
                return cl.add(c); // better add

            // An equal number replaces the entry and the first larger number gets the char
            // inserted before it; if every entry is smaller, the loop ends and the char is not
            // added.
            for (int i = 0; i < cl.size(); i++) {
                if (cl.get(i).getNr() == c.getNr()) {
                    cl.set(i, c);
                    return true; // replaced
                }
                if (cl.get(i).getNr() > c.getNr()) {
                    cl.add(i, c);
                    return true; // inserted
                }
            }

        }

        return false;
    }

    @Deprecated
    public void removeChar(int i) {
        // i is a list index, not a char number.
        defaultCodePage.getCharList().remove(i);
    }

    /**
     * Changes the image on position index, this will conform to the code page
     * position coding.
     *
     * @param c
     *            the GebeChar to change.
     */
    public void changeOnPos(int index, GebeChar c) {
        // index is a list position; List.set throws IndexOutOfBoundsException for an index at or
        // beyond the size.
        defaultCodePage.getCharList().set(index, c);
    }

    /**
     * Changes the image linked to the witch is the code position of the
     * defaultCodePage, this will just set the right position into the list of
     * root codePage.
     * <p>
     * <b>attention</b>: The image data from the given GebeChar must be embedded
     * in the right image frame of the codePage. The will be not proofed in this
     * handling. If needed use the <i>changeOnPos</i> instead this method.
     *
     * @param c
     *            the GebeChar to change.
     * @see changeOnPos
     */
    public void change(GebeChar c) {
        // Uses the char number as the list index, so it holds only while position and number
        // agree.
        defaultCodePage.getCharList().set(c.getNr(), c);
    }

    /**
     * Returns the asking GebeImage on the list position <i>index</i>.
     *
     * @return the GebeImage on the list position <i>index</i>, or a new empty
     *         GebeChar when the index is beyond the list.
     */
    public GebeChar getChar(int index) {
        List<GebeChar> cl = defaultCodePage.getCharList();
        // A char beyond the list is created fresh and not stored; edits to it are lost unless it
        // is passed to addChar.
        if (index < cl.size())
            return cl.get(index);
        else
            return new GebeChar(defaultCodePage, index, width, fontHeight,
                    byteWidth);
    }

    /**
     * Returns the static character image width where the displayable height of
     * the G2 chars result of ttf rendering. In case that this width is not the
     * byteWidth * 8 within a bitmap. The image buffer character will be narrow
     * by this target width.
     *
     * @return the character set image width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the width and the byte width derived from it.
     *
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
        // The byte width is rounded up, e.g. width 17 gives 3 and width 16 gives 2. The width is
        // not clamped and the code pages are not changed.
        byteWidth = this.width / 8;
        if ((this.width % 8) > 0)
            byteWidth++;
        modified();
    }

    /**
     * @return the proportional
     */
    public boolean isProportional() {
        return proportional;
    }

    /**
     * @param proportional
     *            the new proportional flag parameter
     */
    public void setProportional(boolean proportional) {
        // No change means no modified() notification.
        if (this.proportional == proportional)
            return;
        this.proportional = proportional;
        modified();
    }

    /**
     * Returns the fonts height.
     *
     * @return the fonts height.
     */
    public int getHeight() {
        return fontHeight;
    }

    /**
     * Returns the (constant) byte width.
     *
     * @return the static GeBE font byte width.
     */
    public int getByteWidth() {
        return byteWidth;
    }

    /**
     * Returns the target printing DPI of this font.
     *
     * @return the target printing DPI of this font.
     */
    public int getPrinterDPI() {
        return printerDPI;
    }

    /**
     * @param printerDPI
     *            the printerDPI to set, limited to 72..600
     */
    public void setPrinterDPI(int printerDPI) {
        if (this.printerDPI == printerDPI)
            return;
        this.printerDPI = printerDPI;
        // The value is clamped after assignment, e.g. 50 becomes 72 and 1200 becomes 600.
        if (this.printerDPI < 72)
            this.printerDPI = 72;
        else if (this.printerDPI > 600)
            this.printerDPI = 600;
        modified();
    }

    /**
     * Returns the fonts base line.
     *
     * @return the fonts base line.
     */
    public int getBaseLine() {
        // Includes any pending shift from shiftBaseLine.
        return baseLine + deltaBaseLine;
    }

    /**
     * @param baseLine
     *            the baseLine to set
     */
    public void setBaseLine(int baseLine) {
        if (this.baseLine == baseLine)
            return;

        this.baseLine = baseLine;
        // A new base line drops the pending shift. Only the default page receives it; other code
        // pages keep theirs.
        deltaBaseLine = 0;
        defaultCodePage.setBaseLine(baseLine);
        modified();
    }

    /**
     * Shifts the base line by v as long as it stays inside the font height.
     *
     * @param v
     *            the shift value
     */
    public void shiftBaseLine(int v) {
        if (!(baseLine + deltaBaseLine + v < 0
                || baseLine + deltaBaseLine + v >= fontHeight)) {
            deltaBaseLine += v;
            modified();
        }
    }

    /**
     * Drops the shift without calling modified().
     */
    public void reset() {
        deltaBaseLine = 0;
    }

    /**
     * Get the underline start as a linear offset value.
     *
     * @return the starting position of the Underline by pixel.
     */
    public int getUnderline() {
        return underline;
    }

    /**
     * Set the starting position of the underline.
     *
     * @param underlineStart
     *            the starting position of the Underline.
     */
    public void setUnderline(int underlineStart) {
        if (underline == underlineStart)
            return;
        underline = underlineStart;
        modified();
    }

    /**
     * Get the underline width.
     *
     * @return the pixel width of the underline
     */
    public int getUnderlineWidth() {
        return underlineWidth;
    }

    /**
     * Sets the underline width parameter.
     *
     * @param underlineWidth
     */
    public void setUnderlineWidth(int underlineWidth) {
        if (this.underlineWidth == underlineWidth)
            return;
        this.underlineWidth = underlineWidth;
        modified();
    }

    /**
     * Returns the expBlockNr of the default Code Page.
     *
     * @return the expBlockNr of the default code page
     * @see GebeCodePage#getExpBlockNr()
     */
    public int getExpBlockNr() {
        // Reads the default page, not the expBlockNr field; the two differ after setExpBlockNr.
        return defaultCodePage.getExpBlockNr();
    }

    /**
     * Sets the expBlockNr of the default code page.
     *
     * @see GebeCodePage#setExpBlockNr(int)
     */
    public void setExpBlockNr(int expBlockNr) {
        // The codePages key of the default page keeps its old number.
        defaultCodePage.setExpBlockNr(expBlockNr);
    }

    /**
     * Return the number of code pages respectively the number of EXP blocks in
     * the holding file.
     *
     * @return the size of the EXP block which describes the font.
     */
    public int getExpBlockSize() {
        // Each code page is written as one EXP block.
        return codePages.size();
    }

    /**
     * Returns the file of this font.
     *
     * @return the file of this font.
     */
    public File getFontFile() {
        return fontFile;
    }

    /**
     * @param fontFile
     *            the new file of this font.
     */
    public void setFontFile(File fontFile) {
        this.fontFile = fontFile;
        modified();
    }

    /**
     * Reads and loads a GebeFont from an EXP font library file.
     *
     * @param fontFile
     *            the font library file.
     * @return the font, or null when no file is given or no EXP block is
     *         found.
     */
    public static GebeFont readEXP(File fontFile)
            throws IOException, FileNotFoundException, FontFormatException {
        if (fontFile == null)
            return null;

        int expPages, blkNr;
        EXP_Block exp;

        // try-with-resources closes the stream on every return, including the early null returns.
        try (EXP_FileInputStream in = new EXP_FileInputStream(fontFile)) {
            GebeFont font;
            System.out.println("readEXP.available" + in.available());
            try {
                // Only a failing first block turns into a null result; exceptions from later
                // blocks are not caught here.
                exp = EXP_Block.readEXP(in);
            } catch (EXP_FileInputStream.EXP_File_Exception e) {
                return null;
            }
            // The header value counts the further pages, so one is added for this block, e.g. 2
            // means three blocks in total.
            expPages = Converter.byte2int(exp.header[10])
                    + 1;

            font = new GebeFont(exp);
            // The first block in the file always becomes the default page. The following blocks
            // are read in file order, and their return values are not kept here.
            font.defaultCodePage = GebeCodePage.readEXP(font, exp, in);

            // starts with the 1. page at least there are more
            for (blkNr = 1; blkNr < expPages; blkNr++) {
                System.out.println("readEXP.available" + in.available());
                exp = EXP_Block.readEXP(in);
                GebeCodePage.readEXP(font, exp, in);
            }
            // Goes through the setter, so a freshly loaded font already signals modified().
            font.setFontFile(fontFile);

            // read extension data over the extAddon block
            EXP_EXT_ADDON addonExt = new EXP_EXT_ADDON();
            // The extension block must follow the last code page. Files without it are treated as
            // the older format and returned without a renderer.
            EXP_Extension_Block ext = new EXP_Extension_Block(1);
            try {
                ext.readEXT(in, addonExt);
                font.author = new String(addonExt.author);
                font.comment += String.format("extAddon: crDate=%s, timeStamp=%s%n",
                        new String(addonExt.crDate),
                        new String(addonExt.timeStamp));
            } catch (EXP_FileInputStream.EXP_File_Exception e) {
                System.out
                        .println("GebeFont.readEXP.extensionBlock: no extensions detected!"
                                + e.getMessage());
                font.author = "FontEditor 1.0";
                font.comment = "Import from EXP1.0 format (Jordan)";
                return font;
            }

            // read the TTF renderer properties
            font.ttfRenderer = TTF_GeBEFont_Renderer_Model.readEXT(in);
            if (font.ttfRenderer == null)
                font.ttfRenderer = new TTF_GeBEFont_Renderer_Model(font);
            else
                font.ttfRenderer.setGebeFont(font);

            return font;
        }
    }

    /**
     * Writes this GeBeFont as an EXP library to the font file.
     *
     * @param fontFile
     *            the file to write to.
     */
    public void writeGebeFont(File fontFile) throws IOException, FileNotFoundException {
        GebeCodePage cp;

        this.fontFile = fontFile;
        // false truncates an existing file instead of appending.
        try (OutputStream out = new FileOutputStream(this.fontFile, false)) {

            // Pages are written in ascending page number and pages keyed outside 0..255 are
            // skipped. readEXP treats the first block as the default page, so the lowest page
            // number written here becomes the default on reading.
            for (int i = 0; i <= 255; i++) {
                cp = codePages.get(i);
                if (cp == null)
                    continue;
                cp.writeGebeCodePage(out);
            }

            // write extension data over the extAddon block

            EXP_EXT_ADDON addonExt = new EXP_EXT_ADDON();

            addonExt.setCreationDate("not implemented");
            addonExt.setTimeStamp("not implemented");
            addonExt.setAuthor(author);

            EXP_Extension_Block ext = new EXP_Extension_Block(1);
            // The order pages, extension block, renderer properties must match the read order in
            // readEXP.
            ext.write(out, addonExt);

            // When no renderer is set, its properties are omitted and readEXP creates a default
            // renderer on reading.
            if (ttfRenderer != null)
                ttfRenderer.writeProperties(out);

            out.flush();
        }
    }

    /**
     * Returns the author.
     *
     * @return the author of the font
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Sets the author, cut to 16 characters.
     */
    public void setAuthor(String author) {
        if (this.author.equals(author))
            return;
        this.author = author;
        if (this.author.length() > 16)
            this.author = this.author.substring(0, 16);
        modified();
    }

    /**
     * Returns the name of the font file, or a name built from the font
     * properties when no file is set.
     *
     * @return the file name where is stored
     */
    public String getFileName() {
        // Spaces are dropped and style and size appended, e.g. name "Arial_12", bold, size 12
        // gives "Arial_12Bold_12".
        if (fontFile == null) {
            String uName = name.replace(" ", "");
            if (ttfRenderer != null) {
                if (ttfRenderer.isTtfBold())
                    uName += "Bold";
                if (ttfRenderer.isTtfItalic())
                    uName += "Italic";
                uName += "_" + ttfRenderer.getTtfSize();
            }
            return uName;
        } else
            return fontFile.getName();
    }

    // --------------------------------------------------------------

    /**
     * The TTF name
     */
    public String ttfName = "";

    /**
     * The font name.
     */
    private String name;

    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
        modified();
    }

    public String charSetName = "";
    private String comment;

    public String getComment() {
        return comment;
    }

    /**
     * comment of the author
     *
     * @param comment
     */
    public void setComment(String comment) {
        if (this.comment.equals(comment))
            return;
        this.comment = comment;
        modified();
    }

    /**
     * about the compression output informations. The result will be available
     * and valid only after calling of convert functions.
     */
    private final ConverterResult_Model convertResult = new ConverterResult_Model();

    /**
     * Returns the converted Data results.
     *
     * @return the converter model
     */
    public ConverterResult_Model getConvertResult() {
        return convertResult;
    }

    /**
     * Stores a converter result and marks the font modified, so toString and the UI see the new
     * value.
     */
    public void setConvertResult_setCompression(ConverterManager.PrinterModels model,
            int compression) {
        convertResult.setCompression(model, compression);
        modified();
    }

    public void setConvertResult_setErr(ConverterManager.PrinterModels model, boolean err) {
        convertResult.setErr(model, err);
        modified();
    }

    /**
     * TESTS
     */
    public static class Follower implements Comparable<Follower> {
        Stripe ref;
        int hints;

        /**
         * Orders by the referenced stripe first, then by ascending hint count.
         */
        @Override
        public int compareTo(Follower o) {
            int comp = ref.compareTo(o.ref);
            // here is ref equal to ref .. compare the hints
            if (comp == 0)
                return Integer.compare(hints, o.hints); // equal in ref
            else
                return comp;
        }
    }

    /**
     * developing of structure. this is anly debug.
     */
    public static class Stripe implements Comparable<Stripe> {
        long stripe = 0l;
        int length = 0;
        int count = 0;
        long mask = 0l;
        Stripe included = null;
        ArrayList<Stripe> covered;
        ArrayList<Follower> followers = new ArrayList<>();

        /**
         * Reverses the lowest size bits and drops all higher bits, e.g. mirror(0b0011, 4) =
         * 0b1100.
         */
        public static long mirror(long value, int size) {
            long mirror = 0l;
            for (int i = 0; i < size; i++) {
                mirror = (mirror << 1) | (value & 0x1);
                value >>= 1;
            }

            return mirror;
        }

        /**
         * Stripe does not override equals, so the match is by identity; this is why addStripe
         * hands out the instance stored in the map.
         */
        public void addFollower(Stripe follower) {
            Follower contain = null;
            for (Follower f : followers) {
                if (f.ref.equals(follower)) {
                    contain = f;
                    break;
                }
            } // for
            if (contain == null) {
                contain = new Follower();
                contain.ref = follower;
                contain.hints++;
                followers.add(contain);
            } else {
                contain.hints++;
            }
        }

        /**
         * TESTS only
         */
        @Override
        public String toString() {
            // Lists at most the first two followers, with the stripe printed as PIPESIZE/4 hex
            // digits.
            String follows = "{";
            int i = 0;
            for (Follower f : followers) {
                follows += String.format(
                        "Strip [stripe=0x%0" + GebeChar.PIPESIZE / 4
                                + "X]=%5d, ",
                        f.ref.stripe, f.hints);
                if (i == 1)
                    break;
                i++;
            }
            follows += "}";
            return String.format("Strip [stripe=0x%0" + GebeChar.PIPESIZE / 4
                    + "X, length=%3d, count=%4d, followers=%d= %s,  included=%s]",
                    stripe, length, count, followers.size(), follows,
                    included);
        }

        @Override
        public int compareTo(Stripe o) {
            // Sorts by length, then by value. Long.compare is signed, so a left-aligned stripe
            // with its top bit set sorts before the others of the same length.
            int bits = Integer.compare(length, o.length);
            if (bits == 0)
                return Long.compare(stripe, o.stripe);
            else
                return bits;
        }

    } // STRIP

    /**
     * Keyed by Stripe.compareTo, so two stripes of equal length and value share one entry whose
     * value counts the occurrences.
     */
    public static class StripeMap extends TreeMap<Stripe, Integer> {
        private static final long serialVersionUID = 1L;
        protected int stripCnt; // count of all read stripe count
        protected int singleStripes;
    }

    private final StripeMap stripeMap = new StripeMap();

    /**
     * add a pipe value. An pipe value can be the full information of a pixel
     * row which is interpreted as a stripe. A stripe respectively an pipe
     * where is more than one on a row and this row will be build into a map
     * with an incremental count. If a map entry equal count ! 1 (a pipe count
     * minimal 2 times) this pipe can be interpreted as an interesting stripe.
     * <p>
     * <b>for code documentation only</b>
     *
     * @param stripe
     *            the pixel bits
     * @param bitLength
     *            the number of valid bits
     */
    public Stripe addStripe(long stripe, int bitLength) {
        return addStripe(stripe, bitLength, null);
    }

    /**
     * add a pipe value and link it as a follower to the previous stripe.
     * <p>
     * An pipe value can be the full information of a pixel row which is
     * interpreted as a stripe. Equal stripes are counted in the map.
     * <p>
     * <b>for code documentation only</b>
     *
     * @param stripe
     *            the pixel bits
     * @param bitLength
     *            the number of valid bits
     * @param prev
     *            the previous stripe, may be null
     */
    public Stripe addStripe(long stripe, int bitLength, Stripe prev) {
        Stripe pipe = new Stripe();
        pipe.length = bitLength;
        // Left-aligns the bits so that stripes of different lengths share a common prefix; with
        // PIPESIZE 16, 0b101 of length 3 becomes 0xA000.
        if (pipe.length < GebeChar.PIPESIZE) {
            pipe.stripe = stripe << (GebeChar.PIPESIZE - pipe.length);
        } else {
            pipe.stripe = stripe;
        }

        if (stripeMap.containsKey(pipe)) {
            // ceilingKey returns the stored equal key, so counts and followers collect on one
            // instance and the new object is dropped.
            pipe = stripeMap.ceilingKey(pipe);
            stripeMap.put(pipe, stripeMap.get(pipe) + 1);
        } else {
            stripeMap.put(pipe, 1);
        }
        // Counts every call, including repeats, as the base for the ratio printed by
        // stripeAnalyse.
        stripeMap.stripCnt++;

        if (prev != null)
            prev.addFollower(pipe);

        return pipe;
    }

    /**
     * for debugging and testing only
     */
    public void stripeClear() {
        stripeMap.clear();
        stripeMap.stripCnt = 0;
        stripeMap.singleStripes = 0;
    }

    /**
     * for debugging and testing only
     */
    public void stripeAnalyse() {
        int included = 0;

        // Recounted on each run, so repeated analyses do not add up.
        stripeMap.singleStripes = 0;
        System.out.printf(
                "GeBE font %s : stripe entries=%d of %d pixel rows. (%3.2f%%) \n",
                name, stripeMap.size(), stripeMap.stripCnt,
                stripeMap.stripCnt == 0 ? 0.0d
                        : 100.0d * ((double)stripeMap.size() / (double)stripeMap.stripCnt));
        for (Map.Entry<Stripe, Integer> entry : stripeMap.entrySet()) {
            // sort the followers descending
            Collections.sort(entry.getKey().followers, new Comparator<Follower>() {
                @Override
                public int compare(Follower o1, Follower o2) {
                    // The negated comparison sorts by descending hints, with the most frequent
                    // follower first.
                    return -1 * Integer.compare(o1.hints, o2.hints);
                }
            });

            System.out.printf("%s\n", entry.toString());
            if (entry.getValue() == 1)
                stripeMap.singleStripes++;
            if (entry.getKey().included != null)
                included++;
        }
        System.out
                .printf("GeBE font %s : stripe entries=%d of %d pixel rows. (%3.2f%%) and %3.2f%% single entries. but %d included(%3.2f%%).\n",
                        name, stripeMap.size(),
                        stripeMap.stripCnt, stripeMap.stripCnt == 0 ? 0.0d
                                : 100.0d
                                        * ((double)stripeMap.size() / (double)stripeMap.stripCnt),
                        stripeMap.size() == 0 ? 0.0d : 100.0d * ((double)stripeMap.singleStripes / (double)stripeMap.size()),
                        included, stripeMap.size() == 0 ? 0.0d
                                : 100.0d * ((double)included / (double)stripeMap.size()));

        System.out.printf("%s\nPIPESIZE=%d\n", this, GebeChar.PIPESIZE);

    }

    /**
     * TESTS for create of narrow mapping the pixel row as the map entries value
     * on the field index.
     * <p>
     * Compare the map with itself and search for shortest fractional part of a
     * stripe.
     * </p>
     * <p>
     * <i>one processing round</i>
     */
    public void stripeCompress() {
        int ihigh, ilow;
        Stripe low, high;
        Stripe cov;
        ArrayList<Stripe> list = new ArrayList<>(stripeMap.keySet());

        // iterate over stripes ascending by length
        for (ilow = 0; ilow < list.size(); ilow++) {
            low = list.get(ilow);

            // search a longer stripe starting with the low stripe
            // comapre descending
            for (ihigh = stripeMap.size() - 1; ihigh >= ilow; ihigh--) {
                high = list.get(ihigh);

                // Shift binds tighter than &, so the mask keeps the top low.length bits of high; a
                // match means high begins with low's bits.
                if (low.length < high.length && Long.compare(low.stripe,
                        (high.stripe
                                & ((long)Math.pow(2.0d, low.length) - 1l)
                                        << (GebeChar.PIPESIZE - low.length))) == 0) {
                    // Set only when low was already matched in an earlier round; its covered
                    // stripes and their counts are moved to the new high.
                    if (low.included != null && low.covered != null) {
                        // cleanup previous
                        System.out.println(
                                "patch covered stripes to new match");
                        for (Iterator<Stripe> ic = low.covered
                                .iterator(); ic.hasNext();) {
                            cov = ic.next();
                            cov.included = high;
                            high.count += cov.count;
                            cov.count = 0;
                        }
                    }
                    low.included = high;
                    if (high.covered == null)
                        high.covered = new ArrayList<>();
                    high.covered.add(low);
                    high.count++;
                    break;
                }
            } // for high

        } // for low
    }

}
