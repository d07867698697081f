package org.tornenex.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Layout specifications, component factories and message dialogs shared by the windows.
 */
public class UIUtil {

    public static final Color LIGHT_BLUE = new Color(204, 221, 255);

    private static final Random RANDOM = new Random();

    private UIUtil() {
    }

    /**
     * @return the OK and Cancel buttons, right-aligned
     */
    public static JPanel buildOKCancelBar(JButton ok, JButton cancel) {
        return buildLeftRightAlignedBar(new JButton[0], new JButton[]{ok, cancel});
    }

    public static JPanel buildOKCancelBar(ActionListener ok, ActionListener cancel) {
        JButton okButton = new JButton("OK");
        okButton.addActionListener(ok);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(cancel);
        return buildOKCancelBar(okButton, cancelButton);
    }

    public static JPanel buildLeftRightAlignedBar(JButton[] left, JButton[] right) {
        JPanel bar = new JPanel();
        bar.setLayout(new BoxLayout(bar, BoxLayout.X_AXIS));
        bar.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        for (JButton b : left) {
            bar.add(b);
            bar.add(Box.createHorizontalStrut(4));
        }
        bar.add(Box.createHorizontalGlue());
        for (JButton b : right) {
            bar.add(Box.createHorizontalStrut(4));
            bar.add(b);
        }
        return bar;
    }

    /**
     * @return a FormLayout column specification of count preferred-size columns with gaps, so that
     *         the columns are 1, 3, 5 and so on
     */
    public static String createColumnStringForFormLayout(int count) {
        return createSpec("pref", "4dlu", count);
    }

    /**
     * @return a FormLayout row specification of count preferred-size rows with gaps, so that the
     *         rows are 1, 3, 5 and so on
     */
    public static String createRowStringForFormLayout(int count) {
        return createSpec("pref", "4dlu", count);
    }

    /**
     * @param gap   the specification of the gaps between the rows
     * @param row   the specification of each row
     * @param count the number of rows, which are 1, 3, 5 and so on
     */
    public static String createRowStringForFormLayout(String gap, String row, int count) {
        return createSpec(row, gap, count);
    }

    /**
     * @return a label column and a growing component column, columns 1 and 3
     */
    public static String createColumnStringForTwoColumnFormLayout() {
        return "right:pref, 4dlu, left:pref:grow";
    }

    private static String createSpec(String cell, String gap, int count) {
        StringBuilder spec = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                spec.append(", ").append(gap).append(", ");
            }
            spec.append(cell);
        }
        return spec.toString();
    }

    public static JScrollPane createScrollPane(Component c) {
        JScrollPane scrollPane = new JScrollPane(c);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return scrollPane;
    }

    /**
     * @return a text field that looks like a label: not editable, no border
     */
    public static JTextField createLabelLikeTextField(String text, int columns) {
        JTextField field = new JTextField(text, columns);
        field.setEditable(false);
        field.setBorder(BorderFactory.createEmptyBorder());
        field.setBackground(UIManager.getColor("Label.background"));
        return field;
    }

    /**
     * @return a text area that looks like a label and wraps its text at word boundaries
     */
    public static JTextArea createWrappedLabel(String text, int columns) {
        JTextArea area = new JTextArea(text);
        area.setColumns(columns);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(false);
        area.setOpaque(false);
        area.setFont(UIManager.getFont("Label.font"));
        return area;
    }

    public static void setDialogBorder(JComponent c) {
        c.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    }

    /**
     * @return the window that holds the component, the component itself if it is one, or null
     */
    public static Window getWindowForComponent(Component c) {
        if (c == null) {
            return null;
        }
        return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
    }

    /**
     * Runs on the event thread and waits; on the event thread itself it runs at once.
     */
    public static void invokeAndWait(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    public static void invokeLater(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /**
     * Packs the window without letting it grow past the screen.
     */
    public static void pack(Window window) {
        window.pack();
        java.awt.Rectangle screen = window.getGraphicsConfiguration().getBounds();
        window.setSize(Math.min(window.getWidth(), screen.width), Math.min(window.getHeight(), screen.height - 40));
    }

    public static void showDialog(Dialog dialog) {
        pack(dialog);
        dialog.setVisible(true);
    }

    public static void showFrame(Frame frame) {
        pack(frame);
        frame.setLocationByPlatform(true);
        frame.setVisible(true);
    }

    /**
     * @return count colours around the colour wheel, from red
     */
    public static Color[] rainbow(int count) {
        Color[] colors = new Color[count];
        for (int i = 0; i < count; i++) {
            colors[i] = Color.getHSBColor((float) i / count, 0.9f, 0.9f);
        }
        return colors;
    }

    public static Color randomColor() {
        return new Color(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    public static void showErrorDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void showMessageDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * @return true when the user chooses OK
     */
    public static boolean showOkCancelDialog(Component parent, Object message) {
        return JOptionPane.showConfirmDialog(parent, message, "", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * @return true when the user chooses the first option
     */
    public static boolean showOkCancelDialog(Component parent, Object message, String ok, String cancel) {
        return showOptionDialog(parent, message, ok, cancel);
    }

    /**
     * @return true when the user chooses the first option
     */
    public static boolean showOptionDialog(Component parent, Object message, String first, String second) {
        return JOptionPane.showOptionDialog(parent, message, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, new Object[]{first, second}, first) == 0;
    }
}
