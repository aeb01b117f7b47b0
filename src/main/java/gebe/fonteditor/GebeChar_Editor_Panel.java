/*
 * Shows one GebeChar as a zoomable grid of square cells and lets the user switch single cells on
 * or off with the mouse. The cell polygons are rebuilt on every paint from the model's size and
 * byteCode, and mouse clicks and drags hit-test against that same list to find the cell index
 * passed to model.set. Cells are laid out row by row over the full width, or in packed mode in
 * rows of 8 × byteCode cells. The view registers with the font that owns the current char, and a
 * stealth flag in the inner Controller mutes its handlers while there is no model or a repaint is
 * under way. Baseline, underline and size information are drawn over the grid.
 */
package gebe.fonteditor;

import gebe.engine.EngineListener;
import gebe.engine.EngineModel;
import gebe.engine.EngineViewer;
import gebe.util.gui.Tb_Spinner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Engine View beinhaltet einen GebeChar.
 */
public class GebeChar_Editor_Panel extends EngineViewer<GebeChar> implements MouseListener, MouseMotionListener
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    public static final Color BASELINE_Color = Color.red;
    public static final Color UNDERLINE_Color = new Color(0x10, 0x10, 0x90, 127);

    public GebeChar_Editor_Panel()
    {
        // The cast picks the GebeChar overload, since a bare null would match both one-argument
        // constructors.
        this((GebeChar) null);
    }

    @Deprecated
    public GebeChar_Editor_Panel(FontDataContainer dc)
    {
        initialize();
        setFdata(dc);
    }

    public GebeChar_Editor_Panel(GebeChar gebeChar)
    {
        initialize();
        // Read-only by default, with draw mode on and a zoom of 4 pixels per cell; callers opt in
        // to editing through setEditable.
        this.editable = false;
        this.drawMode = true;
        this.zoom = 4;
        setModel(gebeChar);
    }

    private void initialize()
    {
        setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        setBackground(FontEditorPanel.FO_BACKGROUND);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    @Override
    public void setModel(EngineModel model)
    {

        // Stops listening on the old char's font before the model is swapped, so a replaced char
        // no longer triggers repaints here.
        if ((this.model != null) && !this.model.equals(model))
        {
            this.model.getGebeCodePage().getGebeFont().removeEngineViewListener(this);
        }
        super.setModel(model);

        if (this.model != null)
        {
            this.model.getGebeCodePage().getGebeFont().addEngineViewListener(this);
        }

        // Handlers stay muted while no model is set; modelChanged then repaints for a non-null
        // model.
        controller.stealthMode((this.model == null));
        modelChanged(this.model);
    }

    @Override
    public void modelChanged(EngineModel model)
    {
        if (this.model == null)
        {
            return;
        }
        // Mutes the Controller handlers around the repaint call and re-enables them afterwards.
        controller.stealthMode(true);
        repaint();
        controller.stealthMode(false);

    }

    private Controller controller = new Controller();
    private int zoom;

    private int byteCode;
    private boolean editable;
    private boolean drawMode;

    /**
     * Receives engine, spinner, button and list events; every handler first returns early when the
     * panel has no model or stealth mode is on.
     */
    class Controller implements EngineListener, ChangeListener, ActionListener, ListSelectionListener
    {

        private boolean stealthMode = false;

        public void stealthMode(boolean stealthMode)
        {
            this.stealthMode = stealthMode;
        }

        @Override
        public void engineChanged(EngineListenerEvent event)
        {
            if (GebeChar_Editor_Panel.this.model == null)
            {
                return;
            }
            if (stealthMode)
            {
                return;
            }
            if ("expName_textfield".equals(event.getActionCommand()))
            {

            }

        }

        @Override
        public void stateChanged(ChangeEvent e)
        {
            if (GebeChar_Editor_Panel.this.model == null)
            {
                return;
            }
            if (stealthMode)
            {
                return;
            }
            Object source = e.getSource();
            if (source instanceof Tb_Spinner)
            {

            }
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (GebeChar_Editor_Panel.this.model == null)
            {
                return;
            }
            if (stealthMode)
            {
                return;
            }
            Object source = e.getSource();

            if (source instanceof JCheckBox)
            {
            }

        }

        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            if (GebeChar_Editor_Panel.this.model == null)
            {
                return;
            }
            if (stealthMode)
            {
                return;
            }
            // Ignores intermediate selection events and reacts only once the selection has
            // settled.
            if (e.getValueIsAdjusting())
                return;
            if (e.getSource() instanceof JList)
            {

            }

        }

    }

    public int getZoom()
    {
        return zoom;
    }

    public void setZoom(int zoom)
    {
        // Revalidates as well as repaints because getPreferredSize scales with zoom.
        this.zoom = zoom;
        revalidate();
        repaint();
    }

    public int getByteCode()
    {
        return byteCode;
    }

    public void setByteCode(int byteCode)
    {
        // A value of 0 or less selects the unpacked row-by-column grid; a positive value lays
        // cells out in rows of 8 × byteCode; see paintCreateFontViewPolygon.
        this.byteCode = byteCode;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize()
    {
        if (model != null)
        {
            // Adds one empty cell on each side, matching the translate(zoom, zoom) in
            // paintComponent; for example, zoom 4 with a full width of 8 and a height of 12 gives
            // 40 × 56 pixels.
            int w = (model.getFullWidth() * zoom) + (2 * zoom);
            int h = (model.getHeight() * zoom) + (2 * zoom);
            return new Dimension(w, h);
        }

        return super.getPreferredSize();
    }

    /**
     * @return editable
     */
    public boolean isEditable()
    {
        return editable;
    }

    /**
     * @param editable
     */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    /**
     * @return drawMode
     */
    public boolean isDrawMode()
    {
        return drawMode;
    }

    /**
     * Setzt den DrawModus, der entscheidet, ob ein Klick die Pixel setzt oder löscht.
     * 
     * @param drawMode
     */
    public void setDrawMode(boolean drawMode)
    {
        this.drawMode = drawMode;
    }

    @Deprecated
    private FontDataContainer fdata = null;
    /**
     * Filled during paint and read by setPoint, so a click before the first paint finds no cell
     * and changes nothing.
     */
    private List<Polygon> polygonList = new ArrayList<Polygon>();
    /**
     * Right and bottom pixel edge of the grid from the last rebuild, measured from the translated
     * origin.
     */
    int maxX = 0;
    int maxY = 0;

    private void setPoint(MouseEvent e)
    {
        if ((model != null) && editable)
        {
            // Removes the one-cell border offset so the point matches the polygons' coordinates;
            // at zoom 4 a click at (13, 9) becomes (9, 5), which is column 2, row 1, index 1 × 8 +
            // 2 = 10 for a full width of 8.
            int x = e.getPoint().x - zoom;
            int y = e.getPoint().y - zoom;

            if (model.getNr() > -1)
            {
                for (int i = 0; i < getPolygonList().size(); i++)
                {
                    if (getPolygonList().get(i).contains(x, y))
                    {
                        boolean drawMode = this.drawMode;
                        // Right button or Ctrl inverts the current mode, Alt forces clearing, and
                        // Shift forces setting; Shift is checked last, so it wins when combined
                        // with Alt.
                        if ((e.getButton() == MouseEvent.BUTTON3) || (e.isControlDown()))
                        {
                            drawMode = !drawMode;
                        }
                        if (e.isAltDown() || e.isAltGraphDown())
                            drawMode = false;
                        if (e.isShiftDown())
                            drawMode = true;
                        // The polygon's position in the list is used directly as the pixel index
                        // of the model.
                        this.model.set(i, drawMode);
                        repaint();
                        return;
                    }
                }
            }
        }
    }

    private void paintCreateFontViewPolygon()
    {
        // Chooses the layout by byteCode; both variants clear the list and rebuild it for the
        // current zoom.
        if (byteCode <= 0)
            paintCreateFontViewPolygon_unpacked();
        else
            paintCreateFontViewPolygon_packed();

    }

    private void paintCreateFontViewPolygon_unpacked()
    {
        getPolygonList().clear();
        if (model != null)
        {
            GebeChar fc = model;

            maxX = 0;
            maxY = 0;
            // Row-major order, so index = y × fullWidth + x, which is the order paintComponent and
            // setPoint rely on.
            for (int y = 0; y < fc.getHeight(); y++)
            {
                for (int x = 0; x < fc.getFullWidth(); x++)
                {
                    Polygon poly = new Polygon();
                    poly.addPoint(x * zoom, y * zoom);
                    poly.addPoint((x * zoom) + zoom, y * zoom);
                    poly.addPoint((x * zoom) + zoom, (y * zoom) + zoom);
                    poly.addPoint(x * zoom, (y * zoom) + zoom);
                    getPolygonList().add(poly);

                    if (((x * zoom) + zoom) > maxX)
                        maxX = (x * zoom) + zoom;
                    if (((y * zoom) + zoom) > maxY)
                        maxY = (y * zoom) + zoom;
                }
            }
        }
    }

    private void paintCreateFontViewPolygon_packed()
    {
        int x = 0;
        int y = 0;
        getPolygonList().clear();
        if (model != null)
        {
            maxX = 0;
            maxY = 0;
            int i = 0;
            int j = 0;
            // Creates nettoByteCount × 8 cells, one per bit, ignoring the char's width and height.
            for (j = 0; j < model.margins.nettoByteCount() * 8; j++)
            {
                Polygon poly = new Polygon();
                poly.addPoint(x * zoom, y * zoom);
                poly.addPoint((x * zoom) + zoom, y * zoom);
                poly.addPoint((x * zoom) + zoom, (y * zoom) + zoom);
                poly.addPoint(x * zoom, (y * zoom) + zoom);
                getPolygonList().add(poly);
                if (((x * zoom) + zoom) > maxX)
                    maxX = (x * zoom) + zoom;
                if (((y * zoom) + zoom) > maxY)
                    maxY = (y * zoom) + zoom;

                x++;
                // Wraps to a new row after 8 × byteCode cells; with byteCode 2 each row holds 16
                // cells.
                if (x % (8 * byteCode) == 0)
                {
                    x = 0;
                    y++;
                }
            }
        }
    }

    /*
     * (nicht-Javadoc)
     * 
     * @see javax.swing.JPanel#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Only the visible part is cleared and only its height places the info text, so scrolling
        // keeps the text near the bottom of the view.
        Rectangle visibleRect = getVisibleRect();

        g.setColor(FontEditorPanel.FO_BACKGROUND);
        g.fillRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);

        if (model == null)
            return;
        // Rebuilds the cells on every paint, so changes to zoom, byteCode or model size apply at
        // the next repaint.
        paintCreateFontViewPolygon();

        // Shifts the drawing origin by one cell, leaving the border that getPreferredSize reserves
        // and setPoint subtracts.
        g.translate(zoom, zoom);

        if (model.getNr() > -1)
        {
            // When the width exceeds the full width, the extra columns beyond the grid get a
            // reddish block with a black outline.
            if (model.getWidth() > model.getFullWidth())
            {
                int x1 = model.getFullWidth();
                int x2 = model.getWidth();
                int h = model.getHeight();
                g.setColor(new Color(185, 96, 96));
                g.fillRect(x1 * zoom, 0, (x2 - x1) * zoom, h * zoom);
                g.setColor(Color.BLACK);
                g.drawRect(x1 * zoom, 0, (x2 - x1) * zoom, h * zoom);
            }

            for (int i = 0; i < getPolygonList().size(); i++)
            {
                boolean set;
                // Packed mode reads bits from model.margins, while the unpacked mode reads pixels
                // from the model itself.
                if (byteCode > 0)
                    set = model.margins.get(i);
                else
                    set = model.get(i);

                if (set)
                {
                    g.setColor(Color.BLACK);
                    g.fillPolygon(getPolygonList().get(i));

                    // Set cells are black; the outline gets lighter as zoom grows, and zoom 9 or
                    // more uses white.
                    switch (zoom)
                    {
                        case 3:
                        case 4:
                            g.setColor(Color.DARK_GRAY);
                            break;
                        case 5:
                        case 6:
                            g.setColor(Color.GRAY);
                            break;
                        case 7:
                        case 8:
                            g.setColor(Color.LIGHT_GRAY);
                            break;
                        default:
                            g.setColor(Color.WHITE);
                            break;
                    }
                    // Outlines are skipped at zoom 1 and 2, where they would cover the whole cell.
                    if (zoom > 2)
                        g.drawPolygon(getPolygonList().get(i));

                }
                else
                {
                    boolean outOfRange = false;

                    // A clear cell is out of range when its index reaches the bit count in packed
                    // mode, or when its column reaches getWidth in unpacked mode.
                    if (byteCode > 0)
                        outOfRange = i >= model.margins.bits();
                    else
                        outOfRange = i % model.getFullWidth() >= model.getWidth();

                    if (outOfRange)
                    {
                        g.setColor(Color.GRAY);
                        g.fillPolygon(polygonList.get(i));

                        switch (zoom)
                        {
                            case 3:
                            case 4:
                                g.setColor(Color.DARK_GRAY);
                                break;
                            case 5:
                            case 6:
                                g.setColor(Color.DARK_GRAY);
                                break;
                            case 7:
                            case 8:
                                g.setColor(Color.DARK_GRAY);
                                break;
                            default:
                                g.setColor(Color.DARK_GRAY);
                                break;
                        }
                        if (zoom > 2)
                            g.drawPolygon(polygonList.get(i));
                    }
                    else
                    {
                        // Clear cells in range are white, with an outline that darkens as zoom
                        // grows.
                        g.setColor(Color.WHITE);
                        g.fillPolygon(getPolygonList().get(i));

                        switch (zoom)
                        {
                            case 3:
                            case 4:
                                g.setColor(Color.LIGHT_GRAY);
                                break;
                            case 5:
                            case 6:
                                g.setColor(Color.GRAY);
                                break;
                            case 7:
                            case 8:
                                g.setColor(Color.DARK_GRAY);
                                break;
                            default:
                                g.setColor(Color.BLACK);
                                break;
                        }
                        if (zoom > 2)
                            g.drawPolygon(getPolygonList().get(i));

                        // Only in unpacked mode, a clear cell gets a green outline when its column
                        // or row falls outside the limits given by the four margin fields bL, bR,
                        // bT and bB.
                        if ((byteCode == 0) && (((i % model.getFullWidth()) < model.margins.bL)
                                || ((i
                                        % model.getFullWidth()) >= (model.getWidth() - model.margins.bR))
                                || ((i / model.getFullWidth()) < model.margins.bT)
                                || ((i / model.getFullWidth()) >= (model.getHeight() - model.margins.bB))))
                        {
                            g.setColor(Color.GREEN);
                            g.drawPolygon(getPolygonList().get(i));
                        }

                    }
                }

            }

            GebeCodePage gcp = model.getGebeCodePage();
            GebeFont gfont = gcp.getGebeFont();

            // Baseline and underline are font-wide values taken from the font that owns the char's
            // code page.
            int baseline = gfont.getBaseLine();
            g.setColor(BASELINE_Color);
            if (zoom > 4)
            {
                // The baseline is drawn under row baseline; with baseline 9 at zoom 4 it is a
                // 1-pixel line at y = 39, and above zoom 4 it is 3 pixels thick.
                g.fillRect(0, (baseline + 1) * zoom - 1, model.getWidth() * zoom, 3);
            }
            else
            {
                g.fillRect(0, (baseline + 1) * zoom - 1, model.getWidth() * zoom, 1);
            }

            // The corner square still uses BASELINE_Color, which is set just above.
            if (!model.isCanRender())
            {
                // rotes Kästchen in der Ecke anzeigen, wenn das Zeichen nicht gerendert werden kann.
                g.fillRect(0, 0, zoom, zoom);
            }

            // Underline, Unterstrich
            int underlineStart = gfont.getUnderline() + baseline;
            int underlineWidth = gfont.getUnderlineWidth();
            g.setColor(UNDERLINE_Color);
            // Covers underlineWidth rows starting underline rows below the baseline, plus one
            // extra pixel.
            g.fillRect(0, underlineStart * zoom, model.getWidth() * zoom, underlineWidth * zoom + 1);
        }

        // Undoes the border offset so the text is placed relative to the component's top-left
        // corner.
        g.translate(-zoom, -zoom);
        String info = String.format("size char=%d, CP=%d, Font=%ds Byte", model.margins.sizeOf(),
                model.getGebeCodePage().sizeOf(),
                model.getGebeCodePage().getGebeFont().sizeOf());

        g.drawString(info, 0, visibleRect.height - 20);
        g.drawString(model.margins.toString(), 0, visibleRect.height - 10);

    }

    /*
     * (nicht-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Single clicks and drags both edit cells; pressing alone does nothing until the click
        // completes.
        setPoint(e);
    }

    /*
     * (nicht-Javadoc)
     * 
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseMoved(MouseEvent e)
    {
        // nix
    }

    /*
     * (nicht-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent e)
    {
        // nix
    }

    /*
     * (nicht-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent e)
    {
        // nix
    }

    /*
     * (nicht-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
        // nix
    }

    /*
     * (nicht-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
        // nix
    }

    /*
     * (nicht-Javadoc)
     * 
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
        // Each drag event sets or clears the cell under the pointer, so dragging paints a stroke.
        setPoint(e);
    }

    @Deprecated
    public FontDataContainer getFdata()
    {
        return fdata;
    }

    @Deprecated
    public void setFdata(FontDataContainer fdata)
    {
        this.fdata = fdata;
    }

    public List<Polygon> getPolygonList()
    {
        return polygonList;
    }

    public void setPolygonList(List<Polygon> polygonList)
    {
        // Replaces the list that painting and hit-testing share; the next paint clears and refills
        // it.
        this.polygonList = polygonList;
    }


}
// ENDE Class GebeChar_Editor_Panel
