/*
 * Lists each showing JFrame in a Window menu as a check box item and ticks the active one. The
 * constructor first seeds the list from Frame.getFrames. It then registers an application-wide AWT
 * window listener that adds or retitles an item on activation and removes it on close. addJFrame,
 * deselectAll and the listener share the window-to-item map and the menu's own items. The listener
 * unregisters itself when the frame current at construction closes, and on macOS a Minimize item
 * iconifies the active frame.
 */
package org.tornenex.heatmap.menu;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.tornenex.gui.OS;
import org.tornenex.heatmap.Application;

/**
 * Window main menu.
 */
public class WindowMenu extends JMenu {

    // Map of JFrames to their menu items.
    private Map<Window, JCheckBoxMenuItem> windowToMenuItemMap = new HashMap<Window, JCheckBoxMenuItem>();

    /**
     * Created only on macOS; null on other systems.
     */
    private JMenuItem minimizeMenuItem;
    /**
     * The frame current at construction; when it closes, the menu stops following window events.
     */
    private JFrame f;


    /**
     * Create instance
     */
    public WindowMenu() {
        super("Window");

        f = Application.getCurrentFrame();

        if (OS.isMac()) {
            minimizeMenuItem = new JMenuItem("Minimize");
            // getMenuShortcutKeyMask throws HeadlessException in a headless environment, so the
            // shortcut is set only when a display exists.
            if (!GraphicsEnvironment.isHeadless()) {
                KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_M,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
                minimizeMenuItem.setAccelerator(ks);
            }
            minimizeMenuItem.addActionListener((new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Iconifies only the first active frame found and does nothing when no frame
                    // is active.
                    Frame[] frames = Frame.getFrames();
                    for (Frame frame : frames) {
                        if (frame.isActive()) {
                            frame.setState(Frame.ICONIFIED);
                            break;
                        }
                    }
                }

            }));
            add(minimizeMenuItem);
            add(new JSeparator());
        }

        // Frames that are not JFrames are skipped inside addJFrame. Each new item is ticked as it
        // is added, so after seeding the last showing JFrame stays ticked until an activation
        // event arrives.
        Frame[] frames = Frame.getFrames();
        for (Frame frame : frames) {
            if (frame.isShowing()) {
                addJFrame(frame);
            }
        }

        AWTEventListener awtEventListener = new AWTEventListener() {
            public void eventDispatched(AWTEvent event) {
                // On activation, all ticks are cleared, the frame is added or retitled, and then
                // it is ticked. The map lookup cannot be null here, because addJFrame has just
                // stored this JFrame.
                if (event.getID() == WindowEvent.WINDOW_ACTIVATED) {
                    WindowEvent e = (WindowEvent) event;
                    if (!(e.getWindow() instanceof JFrame)) {
                        return;
                    }
                    deselectAll();
                    addJFrame(e.getWindow());
                    windowToMenuItemMap.get(e.getWindow()).setSelected(true);
                } else if (event.getID() == WindowEvent.WINDOW_CLOSED) {
                    WindowEvent e = (WindowEvent) event;
                    if (!(e.getWindow() instanceof JFrame)) {
                        return;
                    }
                    // The entry is forgotten too, so the frame is listed anew if it shows again.
                    JCheckBoxMenuItem mi = windowToMenuItemMap.remove(e.getWindow());
                    // Null when the closed frame was never listed, for example if it closed before
                    // any activation reached this listener.
                    if (mi != null) {
                        mi.setSelected(false);
                        remove(mi);
                    }
                    // Once f closes, the listener is removed, and later window events from other
                    // frames no longer update this menu.
                    if (e.getWindow() == f) {
                        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
                    }
                }
            }
        };
        // WINDOW_EVENT_MASK delivers events for every window in the application, not just those
        // already in the menu.
        Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * For a JFrame already in the map, only the item text is refreshed, which picks up a retitled
     * frame on its next activation. A new JFrame gets a check box item that is appended and
     * becomes the only ticked one. Other windows are ignored.
     */
    private void addJFrame(final Window window) {
        if (!(window instanceof JFrame)) {
            return;
        }

        String title = ((Frame) window).getTitle();

        JCheckBoxMenuItem menuItem = windowToMenuItemMap.get(window);
        if (menuItem != null) {
            menuItem.setText(title);
            return;
        }
        final JCheckBoxMenuItem mi = new JCheckBoxMenuItem(title);
        windowToMenuItemMap.put(window, mi);
        add(mi);
        deselectAll();
        mi.setSelected(true);

        // Choosing the item ticks it alone and then shows and raises its window, which also makes
        // a hidden frame visible again.
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deselectAll();
                mi.setSelected(true);
                window.setVisible(true);
                window.toFront();
            }
        });


    }

    /**
     * Clears every check box item in the menu, including any not held in the map. getItem returns
     * null for separators, and the instanceof test skips those.
     */
    private void deselectAll() {
        int items = getItemCount();
        for (int i = 0; i < items; i++) {
            if (getItem(i) instanceof JCheckBoxMenuItem) {
                getItem(i).setSelected(false);
            }
        }
    }


}
