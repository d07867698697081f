package org.bradabex.deprecated;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A small window that shows a message and an indeterminate progress bar until it is disposed.
 */
public class ProgressDialog extends JDialog {

    public ProgressDialog(String message) {
        super((Frame) null, message, false);
        JLabel label = new JLabel(message);
        label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        add(label, BorderLayout.NORTH);
        add(bar, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
