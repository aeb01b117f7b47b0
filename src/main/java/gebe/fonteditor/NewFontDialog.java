/*
 * Modal dialog that asks for a font name, a character width and a character height. The three text
 * fields and isOk are public so the caller can read them after setVisible(true) returns, which for
 * a modal dialog happens only once OK or Cancel hides it. The content pane is built lazily: each
 * getter creates its component on the first call and caches it in a field. Values come back as raw
 * strings, with no parsing or range check here.
 */
package gebe.fonteditor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewFontDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  private JPanel jContentPane = null;

  private JLabel jLabel3 = null;

  private JLabel jLabel4 = null;

  /**
   * Width entry, prefilled with "16" by getZeichenbreite; the caller receives the text unparsed,
   * so whoever reads it must handle non-numeric input.
   */
  public JTextField zeichenbreite = null;

  public JTextField zeichenhoehe = null;

  private JPanel abstand = null;

  private JButton okButton = null;

  private JButton cancelButton = null;

  private JPanel abstand2 = null;

  /**
   * Becomes true only when OK is pressed. Cancel and closing the window hide the dialog without
   * touching it, so on a fresh dialog it stays false.
   */
  public boolean isOk = false;

  private JLabel jLabel0 = null;

  /**
   * Name entry, created with no text, so a caller that does not check it can get an empty name.
   */
  public JTextField fontname = null;

  /**
   * Builds the whole component tree but does not show the dialog; the caller must call
   * setVisible(true), which blocks because initialize makes the dialog modal.
   */
  public NewFontDialog(Frame owner) {
    super(owner);
    initialize();
  }

  /**
   * This method initializes this
   */
  private void initialize() {
    this.setSize(251, 184);
    this.setModal(true);
    this.setTitle("new font");
    this.setContentPane(getJContentPane());
  }

  /**
   * This method initializes jContentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    // Built only on the first call; later calls return the same panel. Labels sit in column 0 and
    // text fields in column 1, on rows 0 (name), 3 (width) and 4 (height), with the button panel
    // on row 5. Rows 1 and 2 hold no component, and GridBagLayout gives empty rows no height, so
    // they leave no gap.
    if (jContentPane == null) {
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.fill = GridBagConstraints.BOTH;
      gridBagConstraints21.gridy = 0;
      // Only the column-1 constraints carry weightx 1.0, so extra dialog width goes to the text
      // fields while the labels keep their preferred width.
      gridBagConstraints21.weightx = 1.0D;
      gridBagConstraints21.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints21.gridx = 1;
      GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.gridx = 0;
      gridBagConstraints12.anchor = GridBagConstraints.WEST;
      gridBagConstraints12.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints12.fill = GridBagConstraints.BOTH;
      gridBagConstraints12.gridy = 0;
      jLabel0 = new JLabel();
      jLabel0.setText("Name");
      jLabel0.setToolTipText("Name");
      GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 0;
      gridBagConstraints8.fill = GridBagConstraints.BOTH;
      // The button row alone has weighty 1.0, so when the dialog is taller than needed the extra
      // height goes to the button panel.
      gridBagConstraints8.weighty = 1.0D;
      gridBagConstraints8.gridwidth = 3;
      gridBagConstraints8.gridy = 5;
      GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.fill = GridBagConstraints.BOTH;
      gridBagConstraints7.gridy = 4;
      gridBagConstraints7.weightx = 1.0D;
      gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints7.gridx = 1;
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.fill = GridBagConstraints.BOTH;
      gridBagConstraints6.gridy = 3;
      gridBagConstraints6.weightx = 1.0D;
      gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints6.gridx = 1;
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 0;
      gridBagConstraints3.anchor = GridBagConstraints.WEST;
      gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints3.fill = GridBagConstraints.BOTH;
      gridBagConstraints3.gridy = 4;
      jLabel4 = new JLabel();
      jLabel4.setText("character height");
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.anchor = GridBagConstraints.WEST;
      gridBagConstraints2.fill = GridBagConstraints.BOTH;
      gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints2.gridy = 3;
      jLabel3 = new JLabel();
      jLabel3.setText("character width");
      jContentPane = new JPanel();
      jContentPane.setLayout(new GridBagLayout());
      jContentPane.add(jLabel3, gridBagConstraints2);
      jContentPane.add(jLabel4, gridBagConstraints3);
      jContentPane.add(getZeichenbreite(), gridBagConstraints6);
      jContentPane.add(getZeichenhoehe(), gridBagConstraints7);
      jContentPane.add(getAbstand(), gridBagConstraints8);
      jContentPane.add(jLabel0, gridBagConstraints12);
      jContentPane.add(getFontname(), gridBagConstraints21);
    }
    return jContentPane;
  }

  /**
   * This method initializes zeichenbreite
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getZeichenbreite() {
    if (zeichenbreite == null) {
      zeichenbreite = new JTextField();
      // Default width, kept if the user confirms without editing.
      zeichenbreite.setText("16");
    }
    return zeichenbreite;
  }

  /**
   * This method initializes zeichenhoehe
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getZeichenhoehe() {
    if (zeichenhoehe == null) {
      zeichenhoehe = new JTextField();
      zeichenhoehe.setText("24");
    }
    return zeichenhoehe;
  }

  /**
   * This method initializes abstand
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getAbstand() {
    if (abstand == null) {
      // Cancel sits in column 0, the empty spacer abstand2 in column 1 and OK in column 2, so
      // Cancel appears left and OK right, whatever order they are added in below.
      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.gridx = 1;
      gridBagConstraints11.fill = GridBagConstraints.BOTH;
      // The spacer's weightx of 0.5 is the only horizontal weight in this panel, so all extra
      // width goes to the gap between the two buttons.
      gridBagConstraints11.weightx = 0.5D;
      gridBagConstraints11.gridy = 1;
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.gridx = 0;
      gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints10.fill = GridBagConstraints.BOTH;
      gridBagConstraints10.anchor = GridBagConstraints.CENTER;
      gridBagConstraints10.gridy = 1;
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 2;
      gridBagConstraints9.fill = GridBagConstraints.BOTH;
      gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints9.anchor = GridBagConstraints.CENTER;
      gridBagConstraints9.gridy = 1;
      abstand = new JPanel();
      abstand.setLayout(new GridBagLayout());
      abstand.add(getOkButton(), gridBagConstraints9);
      abstand.add(getCancelButton(), gridBagConstraints10);
      abstand.add(getAbstand2(), gridBagConstraints11);
    }
    return abstand;
  }

  /**
   * This method initializes okButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getOkButton() {
    if (okButton == null) {
      okButton = new JButton();
      okButton.setPreferredSize(new Dimension(80, 25));
      okButton.setText("OK");
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The flag is set before hiding because hiding is what lets the caller's blocked
          // setVisible(true) return and read it.
          isOk = true;
          setVisible(false);
        }
      });
    }
    return okButton;
  }

  /**
   * This method initializes cancelButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getCancelButton() {
    if (cancelButton == null) {
      cancelButton = new JButton();
      cancelButton.setPreferredSize(new Dimension(80, 25));
      cancelButton.setText("Cancel");
      cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Only hides; isOk keeps its previous value.
          setVisible(false);
        }
      });
    }
    return cancelButton;
  }

  /**
   * This method initializes abstand2
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getAbstand2() {
    if (abstand2 == null) {
      // Empty panel used purely as a stretchable spacer between the buttons.
      abstand2 = new JPanel();
      abstand2.setLayout(new GridBagLayout());
    }
    return abstand2;
  }

  /**
   * This method initializes fontname
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getFontname() {
    if (fontname == null) {
      fontname = new JTextField();
    }
    return fontname;
  }

}
