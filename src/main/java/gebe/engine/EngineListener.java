/*
 * Declares the single callback engineChanged and the event passed to it, an EventObject that keeps
 * its source and adds an action command string fixed at construction.
 */
package gebe.engine;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener of a field whose edit is complete (GTextField)
 */
public interface EngineListener extends EventListener {

	void engineChanged(EngineListenerEvent event);

	class EngineListenerEvent extends EventObject {

		private static final long serialVersionUID = 1L;

		private final String actionCommand;

		public EngineListenerEvent(Object source, String actionCommand) {
			super(source);
			this.actionCommand = actionCommand;
		}

		public String getActionCommand() {
			return actionCommand;
		}
	}
}
