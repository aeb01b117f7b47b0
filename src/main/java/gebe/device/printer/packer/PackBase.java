/*
 * Holds one base entry as filled by PackBaseConfig; option and value line up by index.
 */
package gebe.device.printer.packer;

import java.util.List;

public class PackBase  {
	public String	name;
	public String	type;
	public String	base;
	public List<String> option;
	public List<Integer> value;
	public String	comment;
	public int 		number;
	public String 	defaultValue;
	public int 		state;
}
