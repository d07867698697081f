package org.tornenex.table;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractCellEditor;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.commons.httpclient.URI;
import org.tornenex.category.RowCategoryTableCellRenderer;
import org.tornenex.gui.BrowserLauncher;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.ToolTipProvider;
import org.jdesktop.swingx.JXTable;

/**
 * This class extends {@link JTable} and provides a default configuration for handling {@link Link} objects.  The url of a Link
 * is a <code>String</code>.  When displayed, a link is displayed in the cell as the String "Link", and clicking on this opens
 * the link in the default web browser.  Multiple links are separated by a comma.  In this case, "Links"
 * appears in a cell and all the links are opened.
 */
public class JTable2 extends JTable implements TableModelListener {

    /**
     * Shown as plain text in a Link cell instead of a hyperlink, and never opened in the browser.
     */
    private static String NOT_FOUND = "Not Found";

    private static final Class<?>[] SORTABLE_CLASSES = new Class<?>[]{Number.class, String.class, RowCategoryTableCellRenderer.FeatureAnnotation.class};
    private boolean showToolTipsOnlyWhenTruncated = true;
    private ToolTipProvider toolTipProvider;

    /**
     * Target widths are keyed by the identifier passed to setFixedColumnSize, not by TableColumn,
     * so they outlive columns being recreated, hidden or shown.
     */
    private Map<Object, Integer> maintainColumnSizeMap = new HashMap<Object, Integer>();
    private PropertyChangeListener propertyChangeListener = new MyPropertyChangeListener();

    private boolean fontToRowHeight = true;

    public JTable2(TableModel model) {

        this(model, false);
    }

    /**
     * When fontToRowHeight is true, every rendered cell gets a plain font whose point size equals
     * that row's height; for example, a 16 pixel row draws in 16 point type.
     */
    public JTable2(TableModel model, boolean fontToRowHeight) {

        super(model);
        this.fontToRowHeight = fontToRowHeight;

        configure(this);

        setToolTipProvider(new DefaultToolTipProvider());
    }

    public boolean isShowToolTipsOnlyWhenTruncated() {
        return showToolTipsOnlyWhenTruncated;
    }


    /**
     * A model change can rebuild the column objects, so the fixed widths are applied again
     * afterwards.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        updateColumnSizes();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (fontToRowHeight) {
            c.setFont(new Font(getFont().getName(), Font.PLAIN, getRowHeight(row)));
        }
        if (c instanceof JComponent) {
            String toolTipText = null;
            if (toolTipProvider != null) {
                if (showToolTipsOnlyWhenTruncated) {
                    // A tooltip is given only when the renderer wants more width than the cell
                    // has, meaning the text is cut off.
                    if (c.getPreferredSize().width > getCellRect(row, column, false).width) {
                        Object obj = getValueAt(row, column);
                        toolTipText = toolTipProvider.getToolTipText(row, column, obj);
                    } else if (c instanceof JLabel && Number.class.isAssignableFrom(getColumnClass(column))) {
                        // When JTable is set to right justify numbers, the label preferred size is less than the cell rectangle width, yet
                        // the text may still not be shown due to this justification.  In this case check the text of the label to see
                        // if the value equals the table cell value.  If not, we will use the tooltip
                        Object obj = getValueAt(row, column);
                        String text = ((JLabel) c).getText();
                        if (!String.valueOf(obj).equals(text)) {

                            toolTipText = toolTipProvider.getToolTipText(row, column, obj);
                        }

                    }
                } else {
                    Object obj = getValueAt(row, column);
                    toolTipText = toolTipProvider.getToolTipText(row, column, obj);
                }
            }
            ((JComponent) c).setToolTipText(toolTipText);
        }
        return c;
    }

    @Override
    public void processMouseEvent(MouseEvent e) {
        // Popup triggers go to showPopup instead of the table's own mouse handling, so registered
        // mouse listeners never receive them.
        if (e.isPopupTrigger()) {
            showPopup(e);
        } else {
            super.processMouseEvent(e);
        }
    }

    /**
     * Set the fixed column size for column with the indicated identifier.  The column identifier may either be
     * the index of the column (.ie the view column index after reordering), the name of the column, or an object
     * associated with the column heading.
     */
    public void setFixedColumnSize(Object columnIdentifier, int size) {
        // A column may be shown or hidden multiple times depending
        // on view preferences.  It may be retrieved by an index number
        // which changes with changes in the view.   Rather than try to keep
        // track of all these objects, we just store the target column size
        // keyed by its identifier, and then iterate over all keys to get the
        // actual columns when the table changes.
        maintainColumnSizeMap.put(columnIdentifier, size);
        // JTable.getColumn throws for a column that is hidden or not there yet; its size is then
        // applied when the table changes.
        TableColumn col = null;
        try {
            col = getColumn(columnIdentifier);
        } catch (IllegalArgumentException e) {
        }
        if (col != null) {
            col.addPropertyChangeListener(propertyChangeListener);
        }
        updateColumnSize(columnIdentifier);
    }

    public void setFontToRowHeight(boolean fontToRowHeight) {
        this.fontToRowHeight = fontToRowHeight;
    }

    public void setShowToolTipsOnlyWhenTruncated(boolean showToolTipsOnlyWhenTruncated) {
        this.showToolTipsOnlyWhenTruncated = showToolTipsOnlyWhenTruncated;
    }

    public void setToolTipProvider(ToolTipProvider toolTipProvider) {
        this.toolTipProvider = toolTipProvider;
    }

    /**
     * Empty by default; subclasses override it to show a context menu.
     */
    protected void showPopup(MouseEvent e) {
    }

    /**
     * Pins the column to the stored size by giving minimum, maximum, preferred and current width
     * the same value.
     */
    private void updateColumnSize(Object id) {


        int size = maintainColumnSizeMap.get(id);
        // JTable.getColumn throws IllegalArgumentException when no column currently has this
        // identifier, for example while it is hidden; the size stays stored and is applied again
        // later.
        try {
            TableColumn col = getColumn(id);
            col.setMinWidth(size);
            col.setMaxWidth(size);
            col.setPreferredWidth(size);
            col.setWidth(size);

        } catch (IllegalArgumentException e) {
        }
    }

    private void updateColumnSizes() {
        // The JTable constructor calls tableChanged before this class's field initializers run, so
        // the map can still be null here.
        if (maintainColumnSizeMap != null) {
            Iterator<Object> keys = maintainColumnSizeMap.keySet().iterator();
            while (keys.hasNext()) {
                updateColumnSize(keys.next());
            }
        }
    }


    /**
     * The url may hold several addresses separated by commas; the value "Not Found" marks a
     * missing link.
     */
    public static class Link {
        public String url;

        public Link(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return url;
        }
    }

    private static class DefaultToolTipProvider implements ToolTipProvider {

        @Override
        public String getToolTipText(int row, int column, Object value) {
            return String.valueOf(value);
        }
    }


    /**
     * Clicking a Link cell opens its addresses at once and ends editing immediately, handing back
     * the same value, so the model is left as it was.
     */
    private static class LinkEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

        private LinkRenderer renderer;
        private Object value;

        public LinkEditor() {
            renderer = new LinkRenderer();
        }


        @Override
        public void actionPerformed(ActionEvent e) {

        }


        @Override
        public Object getCellEditorValue() {
            return value;
        }


        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int column) {
            this.value = value;

            LinkRenderer.open(value);
            fireEditingStopped();

            renderer.setValue(value);

            return renderer;

        }
    }


    private static class LinkRenderer extends DefaultTableCellRenderer {


        public LinkRenderer() {
        }

        /**
         * Shows a fixed hyperlink label rather than the url itself; a null value or a null url
         * renders empty.
         */
        @Override
        protected void setValue(Object obj) {

            if (obj == null) {
                super.setValue(null);
                return;
            }

            Link link = (Link) obj;
            if (NOT_FOUND.equals(link.url)) {
                super.setValue(NOT_FOUND);
            } else if (link.url == null) {
                super.setValue(null);
            } else if (link.url.indexOf(',') > 0) {
                super.setValue("<html><a href=x>Links</a>");
            } else {
                super.setValue("<html><a href=x>Link</a>");
            }

        }

        private static void open(Object value) {

            if (value instanceof Link) {

                Link link = (Link) value;


                // An exception on any address ends the loop, so later addresses are not opened,
                // and it is not reported.
                try {

                    if (NOT_FOUND.equals(link.url)) {
                        return;
                    }

                    // StringTokenizer skips empty tokens from doubled commas; each token is parsed
                    // as unescaped text and escaped before it is opened.
                    StringTokenizer st = new StringTokenizer(link.url, ",");
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();

                        String url = new URI(token, false).toString();
                        BrowserLauncher.openURL(url);

                    }

                } catch (Exception x) {
                }
            }
        }
    }

    private class MyPropertyChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // A "visible" change from a column applies its fixed width again.
            if (evt.getPropertyName().equals("visible") && evt.getSource() instanceof TableColumn) {
                updateColumnSize(((TableColumn) evt.getSource()).getIdentifier());
            }
        }
    }


    /**
     * Installs the Link renderer and editor, a light blue grid, cell-level multi-interval
     * selection, and replaces the table's "copy" and "select all" actions.
     */
    private static void configure(JTable table) {
        table.setDefaultRenderer(Link.class, new LinkRenderer());
        table.setDefaultEditor(Link.class, new LinkEditor());
        if (table instanceof JXTable) {
            ((JXTable) table).setColumnControlVisible(true);
            ((JXTable) table).setSortable(false);
        }
        table.setShowGrid(true);
        table.setGridColor(UIUtil.LIGHT_BLUE);
        table.setColumnSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        ActionMap map = table.getActionMap();
        map.put("copy", new CopyAction(table));
        // The select-all action also binds its own name and shortcut in this table and follows its
        // focus.
        map.put("select all", new SelectAllActionTableInFocus(table));
    }

}
