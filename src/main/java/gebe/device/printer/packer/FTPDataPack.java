/*
 * Describes one item to transfer: a display name, plugin, target filename, source path, a
 * DataTypeA8 category and an optional byte payload. The constructor strips a leading file prefix
 * from the path. getType turns a category into a readable label, and size() reports the payload
 * length.
 */
package gebe.device.printer.packer;

import java.util.Locale;

public class FTPDataPack {

    public enum DataTypeA8 {
        TYPE_NONE,
        TYPE_BOOTLOADER,
        TYPE_FIRMWARE,
        TYPE_FONTS,
        TYPE_FIRMWARESETTINGS,
        TYPE_FACTORYSETTINGS,
        TYPE_USERSETTINGS,
        TYPE_SERIAL,
        TYPE_PRN
    }

    String name;
    String plugin;
    String filename;
    DataTypeA8 type;
    String path; //source path
    
    public FTPDataPack(String name, String plugin, String filename, String path, DataTypeA8 type) {
        super();
        this.name = name;
        this.plugin = plugin;
        this.filename = filename;
        // The lower-cased copy is used only for the case-insensitive prefix test, and the cut is
        // taken from the original path so its case is kept; for example "FILE:\\C:\\a.prn" becomes
        // "C:\\a.prn", because the prefix is 7 characters. A null path throws NullPointerException
        // here.
        String aPath = path.toLowerCase(Locale.ENGLISH);
        if (aPath.startsWith("file:\\\\")) {
        	this.path = path.substring(7);
        } else {
        	this.path = path;
        }
        this.type = type;
    }
    /**
     * Stays null until a payload is assigned, and size() returns 0 in that case.
     */
    byte[] data = null;
    
    public static String getType(DataTypeA8 dataType) {
    	String typeName = "None";
		// Switching on a null dataType throws NullPointerException, so the default branch only
		// guards against constants not listed here.
		switch (dataType) {
		case TYPE_NONE:
			typeName = "None";
			break;
		case TYPE_BOOTLOADER:
			typeName = "Bootloader";
			break;
		case TYPE_FIRMWARE:
			typeName = "Firmware";
			break;
		case TYPE_FONTS:
			typeName = "Fonts";
			break;
		case TYPE_FIRMWARESETTINGS:
			typeName = "Firmware Settings";
			break;
		case TYPE_FACTORYSETTINGS:
			typeName = "Factory Settings";
			break;
		case TYPE_USERSETTINGS:
			typeName = "User Settings";
			break;
		case TYPE_SERIAL:
			typeName = "Serial Number";
			break;
		case TYPE_PRN:
			typeName = "Print File";
			break;
		default:
			typeName = "None";
			break;
		}
    	return typeName;
    }
    
    public String getType() {
    	return FTPDataPack.getType(type);
    }
    
    public int size() {
    	int size = 0;
    	if (data != null)
    		size = data.length;
    	return size;
    }

}
