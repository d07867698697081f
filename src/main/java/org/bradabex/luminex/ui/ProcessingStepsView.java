/*
 * Panel for browsing raw plate data as it stood after each processing step: one combo box lists
 * plates, another lists steps, and the Show button opens a read-only table of the chosen plate at
 * the chosen step. Plate names come from the first step only. The plate index picked there is used
 * to index the plate array of whichever step is chosen, so every step is expected to hold its
 * plates in the same order. RawTableModel maps the plate's drugs, concentrations and data array
 * onto table rows and columns.
 */
package org.bradabex.luminex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.bradabex.luminex.ProcessingStep;
import org.bradabex.luminex.data.LuminexPlateRaw;
import org.jdesktop.swingx.JXTable;

/**
 * View of all the processing steps.
 */
public class ProcessingStepsView extends JPanel {
    /**
     * Constructor
     * 
     * @param steps The processing steps. Must have at least one.
     */
    public ProcessingStepsView(final List<ProcessingStep> steps) {
        final JComboBox plateSelector = new JComboBox();        
        for(LuminexPlateRaw plate : steps.get(0).getPlatesAtStep()) {
            plateSelector.addItem(plate.getPlateName());
        }
        
        final JComboBox stepSelector = new JComboBox();
        
        for(ProcessingStep step : steps) {
            stepSelector.addItem(step.getDescription());
        }
        
        final JButton showBtn = new JButton("Show");
        
        showBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Combo boxes select their first item when filled, so these indices are -1 only
                // when the matching list was empty.
                int plateIdx = plateSelector.getSelectedIndex();
                int stepIdx = stepSelector.getSelectedIndex();
                ProcessingStep step = steps.get(stepIdx);
                LuminexPlateRaw plate = step.getPlatesAtStep()[plateIdx];
                
                JDialog dialog = PositionedDialog.createInstance(Application.getCurrentFrame());
                dialog.setTitle(plate.getPlateName()+"-"+step.getDescription());
                
                JXTable table = new JXTable(new RawTableModel(plate));
                table.setFont(table.getFont().deriveFont(10f));
                dialog.getContentPane().add(UIUtil.createScrollPane(table));
                UIUtil.showDialog(dialog);
            }
        });
        
        add(plateSelector);
        add(stepSelector);
        add(showBtn);
    }
    
    /**
     * Read-only, fixed view of one plate: row r is drug r, column 0 holds its name, column 1 its
     * concentration, and each column from 2 on holds one cell line.
     */
    private static class RawTableModel implements TableModel {
        LuminexPlateRaw plate;
        /**
         * Number of leading descriptive columns; table column j shows data column j-2, so with 3
         * cell lines there are 5 columns and column 4 shows data column 2.
         */
        int columnOffset = 2;
        Class[] columnClasses = new Class[] {String.class, Double.class};
        String[] columnNames = new String[] {"Drug", "Conc."};
        
        /**
         * Constructor
         * 
         * @param plate The plate.
         */
        public RawTableModel(LuminexPlateRaw plate) {
            this.plate = plate;
        }

        /**
         * Listeners are ignored because the model never changes after construction.
         */
        public void addTableModelListener(TableModelListener l) {
        }

        public Class<?> getColumnClass(int j) {
            if (j<columnClasses.length) {
                return columnClasses[j];
            }
            return Double.class;
        }

        public int getColumnCount() {
            return columnOffset + plate.getCellLines().length;
        }

        public String getColumnName(int j) {
            if (j<columnNames.length) {
                return columnNames[j];
            }
            // Columns past the two fixed names take the cell line name at j minus the offset.
            return plate.getCellLines()[j-columnOffset];
        }

        public int getRowCount() {
            return plate.getDrugs().length;
        }

        public Object getValueAt(int rowIndex, int j) {
            if (j==0) {
                return plate.getDrugs()[rowIndex];
            }
            
            if (j==1) {
                return plate.getConcentrations()[rowIndex]; 
            }
            
            return plate.getDataArray()[rowIndex][j-columnOffset];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public void removeTableModelListener(TableModelListener l) {
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
        }
    }
    
    private static class BackgroundTableModel extends RawTableModel {
        public BackgroundTableModel(LuminexPlateRaw plate) {
            super(plate);
        }
    }
}
