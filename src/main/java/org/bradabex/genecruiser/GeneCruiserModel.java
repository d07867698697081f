/*
 * Wraps another TableModel and appends one extra column per selected annotation term, filled from
 * a GeneCruiser web service proxy. Column indices below the wrapped model's count are delegated to
 * it; higher ones map through getColumn into the parallel lists columnNames and columnData.
 * createProxy must run before update, getDatabaseToFieldsMap or getLinks, since all three call the
 * proxy. update queries the probes of the rows that the subclass reports through
 * getSelectedIndices, rebuilds the annotation columns, swaps them in and notifies listeners. slice
 * reorders probes and annotation columns together. TableModelListeners and
 * GeneCruiserModelListeners share one EventListenerList.
 */
package org.bradabex.genecruiser;

import edu.mit.broad.gc.AnnotationResult;
import edu.mit.broad.gc.LSID;
import edu.mit.broad.gc.client.GeneCruiserServiceProxy;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.tornenex.gui.UIUtil;

/**
 * Decorates a given table model to add GeneCruiser annotations as additional columns.
 */
public abstract class GeneCruiserModel implements TableModel, IGeneCruiserModel {

    /**
     * Used when the org.bradabex.gc.endpoint system property is unset or cannot be read.
     */
    static private String DEFAULT_GENE_CRUISER_URL= "http://annotation.example/webservices/genecruiser/services/Annotation";

    /**
     * Null until createProxy has run.
     */
    private GeneCruiserServiceProxy proxy;
    private EventListenerList listenerList =  new EventListenerList();

    /**
     * Parallel to columnNames: columnData.get(i) holds one value per probe for the term
     * columnNames.get(i).
     */
    private ArrayList<String[]> columnData = new ArrayList<>();
    private ArrayList<String> columnNames = new ArrayList<>();
    /**
     * Probe id per row; the row indexes returned by getSelectedIndices index into this array.
     */
    private String[] probes;
    /**
     * Written into a cell when the service returned no values for that probe and term.
     */
    public static String NOT_FOUND = "Not Found";

    private TableModel tableModel;

    public GeneCruiserModel(final TableModel tableModel, String[] probes) {
        this.tableModel = tableModel;
        this.probes = probes;
    }

    public abstract int[] getSelectedIndices();

    /**
     * Rebuilds each annotation column as temp[j] = column[order[j]], so each column ends with
     * order.length entries. For example, order {2,0} on {a,b,c} gives {c,a}. The probes follow the
     * same order, so later updates write to the rows they annotate.
     */
    public void slice(int[] order) {
        String[] slicedProbes = new String[order.length];
        for(int j = 0; j < order.length; j++) {
            slicedProbes[j] = probes[order[j]];
        }
        probes = slicedProbes;
        // reorder the GC data
        for(int i = 0; i < columnData.size(); i++) {
            String[] column = columnData.get(i);
            String[] temp = new String[order.length];
            for(int j = 0; j < order.length; j++) {
                temp[j] = column[order[j]];
            }
            columnData.set(i, temp);
        }
    }

    public String[] getColumnData(int column) {
        return columnData.get(column);
    }

    public void createProxy()
            throws Exception
    {
        String endpoint = null;
        // check if the property is set
        try {
            // Under a security manager, checkPropertiesAccess throws SecurityException when access
            // is denied; the empty catch leaves endpoint null so the default URL is used.
            if (System.getSecurityManager() != null) {
                System.getSecurityManager().checkPropertiesAccess();
            }

            endpoint = System.getProperty("org.bradabex.gc.endpoint");
        }
        catch (SecurityException se) {
        }

        if (endpoint == null) {
            endpoint = DEFAULT_GENE_CRUISER_URL;
        }

        proxy = new GeneCruiserServiceProxy(endpoint);
        proxy.setTimeout(10000);
    }

    public GeneCruiserServiceProxy getProxy() {
        return proxy;
    }

    public Map<String, List<String>> getDatabaseToFieldsMap()
            throws Exception
    {
        return proxy.getDatabaseToFieldsMap();
    }

    public String[] getLinks()
            throws Exception
    {
        return proxy.getLinks();
    }
    
    private boolean isLink(String queryTerm)
    {
        // Terms whose names end in "Link" become Link-typed columns in getColumnClass and
        // getValueAt; "XLink" matches, "Links" does not.
        return queryTerm.endsWith("Link");
    }

    public void update(List<String> selectedQueryTerms) throws Exception {
        try {
            int[] selectedIndices = getSelectedIndices();
            // With no selection a message is shown on the first open frame; the finally block
            // still sends the event with code 1.
            if (selectedIndices == null || selectedIndices.length == 0) {
                UIUtil.showMessageDialog(Frame.getFrames()[0], "Please select the features to annotate in the table.");
                return;
            }
            // queryProbes[i] is the probe of table row selectedIndices[i]; results[i] is later
            // written back to that same row.
            String[] queryProbes = new String[selectedIndices.length];
            for(int i = 0; i < selectedIndices.length; i++) {
                queryProbes[i] = probes[selectedIndices[i]];
            }
            ArrayList<String> newColumnNames = null;
            ArrayList<String[]> newColumnData = null;

            // if all items are deselected, reset column model to original state
            if(selectedQueryTerms.size() == 0) {
                // With no terms selected, the live lists are edited in place, so the removal loop
                // below empties them and no service call is made.
                newColumnNames = columnNames;
                newColumnData = columnData;
            } else {
                // ArrayList.clone is shallow: the lists are new but the String[] columns inside
                // are shared with the current ones.
                newColumnNames = (ArrayList) columnNames.clone();
                newColumnData = (ArrayList) columnData.clone();
            }

            // remove previously selected query terms that are no longer selected
            for(int i = 0; i < newColumnNames.size(); i++) {
                String existingTerm = newColumnNames.get(i);
                if(!selectedQueryTerms.contains(existingTerm)) {
                    newColumnNames.remove(i);
                    String[] data = newColumnData.remove(i);
                    data = null;
                    // Steps back after a removal so the element that shifted into slot i is
                    // checked too; for example names {A,B,C} with only C selected drops A, then B
                    // at slot 0, leaving {C}.
                    i--;
                }
            }

            // Listeners get code 0 before the service call and code 1 in the finally block, so the
            // end notice is sent even if annotateProbes throws.
            notifyListeners(new GeneCruiserModelEvent(this, 0));

            if(selectedQueryTerms.size() > 0) {
                AnnotationResult[] results = proxy.annotateProbes(queryProbes, selectedQueryTerms.toArray(new String[0]));

                int fields = selectedQueryTerms.size();
                // Adds a column for each selected term not yet present, sized to all probes rather
                // than only the queried ones; existing columns keep their old values except in the
                // rows written below.
                for(int j = 0; j < fields; j++) {
                    int column = newColumnNames.indexOf(selectedQueryTerms.get(j));
                    if(column == -1) {
                        newColumnData.add(new String[probes.length]);
                        newColumnNames.add(selectedQueryTerms.get(j));
                    }
                }

                for(int i = 0; i < results.length; i++) {
                    AnnotationResult annotationResult = results[i];
                    for(int j = 0; j < selectedQueryTerms.size(); j++) {
                        String[] field = null;
                        // getColumns()[j] is taken to match selectedQueryTerms.get(j); a null
                        // columns array is treated like an empty field, so the cell becomes
                        // NOT_FOUND.
                        if(annotationResult.getColumns() != null) {
                            field = annotationResult.getColumns()[j];
                        } else {
                            field = new String[0];
                        }
                        int index = newColumnNames.indexOf(selectedQueryTerms.get(j));
                        String annotations[] = newColumnData.get(index);
                        StringBuffer sb = new StringBuffer();

                        // add results to data model
                        if(field.length > 0) {
                            // Several values are joined with ", " after each is reduced by
                            // LSID.getId, so two values x and y give "x, y".
                            for(int k = 0; k < field.length; k++) {
                                if(k > 0) sb.append(", ");
                                // remove LSID from field before adding result
                                String val = LSID.getId(field[k]);
                                sb.append(val);
                            }
                            annotations[selectedIndices[i]] = sb.toString();
                        }

                        // otherwise we have failed to match the probe 
                        else {
                            annotations[selectedIndices[i]] = NOT_FOUND;
                        }
                    }
                }
            }
            // The swap happens only after every cell is filled, so getValueAt keeps reading the
            // previous lists while the query runs.
            columnData = newColumnData;
            columnNames = newColumnNames;

            // update on event dispatch thread
            SwingUtilities.invokeLater(new Thread() {
                public void run() {
                    notifyListeners(new TableModelEvent(GeneCruiserModel.this, TableModelEvent.HEADER_ROW));
                }
            });
        }
        finally {
            notifyListeners(new GeneCruiserModelEvent(this, 1));
        }
    }

    public void notifyListeners(TableModelEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores (class, listener) pairs in one array; walking from the end
        // notifies the most recently added listener first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == TableModelListener.class) {
                ((TableModelListener)listeners[i+1]).tableChanged(e);
            }
        }
    }

    protected void notifyListeners(GeneCruiserModelEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == GeneCruiserModelListener.class) {
                ((GeneCruiserModelListener)listeners[i+1]).update(e);
            }
        }
    }

    public void addGeneCruiserModelListener(GeneCruiserModelListener l) { listenerList.add(GeneCruiserModelListener.class, l); }
    public void removeGeneCruiserModelListener(GeneCruiserModelListener l) { listenerList.remove(GeneCruiserModelListener.class, l); }

    public void addTableModelListener(TableModelListener l) { listenerList.add(TableModelListener.class, l); }
    public void removeTableModelListener(TableModelListener l) { listenerList.remove(TableModelListener.class, l); }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Writes to annotation columns are ignored, consistent with isCellEditable returning false
        // for them.
        if(columnIndex < tableModel.getColumnCount()) {
            tableModel.setValueAt(aValue, rowIndex, columnIndex);
        }
    }

    public int getAnnotationCount() {
        return columnNames.size();
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        // Wrapped columns come first; for example 3 wrapped columns and 2 terms give 5 columns,
        // and index 4 maps to annotation column 1.
        return columnNames.size() + tableModel.getColumnCount();
    }

    public String getColumnName(int columnIndex) {
        return columnIndex < tableModel.getColumnCount() ? tableModel.getColumnName(columnIndex) : columnNames.get(getColumn(columnIndex));
    }

    private int getColumn(int columnIndex) {
        return columnIndex - tableModel.getColumnCount();
    }


    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex < tableModel.getColumnCount()) {
            return tableModel.getColumnClass(columnIndex);
        }
        columnIndex = getColumn(columnIndex);
        return isLink(columnNames.get(columnIndex)) ? Link.class : String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex < tableModel.getColumnCount() ? tableModel.isCellEditable(rowIndex, columnIndex) : false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if(columnIndex < tableModel.getColumnCount()) {
            return tableModel.getValueAt(rowIndex, columnIndex);
        }
        columnIndex = getColumn(columnIndex);

        String[] column = columnData.get(columnIndex);
        // An annotation column's length is the probe count when it was built or sliced, which can
        // differ from getRowCount; rows past its end read as null.
        if (rowIndex>=column.length) {
            return null;
        }
        String value = column[rowIndex];
        if (isLink(columnNames.get(columnIndex))) {
            Link link = new Link(value);
            return link;
        }
        else {
            return value;
        }
    }

    /**
     * Type reported by getColumnClass for link columns, so a renderer can be chosen by class;
     * toString gives back the raw value.
     */
    public static class Link
    {
        public Link(String url) { this.url = url; }
        public String url;
        public String toString() { return url; }
    }
}
