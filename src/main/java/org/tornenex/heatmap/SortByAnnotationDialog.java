/*
 * Asks the user for one or two annotation groups and a direction for each, then sorts the model's
 * columns by the categories those groups give each key. show() builds the form and, if the user
 * confirms, collects one category per key from the primary group and, optionally, from the
 * secondary group. It wraps them in Item objects and passes the order returned by Sorting.index to
 * setSortOrder. The order refers to positions in keys and becomes the model's column sort order.
 */
package org.tornenex.heatmap;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.tornenex.category.CategoryGroup;
import org.tornenex.category.CategoryModel;
import org.tornenex.gui.UIUtil;
import org.tornenex.stats.Sorting;

/**
 * Represents a dialog that is used to sort by annotation.
 */
public class SortByAnnotationDialog {

    protected HeatMapModel heatMapModel;

    protected CategoryModel annotatorModel;


    /**
     * Arrays returned by getCategories have one entry per key, in the same order.
     */
    private String[] keys;
    protected JComboBox comboBox1;
    protected JComboBox comboBox2;
    /**
     * Passed to createComboBoxNames; the base implementation does not use it.
     */
    private Object comboBoxInitParameter;

    private JRadioButton ascendingBtn1;
    private JRadioButton descendingBtn1;
    private JRadioButton ascendingBtn2;
    private JRadioButton descendingBtn2;


    public SortByAnnotationDialog(HeatMapModel heatMapModel, CategoryModel annotatorModel, String[] keys, Object comboBoxInitParameter) {
        this.heatMapModel = heatMapModel;
        this.annotatorModel = annotatorModel;
        this.keys = keys;

        this.comboBoxInitParameter = comboBoxInitParameter;
    }


    public void show() {

        // buildUI throws a RuntimeException after its error dialog when no groups exist, and that
        // exception propagates out of show.
        JPanel panel = buildUI();
        if (!UIUtil.showOkCancelDialog(Application.getCurrentFrame(), panel)) {
            // Cancel leaves the current sort order unchanged.
            return;
        }

        // Build the comparisons:

        final Comparable<Object>[] primaryCategoriesArray = getCategories(comboBox1.getSelectedIndex());

        // Build the array of item objects which has the properties used in the comparison.
        Item[] items = new Item[primaryCategoriesArray.length];
        for (int i = 0; i < items.length; i++) {
            Item item = new Item();
            item.primary = primaryCategoriesArray[i];
            items[i] = item;
        }

        // The first entry of the second combo box is "(none)"
        if (comboBox2.getSelectedIndex() > 0) {
            // The shift by one skips the "(none)" entry, so picking the third entry of the second
            // box gives group 1.
            final Comparable<Object>[] secondaryCategoriesArray = getCategories(comboBox2.getSelectedIndex() - 1);
            for (int i = 0; i < items.length; i++) {
                items[i].secondary = secondaryCategoriesArray[i];
            }
        }


        // Do the sort

        ItemComparator c = new ItemComparator();
        // The primary direction goes to Sorting.index, which turns the whole comparison around for
        // DESCENDING. The secondary direction is applied inside the comparator, so it is turned
        // around there too when the primary is descending.
        c.secondaryAscending = ascendingBtn2.isSelected() == ascendingBtn1.isSelected();
        // Example: with the primary descending and the secondary ascending, secondaryAscending is
        // false, so the comparator reverses the secondary and Sorting.index reverses the whole
        // result, leaving the secondary ascending.
        int[] idx = Sorting.index(items, ascendingBtn1.isSelected() ? Sorting.ASCENDING : Sorting.DESCENDING, c);

        setSortOrder(idx);
    }

    /**
     * Primary categories decide the order first; the secondary category only breaks ties, and only
     * when a secondary group was chosen.
     */
    private static class ItemComparator implements Comparator<Item> {

        boolean secondaryAscending;

        @Override
        public int compare(Item o1, Item o2) {

            int result = o1.primary.compareTo(o2.primary);
            if (result == 0) {
                // Secondary values are either set for every item or left null for every item, so
                // checking o1 alone is enough.
                if (o1.secondary != null) {
                    result = secondaryAscending ? o1.secondary.compareTo(o2.secondary) : o2.secondary.compareTo(o1.secondary);
                }
            }

            return result;
        }
    }


    /**
     * Creates the combo boxes and radio buttons that show() reads after the dialog closes, so it
     * must run before show() reads them.
     */
    protected final JPanel buildUI() {


        // Build combo box names
        Vector<String> annotationNames = createComboBoxNames(comboBoxInitParameter);
        if (annotationNames.size() == 0) {
            UIUtil.showErrorDialog(Application.getCurrentFrame(), "No sortable columns found.");
            throw new RuntimeException();
        }

        JLabel sortLabel1 = new JLabel("Sort by");
        comboBox1 = new JComboBox(annotationNames);
        comboBox1.setSelectedIndex(0);


        JLabel sortLabel2 = new JLabel("Then by");
        comboBox2 = new JComboBox();
        // Placing "(none)" first makes index 0 mean no secondary sort; it is selected by default.
        comboBox2.addItem("(none)");
        for (String annotationName : annotationNames) {
            comboBox2.addItem(annotationName);
        }


        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("pref", ""));

        builder.append(sortLabel1);
        builder.nextLine();
        builder.append(comboBox1);
        builder.nextLine();

        ascendingBtn1 = new JRadioButton("Ascending", true);
        descendingBtn1 = new JRadioButton("Descending");
        ButtonGroup bg = new ButtonGroup();
        bg.add(ascendingBtn1);
        bg.add(descendingBtn1);
        builder.append(ascendingBtn1);
        builder.append(descendingBtn1);

        // The second pair of buttons is always created, even when it is not displayed, because
        // show() reads ascendingBtn2.
        ascendingBtn2 = new JRadioButton("Ascending", true);
        descendingBtn2 = new JRadioButton("Descending");
        bg = new ButtonGroup();
        bg.add(ascendingBtn2);
        bg.add(descendingBtn2);

        // With only one group the secondary controls are not added, and comboBox2 stays on
        // "(none)".
        if (annotationNames.size() > 1) {

            builder.append(sortLabel2);
            builder.nextLine();
            builder.append(comboBox2);
            builder.append(ascendingBtn2);
            builder.append(descendingBtn2);

        }


        return builder.getPanel();
    }

    /**
     * One name per category group in the model's order, so a combo index equals a group index in
     * getCategories.
     */
    protected Vector<String> createComboBoxNames(Object comboBoxInit) {

        int j;
        Vector<String> annotationNames = new Vector<String>(annotatorModel.getSize());
        int size = annotatorModel.getSize();
        for (j = 0; j < size; j++) {
            annotationNames.add(annotatorModel.getCategoryGroup(j).getName());
        }

        return annotationNames;
    }

    @SuppressWarnings({"unchecked"})
    protected Comparable<Object>[] getCategories(int selectedComboBoxIndex) {

        CategoryGroup annot = annotatorModel.getCategoryGroup(selectedComboBoxIndex);

        Comparable[] x = new Comparable[keys.length];

        for (int j = 0; j < x.length; j++) {
            x[j] = annot.getCategory(keys[j]);
            // Keys that have no category in this group sort as the empty string, so the comparator
            // never sees null.
            if (x[j] == null) {
                x[j] = "";
            }
        }

        return x;
    }

    protected void setSortOrder(int[] idx) {
        // Subclasses can override this to apply the order somewhere other than the model's column
        // sort order.
        heatMapModel.setColumnSortOrder(idx);
    }


    protected static class Item {
        protected Comparable<Object> primary;
        protected Comparable<Object> secondary;
    }
}
