/*
 * Builds a Swing input that picks one or more class comparisons from the column annotations. The
 * constructor fills the group box, and choosing a group refills the two class boxes from the
 * categories found on the dataset's columns. current() turns the three selections into a
 * CategoryChooser. In multiple mode, Add collects that result into the list model that getValue
 * copies out; in single mode, getValue wraps current() directly.
 */
package org.tornenex.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.tornenex.category.CategoryGroup;
import org.tornenex.category.CategoryModel;
import org.tornenex.gui.parameters.ParameterInput;
import org.tornenex.matrix.Dataset;

/**
 * Chooses class comparisons from the column annotations: a group, then class A and class B among
 * its categories on the dataset's columns. With several allowed, Add puts the comparison in a
 * list and the list is the value; otherwise the comparison chosen is.
 */
public class CategoryChooserParameter extends JPanel implements ParameterInput<CategoryChooser[], CategoryChooser[]> {

    private Dataset dataset;

    private CategoryModel categoryModel;

    private boolean multiple;

    private JComboBox groupBox = new JComboBox();

    private JComboBox classABox = new JComboBox();

    private JComboBox classBBox = new JComboBox();

    /**
     * Holds the comparisons in the order Add appends them; Add does not check for an entry already
     * there.
     */
    private DefaultListModel chosen = new DefaultListModel();

    public CategoryChooserParameter(Dataset dataset, CategoryModel categoryModel, boolean multiple) {
        super(new BorderLayout());
        this.dataset = dataset;
        this.categoryModel = categoryModel;
        this.multiple = multiple;
        JPanel boxes = new JPanel();
        boxes.add(groupBox);
        boxes.add(classABox);
        boxes.add(new JLabel("vs"));
        boxes.add(classBBox);
        add(boxes, BorderLayout.NORTH);
        groupBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateClasses();
            }
        });
        if (multiple) {
            JButton addButton = new JButton("Add");
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CategoryChooser chooser = current();
                    // current() gives null when a box is empty or both classes are the same, so
                    // Add then does nothing.
                    if (chooser != null) chosen.addElement(chooser);
                }
            });
            final JList list = new JList(chosen);
            list.setVisibleRowCount(4);
            JButton removeButton = new JButton("Remove");
            removeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // getSelectedValues returns a new array, so removing elements from the model
                    // inside the loop does not upset the iteration.
                    for (Object o : list.getSelectedValues()) chosen.removeElement(o);
                }
            });
            boxes.add(addButton);
            add(new JScrollPane(list), BorderLayout.CENTER);
            add(removeButton, BorderLayout.SOUTH);
        }
        // Fills the boxes while the panel is being built, so current() and getValue have
        // selections before the panel is shown.
        updateGroups();
        // The annotations may change after the dialog is built, so they are read again on showing.
        addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent e) {
                updateGroups();
            }

            public void ancestorRemoved(AncestorEvent e) {
            }

            public void ancestorMoved(AncestorEvent e) {
            }
        });
    }

    /**
     * Offers the groups with at least two categories on the dataset's columns.
     */
    private void updateGroups() {
        groupBox.removeAllItems();
        for (int k = 0; k < categoryModel.getSize(); k++) {
            // A group needs two distinct categories so that class A and class B can differ; a
            // group whose columns are all "tumor" yields one category and is left out.
            if (categories(categoryModel.getCategoryGroup(k)).length >= 2) {
                groupBox.addItem(new GroupItem(categoryModel.getCategoryGroup(k)));
            }
        }
        updateClasses();
    }

    private String[] categories(CategoryGroup group) {
        Set<String> categories = new LinkedHashSet<String>();
        for (int j = 0; j < dataset.getColumnCount(); j++) {
            // Columns with no category, or an empty one, in this group are skipped; the
            // LinkedHashSet drops repeats and keeps first-seen order, so columns tumor, normal,
            // tumor give [tumor, normal].
            String c = group.getCategory(dataset.getColumnName(j));
            if (c != null && !c.equals("")) categories.add(c);
        }
        return categories.toArray(new String[0]);
    }

    private void updateClasses() {
        classABox.removeAllItems();
        classBBox.removeAllItems();
        GroupItem item = (GroupItem) groupBox.getSelectedItem();
        if (item == null) return;
        String[] categories = categories(item.group);
        for (String c : categories) {
            classABox.addItem(c);
            classBBox.addItem(c);
        }
        // Selecting the second category makes the starting pair differ; with [tumor, normal], A
        // shows tumor and B shows normal.
        if (categories.length > 1) classBBox.setSelectedIndex(1);
    }

    private CategoryChooser current() {
        GroupItem item = (GroupItem) groupBox.getSelectedItem();
        Object a = classABox.getSelectedItem();
        Object b = classBBox.getSelectedItem();
        if (item == null || a == null || b == null || a.equals(b)) {
            return null;
        }
        return new CategoryChooser(item.group, (String) a, (String) b);
    }

    /**
     * @return the comparisons chosen; empty when there are none
     */
    public CategoryChooser[] getValue() {
        if (multiple) {
            CategoryChooser[] value = new CategoryChooser[chosen.size()];
            // The array is sized from chosen.size() just before the copy, so it holds every listed
            // comparison.
            chosen.copyInto(value);
            return value;
        }
        CategoryChooser chooser = current();
        return chooser != null ? new CategoryChooser[]{chooser} : new CategoryChooser[0];
    }

    public void setValue(CategoryChooser[] value) {
        chosen.clear();
        // Replaces the list contents; a null array throws in the for-each.
        for (CategoryChooser c : value) chosen.addElement(c);
    }

    public JComponent getJComponent() {
        return this;
    }

    /**
     * Wraps a group so that the combo box shows its name, through toString.
     */
    private static class GroupItem {
        private final CategoryGroup group;

        GroupItem(CategoryGroup group) {
            this.group = group;
        }

        @Override
        public String toString() {
            return group.getName();
        }
    }
}
