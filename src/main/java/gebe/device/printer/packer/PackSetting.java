/*
 * Keeps one named setting's value as read (oldValue) and as edited (newValue). The constructor
 * starts with empty strings, number -1 and change off.
 */
package gebe.device.printer.packer;

import gebe.Utilities;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class PackSetting {
	/*****
	 * Written as &lt;setting name=".." number=".." vis=".."&gt;value&lt;/setting&gt;
	 */
	public String name;
	public int number; 
	public String vis;
	public String oldValue;
	public String oldPath;
	public String newValue;
	public String newPath;
	public boolean change;
	
	public PackSetting() {
		name = "";
		number = -1;
		vis = "";
		oldValue = "";
		oldPath = "";
		newValue = "";
		newPath = "";
		change = false;
	}
	
	public void save(OutputStreamWriter out, int tabs) throws IOException  {
		String value = "";
		
		// Only a setting flagged as changed writes its edited value, so edits without change are
		// not saved.
		if (change)
			value = newValue;
		else
			value = oldValue;
		
		// Text fields are XML-escaped, while number is written as a plain integer.
		out.write(Utilities.spaces(tabs) + "<setting name=\"" + Utilities.escapeXml(name) + 
				"\" number=\"" + number +
				"\" vis=\"" + Utilities.escapeXml(vis) + "\">" + 
				Utilities.escapeXml(value) +
				"</setting>" + Utilities.linefeed);
	}
}
