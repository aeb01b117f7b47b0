/*
 * Builds command lines for two external font-converter tools and turns their results into
 * ConverterResult_Model objects. Each concrete subclass pairs a convert method with a getResult
 * method. convert fills a command template with the tool path, input, output and flags, then
 * passes it with the expected target file to ConverterProcess.executeSW; getResult receives the
 * finished ProcessTask. getResult marks the model as failed until the produced file exists and
 * matches the expected target, then records the file and a size taken from the tool output or the
 * file header. A8 may start up to three runs per font, one for each selected chip variant;
 * CortexC32 starts one.
 */
package gebe.device.printer.converter;

import gebe.Converter;
import gebe.GebeData;
import gebe.Utilities;
import gebe.engine.EngineModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class ConverterManager extends EngineModel
{

	/**
	 * Shared application data; only its external tools directory is used here, to locate the
	 * converter executables.
	 */
	private static final GebeData data=GebeData.gebeData;

	/**
	 * Initial geNR of a new options model, which A8 passes to its tool after -G.
	 */
	public static final String DEFAULT_GENR="GE9999";

	public static final String FONTCONVERTER_EXE_A8="Fontkonverter.exe";

	public static final String FONTCONVERTER_EXE_C32="FCC32";



	/**
	 * Keys for per-model entries in ConverterResult_Model; the three A8_ values line up with the
	 * parallel arrays in A8.convert.
	 */
	public enum PrinterModels
	{
		NEC, A8_32, A8_64, A8_128, Cortex_32
	}



	public ConverterManager()
	{
		super();
	}



	public abstract void convert(Convertable_Interface font,ConverterOptions_Model options);



	public static class A8 extends ConverterManager
	{


		@Override
		public void convert(Convertable_Interface font,ConverterOptions_Model options)
		{
			// With no font file there is nothing to convert, so no process is started.
			if(font.getFontFile()==null)
			{
				return;
			}

			String fontFileName=font.getFontFile().getAbsolutePath();
			String outputDirName=font.getFontFile().getParent();
			// The four arrays are parallel: index i pairs the tool flag, file suffix, result model
			// and user option for one chip variant.
			String[] devFlags=new String[] { "ATMEGA_32", "ATMEGA_64", "ATMEGA_128" };
			String[] devNames=new String[] { "_32", "_64", "_128" };
			PrinterModels[] devModels=new PrinterModels[] { PrinterModels.A8_32, PrinterModels.A8_64, PrinterModels.A8_128 };
			Boolean[] devOptions=new Boolean[] { options.isModeA8mega32(), options.isModeA8mega64(), options.isModeA8mega128() };
			for(int i=0;i<3;i++)
			{
				// Example: with only mega64 selected, only i=1 runs, the flags become "
				// SMALL_OUTPUT NO_FONT ATMEGA_64 " and the output name ends in "_64".
				if(!devOptions[i])
				{
					continue;
				}
				String cmdString="\"###EXEC###\" -I \"###INPUT###\" -O \"###OUTPUT###\" -G ###GENR### -F ###FLAGS### \n";
				String strFlags=" SMALL_OUTPUT NO_FONT";
				strFlags+=" "+devFlags[i]+" ";
				cmdString=cmdString.replace("###EXEC###",data.appExternalToolsDirectory+Utilities.fileSep+FONTCONVERTER_EXE_A8);
				cmdString=cmdString.replace("###INPUT###",fontFileName);
				String targetFileName=outputDirName+Utilities.fileSep+Utilities.splitFilenameOnly(fontFileName)+devNames[i];
				cmdString=cmdString.replace("###OUTPUT###",targetFileName);
				// The tool is given the name without an extension, but the expected target that
				// getResult compares against has ".gbe" appended.
				targetFileName+=".gbe";
				cmdString=cmdString.replace("###GENR###",options.getGeNR());
				cmdString=cmdString.replace("###FLAGS###",strFlags);
				System.out.println("execute:"+cmdString);
				// Each selected variant starts its own process and gets its own later getResult
				// call, tagged by devModels[i].
				ConverterProcess.executeSW(cmdString,targetFileName,font,this,devModels[i]);
			}
		}



		@Override
		public ConverterResult_Model getResult(ConverterProcess.ProcessTask pt)
		{
			ConverterResult_Model result=new ConverterResult_Model();
			File file=pt.file;
			// The error flag is set first so that each early return reports failure.
			result.setErr(pt.model, true);
			if(file==null||!file.exists())
			{
				return result;
			}else if(!pt.target.equals(pt.file.getAbsolutePath()))
			{
				return result;
			}
			result.setErr(pt.model, false);
			result.setResultFiles(pt.model, file);
			int bSize=-1;
			int i, j;
			// result parsing
			i=pt.out.indexOf(pt.font.getFontFile().getAbsolutePath());
			if(i>0)
			{
				i+=pt.font.getFontFile().getAbsolutePath().length();
				i=pt.out.indexOf("Groesse in Bytes",i);
				if(i>0)
				{
					i+="Groesse in Bytes".length();
					j=pt.out.indexOf("\n",i);
					// i+1 skips one character after the label; for "Groesse in Bytes: 1234\n" this
					// yields " 1234", which trims to 1234.
					String sSize=pt.out.substring(i+1,j).trim();
					try
					{
						bSize=Integer.parseInt(sSize);
					}
					catch (NumberFormatException e)
					{
						// Size text that does not parse aborts with the file, both indices and the
						// whole output, for diagnosis.
						throw new RuntimeException(String.format("ConvertManager.getResult(): FontConverter(A8) ResultParsingException! File=%s, Index=%d,%d.\n%s\n",pt.file.getAbsolutePath(),i,j,pt.out));
					}
				}
			}
			result.setCompression(pt.model, bSize);
			pt.result=result;
			return result;
		}

	}



	public static class CortexC32 extends ConverterManager
	{


		@Override
		public void convert(Convertable_Interface font,ConverterOptions_Model options)
		{
			if(font.getFontFile()==null)
			{
				return;
			}

			// Unlike A8, no -G option is passed and -O gets the output directory, not a file name.
			String cmdString="\"###EXEC###\" -I \"###INPUT###\" -O \"###OUTPUT###\" -F ###FLAGS### \n";
			String fontFileName=font.getFontFile().getAbsolutePath();
			String outputDirName=font.getFontFile().getParent();
			String strFlags=" SMALL_OUTPUT NO_FONT";
			cmdString=cmdString.replace("###EXEC###",data.appExternalToolsDirectory+Utilities.fileSep+FONTCONVERTER_EXE_C32);
			cmdString=cmdString.replace("###INPUT###",fontFileName);
			cmdString=cmdString.replace("###OUTPUT###",outputDirName);
			cmdString=cmdString.replace("###FLAGS###",strFlags);
			// Expected target: the font's base name plus ".addon", in the font's directory.
			String targetFileName=outputDirName+Utilities.fileSep+Utilities.splitFilenameOnly(fontFileName)+".addon";
			System.out.println("execute:"+cmdString);
			ConverterProcess.executeSW(cmdString,targetFileName,font,this,PrinterModels.Cortex_32);
		}



		@Override
		public ConverterResult_Model getResult(ConverterProcess.ProcessTask pt)
		{
			ConverterResult_Model result=new ConverterResult_Model();
			File file=pt.file;
			result.setErr(PrinterModels.Cortex_32, true);
			if(file==null||!file.exists())
			{
				return result;
			}else if(!pt.target.equals(pt.file.getAbsolutePath()))
			{
				return result;
			}
			result.setErr(PrinterModels.Cortex_32, false);
			result.setResultFiles(PrinterModels.Cortex_32, file);
			FileInputStream in=null;
			try
			{
				in=new FileInputStream(file);
			}
			catch (FileNotFoundException e)
			{
				result.setErr(PrinterModels.Cortex_32, true);
				return result;
			}
			byte[] dwCRC=new byte[4];
			byte[] cTime=new byte[15];
			byte[] bFNlen=new byte[1];
			byte[] dwFNSize=new byte[4];
			byte[] cTimeAdd=new byte[15];
			byte[] bAddlen=new byte[1];
			byte[] dwHeader=new byte[4];
			byte[] dwAddSize=new byte[4];
			byte[] cFName, cAddName;
			try
			{
				// Header layout in read order: 4-byte CRC, 15-byte time, 1-byte name length,
				// 4-byte size, 15-byte time, 1-byte add-on name length, 4-byte add-on size, 4-byte
				// header, then the two names; dwAddSize therefore sits at byte offsets 40 to 43.
				in.read(dwCRC);
				in.read(cTime);
				in.read(bFNlen);
				in.read(dwFNSize);
				in.read(cTimeAdd);
				in.read(bAddlen);
				in.read(dwAddSize);
				in.read(dwHeader);
				// The length bytes go through Converter.byte2int before they size the name arrays.
				cFName=new byte[Converter.byte2int(bFNlen[0])];
				in.read(cFName);
				cAddName=new byte[Converter.byte2int(bAddlen[0])];
				in.read(cAddName);
			}
			catch (IOException e)
			{
				result.setErr(PrinterModels.Cortex_32, true);
			}
			finally
			{
				if(null!=in)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
					}
				}
			}
			// Little-endian assembly with each byte masked to 0-255; the bytes 10 27 00 00 (hex)
			// give 0x2710 = 10000.
			int size=(dwAddSize[0]&0xff|(dwAddSize[1]&0xff)<<8|(dwAddSize[2]&0xff)<<16|(dwAddSize[3]&0xff)<<24);
			result.setCompression(PrinterModels.Cortex_32, size);
			pt.result=result;
			return result;
		}

	}



	/**
	 * Called with a finished process task; implementations store the result in pt.result only when
	 * they reach the end, not on early error returns.
	 */
	public abstract ConverterResult_Model getResult(ConverterProcess.ProcessTask pt);

}
