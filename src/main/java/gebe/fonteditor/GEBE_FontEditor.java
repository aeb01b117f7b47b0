/*
 * Adds a bitmap font editor to the toolbox as a tab plugin. The plugin and its FontEditorPanel
 * share one FontDataContainer, which holds the font list, the current font and character, the
 * overview window and the main window. Projects are saved as XML that lists each font's file path
 * together with the editor state and window geometry, and readXML loads them back through an
 * XmlLoader that fills the same container. Other entry points create an empty font, copy character
 * ranges between fonts, import .exp files, parse escape sequence files and move glyphs, baselines
 * or offsets. main runs the editor standalone in its own frame.
 */
package gebe.fonteditor;

import gebe.AbstractToolboxPlugin;
import gebe.GebeData;
import gebe.GebeMessage;
import gebe.Utilities;
import gebe.device.printer.converter.ConverterProcess;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * GEBE font editor V1.2.3
 */
public class GEBE_FontEditor extends AbstractToolboxPlugin {

	public static final String TOOLBOX_DIR_Fonts = "Fonts";

	/**
	 * Subfolder of the fonts folder, joined with the platform separator from Utilities.
	 */
	public static final String TOOLBOX_DIR_Charsets = TOOLBOX_DIR_Fonts + Utilities.fileSep + "Charset";

	/**
	 * The GUI panel; it is built with this plugin and the same fdata, so edits made there and here
	 * change the same state.
	 */
	FontEditorPanel dia;

	/**
	 * Shared editor state: fontList, the current font and currentChar, the overview window, the
	 * main window and the font and hex stacks written to the project file.
	 */
	FontDataContainer fdata;

	/** letze Projekt Datei */
	public String lastProjectFile = "";

	/**
	 * Set only by autoSize: it starts at 1 and grows by 0.05 on each pass in which the glyph does
	 * not reach the bottom rows.
	 */
	private float zoomY;

	/**
	 * Point size that autoSize starts from and leaves adjusted; autoSize never resets it.
	 */
	int fontSize;

	/**
	 * Number of character bitmaps readFont reads; it is set to 256 on every call.
	 */
	private int size;

	public GEBE_FontEditor() {
		super();

		// fdata must exist before the panel is built, because the panel receives it.
		fdata = new FontDataContainer();
		dia = new FontEditorPanel(this, fdata);
	}

	@Override
	public JComponent getGUI() {
		return dia;
	}

	@Override
	public String getId() {
		return "ID_03.2";
	}

	@Override
	public String getMenuEntry(int level) {
		return "Font Creator";
	}

	@Override
	public int getMenuLevel() {
		return 1;
	}

	@Override
	public String getName() {
		return "Font Creator";
	}

	@Override
	public String getType() {
		return "TabMenu";
	}

	@Override
	public String getVersion() {
		return "1.2.3 alpha";
	}

	@Override
	public boolean setMessage(GebeMessage m) {
		return true;
	}

	public void saveProject() {
		String file = Utilities.saveFileAs(dia.getLastDirProjectSave(), "xml");

		// An empty string means the dialog was cancelled, so nothing is written and the remembered
		// folder stays as it was.
		if (!file.isEmpty()) {
			writeXML(file);
			dia.setLastDirProjectSave(file);
		}
	}

	public void loadProject() {
		String file = Utilities.searchFile(dia.getLastDirProjectOpen(), "xml");

		if (!file.isEmpty()) {
			String project = splitFilename(file);
			// Keeps the folder part of the chosen path before readXML runs; for example
			// "C:\p\a.xml" gives the name "a.xml" and the folder "C:\p\".
			fdata.projektDir = file.substring(0, file.length() - project.length());
			readXML(file);
			dia.setLastDirProjectOpen(file);
		}
	}

	public String loadDialog(String text) {

		// FileDialog needs a parent frame, so a temporary one is made and disposed once the modal
		// dialog returns; the result is directory plus file, or "" when cancelled.
		Frame frame = new Frame();
		FileDialog fc = new FileDialog(frame, text, FileDialog.LOAD);

		fc.setVisible(true);
		frame.dispose();

		if (fc.getFile() != null) {
			return (fc.getDirectory() + fc.getFile());
		} else {
			return ("");
		}
	}

	public byte int2byte(int v) {
		byte out;

		// Keeps the low 8 bits as a signed byte: 300 becomes 44, and 255 becomes -1.
		out = (byte) (v & 0xFF);

		return out;
	}

	public void newFont() {
		NewFontDialog dia = new NewFontDialog(null);
		dia.setVisible(true);

		if (dia.isOk) {
			// Non-numeric text throws NumberFormatException, which is not caught here.
			int width = Integer.valueOf(dia.zeichenbreite.getText());
			int height = Integer.valueOf(dia.zeichenhoehe.getText());

			// Bytes per bitmap row, rounded up: a width of 12 gives 1 plus a remainder of 4, so 2
			// bytes.
			int byteWidth = width / 8;

			if ((width % 8) > 0) {
				byteWidth++;
			}

			// The new font has 256 characters; it becomes the current font and character 0 is
			// selected.
			GebeFont f = new GebeFont(256, byteWidth, width, height);

			fdata.fontList.add(f);
			fdata.setCurrentFont(fdata.fontList.size() - 1);
			fdata.currentChar = 0;
		}
	}

	/**
	 * kopiert Zeichen von einem Font zu einem anderen
	 */
	public void copyFont() {
		CopyFontDialog dia = new CopyFontDialog(null, fdata);
		dia.setVisible(true);

		if (dia.isOk) {
			GebeFont von = fdata.getFont(dia.vonFont.getSelectedItem().toString());
			GebeFont nach = fdata.getFont(dia.nachFont.getSelectedItem().toString());

			// Copies source positions start to stop inclusive into the target font from target
			// onward. Positions past 255 are dropped: start 65, stop 70 and target 253 fill 253 to
			// 255 and skip the last three. If either font has size 0, nothing is copied.
			int start = Integer.valueOf(dia.startPos.getText());
			int stop = Integer.valueOf(dia.endPos.getText());
			int target = Integer.valueOf(dia.targetPos.getText());

			if ((von.getSize() > 0) && (nach.getSize() > 0)) {
				for (int i = start; i <= stop; i++) {
					GebeChar c = new GebeChar(von.getChar(i));
					if (target < 256) {
						nach.changeOnPos(target, c);
						target++;
					}
				}
			}
		}
	}

	public static GebeFont readGebeFont(File fontFile) {
		GebeFont font = null;
		try {
			// Logs format and I/O failures and then returns null, so callers must check the
			// result.
			font = GebeFont.readEXP(fontFile);
		} catch (FontFormatException | IOException e) {
			GebeData.gebeData.logThrowing("GEBE_FontEditor", "readGebeFont " + fontFile.getAbsolutePath(), e);
		}

		return font;
	}

	public void readFont(String filename) {
		byte[] header = new byte[300];

		size = 256;

		InputStream in = null;
		try {
			in = new FileInputStream(filename);
			// The 300-byte header comes first, followed by 256 glyph bitmaps of byteWidth times
			// height bytes each.
			in.read(header, 0, 300);

			if (filename.toLowerCase(Locale.ENGLISH).endsWith(".exp")) {
				// Header bytes 2, 3 and 4 give the bytes per row, the baseline and the height;
				// bytes 44 onward give one width per character.
				int byteWidth = header[2];
				int foot = header[3];
				int height = header[4];

				// Decodes the whole header with the platform charset, takes characters 12 to 42
				// and cuts them at the first NUL; that text becomes both the name and the comment.
				String comment = new String(header);
				comment = comment.substring(12, 43);

				int pos = comment.indexOf(0);
				if (pos > -1) {
					comment = comment.substring(0, pos);
				}

				// The font starts with no characters and a pixel width of byteWidth times 8; each
				// character is then placed at its position with changeOnPos.
				GebeFont f = new GebeFont(0, byteWidth, byteWidth * 8, height);
				GebeCodePage cp = f.getDefaultCodePage();

				f.setName(comment);
				f.setComment(comment);
				f.setBaseLine(foot);
				f.byteWidth = byteWidth;
				f.setFontFile(new File(filename));
				f.ttfName = filename;

				int maxWidth = 0;
				for (int i = 0; i < size; i++) {
					GebeChar c = new GebeChar(cp, i, header[44 + i], height, byteWidth);
					c.importNumber = i;
					byte[] buffer = new byte[byteWidth * height];
					in.read(buffer, 0, buffer.length);

					c.set(buffer);
					f.changeOnPos(i, c);

					if (header[44 + i] > maxWidth) {
						maxWidth = header[44 + i];
					}
				}
				// The font width becomes the largest per-character width from the header.
				f.setWidth(maxWidth);
				fdata.fontList.add(f);
			} else {
				// Files without the .exp ending are only logged, and no font is added.
				data.logMessage(Level.WARNING, "No .exp file!");
			}

			// The finally block closes the stream again, and closing a FileInputStream that is
			// already closed does nothing.
			in.close();
		} catch (IOException e) {
			data.logThrowing(getName(), "readFont", e);
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					data.logThrowing(getName(), "readFont", e);
				}
			}
		}
	}

	public String saveDialog(String text) {
		// Same as loadDialog but in save mode; it returns an empty string when cancelled.
		StringBuilder fullPath = new StringBuilder();

		Frame frame = new Frame();
		FileDialog fc = new FileDialog(frame, text, FileDialog.SAVE);

		fc.setVisible(true);
		frame.dispose();

		if (fc.getFile() != null) {
			fullPath.append(fc.getDirectory());
			fullPath.append(fc.getFile());
		}

		return fullPath.toString();
	}

	public String splitFilename(String path) {
		String[] sub;
		String name = "";

		// Splits on both backslash and slash, so "a/b\c.xml" gives "c.xml". Trailing empty parts
		// are dropped, so "dir/" gives "dir", and "/" gives an empty array and therefore "".
		sub = path.split("[\\\\/]");

		if (sub.length != 0)
			name = sub[sub.length - 1];

		return name;
	}

	public void openLineEdit() {
	}

	public void openOverview() {
		// With no overview window yet, the container is handed to the panel's overview, but only
		// when a current font exists; an existing overview is pointed at the current font instead.
		if (fdata.over == null) {
			if (fdata.getCurrentFont() != null)
				dia.getOverviewPanel().setFontDataContainer(fdata);
		} else
			fdata.over.setCurrentFont(fdata.getCurrentFont());
	}

	/**
	 * Esc-Sequenzen einlesen
	 */
	private void parseSequence(String seq) {
		int pos = 0;
		String v;
		StringBuilder hex = new StringBuilder();
		StringBuilder font = new StringBuilder();
		List<Integer> hexlist = new ArrayList<Integer>();
		List<Integer> fontlist = new ArrayList<Integer>();
		int currentFont = 1;

		// Characters outside tokens are skipped one at a time. After "<ESC>" one character is
		// skipped and the next single digit becomes the font number, which uses 7 characters. Any
		// other "<" token reads the two characters after it as a hex byte, so "<41>" records 65
		// with the current font, and it advances by 5. A token cut off at the end of the text
		// throws StringIndexOutOfBoundsException.
		while (pos < seq.length()) {
			v = seq.substring(pos, pos + 1);

			if ("<".equals(v)) {
				v = seq.substring(pos, pos + 5);

				if ("<ESC>".equals(v)) {
					v = seq.substring(pos + 6, pos + 7);
					currentFont = Integer.valueOf(v);
					pos += 7;
				} else {
					v = seq.substring(pos + 1, pos + 3);
					hexlist.add(Integer.valueOf(v, 16));
					fontlist.add(currentFont);

					pos += 5;
				}
			} else
				pos++;
		}

		for (int i = 0; i < hexlist.size(); i++) {
			hex.append(Integer.toHexString(hexlist.get(i)));
			hex.append(' ');

			// Font numbers below 10 get a leading zero, so 3 is written as "03 ".
			if (fontlist.get(i) < 10)
				font.append("0" + Integer.toString(fontlist.get(i)) + " ");
			else
				font.append(Integer.toString(fontlist.get(i)) + " ");
		}
	}

	/**
	 * liest eine Sequenz-Datei ein und parst sie.
	 */
	public void parseESC() {
		String v;
		InputStream in = null;
		byte[] output;

		String path = loadDialog("ESC Sequence laden...");

		if (!path.isEmpty()) {
			String seq;

			try {
				in = new FileInputStream(path);
				// The buffer is sized from available() and decoded with the platform charset.
				output = new byte[in.available()];

				in.read(output);
				seq = new String(output);

				in.close();

				parseSequence(seq);

				v = splitFilename(path);
				// Strips the extension from the file name, so "seq.txt" becomes "seq".
				int dot = v.lastIndexOf('.');
				if (dot > -1)
					v = v.substring(0, dot);
			} catch (FileNotFoundException e) {
				data.logThrowing(getName(), "parseESC", e);
			} catch (IOException e) {
				data.logThrowing(getName(), "parseESC", e);
			} finally {
				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
						data.logThrowing(getName(), "parseESC", e);
					}
				}
			}
		}
	}

	public void writeXML(String path) {

		OutputStreamWriter writer = null;
		try {
			FileOutputStream out = new FileOutputStream(new File(path));
			// The Java charset name "UTF8" matches the encoding declared in the XML header written
			// next.
			writer = new OutputStreamWriter(out, "UTF8");

			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			writer.write("<GeBE>\n");
			StringBuilder t = new StringBuilder("  <fonteditor");
			t.append(" x=\"");
			t.append(fdata.mainwindow.getLocation().x);
			t.append('"');

			t.append(" y=\"");
			t.append(fdata.mainwindow.getLocation().y);
			t.append('"');

			t.append(" w=\"");
			t.append(fdata.mainwindow.getWidth());
			t.append('"');

			t.append(" h=\"");
			t.append(fdata.mainwindow.getHeight());
			t.append("\">\n");
			writer.write(t.toString());
			for (int i = 0; i < fdata.fontList.size(); i++) {
				// Each font must have a font file set, because its absolute path is written,
				// XML-escaped, as the font entry.
				writer.write("    <font>" + Utilities.escapeXml(fdata.fontList.get(i).getFontFile().getAbsolutePath()) + "</font>\n");
			}

			// indexOf gives -1 when the current font is not in the list.
			writer.write("    <currentfont>" + fdata.fontList.indexOf(fdata.getCurrentFont()) + "</currentfont>\n");
			writer.write("    <currentchar>" + fdata.currentChar + "</currentchar>\n");

			writer.write("    <fontstack>" + fdata.fontStack + "</fontstack>\n");
			writer.write("    <hexstack>" + fdata.hexStack + "</hexstack>\n");

			// The overview geometry is written only when that window exists.
			if (fdata.over != null) {
				t = new StringBuilder("    <overview");
				t.append(" x=\"");
				t.append(fdata.over.getLocation().x);
				t.append('"');

				t.append(" y=\"");
				t.append(fdata.over.getLocation().y);
				t.append('"');

				t.append(" w=\"");
				t.append(fdata.over.getWidth());
				t.append('"');

				t.append(" h=\"");
				t.append(fdata.over.getHeight());
				t.append("\"/>\n");
				writer.write(t.toString());
			}

			writer.write("  </fonteditor>\n");
			writer.write("</GeBE>\n");
			writer.close();
		} catch (UnsupportedEncodingException e) {
			data.logThrowing(getName(), "writeXML", e);
		} catch (FileNotFoundException e) {
			data.logThrowing(getName(), "writeXML", e);
		} catch (IOException e) {
			data.logThrowing(getName(), "writeXML", e);
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
					data.logThrowing(getName(), "writeXML", e);
				}
			}
		}
	}

	public void readXML(String path) {
		XMLReader parser;
		XmlLoader xml = new XmlLoader(fdata);
		try {
			parser = XMLReaderFactory.createXMLReader();
			// keine externen Entities aufloesen
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(xml);

			parser.parse(path);
		} catch (SAXException e) {
			data.logThrowing(getName(), "readXML", e);
		} catch (IOException e) {
			data.logThrowing(getName(), "readXML", e);
		}
	}

	/**
	 * 
	 * @param movetype
	 *            Verschiebungstyp
	 * @param direction
	 *            Verschiebungsrichtung
	 * @param allChars
	 *            uebernimmt den Offset fuer alle Zeichen des Fonts
	 */
	public void moveIt(FontEditorPanel.Movetype movetype, FontEditorPanel.Direction direction, boolean allChars) {
		GebeFont f = fdata.getCurrentFont();

		// CHARPOSITION shifts the current character's bitmap by one step. BASELINE moves the font
		// baseline by -1 for UP and +1 for DOWN and ignores LEFT and RIGHT.
		if (FontEditorPanel.Movetype.CHARPOSITION == movetype) {
			if (FontEditorPanel.Direction.UP == direction)
				f.getChar(fdata.currentChar).shiftUp();
			else if (FontEditorPanel.Direction.LEFT == direction)
				f.getChar(fdata.currentChar).shiftLeft();
			else if (FontEditorPanel.Direction.DOWN == direction)
				f.getChar(fdata.currentChar).shiftDown();
			else if (FontEditorPanel.Direction.RIGHT == direction)
				f.getChar(fdata.currentChar).shiftRight();
		} else if (FontEditorPanel.Movetype.BASELINE == movetype) {
			if (FontEditorPanel.Direction.UP == direction)
				f.shiftBaseLine(-1);
			else if (FontEditorPanel.Direction.DOWN == direction)
				f.shiftBaseLine(1);
		} else if (FontEditorPanel.Movetype.OFFSET == movetype) {
			// OFFSET changes the current character's offset by 1 and ignores UP and DOWN; with
			// allChars the new value is copied to every character, so an offset of 2 moved LEFT
			// sets every offset to 1.
			if (FontEditorPanel.Direction.LEFT == direction) {
				GebeChar c = f.getChar(fdata.currentChar);
				c.shiftOffset(-1);
				int off = c.getOffset();

				if (allChars)
					for (int i = 0; i < f.getSize(); i++)
						f.getChar(i).setOffset(off);
			} else if (FontEditorPanel.Direction.RIGHT == direction) {
				GebeChar c = f.getChar(fdata.currentChar);

				c.shiftOffset(1);
				int off = c.getOffset();

				if (allChars)
					for (int i = 0; i < f.getSize(); i++)
						f.getChar(i).setOffset(off);
			}
		}
	}

	@Deprecated
	private void autoSize(int width, int height, String fontName, int options, GebeFont gf) {
		// Draws a probe character at baseline+1 into an indexed image, then scans the pixels row
		// by row (offset y*width+x) for palette index 0 to find its bounding box.
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
		Graphics g = img.createGraphics();
		int x;
		int[] c = new int[1];
		int y, z;
		boolean run = true;

		// The bounds are kept across passes and are not reset between them.
		int maxX = 0;
		int maxY = 0;
		int minX = width;
		int minY = height;

		zoomY = 1f;
		do {
			g.setFont(new Font(fontName, options, fontSize));
			g.setColor(Color.white);
			g.fillRect(0, 0, width, height);

			g.setColor(Color.black);

			c[0] = (char) 87;
			String v = new String(c, 0, 1);
			g.drawString(v, 0, gf.getBaseLine() + 1);

			img.flush();

			for (y = 0; y < height; y++) {
				for (x = 0; x < width; x++) {
					z = img.getRaster().getDataBuffer().getElem(y * width + x);

					if (z == 0) {
						if (x < minX)
							minX = x;
						if (x > maxX)
							maxX = x;
						if (y < minY)
							minY = y;
						if (y > maxY)
							maxY = y;
					}
				}
			}

			// The size grows while the glyph's right edge stays at or before width-2, and zoomY
			// grows while its bottom edge is above height-2.
			if (maxX <= (width - 2))
				fontSize++;

			if (maxY < (height - 2))
				zoomY += 0.05;

			// The loop stops only when the right edge lands exactly on the last column, and then
			// the size is stepped back by one.
			if (maxX == (width - 1)) {
				fontSize--;
				run = false;
			}
		} while (run);
	}

	@Deprecated
	public void importTTF() {
	}

	@Override
	public GebeData getData() {
		// Returns the inherited data field, which main sets before start runs.
		return data;
	}

	@Override
	public String getSecurityEntry() {
		return "";
	}

	@Override
	public boolean isStatusMessage() {
		return false;
	}

	@Override
	public boolean run() {
		return true;
	}

	@Override
	public String getDescription() {
		return null;
	}

	/**
	 * Main-Methode zum Testen
	 */
	public static void main(String[] args) {
		GebeData data = GebeData.gebeData;

		File dir = new File("..\\\\..");
		// Directories are set up before the plugin is created, and data is assigned before start.
		data.setupDirectories(dir);

		final GEBE_FontEditor plugin = new GEBE_FontEditor();
		plugin.data = data;

		plugin.start();

		ConverterProcess.execute();

		JFrame frame = new JFrame("GeBE FontEditor * stand alone *");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(plugin.getGUI());
		frame.setSize(800, 600);
		frame.addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(WindowEvent e) {
			}

			@Override
			public void windowIconified(WindowEvent e) {
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
			}

			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window cancels the converter process and ends the plugin before
				// EXIT_ON_CLOSE exits the program.
				ConverterProcess.cancelSW();
				plugin.end();
			}

			@Override
			public void windowClosed(WindowEvent e) {
			}

			@Override
			public void windowActivated(WindowEvent e) {
			}
		});
		// pack runs after setSize, so the preferred size of the plugin GUI decides the final
		// window size.
		frame.pack();
		frame.setVisible(true);
	}
}
