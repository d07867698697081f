package org.tornenex.menu;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * Lets tests of other packages save an image the way the Save Image menu does.
 */
public class SaveImageActionAccess {

    public static void save(JComponent c, String format, File file) throws IOException {
        SaveImageAction.save(c, format, file);
    }
}
