package org.tornenex.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.tornenex.heatmap.Application;

/**
 * A dialog with a description, the content a subclass gives and OK and Cancel buttons. The dialog
 * is built when it is first shown; OK calls ok() and closes the dialog only when ok() returns
 * normally.
 */
public abstract class OKCancelDialog {

    private String title;

    private String description;

    private Icon icon;

    private String okText;

    private JDialog dialog;

    private boolean built;

    public OKCancelDialog(String title, String description, Icon icon) {
        this(title, description, icon, "OK");
    }

    /**
     * @param description the text above the content, or null for none
     * @param icon        the icon beside the description, or null for none
     */
    public OKCancelDialog(String title, String description, Icon icon, String okText) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.okText = okText;
    }

    protected abstract JComponent getContent();

    protected abstract void ok();

    /**
     * Puts the button bar at the bottom of the dialog; subclasses may place it otherwise.
     */
    protected void addButtonPanel(JPanel btnPanel) {
        dialog.getContentPane().add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * @return the dialog, owned by the current frame
     */
    public JDialog getDialog() {
        if (dialog == null) {
            dialog = PositionedDialog.createInstance(Application.getCurrentFrame());
            dialog.setTitle(title);
            dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        }
        return dialog;
    }

    public void show() {
        getDialog();
        if (!built) {
            built = true;
            if (description != null || icon != null) {
                JLabel label = new JLabel(description, icon, JLabel.LEADING);
                label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
                dialog.getContentPane().add(label, BorderLayout.NORTH);
            }
            dialog.getContentPane().add(getContent(), BorderLayout.CENTER);
            JButton okButton = new JButton(okText);
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ok();
                    dialog.setVisible(false);
                }
            });
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.setVisible(false);
                }
            });
            addButtonPanel(UIUtil.buildOKCancelBar(okButton, cancelButton));
            dialog.getRootPane().setDefaultButton(okButton);
            UIUtil.pack(dialog);
        }
        dialog.setVisible(true);
    }
}
