package gebe.plugin.toolbox.picconverter;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Class for printing the picture on the paper background with margins
 * 
 */
final class PrinterPageImage extends JPanel
{
    /**
     * The printer page parent.
     */
    private final PrinterPagePanel printerPage;
    
    private static final long serialVersionUID = 1L;

    /**
     * Paint the image to the Jpanel with the printer and eye guide background.
     * It looks like a printer real page.
     * 
     * @param aPrinterPage
     */
    public PrinterPageImage( PrinterPagePanel aPrinterPage )
    {
        this.printerPage = aPrinterPage;
    }

    @Override
    public void update( Graphics g )
    {
        this.paint( g );
    }

    @Override
    public void paint( Graphics g )
    {
        
        // Draws only when the engine has an output image.
        if ( this.printerPage.dialog.getEngine().outputImage != null )
        {
            // Refreshes the scale values before they are used for drawing.
            this.printerPage.setPrinterPageValues();
            
            g.drawImage(
                        this.printerPage.dialog.getEngine().newScale( this.printerPage.dialog.getEngine().outputImage
                            , this.printerPage.viewPortPrintWidthScale )
                        , (int) ( this.printerPage.dialog.getEngine().getOffset() * this.printerPage.viewPortPrintWidthScale ), 0, this );
        }

        // The rulers are repainted on every paint, even when there is no image.
        this.printerPage.columnRule.repaint();
        this.printerPage.rowRule.repaint();
    }
}
