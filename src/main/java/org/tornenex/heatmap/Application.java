package org.tornenex.heatmap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.tornenex.gui.OS;
import org.tornenex.gui.ResourceBundleManager;
import org.tornenex.gui.SystemPropertyManager;

/**
 * The program's frames, the frame the user works in and the words the windows show.
 */
public class Application {

    /**
     * True when the program was started from R, which then keeps the Mac application menu.
     */
    public static boolean initFromREnvironment = false;

    private static List<JFrame> frames = new ArrayList<JFrame>();

    private static JFrame currentFrame;

    private Application() {
    }

    /**
     * Prepares a program started on its own: its settings, name and look and feel.
     */
    public static void standaloneInit(String name) {
        standaloneInit(name, false, true);
    }

    /**
     * @param fromR           whether the program was started from R
     * @param setLookAndFeel  whether to switch to the system's look and feel
     */
    public static void standaloneInit(String name, boolean fromR, boolean setLookAndFeel) {
        initFromREnvironment = fromR;
        SystemPropertyManager.load();
        if (OS.isMac()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", name);
        }
        if (setLookAndFeel) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                System.err.println("Could not switch to the system look and feel.");
            }
        }
    }

    public static void setDefaultResourceBundleManager(ResourceBundleManager manager) {
        ResourceBundleManager.setDefault(manager);
    }

    /**
     * @return the word for the key from the default resource bundle manager
     */
    public static String getString(String key) {
        return ResourceBundleManager.getDefault().getString(key);
    }

    /**
     * @return the frame last made or activated that is still open, or null when there is none
     */
    public static JFrame getCurrentFrame() {
        return currentFrame;
    }

    /**
     * Makes a frame that becomes the current frame now and whenever it is activated. It is disposed
     * when closed, so the program ends when its last window closes.
     */
    public static JFrame createJFrame(String title) {
        final JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                currentFrame = frame;
            }

            @Override
            public void windowClosed(WindowEvent e) {
                frames.remove(frame);
                if (currentFrame == frame) {
                    currentFrame = frames.isEmpty() ? null : frames.get(frames.size() - 1);
                }
            }
        });
        frames.add(frame);
        currentFrame = frame;
        return frame;
    }
}
