package gebe;

import java.util.logging.Level;

import javax.swing.JComponent;

/**
 * Base class of the plugins of the GeBE toolbox
 */
public abstract class AbstractToolboxPlugin {

	/** the toolbox data, set before start() */
	public GebeData data;

	/**
	 * called once when the plugin is added to the toolbox
	 */
	public void start() {
	}

	/**
	 * called once when the toolbox closes
	 */
	public void end() {
	}

	/**
	 * sends the plugin's printer data of the given type to the printer
	 */
	public void send(int type) {
	}

	public void debug(String message) {
		data.logMessage(Level.INFO, getName() + ": " + message);
	}

	public void debug(Exception e) {
		data.logThrowing(getName(), "debug", e);
	}

	public GebeData getData() {
		return data;
	}

	public abstract JComponent getGUI();

	public abstract String getId();

	public abstract String getMenuEntry(int level);

	public abstract int getMenuLevel();

	public abstract String getName();

	public abstract String getType();

	public abstract String getVersion();

	public abstract String getDescription();

	public abstract boolean setMessage(GebeMessage m);

	public abstract String getSecurityEntry();

	public abstract boolean isStatusMessage();

	public abstract boolean run();
}
