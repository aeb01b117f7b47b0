/*
 * Shows converter output in a window: a read-only monospaced text pane for the log, and below it
 * three buttons and a status field. The constructor builds the whole component tree through lazy
 * getters, so the text pane and its styled document exist before anything is appended. Callers
 * append text with appendTextMessage, choosing one of the four shared attribute sets to color
 * commands, output, errors and results. The buttons and the window's close box hand control to
 * actions obtained from ConverterProcess; this class only wires them up.
 */
package gebe.device.printer.converter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ConverterConsoleDialog extends JFrame implements WindowListener
{

	private static final long serialVersionUID = 1L;

	private JPanel jPanel = null;

	private JScrollPane jScrollPaneMessage = null;

	private JTextArea jTextAreaMessage = null;

	private JButton hide_button = null;

	private JPanel control_panel;

	private JButton skip_button;

	private JButton clear_button;

	private JTextField state_textField;

	private JTextPane textPane;

	private StyledDocument document;

	/**
	 * Style for echoed commands; these four attribute sets are static, so every dialog shares
	 * them, and the static block below fills them once.
	 */
	public static final SimpleAttributeSet AS_Command = new SimpleAttributeSet();

	public static final SimpleAttributeSet AS_Output = new SimpleAttributeSet();

	public static final SimpleAttributeSet AS_Error = new SimpleAttributeSet();

	public static final SimpleAttributeSet AS_Result = new SimpleAttributeSet();

	
	private static final Color AS_Command_FG=Color.BLUE;
	private static final Color AS_Command_BG=new Color(0xF2, 0xF2, 0xF2);
	private static final Color AS_Output_FG=Color.BLACK;
	private static final Color AS_Error_FG=new Color(0xDD, 0x4B, 0x39);
	private static final Color AS_Result_FG=new Color(0x00, 0x66, 0x21);
	/**
	 * Commands get blue text on a light grey background, output black, errors red and results
	 * green; only colors are set, so the font comes from the text pane.
	 */
	static
	{
		StyleConstants.setForeground(AS_Command,AS_Command_FG);
		StyleConstants.setBackground(AS_Command,AS_Command_BG);
		StyleConstants.setForeground(AS_Output,AS_Output_FG);
		StyleConstants.setForeground(AS_Error,AS_Error_FG);
		StyleConstants.setForeground(AS_Result,AS_Result_FG);
	}



	public ConverterConsoleDialog(String message)
	{
		super();
		// initialize must run first: it builds the text pane and assigns document, which
		// appendTextMessage needs.
		initialize();
		// Listening to its own window events lets windowClosing send the close box to the hide
		// action.
		addWindowListener(this);
	}



	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize()
	{
		this.setTitle("Message");
		this.setLocationRelativeTo(null);
		this.setSize(new Dimension(717, 454));
		this.setContentPane(getJPanel());
	}



	/**
	 * Exposes the pane's document so other code can insert text or attach listeners directly; it
	 * is the same object appendTextMessage writes to.
	 */
	public Document getTextDocument()
	{
		return getTextPane().getDocument();
	}



	/**
	 * Appends message at the end of the log with the given style, then moves the caret to the new
	 * end so the scroll pane follows the latest output.
	 */
	public void appendTextMessage(String message,AttributeSet as)
	{
		try
		{
			// The offset is the current length, so the ignored BadLocationException is not
			// expected here.
			document.insertString(document.getLength(), message, as);
		}
		catch (BadLocationException e)
		{
		}
		textPane.setCaretPosition(document.getLength());
	}



	/**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel()
	{
		// Two-row grid: row 0 holds the log and takes all extra height (row weight 1.0), and row 1
		// holds the controls at a 25-pixel minimum height.
		if (jPanel == null)
		{
			jPanel = new JPanel();
			GridBagLayout gbl_jPanel = new GridBagLayout();
			gbl_jPanel.columnWidths = new int[] { 0, 0 };
			gbl_jPanel.rowHeights = new int[] { 0, 25, 0 };
			gbl_jPanel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			gbl_jPanel.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
			jPanel.setLayout(gbl_jPanel);
			GridBagConstraints gbc_jScrollPaneMessage = new GridBagConstraints();
			// BOTH fill lets the scroll pane grow with the window in width and height.
			gbc_jScrollPaneMessage.fill = GridBagConstraints.BOTH;
			gbc_jScrollPaneMessage.insets = new Insets(5, 5, 5, 0);
			gbc_jScrollPaneMessage.gridx = 0;
			gbc_jScrollPaneMessage.gridy = 0;
			jPanel.add(getJScrollPaneMessage(), gbc_jScrollPaneMessage);
			GridBagConstraints gbc_control_panel = new GridBagConstraints();
			gbc_control_panel.insets = new Insets(0, 5, 5, 0);
			gbc_control_panel.fill = GridBagConstraints.HORIZONTAL;
			gbc_control_panel.gridx = 0;
			gbc_control_panel.gridy = 1;
			jPanel.add(getControl_panel(), gbc_control_panel);
		}
		return jPanel;
	}



	/**
	 * This method initializes jScrollPaneMessage
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneMessage()
	{
		if (jScrollPaneMessage == null)
		{
			jScrollPaneMessage = new JScrollPane();
			jScrollPaneMessage.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			jScrollPaneMessage.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			// Calling getTextPane here is what first creates the pane and its document during
			// construction.
			jScrollPaneMessage.setViewportView(getTextPane());
		}
		return jScrollPaneMessage;
	}



	/**
	 * This method initializes hide_button
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getHide_button()
	{
		if (hide_button == null)
		{
			hide_button = new JButton();
			hide_button.setText("Hide");
			// setAction reconfigures the button from the action, including its text, so the label
			// set just above is replaced by the name the action carries.
			hide_button.setAction(ConverterProcess.getACTION_HIDE());
		}
		return hide_button;
	}



	/**
	 * This method initializes control_panel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getControl_panel()
	{
		// Four columns: three buttons at their preferred width, then the status field in column 3,
		// which alone has weight 1.0 and so takes the remaining width.
		if (control_panel == null)
		{
			control_panel = new JPanel();
			GridBagLayout gbl_control_panel = new GridBagLayout();
			gbl_control_panel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
			gbl_control_panel.rowHeights = new int[] { 25, 0 };
			gbl_control_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
			gbl_control_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			control_panel.setLayout(gbl_control_panel);
			GridBagConstraints gbc_hide_button = new GridBagConstraints();
			gbc_hide_button.insets = new Insets(0, 0, 0, 5);
			gbc_hide_button.gridx = 0;
			gbc_hide_button.gridy = 0;
			control_panel.add(getHide_button(), gbc_hide_button);
			GridBagConstraints gbc_skip_button = new GridBagConstraints();
			gbc_skip_button.insets = new Insets(0, 5, 0, 5);
			gbc_skip_button.gridx = 1;
			gbc_skip_button.gridy = 0;
			control_panel.add(getSkip_button(), gbc_skip_button);
			GridBagConstraints gbc_clear_button = new GridBagConstraints();
			gbc_clear_button.insets = new Insets(0, 0, 0, 5);
			gbc_clear_button.gridx = 2;
			gbc_clear_button.gridy = 0;
			control_panel.add(getClear_button(), gbc_clear_button);
			GridBagConstraints gbc_state_textField = new GridBagConstraints();
			gbc_state_textField.insets = new Insets(0, 0, 0, 5);
			gbc_state_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_state_textField.gridx = 3;
			gbc_state_textField.gridy = 0;
			control_panel.add(getState_textField(), gbc_state_textField);
		}
		return control_panel;
	}



	/**
	 * This method initializes skip_button
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getSkip_button()
	{
		if (skip_button == null)
		{
			skip_button = new JButton("Skip");
			// As with the hide button, the action supplies the text, and enabling or disabling the
			// action also enables or disables this button.
			skip_button.setAction(ConverterProcess.getACTION_SKIP());
		}
		return skip_button;
	}



	/**
	 * This method initializes clear_button
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getClear_button()
	{
		if (clear_button == null)
		{
			clear_button = new JButton("Clear");
			// Clicking runs the clear action from ConverterProcess; this class does not clear the
			// document itself.
			clear_button.setAction(ConverterProcess.getACTION_CLEAR());
		}
		return clear_button;
	}



	/**
	 * This method initializes state_textField
	 *
	 * @return javax.swing.JTextField
	 */
	public JTextField getState_textField()
	{
		// Created once and not editable, so the field shows only the status text that other code
		// sets through this public getter.
		if (state_textField == null)
		{
			state_textField = new JTextField();
			state_textField.setEditable(false);
		}
		return state_textField;
	}



	@Override
	public void windowOpened(WindowEvent e)
	{
	}



	@Override
	public void windowClosing(WindowEvent e)
	{
		// Closing the window runs the same action as the hide button, with this dialog as the
		// event source.
		ConverterProcess.getACTION_HIDE().actionPerformed(new ActionEvent(this, 0, ""));
	}



	@Override
	public void windowClosed(WindowEvent e)
	{
	}



	@Override
	public void windowIconified(WindowEvent e)
	{
	}



	@Override
	public void windowDeiconified(WindowEvent e)
	{
	}



	@Override
	public void windowActivated(WindowEvent e)
	{
	}



	@Override
	public void windowDeactivated(WindowEvent e)
	{
	}



	/**
	 * This method initializes textPane	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	public JTextPane getTextPane() {
		// Created once: the monospaced, read-only pane whose StyledDocument is cached in document
		// for appendTextMessage.
		if(textPane==null)
		{
			textPane = new JTextPane();
			textPane.setFont(new Font("Monospaced", Font.PLAIN, 12));
			textPane.setEditable(false);
			// The cast holds because a JTextPane's document is a StyledDocument; appendTextMessage
			// depends on this assignment having run.
			document=(StyledDocument)textPane.getDocument();
		}
		return textPane;
	}



}
