package org.tornenex.heatmap;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.tornenex.heatmap.menu.HeatMapConfig;

/**
 * Helpers for tests that open windows: a heat map on a small GCT file, running code on the event
 * thread, and finding, answering and closing the windows that code opens.
 */
public abstract class WindowTestSupport {

    public static final String GCT = "#1.2\n6\t4\nName\tDescription\tS1\tS2\tS3\tS4\n"
            + "g1\tgene one\t1\t2\t3\t4\ng2\tgene two\t4\t3\t2\t1\ng3\tgene three\t1.5\t2.5\tNaN\t4.5\n"
            + "g4\tgene four\t-1\t0\t1\t2\ng5\tgene five\t10\t8\t6\t4\ng6\tgene six\t0.1\t0.2\t0.1\t0.2\n";

    public static HeatMap open(Path dir, String text) throws Exception {
        return open(dir, text, new HeatMapConfig());
    }

    public static HeatMap open(Path dir, String text, HeatMapConfig config) throws Exception {
        Path file = dir.resolve("data.gct");
        Files.writeString(file, text);
        return HeatMap.launch(file.toString(), null, null, null, null, null, config, null, null, null, null);
    }

    public static <T> T onEdt(final Callable<T> c) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(c.call());
                } catch (Exception e) {
                    error.set(e);
                }
            }
        });
        if (error.get() != null) throw error.get();
        return result.get();
    }

    public static void onEdt(final Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /**
     * @return the showing window whose title starts with the text, waiting up to 10 seconds
     */
    public static Window waitForWindow(String title) throws Exception {
        return waitForWindow(title, Window.class);
    }

    /**
     * @return the showing window of the type whose title starts with the text, waiting up to 10
     *         seconds
     */
    public static Window waitForWindow(String title, Class<? extends Window> type) throws Exception {
        for (int i = 0; i < 400; i++) {
            Window w = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (!type.isInstance(window)) continue;
                    String t = window instanceof Dialog ? ((Dialog) window).getTitle() : window instanceof Frame ? ((Frame) window).getTitle() : null;
                    if (window.isShowing() && t != null && t.startsWith(title)) return window;
                }
                return null;
            });
            if (w != null) return w;
            Thread.sleep(25);
        }
        throw new AssertionError("No window " + title);
    }

    /**
     * @return the message of the option pane shown, waiting up to 10 seconds; the pane is closed
     */
    public static Object waitForMessage() throws Exception {
        for (int i = 0; i < 400; i++) {
            Object message = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()
                            && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                        Object m = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
                        window.dispose();
                        return m;
                    }
                }
                return null;
            });
            if (message != null) return message;
            Thread.sleep(25);
        }
        throw new AssertionError("No message");
    }

    /**
     * @return the lines of the file once it holds at least the count, waiting up to 10 seconds
     */
    public static java.util.List<String> waitForLines(Path file, int count) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (Files.exists(file)) {
                java.util.List<String> lines = Files.readAllLines(file);
                if (lines.size() >= count) return lines;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("No " + count + " lines in " + file);
    }

    /**
     * Clicks the button of the window with the text.
     */
    public static void click(Window window, String text) throws Exception {
        onEdt(() -> {
            AbstractButton b = find((JComponent) ((javax.swing.RootPaneContainer) window).getContentPane(), text);
            if (b == null) throw new AssertionError("No button " + text);
            b.doClick(0);
            return null;
        });
    }

    /**
     * @return the first component of the type in the container, depth first, or null
     */
    @SuppressWarnings("unchecked")
    public static <T> T findComponent(java.awt.Container c, Class<T> type) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) return (T) child;
            if (child instanceof java.awt.Container) {
                T t = findComponent((java.awt.Container) child, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * @return the chart panels in the container, depth first
     */
    public static java.util.List<org.jfree.chart.ChartPanel> charts(java.awt.Container c) {
        java.util.List<org.jfree.chart.ChartPanel> found = new java.util.ArrayList<org.jfree.chart.ChartPanel>();
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof org.jfree.chart.ChartPanel) found.add((org.jfree.chart.ChartPanel) child);
            else if (child instanceof java.awt.Container) found.addAll(charts((java.awt.Container) child));
        }
        return found;
    }

    /**
     * Makes the folders of a fixed path that a tool reads.
     *
     * @return the highest folder made, for removeFolders once the run ends; null when none was
     */
    public static Path makeFolders(Path file) throws java.io.IOException {
        Path top = null;
        for (Path p = file.getParent(); p != null && !Files.exists(p); p = p.getParent()) top = p;
        Files.createDirectories(file.getParent());
        return top;
    }

    /**
     * Removes the folder made by makeFolders and everything in it.
     */
    public static void removeFolders(Path top) throws java.io.IOException {
        if (top == null) return;
        try (java.util.stream.Stream<Path> paths = Files.walk(top)) {
            for (Path p : paths.sorted(java.util.Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    /**
     * Chooses the file in the file chooser of the title, once it shows.
     */
    public static void chooseFile(String title, Path file) throws Exception {
        JDialog chooser = (JDialog) waitForWindow(title);
        onEdt(() -> {
            javax.swing.JFileChooser fc = findComponent(chooser.getContentPane(), javax.swing.JFileChooser.class);
            fc.setSelectedFile(file.toFile());
            fc.approveSelection();
        });
    }

    /**
     * Clicks the button later, for a click that opens a modal dialog.
     */
    public static void clickLater(Window window, String text) throws Exception {
        AbstractButton b = onEdt(() -> find((JComponent) ((javax.swing.RootPaneContainer) window).getContentPane(), text));
        if (b == null) throw new AssertionError("No button " + text);
        later(() -> b.doClick(0));
    }

    private static AbstractButton find(java.awt.Container c, String text) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
            if (child instanceof java.awt.Container) {
                AbstractButton b = find((java.awt.Container) child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    public static JMenuItem itemOf(javax.swing.JFrame frame, String menu, String text) {
        JMenuBar bar = frame.getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            if (bar.getMenu(m).getText().equals(menu)) {
                JMenuItem found = findItem(bar.getMenu(m), text);
                if (found != null) return found;
            }
        }
        throw new AssertionError("No item " + menu + " > " + text);
    }

    private static JMenuItem findItem(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem it = menu.getItem(i);
            if (it instanceof JMenu) {
                JMenuItem found = findItem((JMenu) it, text);
                if (found != null) return found;
            } else if (it != null && text.equals(it.getText())) {
                return it;
            }
        }
        return null;
    }

    /**
     * Starts from the program's own words; the Luminex windows install others.
     */
    @org.junit.jupiter.api.BeforeEach
    void defaultWords() {
        Application.setDefaultResourceBundleManager(new org.tornenex.gui.ResourceBundleManager(null));
    }

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }
}
