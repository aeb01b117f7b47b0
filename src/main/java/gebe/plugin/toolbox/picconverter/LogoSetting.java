/*
 * Represents one numbered setting that writes itself as a single setting XML element with name,
 * number and vis attributes and its value as text.
 */
package gebe.plugin.toolbox.picconverter;

import gebe.Utilities;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class LogoSetting {

    public String name;

    public int number;

    public String vis;

    public String oldValue;

    public String newValue;

    public boolean change;

    public void save(OutputStreamWriter out, int level) throws IOException {
        String value = "";
        // When change is set, the edited newValue is written; otherwise the value as read,
        // oldValue, is written.
        if (change) {
            value = newValue;
        } else {
            value = oldValue;
        }
        out.write(Utilities.spaces(level) + "<setting name=\"" + Utilities.escapeXml(name) + "\" number=\"" + number
                + "\" vis=\"" + Utilities.escapeXml(vis) + "\">" + Utilities.escapeXml(value) + "</setting>"
                + Utilities.linefeed);
    }
}
