/*
 * Holds one converter result per PrinterModels value, indexed by the enum ordinal: an error flag,
 * a result file and a compression value. Each setter stores the value and calls modified only when
 * it differs from the stored one.
 */
package gebe.device.printer.converter;

import gebe.engine.EngineModel;

import java.io.File;

/**
 * Result data class with PrinterModels mapping for the converter
 *
 */
public class ConverterResult_Model extends EngineModel {
	
	/**
	 * create data instance
	 */
	public ConverterResult_Model() {		
		_construct();
	}

	/**
	 * construct result data instance
	 */
	private void _construct() {
		// Arrays sized to the enum's value count give every printer model a slot; the defaults are
		// no error, no file and compression -1.
		final int len = ConverterManager.PrinterModels.values().length;
		err = new Boolean[len];
		resultFiles = new File[len];
		compression = new Integer[len];
		for (int i = 0; i < len; i++) {
			err[i] = false;
			resultFiles[i] = null;
			compression[i] = -1;
		}
	}

	// value data
	private Boolean[] err;
	private File[] resultFiles;
	private Integer[] compression;


	// get/set
	public boolean isErr(ConverterManager.PrinterModels model) {
		return err[model.ordinal()];
	}

	public void setErr(ConverterManager.PrinterModels model, boolean err) {
		if(this.err[model.ordinal()] == err) {return;}
		this.err[model.ordinal()] = err;
		modified();
	}

	public File getResultFiles(ConverterManager.PrinterModels model) {
		return resultFiles[model.ordinal()];
	}

	public void setResultFiles(ConverterManager.PrinterModels model, File resultFiles) {
		// Files are compared by reference, so an equal but distinct File object still counts as a
		// change.
		if(this.resultFiles[model.ordinal()] == resultFiles) {return;}
		this.resultFiles[model.ordinal()] = resultFiles;
		modified();
	}

	public Integer getCompression(ConverterManager.PrinterModels model) {
		return compression[model.ordinal()];
	}

	public void setCompression(ConverterManager.PrinterModels model, int compression) {
		if(this.compression[model.ordinal()] == compression) {return;}
		this.compression[model.ordinal()] = compression;
		modified();
	}
}
