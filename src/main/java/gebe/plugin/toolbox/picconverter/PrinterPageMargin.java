package gebe.plugin.toolbox.picconverter;

import javax.swing.JPanel;

/**
 * A JPanel for the margin, right or left, in the paper background color
 * 
 */
class PrinterPageMargin extends JPanel
{

    /**
     * serialVersionUID
     */
    
    private static final long serialVersionUID = -1662913370822012220L;

    /**
     * Value for left margin
     */
    public final static int LEFT = 1;

    /**
     * Value for right margin
     */
    public final static int RIGHT = 2;

    /**
     * Left or Right value for margin
     */
    private final int margin;

    private final PrinterPagePanel printerPage;
    
    /**
     * marginSide is expected to be LEFT or RIGHT.
     */
    public PrinterPageMargin( int marginSide, PrinterPagePanel aPrinterPage )
    {
        super();

        this.printerPage = aPrinterPage;
        
        this.margin = marginSide;
        // Uses the paper colour so the margin looks like part of the page.
        this.setBackground( PrinterPagePanel.PAPER_BACKGROUND_COLOR );
    }
}
