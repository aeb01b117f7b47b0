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
        if (change) {
            value = newValue;
        } else {
            value = oldValue;
        }
        out.write(Utilities.spaces(level) + "<setting name=\"" + xml(name) + "\" number=\"" + number + "\" vis=\""
                + xml(vis) + "\">" + xml(value) + "</setting>" + Utilities.linefeed);
    }

    /**
     * @return the text with its XML special characters escaped, for an element or attribute value
     */
    static String xml(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
