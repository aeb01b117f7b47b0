/*
 * Contract for a font that can be converted: it provides the source file and receives the size
 * result and the error flag for each printer model.
 */
package gebe.device.printer.converter;

import java.io.File;

public interface Convertable_Interface
{

	public File getFontFile();

	public void setConvertResult_setCompression(ConverterManager.PrinterModels model, int compression);

	public void setConvertResult_setErr(ConverterManager.PrinterModels model, boolean err);

}
