/*
 * Holds one named group of factory settings, with its comment, controller names and settings, and
 * writes them back as a nested factorysettings XML element. get looks up a setting by its number.
 */
package gebe.plugin.toolbox.picconverter;

import gebe.Utilities;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class LogoContainer {

    List<LogoSetting> settingList = new ArrayList<LogoSetting>();
    String comment;
    String name;
    String path;
    List<String> controller = new ArrayList<String>();

    public LogoContainer() {

    }

    public void save(OutputStreamWriter out, int level) throws IOException {
        // Writes the opening element at the given indentation, then the comment and each
        // controller one level deeper; each setting writes itself one level deeper as well, and
        // the closing tag comes last.
        out.write(Utilities.spaces(level) + "<factorysettings name=\"" + Utilities.escapeXml(name) + "\">"
                + Utilities.linefeed);
        out.write(Utilities.spaces(level + 1) + "<comment>" + Utilities.escapeXml(comment) + "</comment>"
                + Utilities.linefeed);
        int i;
        for (i = 0; i < controller.size(); i++) {
            out.write(Utilities.spaces(level + 1) + "<controller>" + Utilities.escapeXml(controller.get(i))
                    + "</controller>" + Utilities.linefeed);
        }
        for (i = 0; i < settingList.size(); i++) {
            settingList.get(i).save(out, level + 1);
        }
        out.write(Utilities.spaces(level) + "</factorysettings>" + Utilities.linefeed);
    }

    /**
     * Scans the whole list and keeps the last match, so with duplicate numbers the later entry
     * wins; returns null when no setting has that number.
     */
    public LogoSetting get(int number) {
        LogoSetting setting = null;
        for (LogoSetting s : settingList) {
            if (s.number == number) {
                setting = s;
            }
        }
        return setting;
    }
}
