/*
 * Parses a packagesettings element into two PackContainer objects that share the same name,
 * genumber, atmega, source path and comment. Settings named "font", in any case, go to the first
 * container, "batch" settings go to the second, and other names are discarded. When
 * packagesettings closes, both containers are inserted at indices 0 and 1 of the list given to
 * setList. setPath must run before the opening tag for the path to be copied, and comment and
 * setting elements must sit inside packagesettings.
 */
package gebe.device.printer.packer;

import gebe.AbstractXmlContent;
import gebe.GebeData;

import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PackSettingConfig extends AbstractXmlContent {
	
	PackSetting			item			= null;
	boolean		isSet       	= false;
	boolean		isComment   	= false;

	PackContainer		containerFont	= null;
	PackContainer		containerBatch	= null;
	List<PackContainer>	list;
	
	PackSetting		set    	= null;
	String 		comment		= "";
	String 		path		= "";
	
	public PackSettingConfig(GebeData gebeData) {
		super(gebeData);
	}
	
	public void setList(List<PackContainer> list) {
		this.list = list;
	}
	
    @Override
	public void endTag(String inLocalName) {
		if ("setting".equalsIgnoreCase(inLocalName)) {
			String settingName = set.name.toLowerCase(Locale.ENGLISH);
			if ("font".equals(settingName)) {
				containerFont.settingList.add(set);
			} else if ("batch".equals(settingName)) {
    			containerBatch.settingList.add(set);
			}
			isSet = false;
		} else if ("comment".equalsIgnoreCase(inLocalName)) {
			isComment = false;
			containerFont.comment	= comment;
			containerBatch.comment	= comment;
		} else if ("packagesettings".equalsIgnoreCase(inLocalName)) {
    		if (list != null) {
    			// Inserting at 0 and 1 places the font container first and the batch container
    			// second, ahead of anything already in the list; a later packagesettings element
    			// pushes earlier pairs down.
    			list.add(0,containerFont);
    			list.add(1,containerBatch);
    		}
		}
	}

	@Override
	public void startTag(String inLocalName, Attributes attributes) throws SAXException {
		String localName = inLocalName.toLowerCase(Locale.ENGLISH);
    	if ("packagesettings".equalsIgnoreCase(localName)) {
    		containerFont = new PackContainer();
    		containerFont.name			= attributes.getValue("name");
    		containerFont.genumber		= attributes.getValue("genumber");
    		containerFont.atmega		= attributes.getValue("atmega");
    		containerFont.path			= path;
    		
    		containerBatch = new PackContainer();
    		containerBatch.name			= attributes.getValue("name");
    		containerBatch.genumber		= attributes.getValue("genumber");
    		containerBatch.atmega		= attributes.getValue("atmega");
    		containerBatch.path			= path;
    	} else if ("comment".equalsIgnoreCase(localName)) {
    		isComment = true;
    		comment = "";
    	} else if ("setting".equalsIgnoreCase(localName)) {
    		set = new PackSetting();
    		isSet = true;
    		set.change = false;
    		set.name   		= attributes.getValue("name");
    		set.vis = attributes.getValue("vis");
    		// Integer.valueOf throws NumberFormatException if the number attribute is missing or
    		// not an integer.
    		set.number = Integer.valueOf(attributes.getValue("number"));
    	}
	}

	@Override
	public void text(char[] ch, int start, int length) {
		if (isSet) {
			set.oldValue	+= new String(ch.clone(), start, length);
			// newValue follows oldValue while reading, so an unedited setting saves the same text
			// whichever value save picks.
			set.newValue 	= set.oldValue;
		}
		if (isComment) {
			// The comment text is copied to both containers only when the comment element closes.
			comment 	+= new String(ch.clone(), start, length);
		}
	}
	
	@Override
	public void setPath(String path) {
		this.path = path;
	}
}
