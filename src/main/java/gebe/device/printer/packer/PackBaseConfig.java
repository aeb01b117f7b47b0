/*
 * Builds one PackBase per base element from SAX callbacks that share the current item and several
 * flags. startTag creates the item and adds option/value pairs, text appends character data while
 * a comment, default or basevalue flag is set, and endTag clears the flags and appends the
 * finished item to the list passed to setList. setList must be called before parsing, or each item
 * is dropped with a log message. Option, comment, default and basevalue tags must sit inside a
 * base element, since they write into the current item.
 */
package gebe.device.printer.packer;

import gebe.AbstractXmlContent;
import gebe.GebeData;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads &lt;base&gt; entries from XML into a list of PackBase items.
 */
public class PackBaseConfig  extends AbstractXmlContent {
	
	PackBase item = null;
	boolean isDefault 	= false;
	boolean isComment 	= false;
	boolean isDisabled	= false;
	boolean isBaseValue = false;

	/**
	 * Collected apart from the item and copied into item.base only when basevalue closes.
	 */
	String 	basevalue;
	
	List<PackBase> configList = null;

	public PackBaseConfig(GebeData aGebeData) {
		super(aGebeData);
	}

    public void setList(List<PackBase> list) {
    	this.configList = list;
    }
    
    @Override
	public void endTag(String inLocalName) {
		if ("base".equalsIgnoreCase(inLocalName)) {
			if (configList == null) {
				data.logMessage(Level.CONFIG,"No configList");
			} else {
				configList.add(item);
			}
		} else if ("comment".equalsIgnoreCase(inLocalName)) {
			isComment = false;
		} else if ("default".equalsIgnoreCase(inLocalName)) {
			isDefault = false;
		} else if ("basevalue".equalsIgnoreCase(inLocalName)) {
			item.base = basevalue;
			isBaseValue = false;
		}
	}

	@Override
	public void startTag(String localName, Attributes attributes) throws SAXException {
		if ("base".equalsIgnoreCase(localName)) {
			item = new PackBase();
			item.option = new ArrayList<String>();
			item.value  = new ArrayList<Integer>();
			item.name    	= attributes.getValue("name");
			item.type 		= attributes.getValue("type");
			// Integer.valueOf throws NumberFormatException if the number attribute is missing or
			// not an integer.
			item.number = Integer.valueOf(attributes.getValue("number"));
		} else if ("option".equalsIgnoreCase(localName)) {
			item.option.add(attributes.getValue("name"));
			item.value.add(Integer.valueOf(attributes.getValue("value")));
		} else if ("comment".equalsIgnoreCase(localName)) {
			isComment= true;
			item.comment = "";
		} else if ("default".equalsIgnoreCase(localName)) {
			isDefault= true;
			item.defaultValue = "";
		} else if ("basevalue".equalsIgnoreCase(localName)) {
			isBaseValue= true;
			basevalue = "";
		}
	}

	@Override
	public void text(char[] ch, int start, int length) {
		if (isComment) {
			// Character data for one element can arrive in several chunks, so each chunk is
			// appended rather than assigned.
			item.comment += new String(ch.clone(), start, length);
		}
		if (isDefault) {
			item.defaultValue += new String(ch.clone(), start, length);
		}
		if (isBaseValue) {
			basevalue += new String(ch.clone(), start, length);
		}
	}
	
	@Override
	public void setPath(String path) {
	}

}
