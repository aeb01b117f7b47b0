/*
 * Builds the Swing panel that drives an image-to-printer conversion: printer width and dpi, image
 * scale, threshold, offset and rotation, coding method, and the load, save and test-print actions.
 * The setting controls write their values into the DataEngine that getEngine reads from the
 * parent's engine field, and several of them then ask the printer page or the parent's dia to
 * repaint the preview. Components are created lazily by getters that build on the first call and
 * cache the result in fields. initialize calls those getters in an order later steps rely on: the
 * printing width reaches the engine before the offset slider reads it, and defaults fired during
 * construction meet a null printer page and null size fields. Most image controls start disabled
 * until a successful load runs initializeValues, and most listeners compare with the engine's
 * current value first, so repeated or deselection events do not rewrite it.
 */
package gebe.plugin.toolbox.picconverter;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.NumberFormatter;

/**
 * A single GridBagLayout grid places the action row across the top and a column of printer, image
 * and coding settings at the left with the original picture below it; the printer page fills the
 * rest. The unchecked suppression covers the raw JComboBox used for the width presets.
 */
@SuppressWarnings("unchecked")
public class PicConverterPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Owner of this panel. getEngine reads its engine field on every call, the scale and threshold
     * listeners repaint through its dia field, and load, save and test print delegate to it. It
     * must be set before initialize runs, because building the offset slider and the dpi buttons
     * already reads the engine.
     */
    private GEBE_PicConverter parentClass;
    private JPanel buttonPanel = null;
    /**
     * Built last in initialize by getPrinterPageBag. repaintOutputView forwards to it and skips
     * while it is still null, which is the case for the repaints triggered while the settings
     * column is being built.
     */
    public PrinterPagePanel printerPage = null;
    /**
     * The text of this toggle names the action the next click performs. Its listener decides from
     * printerPage.isGuideVisible, not from the toggle's own selected state.
     */
    private JToggleButton ppGuideButton = null;

    /**
     * Starts null and is not created by this class; setOutputPicViewScale reads its viewport, so
     * it has to be assigned before that method is called.
     */
    public JScrollPane outputPic = null;
    /**
     * Created empty by getOriginalPic; this class only repaints it after a load or a rotation.
     */
    public JScrollPane originalPic = null;
    /**
     * Image settings panel from getSettings. Building it also creates the three sliders, their
     * value fields, the rotate panel and the offset-method buttons.
     */
    private JPanel settings = null;

    // slider
    protected JSlider sliderScale = null;
    /**
     * Scale runs from 1 to 200 percent and threshold from 1 to 100 percent. Both become engine
     * factors by dividing by 100, so a scale value of 150 gives 1.5.
     */
    protected JSlider sliderThreshold = null;
    /**
     * Pixel offset from 0 to printing width minus 1; updateEnginePrintingWidth moves its maximum
     * whenever the width changes.
     */
    protected JSlider sliderOffset = null;

    // values from slider
    private JTextField thresholdValue = null;
    /**
     * Read-only mirrors of the slider values. The listeners rewrite them only when the engine
     * value actually changes, so their initial texts have to match the sliders' starting values.
     */
    private JTextField scaleValue = null;
    private JTextField offsetValue = null;

    // compression-method
    private JPanel compress = null;
    /**
     * Offset-method choice: Whitespace sets engine method 2 and Printer sets 1. Both start
     * disabled, and Printer starts selected.
     */
    private JRadioButton offMethodBlank, offMethodESC;
    /**
     * Groups only Uncoded and Coded. The TIFF, RLE and Delta buttons get a separate local group in
     * getCompress, so the two choices stay independent.
     */
    private final ButtonGroup methodgroup = new ButtonGroup();

    /**
     * Uncoded sets engine coding method 0 and Coded sets 2. Switching also disables or enables the
     * format buttons and Best Mode.
     */
    private JRadioButton uncoded = null;
    private JRadioButton coded = null;
    /**
     * Mutually exclusive format buttons. Each one writes to the engine only when the engine does
     * not already report that format.
     */
    private JRadioButton checkBoxTiff = null;
    private JRadioButton checkBoxRle = null;
    private JRadioButton checkBoxDelta = null;
    private final JCheckBox checkBoxModus = null;

    // printer settings
    protected JPanel printingWidth = null;
    /**
     * Preset widths plus a user entry. The chosen preset is written into printingWidthValue, whose
     * document listener hands it on.
     */
    protected JComboBox printingWidthList = null;
    /**
     * Integer-only field holding the printing width; it is editable only while the user entry is
     * selected in the list.
     */
    protected JFormattedTextField printingWidthValue = null;
    /**
     * Holds the 203 and 300 dpi buttons, so selecting one deselects the other.
     */
    protected final ButtonGroup printerDPI = new ButtonGroup();
    protected int outputViewWidth = 0; // width of the resulting printed picture in pixel
    protected float outputPicViewScale = 0.0F; // outputPic.getViewport().getHeight() / engine.getPrintingWidth()
    /**
     * Show the engine's normalSize and codedSize. They stay empty until updateCompressValues first
     * runs after they exist.
     */
    private JTextField uncodSize = null;
    private JTextField codSize = null;

    // module actions
    private JPanel action = null;
    private JButton loadButton = null;
    /**
     * Test-Print and Save start disabled and are enabled by initializeValues after a load.
     */
    private JButton printButton = null;
    private JButton savebutton = null;
    /**
     * Public. It shows the writer suffixes at first and the loaded file name after each successful
     * load.
     */
    public JTextField nameField = null;
    private JLabel labelFilename = null;
    /**
     * Best Mode is enabled only while coded output is selected; the zero-line checkbox is enabled
     * from the start.
     */
    private JCheckBox bestMode_jCheckBox = null;
    private JCheckBox detectZeroLines_jCheckBox = null;
    // Panel and Radiobuttons for rotate function
    private JPanel jPanelRotateButtons = null;
    private JRadioButton jRadioButtonRotate0 = null;
    private JRadioButton jRadioButtonRotateMinus90 = null;
    private JRadioButton jRadioButtonRotatePlus90 = null;
    private JRadioButton jRadioButtonRotate180 = null;
    private JLabel jLabelRotate = null;

    /**
     * constructor
     */
    public PicConverterPanel(GEBE_PicConverter parent) {
        super();
        // The parent has to be in place before initialize, because getEngine is called while the
        // controls are being built.
        this.setParentClass(parent);
        initialize();
    }

    private void initialize() {
        // Row 0: the action panel spans eight columns and takes no extra space.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridwidth = 8;
        gridBagConstraints1.gridheight = 1;
        gridBagConstraints1.weightx = 0.0;
        gridBagConstraints1.weighty = 0.0;
        gridBagConstraints1.insets = new java.awt.Insets(1, 1, 1, 1);
        gridBagConstraints1.anchor = GridBagConstraints.FIRST_LINE_START;
        // Row 1, column 0: the settings column, which gets no extra width.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.ipadx = 0;
        // Row 2, column 0: the original picture, which takes all extra height but no extra width.
        GridBagConstraints gridBagConstraints110 = new GridBagConstraints();
        gridBagConstraints110.gridx = 0; // column
        gridBagConstraints110.gridy = 2; // line
        gridBagConstraints110.fill = GridBagConstraints.BOTH;
        gridBagConstraints110.gridwidth = 1;
        gridBagConstraints110.gridheight = 1;
        gridBagConstraints110.weightx = 0.0;
        gridBagConstraints110.weighty = 1.0;
        gridBagConstraints110.anchor = GridBagConstraints.CENTER;
        gridBagConstraints110.insets = new java.awt.Insets(1, 1, 1, 1);
        // Columns 1 to 4 across rows 1 and 2: the printer page takes all extra width and height.
        GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
        gridBagConstraints111.gridx = 1;
        gridBagConstraints111.gridy = 1;
        gridBagConstraints111.fill = GridBagConstraints.BOTH;
        gridBagConstraints111.gridwidth = 4;
        gridBagConstraints111.gridheight = 2;
        gridBagConstraints111.weightx = 1.0;
        gridBagConstraints111.weighty = 1.0;
        gridBagConstraints111.anchor = GridBagConstraints.WEST;
        gridBagConstraints111.insets = new java.awt.Insets(1, 1, 1, 1);
        this.setSize(628, 666);
        this.setLayout(new GridBagLayout());
        // Add order is also build order. The settings column is created before the printer page,
        // so the dpi and width defaults set during its construction reach the engine while their
        // repaints are still dropped.
        this.add(getAction(), gridBagConstraints1);
        this.add(getButtonPanel(), gridBagConstraints);
        this.add(getOriginalPic(), gridBagConstraints110);
        this.add(getPrinterPageBag(), gridBagConstraints111);
    }

    /**
     * Stacks printer settings, image settings and coding method in one column, each filling the
     * column width. The getters run here in that order: the printing width is in the engine before
     * the offset slider reads it, and the offset-method default fires before the size fields
     * exist.
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            GridBagConstraints gridBagConstraints_PrinterSettings = new GridBagConstraints();
            gridBagConstraints_PrinterSettings.gridx = 0;
            gridBagConstraints_PrinterSettings.gridy = 0;
            gridBagConstraints_PrinterSettings.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_PrinterSettings.gridwidth = 1;
            gridBagConstraints_PrinterSettings.gridheight = 1;
            gridBagConstraints_PrinterSettings.weightx = 1.0;
            gridBagConstraints_PrinterSettings.anchor = GridBagConstraints.FIRST_LINE_START;
            gridBagConstraints_PrinterSettings.insets = new java.awt.Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints_Settings = new GridBagConstraints();
            gridBagConstraints_Settings.gridx = 0;
            gridBagConstraints_Settings.gridy = 1;
            gridBagConstraints_Settings.gridwidth = 1;
            gridBagConstraints_Settings.gridheight = 1;
            gridBagConstraints_Settings.weightx = 1.0;
            gridBagConstraints_Settings.insets = new java.awt.Insets(1, 1, 1, 1);
            gridBagConstraints_Settings.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_Settings.anchor = GridBagConstraints.LINE_START;
            GridBagConstraints gridBagConstraints_Coding = new GridBagConstraints();
            gridBagConstraints_Coding.gridx = 0;
            gridBagConstraints_Coding.gridy = 2;
            gridBagConstraints_Coding.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_Coding.gridwidth = 1;
            gridBagConstraints_Coding.insets = new java.awt.Insets(1, 1, 1, 1);
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            buttonPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
            buttonPanel.add(getPrinterSettings(), gridBagConstraints_PrinterSettings);
            buttonPanel.add(getSettings(), gridBagConstraints_Settings);
            buttonPanel.add(getCompress(), gridBagConstraints_Coding);
        }
        return buttonPanel;
    }

    /**
     * Creates the printer page once, handing it this panel, and returns the cached instance on
     * later calls.
     */
    private JPanel getPrinterPageBag() {
        if (printerPage == null) {
            printerPage = new PrinterPagePanel(this);
        }
        return printerPage;
    }

    /**
     * Ratio of the output viewport's height to the engine's printing width, computed in float: a
     * viewport 320 pixels high with a width of 640 gives 0.5. A printing width of 0 yields
     * Infinity, or NaN with a zero height, instead of throwing. outputPic must already be set.
     */
    public void setOutputPicViewScale() {
        outputPicViewScale = (float) outputPic.getViewport().getHeight() / this.getEngine().getPrintingWidth();
    }

    public float getOutputPicViewScale() {
        return this.outputPicViewScale;
    }

    /**
     * Built once with a black line border and no view; this class only repaints it.
     */
    private JScrollPane getOriginalPic() {
        if (originalPic == null) {
            originalPic = new JScrollPane();
            originalPic.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        }
        return originalPic;
    }

    /**
     * Column 0 holds Uncoded (row 1) and Coded (row 2), with their size fields in column 1. Column
     * 2 holds the zero-line checkbox above RLE, TIFF and Delta, and Best Mode sits under the
     * radios at row 3, indented 18 pixels. The radio groups are formed only after all the buttons
     * exist.
     */
    private JPanel getCompress() {
        if (compress == null) {
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 2;
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.gridy = 1;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridheight = 2;
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.insets = new java.awt.Insets(0, 18, 0, 0);
            gridBagConstraints2.gridy = 3;
            GridBagConstraints gridBagConstraints_rbUnCoded = new GridBagConstraints();
            gridBagConstraints_rbUnCoded.gridx = 0;
            gridBagConstraints_rbUnCoded.gridy = 1;
            gridBagConstraints_rbUnCoded.anchor = GridBagConstraints.WEST;
            gridBagConstraints_rbUnCoded.insets = new java.awt.Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints_UncodedSize = new GridBagConstraints();
            gridBagConstraints_UncodedSize.gridx = 1;
            gridBagConstraints_UncodedSize.gridy = 1;
            gridBagConstraints_UncodedSize.weightx = 1;
            gridBagConstraints_UncodedSize.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_UncodedSize.anchor = GridBagConstraints.WEST;
            gridBagConstraints_UncodedSize.insets = new java.awt.Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints_rbCoded = new GridBagConstraints();
            gridBagConstraints_rbCoded.gridx = 0;
            gridBagConstraints_rbCoded.gridy = 2;
            gridBagConstraints_rbCoded.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_rbCoded.anchor = GridBagConstraints.WEST;
            gridBagConstraints_rbCoded.insets = new java.awt.Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints_CodeSize = new GridBagConstraints();
            gridBagConstraints_CodeSize.gridx = 1;
            gridBagConstraints_CodeSize.gridy = 2;
            gridBagConstraints_CodeSize.weightx = 1;
            gridBagConstraints_CodeSize.anchor = GridBagConstraints.WEST;
            gridBagConstraints_CodeSize.insets = new java.awt.Insets(1, 1, 1, 1);
            gridBagConstraints_CodeSize.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gridBagConstraints_rbRLE = new GridBagConstraints();
            gridBagConstraints_rbRLE.gridx = 2;
            gridBagConstraints_rbRLE.gridy = 2;
            gridBagConstraints_rbRLE.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_rbRLE.insets = new java.awt.Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints_rbTiff = new GridBagConstraints();
            gridBagConstraints_rbTiff.gridx = 2;
            gridBagConstraints_rbTiff.gridy = 3;
            gridBagConstraints_rbTiff.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_rbTiff.insets = new java.awt.Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints_rbDelta = new GridBagConstraints();
            gridBagConstraints_rbDelta.gridx = 2;
            gridBagConstraints_rbDelta.gridy = 4;
            gridBagConstraints_rbDelta.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_rbDelta.insets = new java.awt.Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints_CodeByLine_Image = new GridBagConstraints();
            gridBagConstraints_CodeByLine_Image.gridx = 1;
            gridBagConstraints_CodeByLine_Image.gridy = 3;
            gridBagConstraints_CodeByLine_Image.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_CodeByLine_Image.insets = new java.awt.Insets(1, 1, 1, 1);
            compress = new JPanel();
            compress.setLayout(new GridBagLayout());
            compress.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            compress.setBorder(BorderFactory.createTitledBorder(null, "Coding Method", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
            compress.add(getCheckBoxTiff(), gridBagConstraints_rbTiff);
            compress.add(getCheckBoxRle(), gridBagConstraints_rbRLE);
            compress.add(getCheckBoxDelta(), gridBagConstraints_rbDelta);
            compress.add(getCodSize(), gridBagConstraints_CodeSize);
            compress.add(getCoded(), gridBagConstraints_rbCoded);
            compress.add(getUncodSize(), gridBagConstraints_UncodedSize);
            compress.add(getUncoded(), gridBagConstraints_rbUnCoded);
            compress.add(getBestMode_jCheckBox(), gridBagConstraints2);
            compress.add(getDetectZeroLines_jCheckBox(), gridBagConstraints3);

            // grouping all radio buttons
            methodgroup.add(uncoded);
            // Coded was created selected, so adding it to the group makes it the group's
            // selection, while Uncoded starts deselected.
            methodgroup.add(coded);
            // A local group for the formats. Delta, created selected, becomes its selection the
            // same way.
            ButtonGroup codingGroup = new ButtonGroup();
            codingGroup.add(checkBoxRle);
            codingGroup.add(checkBoxTiff);
            codingGroup.add(checkBoxDelta);
        }
        return compress;
    }

    /**
     * Copies the engine's two size counters into the read-only fields.
     */
    public void updateCompressValues() {
        // The null checks matter: Printer is selected while getSettings runs, its listener can
        // call this method, and getCompress has not yet created these fields.
        if (uncodSize != null) {
            uncodSize.setText(Integer.toString(this.getEngine().normalSize));
        }
        if (codSize != null) {
            codSize.setText(Integer.toString(this.getEngine().codedSize));
        }
    }

    /**
     * Lazily builds the Uncoded button, which stays disabled until initializeValues.
     */
    private JRadioButton getUncoded() {
        if (uncoded == null) {
            uncoded = new JRadioButton();
            uncoded.setText("Uncoded");
            uncoded.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            uncoded.setEnabled(false);
            uncoded.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    // Item events also arrive on deselection, and ButtonGroup deselects the old
                    // button before selecting the new one. When Coded is chosen, this listener
                    // sees the engine still at 0 and does nothing; only a real switch to Uncoded
                    // sets method 0.
                    if (getEngine().getCodingMethod() != 0) {
                        getEngine().setCodingMethod(0);
                        // The format buttons and Best Mode are disabled while Uncoded is chosen;
                        // Coded's listener enables them again.
                        checkBoxTiff.setEnabled(false);
                        checkBoxRle.setEnabled(false);
                        checkBoxDelta.setEnabled(false);
                        bestMode_jCheckBox.setEnabled(false);

                    }
                }
            });
        }
        return uncoded;
    }

    /**
     * Runs after each successful load. It enables every image control and resets scale to 100,
     * threshold to 50, offset to 0 and rotation to 0°. A slider fires its change listener only
     * when its value actually moves, and that listener then writes the engine and the value field.
     */
    private void initializeValues() {
        // savebutton
        if (savebutton != null) savebutton.setEnabled(true);
        // printbutton
        if (printButton != null) printButton.setEnabled(true);
        // rotate button
        if (jRadioButtonRotateMinus90 != null) jRadioButtonRotateMinus90.setEnabled(true);
        if (jRadioButtonRotatePlus90 != null) jRadioButtonRotatePlus90.setEnabled(true);
        if (jRadioButtonRotate180 != null) jRadioButtonRotate180.setEnabled(true);
        if (jRadioButtonRotate0 != null) jRadioButtonRotate0.setEnabled(true);
        // These four calls are not null-guarded. They rely on getSettings having built the rotate
        // panel during initialize, before any load can be clicked.
        jRadioButtonRotateMinus90.setSelected(false);
        jRadioButtonRotatePlus90.setSelected(false);
        jRadioButtonRotate180.setSelected(false);
        jRadioButtonRotate0.setSelected(true);
        // scale
        if (sliderScale != null) {
            // Example: after a load at scale 150, this moves the slider to 100, and its listener
            // sets the engine scale to 1.0, writes "100" and repaints.
            sliderScale.setValue(100);
            sliderScale.setEnabled(true);
        }
        // threshold
        if (sliderThreshold != null) {
            sliderThreshold.setValue(50);
            sliderThreshold.setEnabled(true);
        }
        // offset
        if (sliderOffset != null) {
            sliderOffset.setValue(0);
            sliderOffset.setEnabled(true);
        }
        // Offset Method
        if (offMethodBlank != null) offMethodBlank.setEnabled(true);
        if (offMethodBlank != null) offMethodESC.setEnabled(true);
        // coding settings
        if (checkBoxTiff != null) checkBoxTiff.setEnabled(getEngine().getCodingMethod() != 0);
        if (checkBoxRle != null) checkBoxRle.setEnabled(getEngine().getCodingMethod() != 0);
        if (checkBoxDelta != null) checkBoxDelta.setEnabled(getEngine().getCodingMethod() != 0);
        if (this.coded != null) coded.setEnabled(true);
        if (this.uncoded != null) uncoded.setEnabled(true);
        if (checkBoxModus != null) checkBoxModus.setEnabled(true);
        if (bestMode_jCheckBox != null) bestMode_jCheckBox.setEnabled(getEngine().getCodingMethod() != 0);

    }

    /**
     * Slider Scale
     */
    private JSlider getSliderScaleBag() {
        // Scale slider from 1 to 200 percent, starting at 100 and disabled until initializeValues.
        if (sliderScale == null) {
            sliderScale = new JSlider();
            // slider: scale
            sliderScale.setMinimum(1);
            sliderScale.setMaximum(200);
            sliderScale.setValue(100);
            sliderScale.setEnabled(false);
            sliderScale.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Example: a value of 75 becomes 0.75. The tolerance check stands in for float
                    // equality, so an unchanged value neither rewrites the engine nor repaints.
                    float newScale = sliderScale.getValue() / 100.0F;
                    if (Math.abs(getEngine().getScale() - newScale) > 0.0000001) {
                        getEngine().setScale(newScale);
                        scaleValue.setText(Integer.toString(sliderScale.getValue()));
                        // Repaints through the parent's dia field, unlike the offset listener,
                        // which uses this panel's repaintOutputView.
                        getParentClass().dia.repaintOutputView();
                    }
                }
            });
        }
        return sliderScale;
    }

    /**
     * Slider Threshold
     */
    private JSlider getSliderThresholdBag() {
        // Threshold slider from 1 to 100 percent, starting at 50 and disabled until
        // initializeValues.
        if (sliderThreshold == null) {
            sliderThreshold = new JSlider();
            sliderThreshold.setMaximum(100);
            sliderThreshold.setMinimum(1);
            sliderThreshold.setValue(50);
            sliderThreshold.setEnabled(false);
            sliderThreshold.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Example: 30 becomes 0.30. The engine and the value field change only when
                    // that differs from the engine's threshold by more than the tolerance.
                    float newThreshold = sliderThreshold.getValue() / 100.0F;
                    if (Math.abs(getEngine().getThreshold() - newThreshold) > 0.0000001) {
                        getEngine().setThreshold(newThreshold);
                        thresholdValue.setText(Integer.toString(sliderThreshold.getValue()));
                        getParentClass().dia.repaintOutputView();
                    }
                }
            });
        }
        return sliderThreshold;
    }

    /**
     * Slider Offset
     */
    private JSlider getSliderOffsetBag() {
        // Reads the engine's printing width while it is built, so the width default must already
        // be in the engine; getPrinterSettings sets it earlier in getButtonPanel.
        if (sliderOffset == null) {
            sliderOffset = new JSlider();
            // The minimum stays at JSlider's default of 0, so with a width of 640 the offset runs
            // from 0 to 639.
            sliderOffset.setMaximum(this.getEngine().getPrintingWidth() - 1);
            sliderOffset.setValue(0);
            // With snapping and a minor tick spacing of 8, dragged values land on multiples of 8;
            // values set in code are not snapped.
            sliderOffset.setMinorTickSpacing(8);
            sliderOffset.setSnapToTicks(true);
            sliderOffset.setEnabled(false);
            sliderOffset.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    int newOffset = sliderOffset.getValue();
                    // Compares ints directly, so an unchanged value skips the engine, the field
                    // and the repaint.
                    if (getEngine().getOffset() != newOffset) {
                        getEngine().setOffset(newOffset);
                        offsetValue.setText(Integer.toString(sliderOffset.getValue()));
                        repaintOutputView();

                    }
                }
            });
        }
        return sliderOffset;
    }

    /**
     * Settings for image Scale, Threshold and Offset
     */
    private JPanel getSettings() {
        // Rows 0 to 5 hold three label-above-slider pairs for scale, threshold and offset. Each
        // slider spans two columns, with its read-only value in column 2. The rotate panel, the
        // offset-method label and the two offset-method radios follow in rows 6 and 7.
        if (settings == null) {
            // GridBagConstraints for the rotate panel
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.gridwidth = 5;
            gridBagConstraints7.gridheight = 1;
            gridBagConstraints7.gridy = 6;

            // GridBagConstraints for the first row -> label Scale
            GridBagConstraints gridBagConstraints_LabelScale = new GridBagConstraints();
            gridBagConstraints_LabelScale.gridx = 0;
            gridBagConstraints_LabelScale.gridy = 0;
            gridBagConstraints_LabelScale.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints_LabelScale.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_LabelScale.anchor = GridBagConstraints.WEST;
            // GridBagConstraints for second row -> slider Scale
            GridBagConstraints gridBagConstraints_SliderScale = new GridBagConstraints();
            gridBagConstraints_SliderScale.gridx = 0;
            gridBagConstraints_SliderScale.gridy = 1;
            gridBagConstraints_SliderScale.gridwidth = 2;
            gridBagConstraints_SliderScale.weightx = 1.0;
            gridBagConstraints_SliderScale.insets = new Insets(1, 1, 1, 1);
            gridBagConstraints_SliderScale.fill = GridBagConstraints.BOTH;
            // GridBagConstraints fuer zweite Zeile -> Scale Value
            GridBagConstraints gridBagConstraints_ValueScale = new GridBagConstraints();
            gridBagConstraints_ValueScale.gridx = 2;
            gridBagConstraints_ValueScale.gridy = 1;
            gridBagConstraints_ValueScale.weightx = 0.5;
            gridBagConstraints_ValueScale.insets = new Insets(1, 1, 1, 1);
            gridBagConstraints_ValueScale.fill = GridBagConstraints.BOTH;
            gridBagConstraints_ValueScale.anchor = GridBagConstraints.LINE_START;

            GridBagConstraints gridBagConstraints_LabelThreshold = new GridBagConstraints();
            gridBagConstraints_LabelThreshold.gridx = 0;
            gridBagConstraints_LabelThreshold.gridy = 2;
            gridBagConstraints_LabelThreshold.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints_LabelThreshold.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_LabelThreshold.anchor = GridBagConstraints.WEST;
            // GridBagConstraints fuer Threshold Slider
            GridBagConstraints gridBagConstraints_SliderThreshold = new GridBagConstraints();
            gridBagConstraints_SliderThreshold.gridx = 0;
            gridBagConstraints_SliderThreshold.gridy = 3;
            gridBagConstraints_SliderThreshold.gridwidth = 2;
            gridBagConstraints_SliderThreshold.weightx = 1.0;
            gridBagConstraints_SliderThreshold.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints_SliderThreshold.fill = GridBagConstraints.BOTH;
            // GridBagConstraints fuer Threshold Value
            GridBagConstraints gridBagConstraints_ValueThreshold = new GridBagConstraints();
            gridBagConstraints_ValueThreshold.gridx = 2;
            gridBagConstraints_ValueThreshold.gridy = 3;
            gridBagConstraints_ValueThreshold.weightx = 0.5;
            gridBagConstraints_ValueThreshold.insets = new Insets(1, 1, 1, 1);
            gridBagConstraints_ValueThreshold.fill = GridBagConstraints.BOTH;
            gridBagConstraints_ValueThreshold.anchor = GridBagConstraints.LINE_START;

            // GridBagConstraints fuer label Offset
            GridBagConstraints gridBagConstraints_LabelOffset = new GridBagConstraints();
            gridBagConstraints_LabelOffset.gridx = 0;
            gridBagConstraints_LabelOffset.gridy = 4;
            gridBagConstraints_LabelOffset.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints_LabelOffset.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_LabelOffset.anchor = GridBagConstraints.WEST;
            // GridBagConstraints for slider Offset
            GridBagConstraints gridBagConstraints_SliderOffset = new GridBagConstraints();
            gridBagConstraints_SliderOffset.gridx = 0;
            gridBagConstraints_SliderOffset.gridy = 5;
            gridBagConstraints_SliderOffset.gridwidth = 2;
            gridBagConstraints_SliderOffset.weightx = 1.0;
            gridBagConstraints_SliderOffset.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints_SliderOffset.fill = GridBagConstraints.BOTH;
            // GridBagConstraints fuer Offset Value
            GridBagConstraints gridBagConstraints_ValueOffset = new GridBagConstraints();
            gridBagConstraints_ValueOffset.gridx = 2;
            gridBagConstraints_ValueOffset.gridy = 5;
            gridBagConstraints_ValueOffset.weightx = 0.5;
            gridBagConstraints_ValueOffset.insets = new Insets(1, 1, 1, 1);
            gridBagConstraints_ValueOffset.fill = GridBagConstraints.BOTH;
            gridBagConstraints_ValueOffset.anchor = GridBagConstraints.LINE_START;

            // GridBagConstraints for label Offset Method
            GridBagConstraints gridBagConstraints_LabelOffsetMethod = new GridBagConstraints();
            gridBagConstraints_LabelOffsetMethod.gridx = 0;
            gridBagConstraints_LabelOffsetMethod.gridy = 6;
            gridBagConstraints_LabelOffsetMethod.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints_LabelOffsetMethod.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_LabelOffsetMethod.anchor = GridBagConstraints.WEST;
            // GridBagConstraints -> Offset Method -> Whitespace
            GridBagConstraints gridBagConstraints_OffsetMethodBlank = new GridBagConstraints();
            gridBagConstraints_OffsetMethodBlank.gridx = 0;
            gridBagConstraints_OffsetMethodBlank.gridy = 7;
            gridBagConstraints_OffsetMethodBlank.gridwidth = 1;
            gridBagConstraints_OffsetMethodBlank.weightx = 0.5;
            gridBagConstraints_OffsetMethodBlank.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints_OffsetMethodBlank.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_OffsetMethodBlank.insets = new Insets(1, 1, 1, 1);
            // GridBagConstraints -> Offset Method -> Printer Instruction
            GridBagConstraints gridBagConstraints_OffsetMethodESC = new GridBagConstraints();
            gridBagConstraints_OffsetMethodESC.gridx = 1;
            gridBagConstraints_OffsetMethodESC.gridy = 7;
            gridBagConstraints_OffsetMethodESC.gridwidth = 1;
            gridBagConstraints_OffsetMethodESC.weightx = 0.5;
            gridBagConstraints_OffsetMethodESC.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints_OffsetMethodESC.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_OffsetMethodESC.insets = new Insets(1, 1, 1, 1);

            // settings
            settings = new JPanel();
            settings.setLayout(new GridBagLayout());
            settings.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            // A preferred size of 256 by 200 pixels sets the width the settings column asks for in
            // the surrounding grid.
            settings.setPreferredSize(new Dimension(256, 200));
            TitledBorder titledBorder_Settings = BorderFactory.createTitledBorder(null,
                    "Image-Settings",
                    TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION,
                    new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51));
            settings.setBorder(titledBorder_Settings);
            // add contents to settings
            // Add label scale
            settings.add(new JLabel("Scale (%)"), gridBagConstraints_LabelScale);
            settings.add(getSliderScaleBag(), gridBagConstraints_SliderScale);
            settings.add(getScaleValue(), gridBagConstraints_ValueScale);
            // add label threshold
            settings.add(new JLabel("Threshold  (%)"), gridBagConstraints_LabelThreshold);
            settings.add(getSliderThresholdBag(), gridBagConstraints_SliderThreshold);
            settings.add(getThresholdValue(), gridBagConstraints_ValueThreshold);
            // add label offset
            settings.add(new JLabel("Offset (Pixel)"), gridBagConstraints_LabelOffset);
            settings.add(getSliderOffsetBag(), gridBagConstraints_SliderOffset);
            settings.add(getOffsetValue(), gridBagConstraints_ValueOffset);
            // add rotate panel
            settings.add(getJPanelRotateButtons(), gridBagConstraints7);
            // add label for offset method
            settings.add(new JLabel("Offset Method"), gridBagConstraints_LabelOffsetMethod);
            // add the rest
            offMethodBlank = new JRadioButton("Whitespace");
            offMethodBlank.setEnabled(false);
            // Also fires on deselection. The method check makes the event Whitespace gets when
            // Printer is chosen a no-op, because the engine is then still at 2.
            offMethodBlank.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    if (getEngine().getOffsetMethod() != 2) {
                        getEngine().setOffsetMethod(2);
                        // After every real method change, the uncoded and coded sizes are
                        // refreshed from the engine.
                        updateCompressValues();
                    }
                }
            });

            offMethodESC = new JRadioButton("Printer");
            offMethodESC.setEnabled(false);
            offMethodESC.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    if (getEngine().getOffsetMethod() != 1) {
                        getEngine().setOffsetMethod(1);
                        updateCompressValues();
                    }
                }
            });
            // Selected before any group exists, so only Printer's own listener fires. It sets
            // method 1 unless the engine already has it, and any updateCompressValues call here
            // meets null size fields.
            offMethodESC.setSelected(true);
            // A local group; Printer, already selected, becomes its selection.
            ButtonGroup offsetMethodGroup = new ButtonGroup();
            offsetMethodGroup.add(offMethodBlank);
            offsetMethodGroup.add(offMethodESC);
            settings.add(offMethodBlank, gridBagConstraints_OffsetMethodBlank);
            settings.add(offMethodESC, gridBagConstraints_OffsetMethodESC);
        }
        return settings;
    }

    // Printer DPI
    public void setPrinterDPI(int newDpi) {
        // Both dpi listeners call this on selection and on deselection. Choosing 300 first
        // deselects 203, whose call finds the engine already at 203 and stops here; then 300 is
        // selected and written. Only a real change writes the engine and repaints.
        if (getEngine().getPrinterDpi() != newDpi) {
            getEngine().setPrinterDpi(newDpi);
            repaintOutputView();
        }
    }

    /**
     * Forwards to the printer page once it exists; before that, during construction, repaints are
     * dropped.
     */
    public void repaintOutputView() {
        if (printerPage != null)
            printerPage.repaintOutputView();
    }

    /**
     * Panel with all printer Settings, like Width and DPI
     * Panel = printingWidth
     */
    private JPanel getPrinterSettings() {
        // Row 0 holds the Width label, the preset list and the width field; row 1 holds the dpi
        // label, indented 20 pixels, and the 203 and 300 buttons.
        if (printingWidth == null) {
            GridBagConstraints gridBagConstraints_PrintingWidthLabel = new GridBagConstraints();
            gridBagConstraints_PrintingWidthLabel.gridx = 0;
            gridBagConstraints_PrintingWidthLabel.gridy = 0;
            gridBagConstraints_PrintingWidthLabel.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints_PrintingWidthLabel.insets = new Insets(1, 4, 1, 1);
            GridBagConstraints gridBagConstraints_PrintingWidthList = new GridBagConstraints();
            gridBagConstraints_PrintingWidthList.gridx = 1;
            gridBagConstraints_PrintingWidthList.gridy = 0;
            gridBagConstraints_PrintingWidthList.gridwidth = 1;
            gridBagConstraints_PrintingWidthList.weightx = 1.0;
            gridBagConstraints_PrintingWidthList.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_PrintingWidthList.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints_PrintingWidthList.insets = new Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints_PrintingWidthValue = new GridBagConstraints();
            gridBagConstraints_PrintingWidthValue.gridx = 2;
            gridBagConstraints_PrintingWidthValue.gridy = 0;
            gridBagConstraints_PrintingWidthValue.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_PrintingWidthValue.weightx = 1.0;
            gridBagConstraints_PrintingWidthValue.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints_PrintingWidthValue.insets = new Insets(4, 1, 4, 1);
            GridBagConstraints gridBagConstraints_PrinterDpiLabel = new GridBagConstraints();
            gridBagConstraints_PrinterDpiLabel.gridx = 0;
            gridBagConstraints_PrinterDpiLabel.gridy = 1;
            gridBagConstraints_PrinterDpiLabel.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints_PrinterDpiLabel.insets = new Insets(1, 20, 1, 1);
            GridBagConstraints gridBagConstraints_PrinterDpi203 = new GridBagConstraints();
            gridBagConstraints_PrinterDpi203.gridx = 1;
            gridBagConstraints_PrinterDpi203.gridy = 1;
            gridBagConstraints_PrinterDpi203.weightx = 1.0;
            gridBagConstraints_PrinterDpi203.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints_PrinterDpi203.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_PrinterDpi203.insets = new Insets(1, 4, 1, 1);
            GridBagConstraints gridBagConstraints_PrinterDpi300 = new GridBagConstraints();
            gridBagConstraints_PrinterDpi300.gridx = 2;
            gridBagConstraints_PrinterDpi300.gridy = 1;
            gridBagConstraints_PrinterDpi300.weightx = 1.0;
            gridBagConstraints_PrinterDpi300.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints_PrinterDpi300.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints_PrinterDpi300.insets = new Insets(1, 4, 1, 1);
            printingWidth = new JPanel();
            printingWidth.setLayout(new GridBagLayout());
            printingWidth.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            final TitledBorder titledBorder = BorderFactory.createTitledBorder(null,
                    "Printer-Settings",
                    TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION,
                    new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51));
            printingWidth.setBorder(titledBorder);
            // add content to printingWidth
            printingWidth.add(new JLabel("Width"), gridBagConstraints_PrintingWidthLabel);
            // The field must be built before the list, because selecting list entries while the
            // list is being built writes into this field.
            printingWidth.add(getPrintingWidthValue(), gridBagConstraints_PrintingWidthValue);
            printingWidth.add(getPrintingWidthList(), gridBagConstraints_PrintingWidthList);
            // add printer dpi
            printingWidth.add(new JLabel("dpi"), gridBagConstraints_PrinterDpiLabel);
            // Created selected before its listener is attached, so no event fires. The explicit
            // setPrinterDPI(203) below is what puts 203 into the engine, and its repaint is
            // dropped because printerPage does not exist yet.
            final JRadioButton PrinterDPI203 = new JRadioButton("203", true);
            PrinterDPI203.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    setPrinterDPI(203);
                }
            });
            final JRadioButton PrinterDPI300 = new JRadioButton("300");
            PrinterDPI300.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    setPrinterDPI(300);
                }
            });
            // initialize dpi value
            this.setPrinterDPI(203);
            // Grouped after creation; 203 is already selected and becomes the group's selection.
            printerDPI.add(PrinterDPI203);
            printerDPI.add(PrinterDPI300);
            printingWidth.add(PrinterDPI203, gridBagConstraints_PrinterDpi203);
            printingWidth.add(PrinterDPI300, gridBagConstraints_PrinterDpi300);
        }
        return printingWidth;
    }

    /**
     * Preset list of printing widths. The item listener either turns a preset into digits in
     * printingWidthValue or unlocks that field for the user entry.
     */
    private JComboBox getPrintingWidthList() {
        if (printingWidthList == null) {
            String[] PrintingWidthItems = {"384px", "432px", "448px", "576px", "640px", "832px", "1182px", "user "};
            printingWidthList = new JComboBox(PrintingWidthItems);
            printingWidthList.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Only SELECTED events are handled, so the DESELECTED event for the previous
                    // item is ignored.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        String itemText = (String) printingWidthList.getSelectedItem();
                        // Any item without "px" counts as the user entry. The field keeps its
                        // current number and becomes editable, so the engine width changes only
                        // when the user edits it.
                        if (itemText.indexOf("px") == -1) {
                            // this is the user input field
                            printingWidthValue.setEnabled(true);
                        } else {
                            // shorten the text-entry
                            itemText = itemText.substring(0, itemText.indexOf("px"));
                            // set the selected value to the window, the document listener passes it to the engine
                            printingWidthValue.setEnabled(false);
                            // For "832px" the cut leaves "832", and the field is locked against
                            // editing before that text is written.
                            printingWidthValue.setText(itemText);
                        }
                    }
                }
            });
            // The list starts on index 0 with no event, because the listener is attached after
            // construction. Each setSelectedIndex here fires SELECTED, so the field and the engine
            // go to 432 and then to 640. The offset slider does not exist yet, so
            // updateEnginePrintingWidth skips it.
            printingWidthList.setSelectedIndex(1);  // 432 px
            printingWidthList.setSelectedIndex(4);  // 640 px, the default
        }
        return printingWidthList;
    }

    /**
     * Integer field for the printing width, passed to the engine from its document listener.
     */
    private JFormattedTextField getPrintingWidthValue() {
        if (printingWidthValue == null) {
            NumberFormat format = NumberFormat.getIntegerInstance();
            // With grouping off, the text holds bare digits without grouping separators, which
            // Integer.valueOf in updateEnginePrintingWidth can parse.
            format.setGroupingUsed(false);
            // The formatter refuses invalid edits, so keystrokes that would make the text stop
            // being an integer are rejected as they are typed.
            printingWidthValue = new JFormattedTextField(format);
            ((NumberFormatter) printingWidthValue.getFormatter()).setAllowsInvalid(false);
            printingWidthValue.setPreferredSize(new Dimension(40, 24));
            // Every document change that leaves at least three characters is sent to the engine,
            // so shorter texts never become widths. Typing 1182 sends 118 at the third digit and
            // 1182 at the fourth; a setText from the preset list reaches the engine through the
            // same path.
            printingWidthValue.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    if (printingWidthValue.getText().length() >= 3)
                        updateEnginePrintingWidth();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    if (printingWidthValue.getText().length() >= 3)
                        updateEnginePrintingWidth();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    if (printingWidthValue.getText().length() >= 3)
                        updateEnginePrintingWidth();
                }

            });
        }
        return printingWidthValue;
    }

    /**
     * set printing width to engine
     */
    private void updateEnginePrintingWidth() {
        // An empty text is ignored. Otherwise the text is parsed and, if it differs from the
        // engine's width, becomes the new width.
        if (!printingWidthValue.getText().isEmpty()) {
            int newValue = Integer.valueOf(printingWidthValue.getText());
            if (newValue != getEngine().getPrintingWidth()) {
                getEngine().setPrintingWidth(newValue);
                // The slider is still null while the list's defaults run during construction.
                // Afterwards its maximum follows the width, and shrinking it clamps the slider
                // value, whose listener moves the engine offset too. Example: offset 600 and new
                // width 432 give a maximum of 431 and an engine offset of 431.
                if (sliderOffset != null) {
                    sliderOffset.setMaximum(newValue - 1);
                    // The slider and its text are then set from whatever offset the engine now
                    // holds.
                    sliderOffset.setValue(getEngine().getOffset());
                    offsetValue.setText(Integer.toString(sliderOffset.getValue()));
                }
                // The repaint comes only after both width and offset are settled.
                repaintOutputView();
            }
        }
    }

    /**
     * Reads the parent's engine field on each call, so nothing here caches the engine. The parent
     * and its engine must be set before any control is built.
     */
    public DataEngine getEngine() {
        return this.getParentClass().engine;
    }

    /**
     * The initial texts 50, 100 and 0 mirror the sliders' starting values, because the slider
     * listeners write these fields only after a change.
     */
    private JTextField getThresholdValue() {
        if (thresholdValue == null) {
            thresholdValue = new JTextField();
            thresholdValue.setPreferredSize(new Dimension(40, 20));
            thresholdValue.setEditable(false);
            thresholdValue.setText(Integer.toString(50));
        }
        return thresholdValue;
    }

    private JTextField getScaleValue() {
        if (scaleValue == null) {
            scaleValue = new JTextField();
            scaleValue.setPreferredSize(new Dimension(40, 20));
            scaleValue.setEditable(false);
            scaleValue.setText(Integer.toString(100));
        }
        return scaleValue;
    }

    private JTextField getOffsetValue() {
        if (offsetValue == null) {
            offsetValue = new JTextField();
            offsetValue.setPreferredSize(new Dimension(40, 20));
            offsetValue.setEditable(false);
            offsetValue.setEnabled(true);
            offsetValue.setText(Integer.toString(0));
        }
        return offsetValue;
    }

    /**
     * Created empty; updateCompressValues fills it once it exists.
     */
    private JTextField getUncodSize() {
        if (uncodSize == null) {
            uncodSize = new JTextField();
            uncodSize.setPreferredSize(new Dimension(40, 20));
            uncodSize.setEditable(false);
        }
        return uncodSize;
    }

    /**
     * TIFF format button, disabled until Coded is chosen or a load finds a nonzero coding method.
     */
    private JRadioButton getCheckBoxTiff() {
        if (checkBoxTiff == null) {
            checkBoxTiff = new JRadioButton();
            checkBoxTiff.setText("Tiff");
            checkBoxTiff.setEnabled(false);
            checkBoxTiff.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    // Acts only while the engine does not report TIFF, so selecting this button
                    // writes true. Its deselection, which comes while the engine still reports
                    // TIFF, is skipped.
                    if (!getEngine().isCodingAsTIFF()) {
                        getEngine().setCodingAsTIFF(checkBoxTiff.isSelected());
                    }
                }
            });
        }

        return checkBoxTiff;
    }

    private JRadioButton getCheckBoxRle() {
        if (checkBoxRle == null) {
            checkBoxRle = new JRadioButton();
            checkBoxRle.setText("RLE");
            checkBoxRle.setEnabled(false);
            checkBoxRle.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    // Same guard as TIFF: a selection is written only while the engine does not
                    // report RLE.
                    if (!getEngine().isCodingAsRLE()) {
                        getEngine().setCodingAsRLE(checkBoxRle.isSelected());
                    }
                }
            });
        }
        return checkBoxRle;
    }

    /**
     * Delta is created selected, and its listener is attached afterwards, so no event reports that
     * selection.
     */
    private JRadioButton getCheckBoxDelta() {
        if (checkBoxDelta == null) {
            checkBoxDelta = new JRadioButton();
            checkBoxDelta.setText("Delta");
            checkBoxDelta.setSelected(true);
            checkBoxDelta.setEnabled(false);
            checkBoxDelta.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    if (!getEngine().isCodingAsDelta()) {
                        getEngine().setCodingAsDelta(checkBoxDelta.isSelected());
                    }
                }
            });
        }
        // This line sits outside the null check, so every call of this getter pushes the current
        // Delta selection into the engine. The single call from getCompress makes the engine start
        // with Delta on.
        getEngine().setCodingAsDelta(checkBoxDelta.isSelected());
        return checkBoxDelta;
    }

    /**
     * Coded starts selected but disabled. Selecting it at creation fires no event, so the engine's
     * coding method is not set here.
     */
    private JRadioButton getCoded() {
        if (coded == null) {
            coded = new JRadioButton();
            coded.setText("Coded");
            coded.setSelected(true);
            coded.setEnabled(false);
            coded.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    // Same ordering as Uncoded: its deselection when Uncoded is chosen finds the
                    // engine still at 2 and does nothing. A real switch sets method 2 and enables
                    // the format buttons and Best Mode again.
                    if (getEngine().getCodingMethod() != 2) {
                        getEngine().setCodingMethod(2);
                        checkBoxTiff.setEnabled(true);
                        checkBoxRle.setEnabled(true);
                        checkBoxDelta.setEnabled(true);
                        bestMode_jCheckBox.setEnabled(true);
                    }
                }
            });
        }

        return coded;
    }

    /**
     * this Method returns the coded size field
     */
    private JTextField getCodSize() {
        if (codSize == null) {
            codSize = new JTextField();
            codSize.setPreferredSize(new Dimension(40, 20));
            codSize.setEditable(false);
        }
        return codSize;
    }

    /**
     * Module actions
     */
    private JPanel getAction() {
        // Top row: the Filename label and a name field spanning columns 1 to 9 in row 3. Row 5
        // holds Load, Save and Test-Print in columns 2 to 4 and the guide toggle at the right end
        // of column 9.
        if (action == null) {
            labelFilename = new JLabel();
            labelFilename.setText("Filename");
            TitledBorder titledBorder1 = BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51));
            // The titled border has an empty title and its inner border is replaced by an empty
            // one, so no line is drawn around the action row.
            titledBorder1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
            gridBagConstraints48.gridx = 0;
            gridBagConstraints48.gridy = 3;
            gridBagConstraints48.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints48.insets = new java.awt.Insets(1, 1, 1, 10);
            GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
            gridBagConstraints47.gridx = 1;
            gridBagConstraints47.gridy = 3;
            gridBagConstraints47.fill = GridBagConstraints.BOTH;
            gridBagConstraints47.weightx = 4.0;
            gridBagConstraints47.gridwidth = 9;
            gridBagConstraints47.insets = new java.awt.Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
            gridBagConstraints49.gridx = 2;
            gridBagConstraints49.gridy = 5;
            gridBagConstraints49.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints49.insets = new java.awt.Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
            gridBagConstraints50.gridx = 3;
            gridBagConstraints50.gridy = 5;
            gridBagConstraints50.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints50.insets = new java.awt.Insets(1, 1, 1, 1);
            GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
            gridBagConstraints51.gridx = 4;
            gridBagConstraints51.gridy = 5;
            gridBagConstraints51.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints51.insets = new java.awt.Insets(1, 1, 1, 1);
            // toggle button for the printer page guides
            GridBagConstraints gridBagConstraints_PrinterPageGuide = new GridBagConstraints();
            gridBagConstraints_PrinterPageGuide.gridx = 9;
            gridBagConstraints_PrinterPageGuide.gridy = 5;
            gridBagConstraints_PrinterPageGuide.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints_PrinterPageGuide.insets = new java.awt.Insets(1, 1, 1, 1);
            action = new JPanel();
            action.setLayout(new GridBagLayout());
            action.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            action.setBorder(titledBorder1);
            action.add(getNameField(), gridBagConstraints47);
            action.add(labelFilename, gridBagConstraints48);
            action.add(getButtonLoad(), gridBagConstraints49);
            action.add(getButtonSave(), gridBagConstraints50);
            action.add(getButtonTestPrint(), gridBagConstraints51);
            if (ppGuideButton == null) {
                ppGuideButton = new JToggleButton("Hide Guides");
                ppGuideButton.setPreferredSize(new Dimension(120, 24));
                ppGuideButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
                ppGuideButton.setActionCommand("toggle");
                ppGuideButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The printer page is asked for its current guide state on every click, so
                        // each press flips what the page shows, and the label then names the
                        // opposite action.
                        if (printerPage.isGuideVisible()) {
                            ppGuideButton.setText("Show Guides");
                            printerPage.showGuide(false);
                        } else {
                            ppGuideButton.setText("Hide Guides");
                            printerPage.showGuide(true);
                        }
                    }
                });
            }
            action.add(ppGuideButton, gridBagConstraints_PrinterPageGuide);
        }
        return action;
    }

    // button load from file
    private JButton getButtonLoad() {
        // Loads through the parent. The result counts as a new picture only when the engine then
        // has a non-empty file name and a different image object than before.
        if (loadButton == null) {
            loadButton = new JButton();
            loadButton.setPreferredSize(new Dimension(120, 24));
            loadButton.setText("Load from File");
            loadButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Keeps the old image reference so identities can be compared after the load;
                    // a load that leaves the same object in place changes nothing in the panel.
                    java.awt.image.BufferedImage oldImage = getEngine().inputImage;
                    getParentClass().picConverterLoad();
                    // getFileName must not return null here, since isEmpty is called on it
                    // directly.
                    String newFileName = getEngine().getFileName();
                    // repaint origpic and actualize textfield filename
                    if (!newFileName.isEmpty() && getEngine().inputImage != oldImage) {
                        nameField.setText(getEngine().getFileName());
                        originalPic.repaint();
                        // initialize ALL option values
                        initializeValues();
                        // Repaints after initializeValues has reset every setting, so the preview
                        // shows the defaults.
                        repaintOutputView();
                        // set checkbox 0 to 0degrees
                        jRadioButtonRotate0.setSelected(true);
                        // doClick fires only while the button is enabled, which initializeValues
                        // has just ensured. setSelected alone sends no action, so this click is
                        // what calls the engine's rotation with 0 and repaints both views.
                        jRadioButtonRotate0.doClick(); // force engine to set rotation to 0deg
                    }
                }
            });
        }
        return loadButton;
    }

    /**
     * Test-Print starts disabled; once a load enables it, it sends through the parent with
     * argument 0.
     */
    private JButton getButtonTestPrint() {
        if (printButton == null) {
            printButton = new JButton();
            printButton.setPreferredSize(new Dimension(120, 24));
            printButton.setText("Test-Print");
            printButton.setEnabled(false);
            printButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getParentClass().send(0);
                }
            });

        }
        return printButton;
    }

    /**
     * Save starts disabled until initializeValues; the saving itself is done by the parent's
     * picConverterSaveAs.
     */
    private JButton getButtonSave() {
        if (savebutton == null) {
            savebutton = new JButton();
            savebutton.setPreferredSize(new Dimension(120, 24));
            savebutton.setText("Save to File");
            savebutton.setEnabled(false);
            savebutton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getParentClass().picConverterSaveAs();
                }
            });

        }
        return savebutton;
    }

    /**
     * The name field first shows the extensions of a GeBEImageFilter built from the ImageIO writer
     * suffixes, formatted by Arrays.toString as a bracketed, comma-separated list. A successful
     * load replaces it with the file name.
     */
    private JTextField getNameField() {
        if (nameField == null) {
            nameField = new JTextField();
            GeBEImageFilter filterExt = new GeBEImageFilter(ImageIO.getWriterFileSuffixes());
            nameField.setText(Arrays.toString(filterExt.extensions));
        }
        return nameField;
    }

    /**
     * Best Mode passes its state straight to the engine on every item event, with no comparison.
     * It starts disabled and follows the coded choice.
     */
    private JCheckBox getBestMode_jCheckBox() {
        if (bestMode_jCheckBox == null) {
            bestMode_jCheckBox = new JCheckBox();
            bestMode_jCheckBox.setText("Best Mode");
            bestMode_jCheckBox.setEnabled(false);
            bestMode_jCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    getEngine().setCodingInBestMode(bestMode_jCheckBox.isSelected());
                }
            });
        }
        return bestMode_jCheckBox;
    }

    /**
     * The zero-line checkbox is enabled from the start and, like Best Mode, writes its state to
     * the engine on each event.
     */
    private JCheckBox getDetectZeroLines_jCheckBox() {
        if (detectZeroLines_jCheckBox == null) {
            detectZeroLines_jCheckBox = new JCheckBox();
            detectZeroLines_jCheckBox.setText("zero");
            detectZeroLines_jCheckBox.setVisible(true);
            detectZeroLines_jCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    getEngine().setDetectZeroLines(detectZeroLines_jCheckBox.isSelected());
                }
            });
        }
        return detectZeroLines_jCheckBox;
    }

    public GEBE_PicConverter getParentClass() {
        return parentClass;
    }

    /**
     * Only stores the reference. Built components reach the engine through getParentClass on each
     * event, so a new parent takes effect on their next event.
     */
    public void setParentClass(GEBE_PicConverter parentClass) {
        this.parentClass = parentClass;
    }

    /**
     * This method initializes jPanelRotateButtons
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelRotateButtons() {
        // No constraints are set, so GridBagLayout's relative defaults place the label and the
        // four buttons left to right in one row.
        if (jPanelRotateButtons == null) {
            jLabelRotate = new JLabel();
            jLabelRotate.setText("Rotate:");
            jPanelRotateButtons = new JPanel();
            jPanelRotateButtons.setLayout(new GridBagLayout());
            jPanelRotateButtons.add(jLabelRotate, new GridBagConstraints());
            jPanelRotateButtons.add(getJRadioButtonRotate0(), new GridBagConstraints());
            jPanelRotateButtons.add(getJRadioButtonRotateMinus90(), new GridBagConstraints());
            jPanelRotateButtons.add(getJRadioButtonRotatePlus90(), new GridBagConstraints());
            jPanelRotateButtons.add(getJRadioButtonRotate180(), new GridBagConstraints());
        }
        return jPanelRotateButtons;
    }

    /**
     * This method initializes jRadioButtonRotate0
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonRotate0() {
        // The 0° button stays disabled until a load, and the load handler clicks it to reset the
        // rotation.
        if (jRadioButtonRotate0 == null) {
            jRadioButtonRotate0 = new JRadioButton();
            jRadioButtonRotate0.setText("0°");
            jRadioButtonRotate0.setEnabled(false);
            jRadioButtonRotate0.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Without a ButtonGroup, clicking an already selected radio button deselects
                    // it. Forcing it back to selected and clearing the others keeps exactly one
                    // angle marked.
                    jRadioButtonRotate0.setSelected(true);
                    jRadioButtonRotateMinus90.setSelected(false);
                    jRadioButtonRotatePlus90.setSelected(false);
                    jRadioButtonRotate180.setSelected(false);
                    // Each angle button passes the current file name and its angle in degrees (0,
                    // -90, 90 or 180) to the engine, then repaints the original view and the
                    // printer page.
                    getEngine().setInputImageRotated90(getEngine().getFileName(), 0);
                    originalPic.repaint();
                    repaintOutputView();

                }
            });
        }
        return jRadioButtonRotate0;
    }

    /**
     * This method initializes jRadioButtonRotateMinus90
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonRotateMinus90() {
        // The -90° button follows the same pattern as 0°, with angle -90.
        if (jRadioButtonRotateMinus90 == null) {
            jRadioButtonRotateMinus90 = new JRadioButton();
            jRadioButtonRotateMinus90.setText("-90°");
            jRadioButtonRotateMinus90.setEnabled(false);
            jRadioButtonRotateMinus90.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jRadioButtonRotate0.setSelected(false);
                    // Marks itself and clears the rest, as the 0° listener does, so a repeated
                    // click cannot leave no angle marked.
                    jRadioButtonRotateMinus90.setSelected(true);
                    jRadioButtonRotatePlus90.setSelected(false);
                    jRadioButtonRotate180.setSelected(false);
                    getEngine().setInputImageRotated90(getEngine().getFileName(), -90);
                    originalPic.repaint();
                    repaintOutputView();
                }
            });
        }
        return jRadioButtonRotateMinus90;
    }

    /**
     * This method initializes jRadioButtonRotatePlus90
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonRotatePlus90() {
        // The +90° button follows the same pattern, with angle 90.
        if (jRadioButtonRotatePlus90 == null) {
            jRadioButtonRotatePlus90 = new JRadioButton();
            jRadioButtonRotatePlus90.setText("+90°");
            jRadioButtonRotatePlus90.setEnabled(false);
            jRadioButtonRotatePlus90.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jRadioButtonRotate0.setSelected(false);
                    jRadioButtonRotateMinus90.setSelected(false);
                    jRadioButtonRotatePlus90.setSelected(true);
                    jRadioButtonRotate180.setSelected(false);
                    getEngine().setInputImageRotated90(getEngine().getFileName(), 90);
                    originalPic.repaint();
                    repaintOutputView();
                }
            });
        }
        return jRadioButtonRotatePlus90;
    }

    /**
     * This method initializes jRadioButtonRotate180
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonRotate180() {
        // The 180° button follows the same pattern, with angle 180.
        if (jRadioButtonRotate180 == null) {
            jRadioButtonRotate180 = new JRadioButton();
            jRadioButtonRotate180.setText("180°");
            jRadioButtonRotate180.setEnabled(false);
            jRadioButtonRotate180.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jRadioButtonRotate0.setSelected(false);
                    jRadioButtonRotateMinus90.setSelected(false);
                    jRadioButtonRotatePlus90.setSelected(false);
                    jRadioButtonRotate180.setSelected(true);
                    getEngine().setInputImageRotated90(getEngine().getFileName(), 180);
                    originalPic.repaint();
                    repaintOutputView();
                }
            });
        }
        return jRadioButtonRotate180;
    }

}
