/*
 * Shows a message text in a fixed-size, read-only dialog with one OK button that hides it. The
 * constructor runs initialize, which lazily builds the panel. Building the panel in turn creates
 * the scroll pane, which wraps the text area, and the button, so each component is created once
 * and then reused. The text is set only after initialization, so the text area already exists and
 * is already inside the scroll pane when setText runs.
 */
package gebe.plugin.toolbox.picconverter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Ausgabe des CRCMesages
 * 
 */
public class AddOnCRCMessageDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private JPanel jPanel = null;

    private JScrollPane jScrollPaneMessage = null;

    private JTextArea jTextAreaMessage = null;

    private JButton jButtonOK = null;

    /**
     * 
     * @param message
     */
    public AddOnCRCMessageDialog(String message) {
        super();
        initialize();

        this.setTitle("Message");
        // getJTextAreaMessage returns the instance that initialize already placed in the scroll
        // pane, so the text shows up in the visible area and no second text area is created.
        this.getJTextAreaMessage().setText(message);
        // Passing null centres the dialog on the screen; it runs after setSize, so the centring
        // uses the final 650x659 size.
        this.setLocationRelativeTo(null);
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        this.setSize(new Dimension(650, 659));
        this.setContentPane(getJPanel());
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            // With a null layout the components are placed only by their setBounds rectangles, so
            // resizing the dialog neither moves nor stretches them.
            jPanel.setLayout(null);
            jPanel.add(getJScrollPaneMessage(), null);
            jPanel.add(getJButtonOK(), null);
        }
        return jPanel;
    }

    /**
     * This method initializes jScrollPaneMessage
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPaneMessage() {
        if (jScrollPaneMessage == null) {
            jScrollPaneMessage = new JScrollPane();
            jScrollPaneMessage.setBounds(new Rectangle(10, 10, 610, 560));
            jScrollPaneMessage.setViewportView(getJTextAreaMessage());
        }
        return jScrollPaneMessage;
    }

    /**
     * This method initializes jTextAreaMessage
     * 
     * @return javax.swing.JTextArea
     */
    private JTextArea getJTextAreaMessage() {
        if (jTextAreaMessage == null) {
            jTextAreaMessage = new JTextArea();
            jTextAreaMessage.setEditable(false);
        }
        return jTextAreaMessage;
    }

    /**
     * This method initializes jButtonOK
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonOK() {
        if (jButtonOK == null) {
            jButtonOK = new JButton();
            // Placed below the scroll pane, which ends at y=570, and centred horizontally: 260 +
            // 130/2 = 325, half of the 650-pixel dialog width.
            jButtonOK.setBounds(new Rectangle(260, 580, 130, 25));
            jButtonOK.setText("OK");
            jButtonOK.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only hides the dialog; the instance and its text remain, so it could be
                    // shown again.
                    setVisible(false);
                }
            });
        }
        return jButtonOK;
    }

}
