/*
 * Declares one operation: converting a font with the given converter options.
 */
package gebe.device.printer.converter;

public interface Converter_Worker_Interface {
	
	public void doFontConvert(ConverterOptions_Model options); 

}
