/*
 * Text field that tells registered EngineListeners when an edit is committed, either by pressing
 * Enter or by losing focus. A key press tints the background with the edited colour from
 * Tb_Spinner, and a commit sets it back to white. Each listener can be registered with a command
 * string, which is put into the event it receives. After Enter, focus moves to the next component
 * or the text is selected again, depending on nextFocus.
 */
package gebe.util.gui;

import gebe.engine.EngineListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;

public class GTextField extends JTextField implements ActionListener, FocusListener, KeyListener
{
	private final static long serialVersionUID = -1L;

	private final List<EngineListener> engineListenerList;
	private boolean nextFocus = true;
	/**
	 * Listeners added without a command have no entry here, so the lookup in fireEngineChanged
	 * gives them a null command.
	 */
	private final Map<EngineListener, String> engineListenerCommands = new HashMap<EngineListener, String>();

	public GTextField()
	{
		super();
		addActionListener(this);
		addFocusListener(this);
		addKeyListener(this);
		nextFocus = true;
		engineListenerList = new ArrayList<EngineListener>();
	}

	public GTextField(boolean nextFocus)
	{
		this();
		// this() runs first and registers the field as its own action, focus and key listener, so
		// only the flag is changed here.
		this.nextFocus = nextFocus;
	}

	@Override
	public void focusGained(FocusEvent event)
	{
		((GTextField) event.getSource()).selectAll();
	}

	@Override
	public void focusLost(FocusEvent event)
	{
		((GTextField) event.getSource()).setBackground(Color.WHITE);
		fireEngineChanged();
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		((GTextField) e.getSource()).setBackground(Tb_Spinner.Tb_TextFields_Edited_BackgroundColor);
	}

	@Override
	public void keyReleased(KeyEvent e)
	{}

	@Override
	public void keyTyped(KeyEvent e)
	{}
	
	public void addEngineListener(EngineListener listener)
	{
		// Duplicates are ignored, so each listener is notified once per commit.
		if (!engineListenerList.contains(listener)) 
			engineListenerList.add(listener);
	}
	
	public void addEngineListener(EngineListener listener, String command)
	{
		// A listener that is already registered keeps its old command; a second call does not
		// replace it.
		if (!engineListenerList.contains(listener))
		{
			engineListenerCommands.put(listener, command);
			engineListenerList.add(listener);
		}
	}

	public boolean removeEngineListener(EngineListener listener)
	{
		// The command is dropped as well, so a later plain re-add does not pick up the stale
		// command.
		engineListenerCommands.remove(listener);
		return engineListenerList.remove(listener);
	}

	private void fireEngineChanged()
	{
		// Each listener gets its own new event, carrying the command stored for that listener.
		for (int i = 0; i < getEngineListenerList().size(); i++)
			getEngineListenerList().get(i).engineChanged(new EngineListener.EngineListenerEvent(this, engineListenerCommands.get(getEngineListenerList().get(i))));
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Listeners are notified before the colour reset and the focus change.
		fireEngineChanged(); 
		((GTextField) event.getSource()).setBackground(Color.WHITE);
		if (nextFocus)
		{
			((GTextField) event.getSource()).transferFocus();
		} else
		{
			((GTextField) event.getSource()).selectAll();
		}
	}

	public List<EngineListener> getEngineListenerList()
	{
		return engineListenerList;
	}
}
