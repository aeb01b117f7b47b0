/*
 * Holds the user's conversion settings and reruns the conversion whenever one of them changes.
 * Each setter returns early when the value is unchanged; otherwise it stores the value and calls
 * modified. After the base class's handling, modified asks the attached worker to convert using
 * this model. The Start action made by createACTION_CONVERT calls modified directly, forcing a run
 * without changing any setting.
 */
package gebe.device.printer.converter;

import gebe.engine.EngineModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ConverterOptions_Model extends EngineModel
{

	private Converter_Worker_Interface converter;
	private boolean quiet;
	private String geNR;
	private boolean exportA8;
	private boolean exportC32;
	private boolean modeA8mega32;
	private boolean modeA8mega64;
	private boolean modeA8mega128;
	private boolean exportPNG;



	public ConverterOptions_Model(Converter_Worker_Interface converter)
	{
		_construct(converter);
	}



	private void _construct(Converter_Worker_Interface converter)
	{
		this.converter=converter;
		// Defaults: quiet on, geNR from ConverterManager.DEFAULT_GENR, only C32 export enabled,
		// and every A8 variant and PNG export off.
		this.quiet=true;
		this.geNR=ConverterManager.DEFAULT_GENR;
		this.exportA8=false;
		this.modeA8mega32=false;
		this.modeA8mega64=false;
		this.modeA8mega128=false;
		this.exportC32=true;
		this.exportPNG=false;
	}



	@Override
	protected void modified()
	{
		super.modified();
		// Once dispose has cleared converter, changes are still recorded but no longer start a
		// conversion.
		if(null!=this.converter)
		{
			this.converter.doFontConvert(this);
		}
	}



	@Override
	public void dispose()
	{
		super.dispose();
		this.converter=null;
	}



	@Override
	public String toString()
	{
		return String.format("ConverterOptions_Model [converter=%s, quiet=%s, exportA8=%s, exportC32=%s, modeA8mega32=%s, modeA8mega64=%s, modeA8mega128=%s, exportPNG=%s]",converter,quiet,exportA8,exportC32,modeA8mega32,modeA8mega64,modeA8mega128,exportPNG);
	}



	public boolean isQuiet()
	{
		return quiet;
	}



	public void setQuiet(boolean quiet)
	{
		if(this.quiet==quiet)
		{
			return;
		}
		this.quiet=quiet;
		this.modified();
	}



	public String getGeNR()
	{
		return geNR;
	}



	public void setGeNR(String geNR)
	{
		// Spaces are removed before comparing and storing, so "GE 9999" counts as equal to
		// "GE9999" and triggers nothing; geNR must not be null.
		if(geNR.replace(" ", "").equals(this.geNR))
		{
			return;
		}
		this.geNR=geNR.replace(" ", "");
		this.modified();
	}



	public boolean isExportA8()
	{
		// Derived from the three chip flags rather than the exportA8 field: true when at least one
		// A8 variant is selected.
		return modeA8mega32|modeA8mega64|modeA8mega128;
	}



	public void setExportA8(boolean exportA8)
	{
		this.exportA8=isExportA8();
	}



	public boolean isExportC32()
	{
		return exportC32;
	}



	public void setExportC32(boolean exportC32)
	{
		if(this.exportC32==exportC32)
		{
			return;
		}
		this.exportC32=exportC32;
		this.modified();
	}



	public boolean isModeA8mega32()
	{
		return modeA8mega32;
	}



	public void setModeA8mega32(boolean modeA8mega32)
	{
		if(this.modeA8mega32==modeA8mega32)
		{
			return;
		}
		this.modeA8mega32=modeA8mega32;
		this.modified();
	}



	public boolean isModeA8mega64()
	{
		return modeA8mega64;
	}



	public void setModeA8mega64(boolean modeA8mega64)
	{
		if(this.modeA8mega64==modeA8mega64)
		{
			return;
		}
		this.modeA8mega64=modeA8mega64;
		this.modified();
	}



	public boolean isModeA8mega128()
	{
		return modeA8mega128;
	}



	public void setModeA8mega128(boolean modeA8mega128)
	{
		if(this.modeA8mega128==modeA8mega128)
		{
			return;
		}
		this.modeA8mega128=modeA8mega128;
		this.modified();
	}



	public boolean isExportPNG()
	{
		return exportPNG;
	}



	public void setExportPNG(boolean exportPNG)
	{
		if(this.exportPNG==exportPNG)
		{
			return;
		}
		this.exportPNG=exportPNG;
		this.modified();
	}



	private static class Action_Convert extends AbstractAction
	{
		private static final long serialVersionUID=1L;
		private ConverterOptions_Model option;



		public Action_Convert(ConverterOptions_Model option)
		{
			super("Start", null);
			this.putValue(Action.SHORT_DESCRIPTION, "start converting process");
			this.option=option;
			// Without an options model the action is disabled, and actionPerformed checks for null
			// again.
			this.setEnabled(this.option!=null);
		}



		@Override
		public void actionPerformed(ActionEvent e)
		{
			if(this.option!=null)
			{
				// Calling modified directly forces a conversion with the current settings even
				// though nothing changed.
				this.option.modified();
			}
		}

	}

	/**
	 * Each call returns a new action bound to the given model.
	 */
	public static final Action createACTION_CONVERT(ConverterOptions_Model option)
	{
		return new Action_Convert(option);
	}


}
