/*
 * A model holding a fixed array of 256 BMP_Page entries, indexed 0x00 to 0xFF, each with a
 * selection flag and a member count. The constructor fills every slot, so toString and
 * getCharsetBlockNumbers read charMembers without null checks and report only pages whose count is
 * positive.
 */
package gebe.fonteditor.bmp;

import gebe.engine.EngineModel;

public class BasicMultilingualPlane_Model extends EngineModel
{
	public BasicMultilingualPlane_Model() {
		_construct();
	}
	
	void _construct()
	{
		for (int i = 0; i < 256; i++) {
			pages[i] = new BMP_Page();
		}
	}
	
	public static class BMP_Page {
		public boolean selected;
		public int charMembers;
		@Override
		public String toString() {
			return String.format("BMP_Page [charMembers=%s, selected=%s]", charMembers, selected);
		}
	}
	
	public final BMP_Page[] pages = new BMP_Page[256];

	@Override
	public String toString() 
	{
		String info = "";
		for (int i = 0; i < 256; i++) {
			if(pages[i].charMembers > 0) {
				info += String.format("BMP_page %02X : %s\n", i, pages[i]);
			}
		}
		return info;
	}
	
	public String getCharsetBlockNumbers() {
		String blocklist = "";
		for (int i = 0; i < 256; i++) {
			if(pages[i].charMembers > 0) {
				// For example, if pages 0x00 and 0x25 have members, the result is "0x00,0x25,"
				// with a trailing comma.
				blocklist += String.format("0x%02X,", i, pages[i]);
			}
		}
		return blocklist;
	}
	
}
