package org.tornenex.menu;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.tornenex.gui.UIUtil;
import org.tornenex.io.csv.AnnotationFile;

/**
 * Select columns to load from CSV files using this panel.
 */
public class CsvColumnSelectionPanel extends JPanel {

    /**
     * The check boxes for selecting columns to load, to the left of the displayed annotation columns.
     */
    private ArrayList<JCheckBox> annotationCheckBoxes = new ArrayList<JCheckBox>();

    /**
     * Get the annotation check boxes to the left of the displayed annotation columns.
     *
     * @return the array list of components
     */
    public ArrayList<JCheckBox> getAnnotationCheckBoxes() {
        return annotationCheckBoxes;
    }

    /**
     * Gets the selected columns.
     *
     * @return an array of strings
     */
    public String[] getSelectedNames() {
        // Names come back in check box order, which is file column order. If none is checked, the
        // array is empty.
        List<String> columnIndices = new ArrayList<String>();

        int j = 1;
        for (JCheckBox cb : annotationCheckBoxes) {
            if (cb.isSelected()) {
                columnIndices.add(cb.getText());
            }
            j++;
        }

        return columnIndices.toArray(new String[0]);
    }

    /**
     * Load the columns in this file.
     *
     * @param file               the file to load
     * @param selectedCheckBoxes the selected check boxes
     * @throws IOException if an error occurs while reading the CSV file
     */
    public void load(File file, String[] selectedCheckBoxes) throws IOException {
        // Clears the components of any earlier load, so loading again replaces the panel.
        removeAll();
        AnnotationFile csvFile = new AnnotationFile(file.getCanonicalPath(), false, null);
        String[] names = new String[csvFile.getColumnCount()];

        int cols = csvFile.getColumnCount();
        for (int j = 0; j < cols; j++) {
            names[j] = csvFile.getColumnName(j);
        }

        // Layout: the toggle is at row 1 and the boxes at odd rows from 3. For example, 3 columns
        // put boxes at rows 3, 5 and 7.
        setLayout(new FormLayout(UIUtil.createColumnStringForFormLayout(1),
                UIUtil.createRowStringForFormLayout(names.length + 2)));
        CellConstraints cc = new CellConstraints();

        // Create the check box which toggles all annotation check boxes
        final JCheckBox toggleCheckBox = new JCheckBox("", false);
        // Sets every box to the toggle's own state. It reads the field when clicked, so it sees
        // the list built below.
        toggleCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean selected = toggleCheckBox.isSelected();
                for (JCheckBox cb : annotationCheckBoxes) {
                    cb.setSelected(selected);
                }
            }
        });
        this.add(toggleCheckBox, cc.xy(1, 1));

        // This is a new list, so boxes from an earlier load are no longer reached by the toggle or
        // by getSelectedNames.
        annotationCheckBoxes = new ArrayList<JCheckBox>();
        int row = 3;
        // A null selection checks nothing. Names that are not columns of the file are ignored.
        Set<String> selection = selectedCheckBoxes != null ? new HashSet<String>(Arrays.asList(selectedCheckBoxes)) : new HashSet<String>();

        int nameCount = names.length;
        for (int j = 0; j < nameCount; j++) {
            JCheckBox cb = new JCheckBox(names[j], false);
            if (selection.contains(names[j])) {
                cb.setSelected(true);
            }

            annotationCheckBoxes.add(cb);
            this.add(cb, cc.xy(1, row));
            // Stepping by 2 leaves an empty layout row between boxes.
            row += 2;
        }
    }
}
