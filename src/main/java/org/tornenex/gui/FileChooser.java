/*
 * Opens file and directory dialogs that all go through show. show starts in the given directory,
 * or else in the directory kept in user preferences. After the user approves, it stores the chosen
 * directory, or the chosen file's parent, for the next dialog, so the last place chosen carries
 * over between dialogs and runs.
 */
package org.tornenex.gui;

import java.awt.Component;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;

/**
 * File dialogs that start in the directory last chosen; each returns null when cancelled.
 */
public class FileChooser {

    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(FileChooser.class);

    private static final String DIRECTORY_KEY = "file.chooser.directory";

    private FileChooser() {
    }

    public static File showOpenDialog(Component parent) {
        return showOpenDialog(parent, null);
    }

    public static File showOpenDialog(Component parent, String title) {
        return showOpenDialog(parent, title, null);
    }

    /**
     * @param directory the directory to start in, or null for the one last chosen
     */
    public static File showOpenDialog(Component parent, String title, File directory) {
        return show(parent, title, directory, JFileChooser.FILES_ONLY, false);
    }

    public static File showSaveDialog(Component parent) {
        return show(parent, null, null, JFileChooser.FILES_ONLY, true);
    }

    public static File showSelectDirectoryDialog(Component parent, File directory, String title) {
        return show(parent, title, directory, JFileChooser.DIRECTORIES_ONLY, false);
    }

    private static File show(Component parent, String title, File directory, int mode, boolean save) {
        if (directory == null) {
            String last = PREFERENCES.get(DIRECTORY_KEY, null);
            // With nothing stored, the directory stays null and JFileChooser starts in the user's
            // default directory.
            directory = last != null ? new File(last) : null;
        }
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setFileSelectionMode(mode);
        if (title != null) {
            chooser.setDialogTitle(title);
        }
        int result = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        // Cancel or closing the dialog returns null and leaves the stored directory as it was.
        if (result != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        // A file's parent can be null, for instance for a bare relative name, and then nothing is
        // stored.
        File dir = file.isDirectory() ? file : file.getParentFile();
        if (dir != null) {
            PREFERENCES.put(DIRECTORY_KEY, dir.getPath());
        }
        return file;
    }
}
