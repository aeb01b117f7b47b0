/*
 * Holds one package's attributes, comment and PackSetting list, and writes them back as a
 * packagesettings element. The output has a comment child and one setting line per entry, with
 * each level indented one step more than tabs.
 */
package gebe.device.printer.packer;

import gebe.Utilities;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class PackContainer {
	public final List<PackSetting>	settingList = new ArrayList<PackSetting>();
	public String	comment = "";
	public String	name = "";
	public String	path = "";
	public String	genumber = "";
	public String	atmega = "";
	/**
	 * Not written by save.
	 */
	List<String> controller = new ArrayList<String>();
	
	public void save(OutputStreamWriter out, int tabs)	throws IOException {
		out.write(Utilities.spaces(tabs) + "<packagesettings name=\"" + Utilities.escapeXml(name) 
				+ "\" genumber=\"" + Utilities.escapeXml(genumber)
				+ "\" atmega=\"" + Utilities.escapeXml(atmega)
				+ "\">" + Utilities.linefeed);
		out.write(Utilities.spaces(tabs + 1) + "<comment>" + Utilities.escapeXml(comment) + "</comment>" + Utilities.linefeed);
		for (int i = 0; i < settingList.size(); i++) {
			settingList.get(i).save(out, tabs + 1);
		}
		out.write(Utilities.spaces(tabs) + "</packagesettings>" + Utilities.linefeed);
	}
	
	/**
	 * Takes a position in settingList, not a setting's number field, and throws
	 * IndexOutOfBoundsException when out of range.
	 */
	public PackSetting get(int number) {
		return settingList.get(number);
	}

}
