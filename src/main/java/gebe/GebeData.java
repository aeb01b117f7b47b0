package gebe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data shared by the toolbox and its plugins: directories, log, problems and
 * the byte data on its way to the printer port.
 */
public class GebeData {

	public static final GebeData gebeData = new GebeData();

	/** setting for the application directory */
	public static final String APPDIR_PROPERTY = "gebe.appdir";

	/** setting for the file that stands for the printer port, e.g. /dev/usb/lp0 */
	public static final String PORT_PROPERTY = "gebe.port";

	public String appDirectory = "";

	public String appExternalToolsDirectory = "";

	private final Logger logger = Logger.getLogger("gebe");

	private final List<String> problems = new ArrayList<String>();

	private final LinkedList<ByteContainer> byteStack = new LinkedList<ByteContainer>();

	/**
	 * sets the application directory and the directories below it
	 * 
	 * @param dir
	 *            the application directory, unless the setting gebe.appdir names
	 *            another
	 */
	public void setupDirectories(File dir) {
		String setting = System.getProperty(APPDIR_PROPERTY);
		if (setting != null && !setting.isEmpty())
			dir = new File(setting);
		appDirectory = dir.getAbsolutePath();
		appExternalToolsDirectory = appDirectory + Utilities.fileSep + "External_Tools";
	}

	public void logThrowing(String sourceClass, String sourceMethod, Throwable e) {
		logger.log(Level.WARNING, sourceClass + "." + sourceMethod, e);
		problems.add(sourceClass + "." + sourceMethod + ": " + e);
	}

	public void logMessage(Level level, String message) {
		logger.log(level, message);
		if (level.intValue() >= Level.WARNING.intValue())
			problems.add(message);
	}

	public List<String> getProblems() {
		return problems;
	}

	/**
	 * puts byte data on the stack for the next ID_SEND message
	 */
	public void push(ByteContainer b) {
		byteStack.add(b);
	}

	/**
	 * hands a message on; ID_SEND to "PORT" writes the pushed byte data to the
	 * printer port, the file that the setting gebe.port names
	 */
	public void setMessage(GebeMessage m) {
		if (m.getType() == GebeMessage.GebeMessageType.ID_SEND && "PORT".equals(m.getReceiver())) {
			String port = System.getProperty(PORT_PROPERTY);
			if (port == null || port.isEmpty()) {
				logMessage(Level.WARNING, "No printer port: set " + PORT_PROPERTY);
				byteStack.clear();
				return;
			}
			OutputStream out = null;
			try {
				out = new FileOutputStream(port, true);
				while (!byteStack.isEmpty())
					out.write(byteStack.removeFirst().getData());
			} catch (IOException e) {
				logThrowing("GebeData", "send to " + port, e);
			} finally {
				byteStack.clear();
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						logThrowing("GebeData", "send to " + port, e);
					}
				}
			}
		} else {
			logMessage(Level.INFO, "message " + m.getType() + " from " + m.getSender() + " to " + m.getReceiver());
		}
	}
}
