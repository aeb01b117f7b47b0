package gebe.device.printer.converter;

import java.io.File;

public interface Convertable_Interface
{

	public File getFontFile();

	public void setConvertResult_setCompression(ConverterManager.PrinterModels a8mega32, int bSize);

	public void setConvertResult_setErr(ConverterManager.PrinterModels a8mega32, boolean err);

}
