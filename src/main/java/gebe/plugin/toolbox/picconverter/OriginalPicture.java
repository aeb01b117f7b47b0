/*
 * Paints the engine's input image at the top-left of the panel, scaled to fit while keeping its
 * aspect ratio.
 */
package gebe.plugin.toolbox.picconverter;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * @see DataEngine
 *
 */
public class OriginalPicture extends JPanel {

    private final DataEngine data;

    private static final long serialVersionUID = 1L;

    /**
     * Zeichne das Icon-Panel (Vorschau Ausdruck)
     * 
     * @param d
     */
    public OriginalPicture(DataEngine d) {
        data = d;
    }

    @Override
    public void update(Graphics g) {
        // Calls paint directly and so skips the default background clear done by update.
        paint(g);
    }

    @Override
    public void paint(Graphics g) {

        if (getData().inputImage != null) {
            float scaleOriginalPicture = ((float) getHeight() /
                    getData().inputImage.getHeight());
            float scaleX = ((float) getWidth() /
                    getData().inputImage.getWidth());
            // Takes the smaller of the height and width ratios so the whole image fits. Example: a
            // 400x300 panel and an 800x400 image give 0.75 and 0.5, so 0.5 is used and the image
            // is drawn at 400x200.
            if (scaleOriginalPicture > scaleX) {
                scaleOriginalPicture = scaleX;
            }
            g.drawImage(
                    getData().newScale(getData().inputImage, scaleOriginalPicture),
                    0,
                    0,
                    this);
        }

    }

    public DataEngine getData() {
        return data;
    }
}
