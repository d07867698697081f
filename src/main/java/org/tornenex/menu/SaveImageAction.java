/*
 * Builds a submenu with one item for each image format. Each item asks the user for a file and
 * writes an image of its component in that format, wrapping components that are not Drawable. If
 * the user cancels the file dialog, nothing is saved. An I/O failure is printed and then shown in
 * an error dialog.
 */
package org.tornenex.menu;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

import org.tornenex.gui.Drawable;
import org.tornenex.gui.FileChooser;
import org.tornenex.gui.UIUtil;
import org.tornenex.io.ImageUtil;

/**
 * A menu with one item per image format; each saves an image of the component to a file the user
 * chooses.
 */
public class SaveImageAction extends AbstractJComponentMenuAction {

    /**
     * The order of this array sets the order of the items in the submenu.
     */
    static final String[] FORMATS = {"png", "jpeg", "tiff", "bmp", "eps"};

    public SaveImageAction(Container parent, JComponent c, String name) {
        super(name, c, parent);
    }

    /**
     * Makes one new SaveFormatAction per entry of FORMATS, in that order.
     */
    protected Object[] createSubComponents(Object... args) {
        Object[] actions = new Object[FORMATS.length];
        for (int i = 0; i < FORMATS.length; i++) {
            actions[i] = new SaveFormatAction(FORMATS[i]);
        }
        return actions;
    }

    /**
     * Saves the component as a drawable when it is one, otherwise as it is painted.
     */
    static void save(JComponent c, String format, File file) throws IOException {
        Drawable drawable = c instanceof Drawable ? (Drawable) c : new DrawableWrapper(c);
        ImageUtil.saveImage(drawable, format, file, true);
    }

    private class SaveFormatAction extends MenuItemContainerAction {
        private final String format;

        SaveFormatAction(String format) {
            // The label is the upper-cased format, so "png" becomes "PNG…". The item starts out
            // working on the outer action's component.
            super(format.toUpperCase() + "\u2026", component);
            this.format = format;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A null file means the dialog was cancelled.
            File file = FileChooser.showSaveDialog(parent);
            if (file == null) {
                return;
            }
            try {
                // Saves container rather than the outer component, so a component set later
                // through setContainer is the one written.
                save(container, format, file);
            } catch (IOException x) {
                x.printStackTrace();
                UIUtil.showErrorDialog(parent, "An error occurred while saving the image: " + x.getMessage());
            }
        }
    }
}
