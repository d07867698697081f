/*
 * Checks shared window helpers without a heat map. SaveImageActionAccess writes a never-shown
 * panel to raster files and EPS, ResourceBundleManager falls back key by key from a given bundle
 * to its defaults, and a failing BackgroundTask reports its error in a message dialog.
 */
package org.tornenex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ListResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.menu.SaveImageActionAccess;

/**
 * The shared window toolkit: image saving, words, background work and parameter panels.
 */
class GuiToolkitTest {

    @Test
    void savedImagesReadBackWithTheComponentsSize(@TempDir Path dir) throws Exception {
        JPanel panel = new JPanel();
        panel.setBackground(Color.BLUE);
        panel.add(new JLabel("heat map"));
        // The panel is never shown, so the saved image must take its 120 by 80 size from the
        // preferred size.
        panel.setPreferredSize(new Dimension(120, 80));
        for (String format : new String[] { "png", "jpeg", "tiff", "bmp" }) {
            File file = dir.resolve("image").toFile();
            // The file is given without an extension; the save adds one per format, so the written
            // file is looked up as image.<format>.
            SaveImageActionAccess.save(panel, format, file);
            File written = new File(dir.toFile(), "image." + (format.equals("jpeg") ? "jpeg" : format));
            // ImageIO.read returns null when no reader accepts the file, so the null check fails
            // first for an unreadable format.
            BufferedImage image = ImageIO.read(written);
            assertNotNull(image, format);
            assertEquals(120, image.getWidth(), format);
            assertEquals(80, image.getHeight(), format);
        }
        SaveImageActionAccess.save(panel, "eps", dir.resolve("image").toFile());
        String eps = Files.readString(dir.resolve("image.eps"));
        // EPS is text, so the check is on its PostScript header, and a failure shows the first 20
        // characters.
        assertTrue(eps.startsWith("%!PS-Adobe"), eps.substring(0, 20));
    }

    @Test
    void aWindowsBundleOverridesTheDefaultKeyByKey() {
        ResourceBundleManager manager = new ResourceBundleManager(new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] { { "Feature", "Compound" } };
            }
        });
        // The given bundle wins for Feature, Features and Edit.Menu fall back to the default
        // wording, and a key found nowhere comes back unchanged.
        assertEquals("Compound", manager.getString("Feature"));
        assertEquals("Features", manager.getString("Features"));
        assertEquals("Edit", manager.getString("Edit.Menu"));
        assertEquals("No.Such.Key", manager.getString("No.Such.Key"));
    }

    @Test
    void aFailedBackgroundTaskShowsItsMessage() throws Exception {
        new BackgroundTask<Void>("Test Task", "Working") {
            protected Void doInBackground() {
                throw new IllegalStateException("the input has no rows");
            }
        }.execute();
        JOptionPane pane = null;
        // Polls every 25 ms for up to 200 rounds, about five seconds, for a showing dialog whose
        // content is a JOptionPane, and disposes it on the event thread once found.
        for (int i = 0; i < 200 && pane == null; i++) {
            Thread.sleep(25);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    final Window dialog = w;
                    SwingUtilities.invokeLater(dialog::dispose);
                }
            }
        }
        assertNotNull(pane);
        // The expected message is the task's title, a colon and the exception's message.
        assertEquals("Test Task: the input has no rows", pane.getMessage());
    }
}
