/*
 * Replacement for the wizard library's WizardDisplayer (org.netbeans.api.wizard), which no package
 * registry serves: shows a wizard run in a modal dialog with Back, Next, Finish and Cancel.
 */
package org.netbeans.api.wizard;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardException;

/**
 * Builds an application-modal dialog over the active window. It holds a label for the current
 * step, a host panel where the wizard places its page, a problem line and four buttons, all
 * refreshed from the wizard's state after each action. Finish keeps the result only when the
 * wizard finishes. Closing the dialog in any other way calls cancel on the wizard and makes
 * showWizard return null.
 */
public final class WizardDisplayer {

    private WizardDisplayer() {
    }

    /**
     * @return the result of the finished wizard, or null when it was cancelled
     */
    public static Object showWizard(final Wizard wizard) {
        final JDialog dialog = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                Dialog.ModalityType.APPLICATION_MODAL);
        final JLabel step = new JLabel();
        final JLabel problem = new JLabel(" ");
        final JPanel host = new JPanel(new BorderLayout());
        host.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        final JButton back = new JButton("< Back");
        final JButton next = new JButton("Next >");
        final JButton finish = new JButton("Finish");
        final JButton cancel = new JButton("Cancel");
        final Object[] result = new Object[1];
        final boolean[] finished = new boolean[1];
        final Runnable update = new Runnable() {
            public void run() {
                dialog.setTitle(wizard.getTitle() != null ? wizard.getTitle() : wizard.getCurrentPage().getStepDescription());
                step.setText(wizard.getCurrentPage().getStepDescription());
                back.setEnabled(wizard.canGoBack());
                next.setEnabled(wizard.canGoNext());
                finish.setEnabled(wizard.canFinish());
                dialog.pack();
            }
        };
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                problem.setText(" ");
                if (e.getSource() == back) {
                    wizard.back();
                } else if (e.getSource() == next) {
                    if (!wizard.next() && wizard.getProblem() != null) {
                        problem.setText(wizard.getProblem());
                    }
                } else if (e.getSource() == finish) {
                    try {
                        if (wizard.finish()) {
                            result[0] = wizard.getResult();
                            finished[0] = true;
                            dialog.dispose();
                            return;
                        }
                        if (wizard.getProblem() != null) {
                            problem.setText(wizard.getProblem());
                        }
                    } catch (WizardException x) {
                        problem.setText(x.getMessage());
                    }
                } else {
                    dialog.dispose();
                    return;
                }
                update.run();
            }
        };
        JPanel buttons = new JPanel();
        for (JButton b : new JButton[] { back, next, finish, cancel }) {
            b.addActionListener(l);
            buttons.add(b);
        }
        JPanel south = new JPanel(new BorderLayout());
        south.add(problem, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        step.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
        dialog.add(step, BorderLayout.NORTH);
        dialog.add(host, BorderLayout.CENTER);
        dialog.add(south, BorderLayout.SOUTH);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (!finished[0]) {
                    wizard.cancel();
                }
            }
        });
        wizard.setHost(host);
        wizard.start();
        update.run();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        return result[0];
    }
}
