/*
 * Acts as a file-chooser filter that accepts directories and any file whose extension appears in
 * the given list or is "pcx"; its description lists those extensions.
 */
package gebe.plugin.toolbox.picconverter;

import gebe.Utilities;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

class GeBEImageFilter extends FileFilter {
    protected String[] extensions = null;

    public GeBEImageFilter(String[] extensionList) {
        // Copies the caller's list into an array one slot longer, so "pcx" is always added as the
        // last entry without changing the caller's array.
        extensions = new String[extensionList.length + 1];
        System.arraycopy(extensionList, 0, extensions, 0, extensionList.length);
        extensions[extensions.length - 1] = "pcx";
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String ext = Utilities.getFileExtension(f);
        if (ext != null)
            return Arrays.asList(extensions).contains(ext);
        return false;
    }

    @Override
    public String getDescription() {
        return "Image files: " + Arrays.toString(extensions);
    }
}
