/*
 * Shows a dialog of check boxes, one per category group, all selected at first, with a top check
 * box that sets or clears them all. On OK the dialog closes, the checked groups are appended to a
 * list the caller reads through getCategoryGroups, and then the caller's listener runs. Cancel
 * only closes the dialog. show never clears the list, so a second show adds to the groups already
 * gathered.
 */
package org.tornenex.category;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;

/**
 * A selection dialog used to select which categories to load.
 */
public class CheckBoxSelectionDialog {

    /**
     * Filled only by the OK handler in show.
     */
    private List<DefaultCategoryGroup> categoryGroups = new ArrayList<DefaultCategoryGroup>();

    /**
     * @param annotations    the category groups to choose from
     * @param actionListener invoked when user makes a selections.
     */
    public void show(final DefaultCategoryGroup[] annotations, final ActionListener actionListener) {
        Map<JCheckBox, DefaultCategoryGroup> checkBoxToAnnotation = new HashMap<JCheckBox, DefaultCategoryGroup>();
        JPanel checkBoxPanel = new JPanel(new FormLayout(UIUtil.createColumnStringForFormLayout(1), UIUtil.createRowStringForFormLayout(1 + annotations.length)));
        CellConstraints cc = new CellConstraints();
        // Group check boxes take rows 3, 5, 7 and so on, below the toggle in row 1.
        int row = 3;
        final JCheckBox toggle = new JCheckBox("", true);
        checkBoxPanel.add(toggle, cc.xy(1, 1));
        toggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (JCheckBox cb : checkBoxToAnnotation.keySet()) {
                    // Copies the toggle's new state to every group box; unchecking a single group
                    // box does not change the toggle.
                    cb.setSelected(toggle.isSelected());
                }
            }
        });

        for (int i = 0; i < annotations.length; i++) {
            JCheckBox cb = new JCheckBox(annotations[i].getName());
            cb.setSelected(true);
            checkBoxPanel.add(cb, cc.xy(1, row));
            checkBoxToAnnotation.put(cb, annotations[i]);
            row += 2;
        }
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(checkBoxPanel);
        contentPanel.add(new JLabel("Please select categories to load"), BorderLayout.NORTH);

        final JDialog dialog = PositionedDialog.createInstance();
        dialog.setTitle("Choose Categories");
        dialog.getContentPane().add(UIUtil.createScrollPane(contentPanel));

        final JButton okBtn = new JButton("OK");
        final JButton cancelBtn = new JButton("Cancel");
        ActionListener btnListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both buttons dispose the dialog; only OK goes on to collect the selection.
                dialog.dispose();
                if (e.getSource() == okBtn) {
                    // Iterates in HashMap key order, so the collected groups need not follow the
                    // order shown in the dialog.
                    for (JCheckBox cb : checkBoxToAnnotation.keySet()) {
                        if (cb.isSelected()) {
                            categoryGroups.add(checkBoxToAnnotation.get(cb));
                        }
                    }
                    // The listener receives null as its event and finds the choice through
                    // getCategoryGroups.
                    actionListener.actionPerformed(null);
                }
            }
        };
        okBtn.addActionListener(btnListener);
        cancelBtn.addActionListener(btnListener);
        JPanel btnPanel = UIUtil.buildOKCancelBar(okBtn, cancelBtn);

        dialog.getContentPane().add(btnPanel, BorderLayout.SOUTH);
        // Pressing Enter activates OK.
        dialog.getRootPane().setDefaultButton(okBtn);
        UIUtil.showDialog(dialog);
    }

    public List<DefaultCategoryGroup> getCategoryGroups() {
        return categoryGroups;
    }
}
