package gebe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File names, file dialogs and text helpers shared by the GeBE tools
 */
public final class Utilities {

	public static final String fileSep = File.separator;

	public static final String linefeed = System.lineSeparator();

	private Utilities() {
	}

	/**
	 * @return count spaces, the indent of an XML level
	 */
	public static String spaces(int count) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count; i++)
			s.append(' ');
		return s.toString();
	}

	/**
	 * @return text (null as "null", as a string concatenation writes it) with &amp;, &lt;,
	 *         &gt; and the quotes written as XML entities, for an XML attribute or element text
	 */
	public static String escapeXml(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * @return the file name of path without directory and extension
	 */
	public static String splitFilenameOnly(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// A dot at index 0 is not taken as an extension, so ".profile" stays ".profile", while
		// "a.b.txt" gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * @return the lower case extension of f without the dot, null if it has none
	 */
	public static String getFileExtension(File f) {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// A name ending in a dot or starting with its only dot has no extension and gives null.
		// "Logo.PNG" gives "png".
		if (dot > 0 && dot < name.length() - 1)
			return name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
		return null;
	}

	/**
	 * Save dialog for files of type ext, starting at path (a directory or a file)
	 * 
	 * @return the chosen file, with the extension ext, "" when cancelled
	 */
	public static String saveFileAs(String path, String ext) {
		JFileChooser chooser = createChooser(path, ext);
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			return "";
		String file = chooser.getSelectedFile().getAbsolutePath();
		// The extension is compared case-insensitively and appended only when missing, so
		// "font.GCS" with ext "gcs" is kept as chosen.
		if (!ext.equalsIgnoreCase(getFileExtension(chooser.getSelectedFile())))
			file += "." + ext;
		return file;
	}

	/**
	 * Open dialog for files of type ext, starting at path (a directory or a file)
	 * 
	 * @return the chosen file, "" when cancelled
	 */
	public static String searchFile(String path, String ext) {
		JFileChooser chooser = createChooser(path, ext);
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
			return chooser.getSelectedFile().getAbsolutePath();
		return "";
	}

	private static JFileChooser createChooser(String path, String ext) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(ext + " files", ext));
		if (path != null && !path.isEmpty()) {
			File f = new File(path);
			// An existing directory becomes the start directory. Anything else, including a file
			// not yet created, is preselected.
			if (f.isDirectory())
				chooser.setCurrentDirectory(f);
			else
				chooser.setSelectedFile(f);
		}
		return chooser;
	}

	/**
	 * @param s
	 *            bytes written as "&lt;12h&gt;&lt;34h&gt;"
	 * @return the bytes
	 */
	public static byte[] toBinaerString(String s) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int pos = 0;
		while (pos < s.length()) {
			// Each byte must begin with '<' exactly at pos and end at the next "h>". "<1Fh><2h>"
			// gives 0x1F, 0x02, and an empty string gives no bytes.
			int end = s.indexOf("h>", pos);
			if (s.charAt(pos) != '<' || end < 0)
				throw new IOException("no <..h> at " + pos + ": " + s);
			try {
				// write keeps only the low eight bits, so "<1FFh>" gives 0xFF.
				out.write(Integer.parseInt(s.substring(pos + 1, end), 16));
			} catch (NumberFormatException e) {
				throw new IOException("no hex number at " + pos + ": " + s, e);
			}
			pos = end + 2;
		}
		return out.toByteArray();
	}

	/**
	 * @param commandLine
	 *            a program and its arguments, parts in double quotes may hold
	 *            spaces
	 * @return each part as one argument, without its quotes
	 */
	public static String[] splitCommandLine(String commandLine) {
		List<String> args = new ArrayList<String>();
		// A quote is only recognised at the start of a part and needs its closing quote. An
		// unclosed quote stays inside a plain word, and "" gives an empty argument.
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(commandLine);
		while (m.find())
			args.add(m.group(1) != null ? m.group(1) : m.group(2));
		return args.toArray(new String[args.size()]);
	}
}
