/*
 * Lays out a heat map in a scroll pane: a panel that paints the cells, a row table beside it with
 * one row per cell row, and a one-row column table above it with one column per cell column.
 * Optional dendrograms sit in the scroll pane's headers. The two tables own the row and column
 * selection models, and the cell panel shares them, so a click on a cell or on a table selects the
 * same view indices. Table row heights and column widths come from the cell panel's coordinate
 * mapper through updateSizes, which is called again after each change of view, annotations, cell
 * size or row-table columns. A "dataset" change from the model hands the new view to the panels,
 * clears the selections, rebuilds and resizes the tables, and passes the event on.
 */
package org.tornenex.heatmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.tornenex.category.CategoryColorModel;
import org.tornenex.category.CategoryGroup;
import org.tornenex.category.CategoryModel;
import org.tornenex.category.CategoryModelEvent;
import org.tornenex.category.CategoryModelListener;
import org.tornenex.category.CategoryPanel;
import org.tornenex.category.CategoryTableCellRenderer;
import org.tornenex.category.RowCategoryPanel;
import org.tornenex.category.RowCategoryTableCellRenderer;
import org.tornenex.category.RowCategoryTableCellRenderer.FeatureAnnotation;
import org.tornenex.clustering.hierarchical.Dendrogram;
import org.tornenex.gui.Drawable;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetRowView;
import org.tornenex.table.FieldToKeyToValueTableModel;
import org.tornenex.table.JTable2;
import org.tornenex.table.TableDrawer;
import org.tornenex.table.VerticalTableDrawer;

/**
 * The heat-map view: the coloured cells, the column names with the column annotations above them,
 * and beside each row a table of its name, description, profile, annotations and any fields an
 * analysis adds. The dendrograms, when given, stand to the left and above. The quick search box
 * and the title are at the top. Property changes "dataset" and "colorScheme" are told as the view
 * or the colour scheme change.
 */
public class HeatMapPanel extends JPanel {

    /**
     * Supplies the view, the complete dataset, the annotation models and their colour models; the
     * table models below query it on every call.
     */
    private HeatMapModel model;

    private HeatMapConfig config;

    /**
     * Holds the current view and the coordinate mapper that every table size, the column-name
     * renderer and the row annotation panel are derived from.
     */
    private HeatMapElementPanel heatMapElementPanel;

    /**
     * Its selection model is the row selection for the whole map, shared with the cell panel.
     */
    private JTable2 rowTable;

    private RowTableModel rowTableModel;

    /**
     * Its column model's selection model is the column selection for the whole map; the table
     * itself has a single row of names.
     */
    private JTable2 columnTable;

    private ColumnTableModel columnTableModel;

    /**
     * Also owns the column annotation panel returned by getColumnAnnotatorPanel, which
     * columnAnnotationsHeight and the image component use.
     */
    private CategoryTableCellRenderer columnNameRenderer;

    private RowCategoryPanel rowAnnotatorPanel;

    private JScrollPane scrollPane;

    private JPanel columnHeader;

    /**
     * May be null; the colour-editor and flip methods cast it to Dendrogram, so those need a
     * Dendrogram to be present.
     */
    private JComponent rowDendrogram;

    private JComponent columnDendrogram;

    private QuickSearchPanel quickSearchPanel;

    private JLabel titleLabel = new JLabel();

    /**
     * Built on first use by getRowInfo and then reused.
     */
    private RowInfo rowInfo;

    private HeatMapEditorKit heatMapEditorKit;

    /**
     * Both popup menus stay null until set; showPopup does nothing for a null menu.
     */
    private JPopupMenu rowPopupMenu;

    private JPopupMenu columnPopupMenu;

    /**
     * Turns all popups off without removing the menus.
     */
    private boolean popupMenuVisible = true;

    /**
     * Builds a model from the dataset and config alone, passing null for the remaining model
     * arguments.
     */
    public HeatMapPanel(Dataset dataset, JComponent rowDendrogram, JComponent columnDendrogram, HeatMapConfig config) {
        this(new HeatMapModel(dataset, config, null, null, null, null), rowDendrogram, columnDendrogram);
    }

    public HeatMapPanel(HeatMapModel model, JComponent rowDendrogram, JComponent columnDendrogram) {
        super(new BorderLayout());
        this.model = model;
        this.config = model.getHeatMapConfig();
        this.rowDendrogram = rowDendrogram;
        this.columnDendrogram = columnDendrogram;
        setBackground(Color.WHITE);
        // The tables and panels start from this view; later views arrive through the model's
        // "dataset" event handled in listen.
        Dataset view = model.getDataset(false, false, true);

        heatMapElementPanel = new HeatMapElementPanel(view);
        // A null config skips this step, as does one whose loadPreferences flag is false.
        if (config != null && config.loadPreferences) {
            MinMaxMeanDialog.loadStoredBounds(getColorScheme());
        }
        // Re-fires the cell panel's colour scheme changes from this panel, so outside code can
        // listen here without reaching the inner panel.
        heatMapElementPanel.addPropertyChangeListener("colorScheme", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                HeatMapPanel.this.firePropertyChange("colorScheme", e.getOldValue(), e.getNewValue());
            }
        });

        rowTableModel = new RowTableModel();
        // The anonymous subclass sends right-clicks on the row table to the row popup menu, gated
        // by showPopup.
        rowTable = new JTable2(rowTableModel, true) {
            @Override
            protected void showPopup(MouseEvent e) {
                HeatMapPanel.this.showPopup(rowPopupMenu, e);
            }
        };
        // Auto-resize is off so that updateSizes alone decides column widths; otherwise the table
        // would stretch columns and the cell columns would no longer line up with the names.
        rowTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        rowTable.setShowGrid(false);
        rowTable.setIntercellSpacing(new Dimension(0, 0));
        rowTable.setColumnSelectionAllowed(false);
        // These renderers are chosen by the classes that RowTableModel.getColumnClass returns for
        // profile and annotation columns.
        rowTable.setDefaultRenderer(DatasetRowView.class, new ProfileTableCellRenderer());
        rowTable.setDefaultRenderer(FeatureAnnotation.class, new RowCategoryTableCellRenderer());
        rowTable.setToolTipProvider(new RowStatisticsToolTipProvider());

        columnTableModel = new ColumnTableModel();
        columnTable = new JTable2(columnTableModel, false) {
            @Override
            protected void showPopup(MouseEvent e) {
                HeatMapPanel.this.showPopup(columnPopupMenu, e);
            }
        };
        columnTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // With no header the table shows only its single row of names, which are drawn by the
        // renderer set below.
        columnTable.setTableHeader(null);
        columnTable.setShowGrid(false);
        columnTable.setIntercellSpacing(new Dimension(0, 0));
        columnTable.setRowSelectionAllowed(false);
        // Only columns can be selected here, so clicking a name selects a heat-map column through
        // the column model's selection.
        columnTable.setColumnSelectionAllowed(true);
        // The renderer gets the coordinate mapper, so the annotation strips it draws follow the
        // cell size.
        columnNameRenderer = new VerticalNameRenderer(model.getColumnAnnotatorModel(), model.getCompleteDataset(),
                heatMapElementPanel.getCoordinateMapper(), model.getColumnAnnotatorColorModel());
        columnTable.setDefaultRenderer(String.class, columnNameRenderer);
        // Both tables are handed to the model once they are configured.
        model.setTables(rowTable, columnTable);

        rowAnnotatorPanel = new RowCategoryPanel(model.getRowAnnotatorModel(), view,
                heatMapElementPanel.getCoordinateMapper(), model.getRowAnnotatorColorModel());
        // Sharing the two tables' selection models is what makes table selections highlight in the
        // cells and cell clicks select table rows and columns.
        heatMapElementPanel.setSelectionModels(rowTable.getSelectionModel(), columnTable.getColumnModel().getSelectionModel());

        // Sizes are set last because updateSizes needs the tables, their models and the cell panel
        // to be laid out and listening.
        layoutComponents();
        listen();
        setRowSize(10);
        setColumnSize(10);
    }

    /**
     * Builds two grids: the body, with the cells and the row table, and the header, with the
     * column dendrogram, the names and the row table's header. They share a 4-pixel gap so the
     * header's second grid column lines up over the row table.
     */
    private void layoutComponents() {
        JPanel main = new JPanel(new GridBagLayout());
        main.setBackground(Color.WHITE);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        main.add(heatMapElementPanel, c);
        c.gridx = 1;
        c.insets = new java.awt.Insets(0, 4, 0, 0);
        // The row table sits directly in a panel rather than its own scroll pane, so its header is
        // placed by hand in the column header below.
        main.add(rowTable, c);
        // The room left goes to a filler, so the cells stay at the top left whatever is hidden.
        c.gridx = 2;
        c.weightx = 1;
        c.weighty = 1;
        main.add(Box.createGlue(), c);

        // Anchored to the south-west so the names sit right against the cells when the dendrogram
        // or annotations change height.
        columnHeader = new JPanel(new GridBagLayout());
        columnHeader.setBackground(Color.WHITE);
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.SOUTHWEST;
        if (columnDendrogram != null) {
            columnHeader.add(columnDendrogram, c);
        }
        c.gridy = 1;
        columnHeader.add(columnTable, c);
        // Keeps the names' column as wide as the cells when the names are hidden.
        c.gridy = 2;
        // Zero height, cell width: this spacer holds the header's first grid column at the cells'
        // width even when the column table is hidden.
        columnHeader.add(new JComponent() {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(heatMapElementPanel.getPreferredSize().width, 0);
            }
        }, c);
        c.gridx = 1;
        c.gridy = 1;
        c.insets = new java.awt.Insets(0, 4, 0, 0);
        // The row table's header shares grid row 1 with the column names, so it stays visible
        // during vertical scrolling and scrolls sideways with the body.
        columnHeader.add(rowTable.getTableHeader(), c);
        c.gridx = 2;
        c.weightx = 1;
        columnHeader.add(Box.createGlue(), c);

        // The column header view scrolls horizontally in step with the body, and the row header
        // view scrolls vertically in step, which keeps the dendrograms aligned with the cells.
        scrollPane = new JScrollPane(main);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getViewport().setBackground(Color.WHITE);
        scrollPane.setColumnHeaderView(columnHeader);
        if (rowDendrogram != null) {
            scrollPane.setRowHeaderView(rowDendrogram);
        }
        add(scrollPane, BorderLayout.CENTER);

        // The search panel works on the model directly rather than on this panel's tables.
        quickSearchPanel = new QuickSearchPanel(model);
        JPanel top = new JPanel(new BorderLayout());
        top.setBackground(Color.WHITE);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        top.add(titleLabel, BorderLayout.WEST);
        JPanel search = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        search.setBackground(Color.WHITE);
        search.add(quickSearchPanel);
        top.add(search, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
    }

    /**
     * Wires the model's view changes, annotation changes and selection changes to the panels, plus
     * cell clicks to the shared selections.
     */
    private void listen() {
        model.addPropertyChangeListener("dataset", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // The panels get the new view before the table events fire, because the table
                // models read their names and rows through the cell panel and the model.
                Dataset view = (Dataset) e.getNewValue();
                heatMapElementPanel.setDataset(view);
                rowAnnotatorPanel.setDataset(view);
                // Selected indices refer to the old view's rows and columns, so they are cleared
                // rather than carried over.
                rowTable.clearSelection();
                columnTable.clearSelection();
                rowTableModel.fireTableDataChanged();
                // A structure change is needed because the number of name columns follows the
                // view's column count.
                columnTableModel.fireTableStructureChanged();
                // Run after the structure change, since the table rebuilds its columns and the
                // fixed widths would otherwise be lost.
                updateSizes();
                // Passed on last, so outside listeners see this panel already showing the new
                // view.
                HeatMapPanel.this.firePropertyChange("dataset", e.getOldValue(), view);
            }
        });
        // Shared by row and column annotation models: a row group adds or removes a row-table
        // column, and a column group changes the column table's height in updateSizes.
        CategoryModelListener annotationsListener = new CategoryModelListener() {
            public void categoryModelChanged(CategoryModelEvent e) {
                rowTableModel.fireTableStructureChanged();
                updateSizes();
                revalidate();
                repaint();
            }
        };
        model.getRowAnnotatorModel().addCategoryModelListener(annotationsListener);
        model.getColumnAnnotatorModel().addCategoryModelListener(annotationsListener);
        // The cells paint selection from the shared models, so any selection change only needs a
        // repaint of the cell panel.
        ListSelectionListener repaint = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                heatMapElementPanel.repaint();
            }
        };
        rowTable.getSelectionModel().addListSelectionListener(repaint);
        columnTable.getColumnModel().getSelectionModel().addListSelectionListener(repaint);
        // Clicks on the cells select through the tables' selection models, which in turn repaint
        // the cells through the listener above.
        heatMapElementPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Pixel positions become view row and column indices; presses outside the range of
                // cells are dropped by the check below.
                int row = heatMapElementPanel.pixToY(e.getY());
                int column = heatMapElementPanel.pixToX(e.getX());
                Dataset view = heatMapElementPanel.getDataset();
                // A press outside the view's row or column range is ignored entirely, including
                // the popup.
                if (row < 0 || row >= view.getRowCount() || column < 0 || column >= view.getColumnCount()) {
                    return;
                }
                // Button 3 is checked besides isPopupTrigger because on some platforms the trigger
                // comes on release rather than press; a right-click leaves the selection
                // unchanged.
                if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
                    showPopup(rowPopupMenu, e);
                    return;
                }
                // A plain click sets both selections to one index, so it selects a whole row and a
                // whole column at once, crossing at the clicked cell.
                select(rowTable.getSelectionModel(), row, e);
                select(columnTable.getColumnModel().getSelectionModel(), column, e);
            }
        });
    }

    /**
     * Shift extends from the anchor, Control or Meta adds one index, and anything else replaces
     * the selection. With anchor 2, a shift-click on 5 adds 2 to 5 to the existing selection.
     */
    private static void select(ListSelectionModel selection, int index, MouseEvent e) {
        // Without an anchor, as after clearSelection, a shift-click falls through to the Control
        // test and then the plain case.
        if (e.isShiftDown() && selection.getAnchorSelectionIndex() >= 0) {
            selection.addSelectionInterval(selection.getAnchorSelectionIndex(), index);
        } else if (e.isControlDown() || e.isMetaDown()) {
            selection.addSelectionInterval(index, index);
        } else {
            selection.setSelectionInterval(index, index);
        }
    }

    /**
     * The menu opens at the event's component and position, so the same menu works for the table
     * and for the cells.
     */
    private void showPopup(JPopupMenu menu, MouseEvent e) {
        if (menu != null && popupMenuVisible) {
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Sizes the tables to the cells: a row of the row table per heat-map row, a column of the
     * column table per heat-map column.
     */
    private void updateSizes() {
        // Row heights follow the mapper's pixels per row and name widths its pixels per column;
        // both are at least 1.
        CoordinateMapper mapper = heatMapElementPanel.getCoordinateMapper();
        rowTable.setRowHeight(Math.max(1, mapper.getYPixPerUnit()));
        for (int j = 0; j < rowTable.getColumnCount(); j++) {
            TableColumn column = rowTable.getColumnModel().getColumn(j);
            Class<?> c = rowTableModel.getColumnClass(j);
            // Annotation columns get 10 pixels, profile 60, the name column (index 0) 120, and
            // description and analysis fields 200; the class tests come first, so a field that is
            // an annotation or profile gets that width.
            column.setPreferredWidth(c == FeatureAnnotation.class ? 10 : c == DatasetRowView.class ? 60 : j == 0 ? 120 : 200);
        }
        int width = mapper.getXPixPerUnit();
        int longest = 0;
        Dataset view = heatMapElementPanel.getDataset();
        // Minimum, maximum and preferred widths are all pinned to the cell width, so the user
        // cannot resize a name out of line with its cells.
        for (int j = 0; j < columnTable.getColumnCount(); j++) {
            TableColumn column = columnTable.getColumnModel().getColumn(j);
            column.setMinWidth(width);
            column.setMaxWidth(width);
            column.setPreferredWidth(width);
            longest = Math.max(longest, view.getColumnName(j).length());
        }
        // The height is the annotation strip plus room for the longest name, capped at 40
        // characters. Each character takes two thirds of the cell width less 2, at least 4 pixels.
        // With 10-pixel cells, a 12-character name and no annotations: 12 * 8 * 2 / 3 + 8 = 72.
        columnTable.setRowHeight(Math.max(1, columnAnnotationsHeight() + Math.min(longest, 40) * Math.max(width - 2, 4) * 2 / 3 + 8));
        columnTable.revalidate();
        rowTable.revalidate();
        heatMapElementPanel.revalidate();
        repaint();
    }

    public HeatMapModel getModel() {
        return model;
    }

    /**
     * Created on first request and reused afterwards.
     */
    public HeatMapEditorKit getHeatMapEditorKit() {
        if (heatMapEditorKit == null) {
            heatMapEditorKit = new HeatMapEditorKit(this);
        }
        return heatMapEditorKit;
    }

    public HeatMapElementPanel getHeatMapElementPanel() {
        return heatMapElementPanel;
    }

    public JTable getRowTable() {
        return rowTable;
    }

    public JTable getColumnTable() {
        return columnTable;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * @return the row dendrogram, or null when the map has none
     */
    public JComponent getRowDendrogram() {
        return rowDendrogram;
    }

    public JComponent getColumnDendrogram() {
        return columnDendrogram;
    }

    /**
     * Needs a row dendrogram that is a Dendrogram; the column version below has the same need.
     */
    public Dendrogram.ColorEditor getRowDendrogramColorEditor() {
        return ((Dendrogram) rowDendrogram).getColorEditor();
    }

    public Dendrogram.ColorEditor getColumnDendrogramColorEditor() {
        return ((Dendrogram) columnDendrogram).getColorEditor();
    }

    /**
     * Mirrors the row dendrogram; the rows follow its leaves.
     */
    public void flipRowDendrogram() {
        ((Dendrogram) rowDendrogram).flip();
        // The leaf order is read after the flip, so the rows are reordered to the mirrored order.
        model.setRowSortOrder(((Dendrogram) rowDendrogram).getLeafOrder());
    }

    public void flipColumnDendrogram() {
        ((Dendrogram) columnDendrogram).flip();
        model.setColumnSortOrder(((Dendrogram) columnDendrogram).getLeafOrder());
    }

    public CategoryModel getRowAnnotatorModel() {
        return model.getRowAnnotatorModel();
    }

    public CategoryModel getColumnAnnotatorModel() {
        return model.getColumnAnnotatorModel();
    }

    public CategoryColorModel getRowAnnotatorColorModel() {
        return model.getRowAnnotatorColorModel();
    }

    public CategoryColorModel getColumnAnnotatorColorModel() {
        return model.getColumnAnnotatorColorModel();
    }

    public CategoryPanel getRowAnnotatorPanel() {
        return rowAnnotatorPanel;
    }

    public CategoryPanel getColumnAnnotatorPanel() {
        // Comes from the column-name renderer, since the column annotations are drawn inside the
        // name cells.
        return columnNameRenderer.getAnnotatorPanel();
    }

    public ColorScheme getColorScheme() {
        return heatMapElementPanel.getColorScheme();
    }

    public void setColorScheme(ColorScheme colorScheme) {
        heatMapElementPanel.setColorScheme(colorScheme);
    }

    public JComponent getColorSchemeLegend() {
        return getColorScheme().getLegend();
    }

    /**
     * Opens the dialog to set the colour scheme's bounds: the row-relative one, or the global one
     * with its mean.
     *
     * @param parent a component of the window that owns the dialog, such as the Options dialog
     */
    public void showColorSchemeDialog(Container parent) {
        // A relative scheme gets the row-normalised dialog; any other gets the min, mean and max
        // dialog, whose reset sets all three bounds to NaN.
        if (getColorScheme().isRelative()) {
            new RowNormMinMaxDialog(parent, this).show();
        } else {
            new MinMaxMeanDialog(parent, this, true) {
                protected void reset() {
                    ColorScheme cs = heatMap.getColorScheme();
                    cs.setMin(Double.NaN);
                    cs.setMean(Double.NaN);
                    cs.setMax(Double.NaN);
                }
            }.show();
        }
    }

    public void setRowPopupMenu(JPopupMenu rowPopupMenu) {
        this.rowPopupMenu = rowPopupMenu;
    }

    public void setColumnPopupMenu(JPopupMenu columnPopupMenu) {
        this.columnPopupMenu = columnPopupMenu;
    }

    public void setPopupMenuVisible(boolean popupMenuVisible) {
        this.popupMenuVisible = popupMenuVisible;
    }

    public int getRowSize() {
        return heatMapElementPanel.getCoordinateMapper().getYPixPerUnit();
    }

    public int getColumnSize() {
        return heatMapElementPanel.getCoordinateMapper().getXPixPerUnit();
    }

    /**
     * Values below 1 become 1, and the tables are resized to the new cell height.
     */
    public void setRowSize(int size) {
        heatMapElementPanel.setRowSize(Math.max(1, size));
        updateSizes();
    }

    public void setColumnSize(int size) {
        heatMapElementPanel.setColumnSize(Math.max(1, size));
        updateSizes();
    }

    public void setDrawGrid(boolean drawGrid) {
        heatMapElementPanel.setDrawGrid(drawGrid);
    }

    public void setRowDescriptionsVisible(boolean visible) {
        // Changes the row table's fixed column count, so a structure change and new widths must
        // follow; the profile setter below does the same.
        rowTableModel.descriptionsVisible = visible;
        rowTableModel.fireTableStructureChanged();
        updateSizes();
    }

    public void setProfileInTableVisible(boolean visible) {
        rowTableModel.profileVisible = visible;
        rowTableModel.fireTableStructureChanged();
        updateSizes();
    }

    boolean isRowDescriptionsVisible() {
        return rowTableModel.descriptionsVisible;
    }

    boolean isProfileInTableVisible() {
        return rowTableModel.profileVisible;
    }

    /**
     * The header lives in the scroll pane's column header, apart from the table, so it is hidden
     * separately.
     */
    public void setRowNamesVisible(boolean visible) {
        rowTable.setVisible(visible);
        rowTable.getTableHeader().setVisible(visible);
    }

    /**
     * The cells keep their width when names are hidden, because of the spacer in the header grid.
     */
    public void setColumnNamesVisible(boolean visible) {
        columnTable.setVisible(visible);
    }

    public void setQuickSearchVisible(boolean visible) {
        quickSearchPanel.setVisible(visible);
    }

    public void setShowFeatureTableHeader(boolean show) {
        rowTable.getTableHeader().setVisible(show);
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    /**
     * Scrolls so that the cell of the view row and column is shown.
     */
    public void scrollTo(int row, int column) {
        // The cell rectangle is taken from the mapper in the cell panel's own pixels, which is
        // what scrollRectToVisible expects.
        CoordinateMapper mapper = heatMapElementPanel.getCoordinateMapper();
        Rectangle r = new Rectangle(mapper.xToPix(column), mapper.yToPix(row), mapper.getXPixPerUnit(),
                mapper.getYPixPerUnit());
        Rectangle visible = scrollPane.getViewport().getViewRect();
        // Widens the target by half the visible width and height on every side, so the viewport
        // scrolls to show the cell with surrounding room rather than at an edge. With a 400 by 300
        // view and a 10-pixel cell at (100, 50), the target becomes 410 by 310 starting at (-100,
        // -100).
        r.grow(visible.width / 2, visible.height / 2);
        heatMapElementPanel.scrollRectToVisible(r);
    }

    public void showAboutDialog() {
        UIUtil.showMessageDialog(Application.getCurrentFrame(), HeatMapConfig.APP_NAME + "\nJava " + System.getProperty("java.version"));
    }

    public void showSortColumnsDialog() {
        new SortByAnnotationDialog(model, model.getColumnAnnotatorModel(), model.getCompleteColumnNames(), null).show();
    }

    /**
     * @return a component, not shown, that draws the whole map: the column names and annotations,
     *         the cells and the row table
     */
    public JComponent getImageComponent() {
        return new MapImage();
    }

    private class MapImage extends JComponent implements Drawable {
        @Override
        public Dimension getPreferredSize() {
            // Width is cells plus the 4-pixel gap plus the row table; height is names, annotations
            // and the taller of cells and row table.
            Dimension names = new VerticalTableDrawer(columnTable).getPreferredSize();
            Dimension cells = heatMapElementPanel.getPreferredSize();
            Dimension table = new TableDrawer(rowTable).getPreferredSize();
            return new Dimension(cells.width + 4 + table.width,
                    names.height + columnAnnotationsHeight() + Math.max(cells.height, table.height));
        }

        public void draw(Graphics g, Rectangle rect) {
            // Paints top to bottom on one copy of the graphics: names, annotations, then cells
            // with the row table to their right. Each translate moves the origin past the part
            // just painted.
            VerticalTableDrawer names = new VerticalTableDrawer(columnTable);
            Graphics2D g2 = (Graphics2D) g.create();
            names.draw(g2, rect);
            g2.translate(0, names.getPreferredSize().height);
            CategoryPanel columnAnnotations = getColumnAnnotatorPanel();
            // The annotation panel is given the cell panel's view, so its strips follow the shown
            // columns.
            columnAnnotations.setDataset(heatMapElementPanel.getDataset());
            columnAnnotations.draw(g2, rect);
            g2.translate(0, columnAnnotationsHeight());
            Dimension cells = heatMapElementPanel.getPreferredSize();
            heatMapElementPanel.draw(g2, new Rectangle(cells));
            // The same 4-pixel gap as the on-screen layout, and no vertical move, so the row
            // table's top lines up with the cells.
            g2.translate(cells.width + 4, 0);
            new TableDrawer(rowTable).draw(g2, rect);
            g2.dispose();
        }
    }

    /**
     * No groups means no strip and no 2-pixel margin. Otherwise it is groups times the panel's
     * size per class plus 2; with 3 groups and 10 pixels per class that is 32.
     */
    private int columnAnnotationsHeight() {
        return model.getColumnAnnotatorModel().getSize() == 0 ? 0
                : model.getColumnAnnotatorModel().getSize() * getColumnAnnotatorPanel().getSizePerClass() + 2;
    }

    public HeatMapConfig getHeatMapConfig() {
        return config;
    }

    /**
     * Created on first use from the model and kept afterwards, so later tool tips reuse the same
     * object.
     */
    RowInfo getRowInfo() {
        if (rowInfo == null) {
            rowInfo = new RowInfo(model);
        }
        return rowInfo;
    }

    /**
     * The row table: name, description and profile of each view row, one column per row category
     * group, then the fields added by analyses, keyed by row name.
     */
    private class RowTableModel extends FieldToKeyToValueTableModel<String> {
        /**
         * Descriptions start shown and the profile hidden; both flags change the column layout
         * that kind and fixedColumns compute.
         */
        boolean descriptionsVisible = true;

        boolean profileVisible;

        RowTableModel() {
            super(new ViewRowNames());
        }

        /**
         * Name, then the description and profile when shown, then one column per row category
         * group; analysis fields follow, offset by this count.
         */
        private int fixedColumns() {
            return 1 + (descriptionsVisible ? 1 : 0) + (profileVisible ? 1 : 0) + model.getRowAnnotatorModel().getSize();
        }

        @Override
        public int getColumnCount() {
            return fixedColumns() + super.getColumnCount();
        }

        /**
         * @return the kind of the fixed column: 0 name, 1 description, 2 profile, 3 + k group k;
         *         or -1 for a field
         */
        private int kind(int column) {
            // Each shown optional column consumes one index; a hidden one is skipped without
            // consuming any, because the post-decrement runs only when its flag is true. With
            // descriptions shown, profile hidden and 2 groups: column 1 is description, 2 is group
            // 0 (kind 3), 3 is group 1, and 4 is the first field (-1).
            if (column == 0) return 0;
            int c = column - 1;
            // The decrement must stay inside the condition; moving it out would shift every later
            // column whenever an optional column is hidden.
            if (descriptionsVisible && c-- == 0) return 1;
            if (profileVisible && c-- == 0) return 2;
            return c < model.getRowAnnotatorModel().getSize() ? 3 + c : -1;
        }

        @Override
        public String getColumnName(int column) {
            int kind = kind(column);
            switch (kind) {
                case -1:
                    // Field columns are renumbered from zero for the superclass; in the example
                    // above, column 4 minus 4 fixed columns is field 0.
                    return super.getColumnName(column - fixedColumns());
                case 0:
                    return "Name";
                case 1:
                    return "Description";
                case 2:
                    return "Profile";
                default:
                    return model.getRowAnnotatorModel().getCategoryGroup(kind - 3).getName();
            }
        }

        @Override
        public Class<?> getColumnClass(int column) {
            int kind = kind(column);
            switch (kind) {
                case -1:
                    return super.getColumnClass(column - fixedColumns());
                case 0:
                case 1:
                    return String.class;
                case 2:
                    return DatasetRowView.class;
                default:
                    return FeatureAnnotation.class;
            }
        }

        /**
         * Fixed columns are read from the cell panel's view by view row, while field values come
         * from the superclass keyed by the row's name from ViewRowNames.
         */
        @Override
        public Object getValueAt(int row, int column) {
            Dataset view = heatMapElementPanel.getDataset();
            int kind = kind(column);
            switch (kind) {
                case -1:
                    return super.getValueAt(row, column - fixedColumns());
                case 0:
                    return view.getRowName(row);
                case 1:
                    Object description = view.getRowMetadata(row, "description");
                    return description != null ? description.toString() : null;
                case 2:
                    // A new row view per call, pointed at this row, is what the profile renderer
                    // draws.
                    DatasetRowView profile = new DatasetRowView(view);
                    profile.setIndex(row);
                    return profile;
                default:
                    CategoryGroup group = model.getRowAnnotatorModel().getCategoryGroup(kind - 3);
                    // The category is looked up by row name, so annotations follow a row through
                    // sorting and filtering.
                    return new FeatureAnnotation(group.getCategory(view.getRowName(row)), model.getRowAnnotatorColorModel());
            }
        }
    }

    /**
     * The names of the view rows, read from the view each time.
     */
    private class ViewRowNames extends java.util.AbstractList<String> {
        /**
         * Reading the model's view on each call means the key list never goes stale when the view
         * changes.
         */
        public String get(int index) {
            return model.getDataset(false, false, true).getRowName(index);
        }

        public int size() {
            return model.getDataset(false, false, true).getRowCount();
        }
    }

    /**
     * One row holding the name of each view column.
     */
    private class ColumnTableModel extends AbstractTableModel {
        /**
         * One row; each column's only value is its own name, drawn by VerticalNameRenderer.
         */
        public int getRowCount() {
            return 1;
        }

        /**
         * The count follows the current view, which is why a view change fires a structure change
         * rather than a data change.
         */
        public int getColumnCount() {
            return model.getDataset(false, false, true).getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return model.getDataset(false, false, true).getColumnName(column);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return String.class;
        }

        public Object getValueAt(int row, int column) {
            return getColumnName(column);
        }
    }

    /**
     * Draws a column's annotations at the top of its cell and its name below them, rotated to
     * read upward.
     */
    private static class VerticalNameRenderer extends CategoryTableCellRenderer {
        private String text;

        /**
         * No header renderer is passed, and the first argument is false; the mapper lets the
         * superclass size the annotation icon to the cell width.
         */
        VerticalNameRenderer(CategoryModel model, Dataset dataset, CoordinateMapper mapper, CategoryColorModel colors) {
            super(false, model, dataset, null, mapper, colors);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // The superclass call must come first, as it prepares the annotation icon painted in
            // paintComponent.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            text = (String) value;
            setBackground(isSelected ? table.getSelectionBackground() : Color.WHITE);
            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            // The annotations go at the top-left, and the name is then drawn on the same
            // background below them.
            getIcon().paintIcon(this, g, 0, 0);
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(Color.BLACK);
            // The font size is the cell width less 1, kept between 6 and 13 points; a 10-pixel
            // column gets 9-point text.
            g2.setFont(getFont().deriveFont((float) Math.max(6, Math.min(getWidth() - 1, 13))));
            g2.rotate(-Math.PI / 2);
            // After the quarter turn, x runs up the cell and y to the right. The text starts 2
            // pixels above the bottom, and the baseline is set so the glyphs sit near the middle
            // of the width. With width 10 and ascent 7 the baseline is 10 - 1 - 1 = 8 pixels from
            // the left edge.
            g2.drawString(text, -getHeight() + 2, getWidth() - Math.max(1, (getWidth() - g2.getFontMetrics().getAscent()) / 2) - 1);
            g2.dispose();
        }
    }

    /**
     * Shows a row's statistics over the complete dataset as the tool tip of its name.
     */
    private class RowStatisticsToolTipProvider implements ToolTipProvider {
        public String getToolTipText(int row, int column, Object value) {
            // Only the name column shows statistics; other columns show their value as text, or no
            // tip for null.
            if (column != 0) {
                return value != null ? String.valueOf(value) : null;
            }
            Dataset view = heatMapElementPanel.getDataset();
            // The statistics arrays are indexed by position in the complete dataset, so the view
            // row is matched by name; a name not found gives -1 and no statistics.
            int complete = model.getCompleteDataset().getRowIndex(view.getRowName(row));
            NumberFormat f = NumberFormat.getInstance();
            // Shows at most three decimals, so 1.23456 shows as 1.235.
            f.setMaximumFractionDigits(3);
            StringBuilder text = new StringBuilder("<html><b>" + value + "</b>");
            for (String statistic : new String[]{"Mean", "Median", "Standard deviation", "Coefficient of variation",
                    "Median absolute deviation", "abs(max)/abs(min)", "abs(max) - abs(min)"}) {
                double[] values = getRowInfo().getArray(statistic);
                // A statistic with no array, or a row missing from the complete dataset, is left
                // out, so the tip may hold just the name.
                if (values != null && complete >= 0) {
                    text.append("<br>").append(statistic).append(": ").append(f.format(values[complete]));
                }
            }
            return text.toString();
        }
    }
}
