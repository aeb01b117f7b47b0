/*
 * Editor model holding the loaded fonts plus the font, code page and character currently set, the
 * project directory and the file-name pattern. Selection is kept as indexes, with -1 meaning none,
 * and the getters resolve them against fontList, returning null when out of range. Setters call
 * modified() from EngineModel to notify listeners, several of them returning early when the value
 * is unchanged. doFontConvert runs the enabled converters over every font.
 */
package gebe.fonteditor;

import gebe.device.printer.converter.ConverterManager;
import gebe.device.printer.converter.ConverterOptions_Model;
import gebe.device.printer.converter.Converter_Worker_Interface;
import gebe.engine.EngineModel;

public class FontDataContainer extends EngineModel implements Converter_Worker_Interface {
	@Override
	public String toString() {
		return String.format("FontDataContainer [fontList=%s, currentFont=%d, currentCodePage=%d]", fontList.toString(), currentFont, currentCodePage);
	}

	public FontDataContainer() {
		_construct();
	}

	private void _construct() {
		// fontList is final, so it is emptied in place rather than replaced; no modified() is
		// sent, so a reset through initializeFDC does not notify listeners.
		fontList.clear();
		currentFont = -1;
		currentCodePage = -1;
		currentChar = -1;
		fileNamePattern = "";
		zoom = 10;
		overZoom = 1;
		spaceX = 20;
		spaceY = 40;
		nameHeight = 10;
		border = 10;
		drawMode = true;
        over = null;
        projektDir = "";
        fontStack = "-1";
    	hexStack = "-1";
		linePreviewX = -1;
		linePreviewY = -1;
		linePreviewW = -1;
		linePreviewH = -1;
		overX = -1;
		overY = -1;
		overW = -1;
		overH = -1;
	}

	public void initializeFDC() {
		_construct();
	}

	
	@Deprecated int zoom = 10;
	@Deprecated int overZoom = 1;
	
	@Deprecated int spaceX = 20;
	@Deprecated int spaceY = 40;
	
	@Deprecated int nameHeight = 10;
	
	@Deprecated int border = 10;
	
	@Deprecated boolean drawMode = true;
	
	FontEditorPanel mainwindow;
	public OverviewPanel over = null;
	
	public String projektDir = "";
	
	public String getProjektDir() {
		return projektDir;
	}
	public void setProjektDir(String projektDir) {
		if (this.projektDir.equals(projektDir)) return; // keine Veraenderung
		this.projektDir = projektDir;
		modified();
	}
	
	public final GebeFont_ListModel<GebeFont> fontList = new GebeFont_ListModel<GebeFont>();
	
	/**
	 * Eingestellte Font.
	 * (nicht die Ausgewählte)
	 */
	private int    currentFont;

	/**
	 * Eingestelltes CodePage.
	 * (nicht das Ausgewählte)
	 */
	private int    currentCodePage;
	
	/**
	 * Eigestellter Char.
	 * (nicht der Ausgewählte)
	 */
	int    currentChar;
	
	/*
	 * Dateinamensmuster
	 */
    private String fileNamePattern;
    
	public GebeFont getCurrentFont() {
		if (currentFont > -1 && currentFont < fontList.size()) {
			return fontList.get(currentFont);
		}
		return null;
	}

	public void setCurrentFont(int currentFont) {
		if (this.currentFont == currentFont) return; // keine Veraenderung
		this.currentFont = currentFont;
		// Choosing a valid font resets the code page to its default code page's block number but
		// keeps currentChar; an out-of-range index clears both.
		GebeFont gFont = getCurrentFont();
		if (gFont == null) {
			currentCodePage = -1;
			currentChar = -1;
			
		}
		else {
			currentCodePage = gFont.getDefaultCodePage().getExpBlockNr();
		}
		modified();
	}

	public void setCurrentFont(GebeFont currentFont) {
		// indexOf returns -1 for a font not in the list, which selects no font.
		setCurrentFont(fontList.indexOf(currentFont));
	}

	
	public GebeCodePage getCurrentCodePage() {
		GebeFont font = getCurrentFont();
		if (font != null) {
			return font.getCodePage(currentCodePage);
		}
		return null;
	}

	public void setCurrentCodePage(int currentCodePage) {
		if (this.currentCodePage == currentCodePage) return; // keine Veraenderung
		this.currentCodePage = currentCodePage;
		modified();
	}

	public String getFileNamePattern() {
		return fileNamePattern;
	}
	public void setFileNamePattern(String fileNamePattern) {
		if (this.fileNamePattern.equals(fileNamePattern)) return; // keine Veraenderung
		this.fileNamePattern = fileNamePattern;
		modified();
	}
    
    @Deprecated public String fontStack = "-1";
    @Deprecated public String hexStack = "-1";
    
	int linePreviewX = -1;
	int linePreviewY = -1;
	int linePreviewW = -1;
	int linePreviewH = -1;
	
    int overX = -1;
    int overY = -1;
    int overW = -1;
    int overH = -1;

    /** 
     * @return actual Char / Zeichen
     */
	public GebeChar getCurrentChar() {
		GebeFont font = getCurrentFont();
		if (font == null) return null;
		// Only indexes 0..255 are resolved; others give null.
		if (currentChar > -1 && currentChar < 256) {
			return font.getChar(currentChar);
		}
		return null;
	}

	/**
	 * change Char
	 * @param fontIndex
	 * @param c
	 */
	public void changeChar(int fontIndex, GebeChar c) {
		// fontIndex must be in range; the font is written back into the list after change.
		GebeFont f = fontList.get(fontIndex);
		f.change(c);
		fontList.set(fontIndex, f);
	}

	public boolean addChar(int fontIndex, GebeChar c) {
		
		if (fontIndex < fontList.size()) {
			GebeFont f = fontList.get(fontIndex);
			
			return f.addChar(c);
		}
		return false;
	}
	
	public int charWidth(int font) {
		int width = 0;
		if (font < fontList.size()) {
			// Cell width in pixels plus the horizontal gap: byteWidth 2 gives 16 + 20 = 36; an
			// index past the end gives 0.
			width = fontList.get(font).byteWidth*8 + spaceX;
		}
		
		return width;
	}
	public int charWidth() {
		// Needs a valid current font index.
		return fontList.get(currentFont).byteWidth*8 + spaceX;
	}
	
	public int charHeight(int font) {
		int height = 0;
		if (font < fontList.size()) {
			// fontHeight 24 gives 24 + 40 = 64.
			height = (fontList.get(font).fontHeight + spaceY);
		}
		return height;
	}
	
	public int charHeight() {
		return (fontList.get(currentFont).fontHeight + spaceY);
	}
	
	/**
	 * change current Character / Zeichen
	 * @param charIndex new Character / Zeichen
	 */
	public void setCurrentChar(int charIndex) {
		// No range or equality check; every call fires modified().
		this.currentChar = charIndex;
		modified();
	}
	
	/**
	 * Font static (not selected Font)
	 * @param fontIndex FontIndex
	 * @param charIndex CharIndex
	 */
	public void setCurrentChar(int fontIndex, int charIndex) {
		if (fontIndex < fontList.size()) {
			GebeFont f = fontList.get(fontIndex);
			if (charIndex < f.getSize()) {
				// The code page is reset only when the font changes; the fields are set directly,
				// so the whole change sends one modified().
				if (this.currentFont != fontIndex)
					this.currentCodePage = f.getDefaultCodePage().getExpBlockNr();
				this.currentFont = fontIndex;
				this.currentChar = charIndex;
				modified();
			}
		}
	}

	public GebeFont getFont(String name) {
		for (int i=0; i<fontList.size(); i++) {
			if (fontList.get(i).getFileName().equals(name)) return fontList.get(i);
		}
		// Returns a font built with all -1 arguments, not null, when no file name matches.
		return new GebeFont(-1, -1, -1, -1); // invalid Font
	}

	/**
	 * Built at field initialization with this container as its worker, before the constructor body
	 * runs.
	 */
	private final ConverterOptions_Model convertOptions = new ConverterOptions_Model(this);
	
	public ConverterOptions_Model getConvertOptions() {
		return convertOptions;
	}

	public void doFontConvert(ConverterOptions_Model options) {
		System.out.println(options);
		if (options.isExportC32()) {
			// Each enabled format runs over all fonts in list order, C32 before A8, with a new
			// converter per font.
			for (int i=0; i<fontList.size(); i++) {
				new ConverterManager.CortexC32().convert(fontList.get(i),options);
			}
		}
		if (options.isExportA8()) {
			for (int i=0; i<fontList.size(); i++) {
				new ConverterManager.A8().convert(fontList.get(i),options);
			}
		}
	}


}
