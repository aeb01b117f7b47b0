package gebe;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the toolbox's XML settings: hands each start tag, end tag and
 * text on to startTag, endTag and text.
 */
public abstract class AbstractXmlContent extends DefaultHandler {

	protected GebeData data;

	public AbstractXmlContent(GebeData data) {
		this.data = data;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		startTag(localName.isEmpty() ? qName : localName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		endTag(localName.isEmpty() ? qName : localName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text(ch, start, length);
	}

	public abstract void startTag(String localName, Attributes attributes) throws SAXException;

	public abstract void endTag(String localName);

	public abstract void text(char[] ch, int start, int length);

	/**
	 * @param path
	 *            the directory of the XML file being read
	 */
	public abstract void setPath(String path);
}
