/*
 * Builds the printer page preview. A paper panel holds a left margin, the page image and a right
 * margin side by side. It is wrapped in a scroll pane with mm rules as column and row headers, and
 * that scroll pane becomes the dialog's outputPic. setPrinterPageValues derives
 * viewPortPrintWidthScale from the viewport width and the engine's printing width, then sizes the
 * image, margins and rules from it. The paper's guides and both rules read that scale back through
 * getDotsPer10mm when they paint. repaintOutputView runs the engine's conversion and coding first
 * and only then resizes and repaints.
 */
package gebe.plugin.toolbox.picconverter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The printer page preview: the output picture on the paper between the left and right margin, with rules in mm and
 * guides every 10 mm
 * 
 */
class PrinterPagePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public static final Color PAPER_BACKGROUND_COLOR = new Color(255, 255, 245);

    private static final Color GUIDE_COLOR = new Color(190, 210, 255);

    // width of a margin in the view
    private static final int MARGIN = 16;

    /**
     * Owning dialog: the constructor writes its outputPic field, and every size and dpi is read
     * from the engine it returns.
     */
    final PicConverterPanel dialog;

    // view pixels per printer dot
    float viewPortPrintWidthScale = 1.0F;

    /**
     * Both rules are created as fields, so they exist before the constructor hands them to the
     * scroll pane as headers.
     */
    final Rule columnRule = new Rule(true);
    final Rule rowRule = new Rule(false);

    private final JPanel paper;
    private final PrinterPageMargin leftMargin;
    private final PrinterPageMargin rightMargin;
    private final PrinterPageImage pageImage;
    /**
     * Read by the paper's paintComponent and toggled only through showGuide.
     */
    private boolean guideVisible = true;

    public PrinterPagePanel(PicConverterPanel aDialog) {
        super(new BorderLayout());
        dialog = aDialog;

        paper = new JPanel(new BorderLayout()) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                g.setColor(PAPER_BACKGROUND_COLOR);
                g.fillRect(0, 0, getWidth(), getHeight());
                if (guideVisible) {
                    g.setColor(GUIDE_COLOR);
                    // The page image sits right of the MARGIN-wide left margin, so its last pixel
                    // column is MARGIN + width - 1.
                    int right = MARGIN + pageImage.getWidth() - 1;
                    // The float position is rounded on each step, so rounding errors do not add up
                    // over many guides. The +0.5 admits a line that rounds onto the right edge.
                    // Example: 40 view pixels per 10 mm and an image 400 wide give right = 415 and
                    // lines at 16, 56 … 376; 416 is past 415.5.
                    for (float x = MARGIN; x <= right + 0.5F; x += getDotsPer10mm()) {
                        g.drawLine(Math.round(x), 0, Math.round(x), getHeight());
                    }
                    // A closing guide is drawn at the right edge even when the width is not a
                    // whole number of 10 mm steps.
                    g.drawLine(right, 0, right, getHeight());
                    for (float y = 0; y < getHeight(); y += getDotsPer10mm()) {
                        g.drawLine(MARGIN, Math.round(y), right, Math.round(y));
                    }
                }
            }
        };
        leftMargin = new PrinterPageMargin(PrinterPageMargin.LEFT, this);
        rightMargin = new PrinterPageMargin(PrinterPageMargin.RIGHT, this);
        pageImage = new PrinterPageImage(this);
        // Not opaque, so the guides painted by the paper underneath stay visible through the
        // picture.
        pageImage.setOpaque(false);
        paper.add(leftMargin, BorderLayout.WEST);
        paper.add(pageImage, BorderLayout.CENTER);
        paper.add(rightMargin, BorderLayout.EAST);

        // No horizontal bar is needed because the width is scaled to fit the viewport. A vertical
        // bar that is always present keeps the viewport width from changing when the page grows
        // taller.
        dialog.outputPic = new JScrollPane(paper, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        dialog.outputPic.setColumnHeaderView(columnRule);
        dialog.outputPic.setRowHeaderView(rowRule);
        add(dialog.outputPic, BorderLayout.CENTER);
    }

    /**
     * @return the view pixels of 10 mm on the printer
     */
    private float getDotsPer10mm() {
        // dpi / 2.54 is printer dots per cm, which is 10 mm, and the scale turns dots into view
        // pixels. Example: 254 dpi gives 100 dots, and a scale of 0.5 gives 50 view pixels.
        return dialog.getEngine().getPrinterDpi() / 2.54F * viewPortPrintWidthScale;
    }

    /**
     * Fits the printing width into the view and sizes the page to the output picture
     */
    public void setPrinterPageValues() {
        DataEngine engine = dialog.getEngine();
        int viewWidth = dialog.outputPic.getViewport().getWidth();
        // The room between the two margins is held at 1 or more, so a viewport that is not yet
        // laid out (width 0) still gives a positive scale. Example: viewport 432 − 32 = 400 pixels
        // for 800 printer dots gives 0.5.
        viewPortPrintWidthScale = Math.max(viewWidth - 2 * MARGIN, 1) / (float) engine.getPrintingWidth();
        // The page is at least as tall as the viewport, so the paper fills the view, and it grows
        // with the scaled output image.
        int height = dialog.outputPic.getViewport().getHeight();
        if (engine.outputImage != null) {
            height = Math.max(height, Math.round(engine.outputImage.getHeight() * viewPortPrintWidthScale));
        }
        Dimension size = new Dimension(Math.round(engine.getPrintingWidth() * viewPortPrintWidthScale), height);
        // Sizes are only set and revalidated when the image size really changes, so repeated calls
        // with the same viewport and image cause no new layout.
        if (!size.equals(pageImage.getPreferredSize())) {
            pageImage.setPreferredSize(size);
            leftMargin.setPreferredSize(new Dimension(MARGIN, height));
            rightMargin.setPreferredSize(new Dimension(MARGIN, height));
            // The column rule spans both margins so that its ticks, which start at MARGIN, line up
            // with the page image.
            columnRule.setPreferredSize(new Dimension(size.width + 2 * MARGIN, 20));
            rowRule.setPreferredSize(new Dimension(30, height));
            // The rules live in their own header viewports, so each one is revalidated besides the
            // paper.
            paper.revalidate();
            columnRule.revalidate();
            rowRule.revalidate();
        }
    }

    /**
     * Converts and codes the picture anew and shows it and its sizes
     */
    public void repaintOutputView() {
        DataEngine engine = dialog.getEngine();
        // The order matters: the picture must be converted before it is coded, and the compression
        // values and the page height both depend on the new output image.
        engine.convertImage();
        engine.calcPicture();
        dialog.updateCompressValues();
        setPrinterPageValues();
        dialog.outputPic.repaint();
    }

    public void showGuide(boolean visible) {
        guideVisible = visible;
        // Only the paper paints the guides, so only it is repainted.
        paper.repaint();
    }

    public boolean isGuideVisible() {
        return guideVisible;
    }

    /**
     * Rule in mm of the printer page, along the top (column) or the left side (row)
     */
    class Rule extends JComponent {

        private static final long serialVersionUID = 1L;

        private final boolean horizontal;

        Rule(boolean isHorizontal) {
            horizontal = isHorizontal;
            // Placeholder size until setPrinterPageValues sets the real one.
            setPreferredSize(new Dimension(30, 20));
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Color.BLACK);
            // View pixels per printer millimetre.
            float mm = getDotsPer10mm() / 10;
            // The column rule starts after the left margin so that 0 mm is the page image's left
            // edge. The row rule starts at 0, like the horizontal guides.
            int start = horizontal ? MARGIN : 0;
            int length = horizontal ? pageImage.getWidth() : getHeight();
            // Each mark's position is computed from i rather than summed, so rounding does not
            // drift along the rule.
            for (int i = 0; i * mm <= length; i++) {
                int pos = start + Math.round(i * mm);
                // Tick length is 10 at each cm, 6 at each 5 mm and 3 otherwise. For example, i =
                // 15 gives 6.
                int tick = i % 10 == 0 ? 10 : i % 5 == 0 ? 6 : 3;
                if (horizontal) {
                    g.drawLine(pos, getHeight() - tick, pos, getHeight());
                } else {
                    g.drawLine(getWidth() - tick, pos, getWidth(), pos);
                }
                if (i % 10 == 0) {
                    if (horizontal) {
                        // Labels are in mm (0, 10, 20 …), with the baseline 10 pixels down inside
                        // the 20-pixel-high rule.
                        g.drawString(Integer.toString(i), pos + 2, 10);
                    } else {
                        g.drawString(Integer.toString(i), 2, pos + 12);
                    }
                }
            }
        }
    }
}
