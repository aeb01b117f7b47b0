/*
 * Shows the problems list of a GebeData object in a scrolling text area, one line per entry
 * prefixed with "- ". The text is rebuilt from that list whenever data is set, the window is
 * activated, or the dialog or text area is clicked, so it follows changes made to the list
 * elsewhere. Clear empties the list held by the GebeData itself, not just the view, and Ok only
 * hides the dialog. Components are built lazily by their getters, starting from initialize through
 * getJContentPane.
 */
package gebe.util.gui;

import gebe.GebeData;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class BoxErrorDialog extends JDialog
{

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JTextArea textarea = null;
	private JButton okButton = null;
	
	private GebeData data = null;
	private JScrollPane scrollPane;
	private JButton clearButton;
	
	public BoxErrorDialog(Frame owner, GebeData d)
	{
		super(owner);
		initialize();
		// Must run after initialize: updateList writes into textarea, which exists only once the
		// content pane has built the scroll pane, so calling it earlier would throw a
		// NullPointerException.
		setData(d);
	}

	private void updateList()
	{
		// Clearing first makes each refresh a full rebuild, so repeated refreshes do not append
		// the same problems twice; with null data the area simply stays empty.
		textarea.setText("");
		if(data != null)
		{
			// The list is read again on every pass, and each entry is turned into text by string
			// concatenation.
			for(int i = 0; i<data.getProblems().size();i++)
			{
				textarea.append("- " + data.getProblems().get(i) + "\n");
			}
		}
	}
	
	private void initialize()
	{
		this.setSize(569, 200);
		this.setTitle("Errors");
		// Building the content pane here also creates the scroll pane and text area, which later
		// calls to updateList rely on.
		this.setContentPane(getJContentPane());
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				updateList();
			}
		});
		// Refreshing on activation makes a hidden dialog that is shown again list the problems
		// added while it was hidden.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowActivated(WindowEvent e)
			{
				updateList();
			}
		});
	}

	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
			gridBagConstraints1.gridy = 1;
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Row 0 (the text) takes all extra height and column 1 all extra width, so Clear stays
			// at the left and Ok, anchored EAST in column 1, sits at the right edge.
			gbl_jContentPane.rowWeights = new double[]{1.0, 0.0};
			gbl_jContentPane.columnWeights = new double[]{0.0, 1.0};
			jContentPane.setLayout(gbl_jContentPane);
			GridBagConstraints gbc_scrollPane = new GridBagConstraints();
			// Spanning both columns lets the text area run above both buttons.
			gbc_scrollPane.gridwidth = 2;
			gbc_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
			gbc_scrollPane.gridx = 0;
			gbc_scrollPane.gridy = 0;
			jContentPane.add(getScrollPane(), gbc_scrollPane);
			GridBagConstraints gbc_clearButton = new GridBagConstraints();
			gbc_clearButton.insets = new Insets(0, 0, 0, 5);
			gbc_clearButton.gridx = 0;
			gbc_clearButton.gridy = 1;
			jContentPane.add(getClearButton(), gbc_clearButton);
			jContentPane.add(getOkButton(), gridBagConstraints1);
		}
		return jContentPane;
	}

	private JTextArea getTextarea()
	{
		if (textarea == null)
		{
			textarea = new JTextArea();
			textarea.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					updateList();
				}
			});
		}
		return textarea;
	}

	private JButton getOkButton()
	{
		if (okButton == null)
		{
			okButton = new JButton();
			okButton.setPreferredSize(new Dimension(60, 25));
			okButton.setText("Ok");
			okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Only hides; the dialog and its data stay, so it can be shown again.
					setVisible(false);
				}
			});
		}
		return okButton;
	}

	public GebeData getData()
	{
		return data;
	}

	public void setData(GebeData data)
	{
		this.data = data;
		updateList();
	}

	private JScrollPane getScrollPane()
	{
		if (scrollPane == null)
		{
			scrollPane = new JScrollPane();
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			scrollPane.setViewportView(getTextarea());
		}
		return scrollPane;
	}
	private JButton getClearButton()
	{
		if (clearButton == null) {
			clearButton = new JButton();
			clearButton.setText("Clear");
			clearButton.setPreferredSize(new Dimension(80, 25));
			clearButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0)
				{
					// This clears the list owned by the GebeData, so any other code holding that
					// list also sees it empty.
					if (data != null)
						data.getProblems().clear();
					updateList();
				}
			});
		}
		return clearButton;
	}
}
