package org.tornenex.menu;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.tornenex.gui.UIUtil;

/**
 * The menu bar of a chart or plot window: a File menu to save or print an image of the content and
 * to close the window.
 */
public class MenuBar extends JMenuBar {

    private JMenu fileMenu;

    public MenuBar(JComponent content, final Container window) {
        fileMenu = new JMenu("File");
        fileMenu.add(new SaveImageAction(window, content, "Save Image").createMenu());
        fileMenu.add(new PrintAction(content, "Print\u2026").createMenuItem());
        fileMenu.addSeparator();
        fileMenu.add(new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e) {
                Window w = UIUtil.getWindowForComponent(window);
                if (w != null) {
                    w.dispose();
                }
            }
        });
        add(fileMenu);
    }

    public JMenu getFileMenu() {
        return fileMenu;
    }
}
