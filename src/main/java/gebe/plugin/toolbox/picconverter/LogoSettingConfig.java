/*
 * Rebuilds LogoContainer objects from factorysettings XML during a SAX-style parse. startTag
 * creates the container or setting and resets the text buffers. text appends character data to
 * whichever element is open, as marked by the isSet, isComment and isController flags. endTag
 * attaches the finished piece to the current container and, at the closing factorysettings tag,
 * adds that container to the list given by setList. setPath must be called before parsing, because
 * each container copies the path when its start tag is seen.
 */
package gebe.plugin.toolbox.picconverter;

import gebe.AbstractXmlContent;
import gebe.GebeData;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LogoSettingConfig extends AbstractXmlContent {

    LogoSetting item = null;
    boolean isSet = false;
    boolean isComment = false;
    boolean isController = false;
    LogoContainer container = null;
    List<LogoContainer> list;
    LogoSetting set = null;
    String comment;
    String controller;
    String path = "";

    public LogoSettingConfig(GebeData data) {
        super(data);
    }

    public void setList(List<LogoContainer> list) {
        this.list = list;
    }

    @Override
    public void endTag(String localName) {

        if ("setting".equalsIgnoreCase(localName)) {
            // A setting that appears outside any factorysettings element is dropped.
            if (container != null)
                container.settingList.add(set);
            isSet = false;
        } else if ("comment".equalsIgnoreCase(localName)) {
            isComment = false;
            // Relies on an enclosing factorysettings element having already set container.
            container.comment = comment;
        } else if ("controller".equalsIgnoreCase(localName)) {
            isController = false;
            container.controller.add(controller);
        } else if ("factorysettings".equalsIgnoreCase(localName)) {
            // Without a prior setList call, containers are built but not collected.
            if (list != null) {
                list.add(container);
            }
        }
    }

    @Override
    public void startTag(String localName, Attributes attributes) throws SAXException {
        if ("factorysettings".equalsIgnoreCase(localName)) {
            container = new LogoContainer();
            container.name = attributes.getValue("name");
            container.path = path;
        } else if ("comment".equalsIgnoreCase(localName)) {
            isComment = true;
            comment = "";
        } else if ("controller".equalsIgnoreCase(localName)) {
            isController = true;
            controller = "";
        } else if ("setting".equalsIgnoreCase(localName)) {
            set = new LogoSetting();
            isSet = true;
            set.change = false;
            set.name = attributes.getValue("name");
            set.vis = attributes.getValue("vis");
            // Integer.valueOf throws NumberFormatException if the number attribute is missing or
            // not numeric, which aborts the parse.
            set.number = Integer.valueOf(attributes.getValue("number"));
            set.oldValue = "";
        }
    }

    @Override
    public void text(char[] ch, int start, int length) {
        if (isSet) {
            // The parser may deliver one element's text in several chunks, so each chunk is
            // appended. newValue mirrors oldValue, so an unchanged setting saves the same text
            // whichever field is chosen.
            set.oldValue += new String(ch.clone(), start, length);
            set.newValue = set.oldValue;
        }
        if (isComment) {

            comment += new String(ch.clone(), start, length);
        }
        if (isController) {

            controller += new String(ch.clone(), start, length);
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

}
