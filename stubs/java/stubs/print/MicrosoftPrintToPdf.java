/*
 * Registers one print service that takes java.awt.print jobs and draws each page of the job's
 * Pageable into a PNG file. The Windows printer of this name writes a PDF document, while this one
 * writes one image per page into a folder under java.io.tmpdir.
 */
package stubs.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Stand-in for the Windows printer "Microsoft Print to PDF", which these machines lack.
 * javax.print finds it through META-INF/services/javax.print.PrintServiceLookup.
 * It prints the pages of a java.awt.print job (the PrinterJob hands over its Pageable) and
 * writes each page as PNG into the folder "Microsoft Print to PDF" of java.io.tmpdir.
 */
public class MicrosoftPrintToPdf extends PrintServiceLookup {

	public static final String NAME = "Microsoft Print to PDF";

	private static final PrintService SERVICE = new Service();

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		if ((flavor!=null)&&(!SERVICE.isDocFlavorSupported(flavor))) return new PrintService[0];
		return new PrintService[] { SERVICE };
	}

	@Override
	public PrintService[] getPrintServices() { return new PrintService[] { SERVICE }; }

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() { return null; }

	/** the printer */
	static class Service implements PrintService {

		private static final DocFlavor[] FLAVORS = {
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };

		@Override public String getName() { return NAME; }
		@Override public DocPrintJob createPrintJob() { return new Job(this); }
		@Override public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) { }
		@Override public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) { }
		@Override public PrintServiceAttributeSet getAttributes() {
			return new HashPrintServiceAttributeSet(new PrinterName(NAME, null));
		}
		@Override
		@SuppressWarnings("unchecked")
		public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
			return (T)getAttributes().get(category);
		}
		@Override public DocFlavor[] getSupportedDocFlavors() { return FLAVORS.clone(); }
		@Override public boolean isDocFlavorSupported(DocFlavor flavor) {
			return FLAVORS[0].equals(flavor)||FLAVORS[1].equals(flavor);
		}
		@Override public Class<?>[] getSupportedAttributeCategories() { return new Class<?>[0]; }
		@Override public boolean isAttributeCategorySupported(Class<? extends Attribute> category) { return false; }
		@Override public Object getDefaultAttributeValue(Class<? extends Attribute> category) { return null; }
		@Override public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) { return null; }
		@Override public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) { return false; }
		@Override public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) { return null; }
		@Override public ServiceUIFactory getServiceUIFactory() { return null; }
	}

	/** a print job of the printer: writes each page as PNG */
	static class Job implements DocPrintJob {

		private final PrintService service;

		Job(PrintService service) { this.service = service; }

		/** where the printed pages go */
		public static File getOutputDir() {
			return new File(System.getProperty("java.io.tmpdir"), NAME);
		}

		@Override
		public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
			try {
				Pageable book = (Pageable)doc.getPrintData(); // java.awt.print.PrinterJob hands over its pages
				File dir = getOutputDir();
				dir.mkdirs();
				for (int i=0; (book.getNumberOfPages()==Pageable.UNKNOWN_NUMBER_OF_PAGES)||(i<book.getNumberOfPages()); i++) {
					PageFormat format = book.getPageFormat(i);
					Printable painter = book.getPrintable(i);
					BufferedImage image = new BufferedImage((int)format.getWidth(), (int)format.getHeight(), BufferedImage.TYPE_INT_RGB);
					Graphics2D g2 = image.createGraphics();
					g2.setColor(Color.WHITE);
					g2.fillRect(0, 0, image.getWidth(), image.getHeight());
					g2.setColor(Color.BLACK);
					g2.clipRect((int)format.getImageableX(), (int)format.getImageableY(),
							(int)format.getImageableWidth(), (int)format.getImageableHeight());
					int result = painter.print(g2, format, i);
					g2.dispose();
					if (result==Printable.NO_SUCH_PAGE) break;
					// Pages become page1.png, page2.png and so on, so a later job replaces the
					// files of an earlier one with the same page numbers, where the Windows
					// printer writes a single PDF file.
					File file = new File(dir, "page"+(i+1)+".png");
					ImageIO.write(image, "png", file);
					System.out.println(NAME+" (stand-in): printed "+file.getAbsolutePath());
				}
			} catch (PrinterException|IOException e) {
				throw new PrintException(e);
			}
		}
		@Override public PrintService getPrintService() { return service; }
		@Override public PrintJobAttributeSet getAttributes() { return null; }
		@Override public void addPrintJobListener(PrintJobListener listener) { }
		@Override public void removePrintJobListener(PrintJobListener listener) { }
		@Override public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) { }
		@Override public void removePrintJobAttributeListener(PrintJobAttributeListener listener) { }
	}
}
