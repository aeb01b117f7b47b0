/*
 * Modal dialog that asks for a source font, a target font, and a start, end and target position.
 * The constructor builds every component through initialize(), then fills both combo boxes with
 * the file name of each fontList entry, in the same order. Because the dialog is modal,
 * setVisible(true) blocks until OK or Cancel hides it; the caller then checks isOk and reads the
 * selections and the raw text of the three public fields.
 */
package gebe.fonteditor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CopyFontDialog extends JDialog {

  private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	/**
	 * These fields are public so the selections can be read after the dialog closes; both lists
	 * hold the same names in the same order, so an index means the same font in each.
	 */
	public  JComboBox<String> vonFont = null;
	public  JComboBox<String> nachFont = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private JLabel jLabel5 = null;
	/**
	 * The three fields hold raw text; nothing in this class parses or range-checks them.
	 */
	public  JTextField startPos = null;
	public  JTextField endPos = null;
	public  JTextField targetPos = null;
	private JPanel buttonPanel = null;
	private JButton cancel = null;
	private JButton okButton = null;
	private JPanel spacePanel = null;
	/**
	 * isOk is set to true only by the OK button and is never reset here, so a reused instance
	 * still reports true after a later Cancel.
	 */
	public boolean isOk = false;
	private FontDataContainer data;
	private JPanel jPanelTest = null;

	public CopyFontDialog(Frame owner, FontDataContainer d) {
		super(owner);
		// initialize() must run first, because it creates vonFont and nachFont through the lazy
		// getters that the loop below fills. A null container throws NullPointerException at
		// getData().fontList.
		initialize();
		this.setData(d);
	    for( int i = 0; i < getData().fontList.size(); i++ ) {
	    	vonFont.addItem(getData().fontList.get(i).getFileName());
	    	nachFont.addItem(getData().fontList.get(i).getFileName());
	    }
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The size is fixed at 334 by 282 pixels rather than computed from the layout, so the
		// eight GridBag rows must fit inside it.
		this.setSize(334, 282);
		this.setContentPane(getJContentPane());
		this.setModal(true);
		this.setTitle("Font kopieren");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// The pane is built once, and later calls return the same panel. Column 0 holds the labels
		// for rows 0 to 4 and column 1 the matching inputs, with 5-pixel insets around each input.
		if (jContentPane == null) {
			// Row 7, column 1 holds the empty test panel with default constraints, so it adds
			// nothing visible.
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.gridx = 1;
			gridBagConstraints31.gridy = 7;
			// Row 6 holds the empty space panel; its weightx of 1.0, like that of the inputs,
			// gives column 1 any extra width.
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 6;
			gridBagConstraints11.weightx = 1.0D;
			gridBagConstraints11.gridx = 1;
			// The button panel in row 5 spans columns 1 and 2. Column 2 has no other component and
			// no width of its own, so the panel sits under the inputs.
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 1;
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.gridwidth = 2;
			gridBagConstraints10.gridy = 5;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.BOTH;
			gridBagConstraints9.gridy = 4;
			gridBagConstraints9.weightx = 1.0;
			gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints9.gridx = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.gridy = 3;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints8.gridx = 1;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.gridy = 2;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints7.gridx = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints6.gridy = 4;
			jLabel5 = new JLabel();
			jLabel5.setText("Zielstart:");
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints5.gridy = 3;
			jLabel4 = new JLabel();
			jLabel4.setText("Endposition:");
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints4.gridy = 2;
			jLabel3 = new JLabel();
			jLabel3.setText("Startposition:");
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.gridx = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints1.gridy = 1;
			jLabel2 = new JLabel();
			jLabel2.setText("Nach Font:");
			// The components below are added in a different order from their rows, but
			// GridBagLayout places them by gridx and gridy, not by insertion order.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			jLabel1 = new JLabel();
			jLabel1.setText("Von Font:");
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getVonFont(), gridBagConstraints2);
			jContentPane.add(jLabel1, gridBagConstraints);
			jContentPane.add(jLabel2, gridBagConstraints1);
			jContentPane.add(getNachFont(), gridBagConstraints3);
			jContentPane.add(jLabel3, gridBagConstraints4);
			jContentPane.add(jLabel4, gridBagConstraints5);
			jContentPane.add(jLabel5, gridBagConstraints6);
			jContentPane.add(getStartPos(), gridBagConstraints7);
			jContentPane.add(getEndPos(), gridBagConstraints8);
			jContentPane.add(getTargetPos(), gridBagConstraints9);
			jContentPane.add(getButtonPanel(), gridBagConstraints10);
			jContentPane.add(getSpacePanel(), gridBagConstraints11);
			jContentPane.add(getJPanelTest(), gridBagConstraints31);
		}
		return jContentPane;
	}

	/**
	 * This method initializes vonFont	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox<String> getVonFont() {
		if (vonFont == null) {
			vonFont = new JComboBox<String>();
		}
		return vonFont;
	}

	/**
	 * This method initializes nachFont	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox<String> getNachFont() {
		if (nachFont == null) {
			nachFont = new JComboBox<String>();
			// This listener is empty, so picking a target font triggers nothing until OK.
			nachFont.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

				}
			});
		}
		return nachFont;
	}

	/**
	 * This method initializes startPos	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getStartPos() {
		if (startPos == null) {
			startPos = new JTextField();
			// This caret listener is empty, so typing in the field triggers nothing.
			startPos.addCaretListener(new javax.swing.event.CaretListener() {
				public void caretUpdate(javax.swing.event.CaretEvent e) {

				}
			});
		}
		return startPos;
	}

	/**
	 * This method initializes endPos	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getEndPos() {
		if (endPos == null) {
			endPos = new JTextField();
	   	    endPos.addCaretListener(new javax.swing.event.CaretListener() {
	   	      public void caretUpdate(javax.swing.event.CaretEvent e) {

	   	      }
	   	    });
		}
		return endPos;
	}

	/**
	 * This method initializes targetPos	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTargetPos() {
		if (targetPos == null) {
			targetPos = new JTextField();
		}
		return targetPos;
	}

	/**
	 * This method initializes buttonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			// Cancel sits in column 0 spanning two rows, and OK in columns 4 and 5 of row 0.
			// Columns 1 to 3 hold no component and so take no width, which leaves the buttons side
			// by side.
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.fill = GridBagConstraints.BOTH;
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.gridy = 0;
			gridBagConstraints13.gridheight = 2;
			gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 4;
			gridBagConstraints12.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.gridwidth = 2;
			gridBagConstraints12.fill = GridBagConstraints.BOTH;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getCancel(), gridBagConstraints13);
			buttonPanel.add(getOkButton(), gridBagConstraints12);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes cancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCancel() {
		if (cancel == null) {
			cancel = new JButton();
			// Both buttons share the same preferred size of 120 by 20 pixels.
			cancel.setPreferredSize(new Dimension(120, 20));
			cancel.setText("Cancel");
			// The first listener does nothing. The second only hides the dialog and leaves isOk as
			// it was, so the blocked setVisible(true) call returns.
			cancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

				}
			});
		    cancel.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(java.awt.event.ActionEvent e) {
		        CopyFontDialog.this.setVisible(false);
		      }
		    });
		}
		return cancel;
	}

	/**
	 * This method initializes okButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setPreferredSize(new Dimension(120, 20));
			okButton.setText("OK");
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

				}
			});
		    // isOk is set before hiding, so it is already true when the modal setVisible(true)
		    // call returns to the caller.
		    okButton.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(java.awt.event.ActionEvent e) {
		        isOk = true;
		        CopyFontDialog.this.setVisible(false);
		      }
		    });
		}
		return okButton;
	}

	/**
	 * This method initializes spacePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSpacePanel() {
		// The empty filler panel only carries the weightx given in the content pane's row 6
		// constraints.
		if (spacePanel == null) {
			spacePanel = new JPanel();
			spacePanel.setLayout(new GridBagLayout());
		}
		return spacePanel;
	}

	/**
	 * This method initializes jPanelTest	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelTest() {
		if (jPanelTest == null) {
			jPanelTest = new JPanel();
			jPanelTest.setLayout(new GridBagLayout());
		}
		return jPanelTest;
	}

	/**
	 * Returns the container given to the constructor; the dialog reads only its fontList, once,
	 * when filling the combo boxes.
	 */
	public FontDataContainer getData() {
		return data;
	}

	/**
	 * Replacing the container later does not refill the combo boxes, which keep the names loaded
	 * by the constructor.
	 */
	public void setData(FontDataContainer data) {
		this.data = data;
	}
}
