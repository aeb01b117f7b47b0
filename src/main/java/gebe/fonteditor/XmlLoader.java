package gebe.fonteditor;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlLoader extends DefaultHandler {
  /**
   * Enthält die DatenContainer für die Font Informationen
   */
  private FontDataContainer fdata = null;

  /**
   * Enthält die Referenz auf die GEBE_FontEditor.java Klasse
   */
  private final GEBE_FontEditor parentClass;

  /**
   * Stellt dar, ob eine Font geladen werden muss <br>
   * - true -> Font muss geladen werden <br>
   * - false -> Font entweder schon geladen oder nicht in der Config Datei ver-
   * -merkt
   */
  private boolean font = false;

  /**
   * Pfad der Font, aus allen characters()-Aufrufen des font-Tags (ein &amp; kommt als eigener Aufruf)
   */
  private String fontPath = "";

  /**
   * Stellt dar, ob der Inhalt des fontstack-Tags gelesen wird
   */
  private boolean fontstack = false;

  /**
   * Stellt dar, ob der Inhalt des hexstack-Tags gelesen wird
   */
  private boolean hexstack = false;

  /**
   * Stellt dar, ob die aktuelle Font gelesen wird
   */
  private boolean currentfont = false;

  /**
   * Stellt dar, ob das aktuelle Zeichen gelesen wird
   */
  private boolean currentchar = false;

  /**
   * Gibt die Position und Größe des Fensters dar
   */
  int x = -1, y = -1, w = -1, h = -1;

  /**
   * Paarametriesierter Konstruktor für die XmlLoader Klasse
   * 
   * @param fdata
   */
  public XmlLoader(FontDataContainer fdata) {
    this.fdata = fdata;
    this.parentClass = fdata.mainwindow.getParentClass();
  }

  /**
   * Alle Zeichen(also alles außer tags) werden behandelt
   * 
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
    String s = new String(ch, start, length); // String erhalten
    if (font) fontPath += s;
    if (fontstack) fdata.fontStack = s;
    if (hexstack) fdata.hexStack = s;
    if (currentfont) fdata.setCurrentFont(Integer.valueOf(s).intValue());
    if (currentchar) fdata.setCurrentChar(Integer.valueOf(s));
  }

  /*
   * (non-Javadoc)
   * @see
   * org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
   * java.lang.String, java.lang.String)
   */
  public void endElement(String uri, String localName, String qName) throws SAXException {
    if ("fonteditor".equals(localName)) {
      if (!fdata.hexStack.equals("-1")) openLineEdit();
      if ((x > -1) & (y > -1)) fdata.mainwindow.setLocation(x, y);
      if ((w > -1) & (h > -1)) fdata.mainwindow.setSize(w, h);
    } else if ("font".equalsIgnoreCase(localName)) { // Font geladen
      font = false;
      String s = fontPath;
      fontPath = "";
      String file = parentClass.splitFilename(s);
      GebeFont read;
      if (file.equals(s)) {
        read = GEBE_FontEditor.readGebeFont(new File(fdata.projektDir + s));
      } else {
        read = GEBE_FontEditor.readGebeFont(new File(s));
      }
      if (read != null) fdata.fontList.add(read);
    } else if ("fontstack".equalsIgnoreCase(localName)) { // FontStack geladen
      fontstack = false;
    } else if ("hexstack".equalsIgnoreCase(localName)) { // HexStack geladen
      hexstack = false;
    } else if ("currentfont".equalsIgnoreCase(localName)) { // Aktuelle Font
      // geladen
      currentfont = false;
    } else if ("currentchar".equalsIgnoreCase(localName)) { // Aktuelles
      // Zeichen geladen
      currentchar = false;
    }
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
   * java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    if ("fonteditor".equalsIgnoreCase(localName)) {
      x = Integer.valueOf(attributes.getValue("x")).intValue();
      y = Integer.valueOf(attributes.getValue("y")).intValue();
      w = Integer.valueOf(attributes.getValue("w")).intValue();
      h = Integer.valueOf(attributes.getValue("h")).intValue();
    } else if ("font".equalsIgnoreCase(localName)) { // Font
      font = true;
    } else if ("fontstack".equalsIgnoreCase(localName)) { // Fontstack
      fontstack = true;
    } else if ("hexstack".equalsIgnoreCase(localName)) { // Hexstack
      hexstack = true;
    } else if ("overview".equalsIgnoreCase(localName)) {
      fdata.overX = Integer.valueOf(attributes.getValue("x")).intValue();
      fdata.overY = Integer.valueOf(attributes.getValue("y")).intValue();
      fdata.overW = Integer.valueOf(attributes.getValue("w")).intValue();
      fdata.overH = Integer.valueOf(attributes.getValue("h")).intValue();
    } else if ("lineedit".equalsIgnoreCase(localName)) { // Lineedit
      fdata.linePreviewX = Integer.valueOf(attributes.getValue("x"));
      fdata.linePreviewY = Integer.valueOf(attributes.getValue("y"));
      fdata.linePreviewW = Integer.valueOf(attributes.getValue("w"));
      fdata.linePreviewH = Integer.valueOf(attributes.getValue("h"));
    } else if ("currentfont".equalsIgnoreCase(localName)) {
      currentfont = true;
    } else if ("currentchar".equalsIgnoreCase(localName)) {
      currentchar = true;
    }
  }

  /**
   * <i>Platzhalter</i>
   */
  public void openLineEdit() {
  }

  /**
   * Open the overview panel, if he was closed
   */
  @Deprecated
  public void openOverview() {
    if (fdata.over == null) {
      if (fdata.getCurrentFont() != null) {
        OverviewPanel dia = new OverviewPanel();
        fdata.over = dia;
        dia.setViewportView(new FontOverview(fdata));
        dia.setVisible(true);
      }
    } else fdata.over.setCurrentFont(fdata.getCurrentFont());
  }

}
