/*
 * Plain data holder with public fields for a named, numbered setting: its type, base, option
 * labels, integer values, comment and default value.
 */
package gebe.plugin.toolbox.picconverter;

import java.util.List;

public class LogoBase {
    public String name;

    public String type;

    public String base;

    public List<String> option;

    public List<Integer> value;

    public String comment;

    public int number;

    public String defaultValue;

}
