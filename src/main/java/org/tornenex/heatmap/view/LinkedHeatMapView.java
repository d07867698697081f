/*
 * Tracks which rows and columns of a heat map are visible in its scroll pane, and keeps a second,
 * linked heat map panel in step with it. Scroll-bar listeners turn each scroll position into first
 * and last row and column indices through the row and column tables, then repaint the linked
 * panel. Change listeners copy the parent's colour scheme and dataset to the linked panel. The
 * range fields stay at 0 until each scroll bar sends its first adjustment event.
 */
package org.tornenex.heatmap.view;

import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.tornenex.heatmap.ColorScheme;
import org.tornenex.heatmap.HeatMapElementPanel;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.matrix.Dataset;

public class LinkedHeatMapView {

	/**
	 * Visible range indices, read by the linked panel when it draws. The first values sit one cell
	 * before the cell at the scroll edge, clamped at 0.
	 */
	private int firstRow;
	private int lastRow;
	private int firstColumn;
	private int lastColumn;
	private HeatMapPanel parentHeatMapPanel;

	public LinkedHeatMapView(final HeatMapPanel parentHeatMapPanel,
			final HeatMapElementPanel linkedHeatMap) {
		final JViewport vp = parentHeatMapPanel.getScrollPane().getViewport();

		parentHeatMapPanel.getScrollPane().getVerticalScrollBar()
				.addAdjustmentListener(new AdjustmentListener() {
					public void adjustmentValueChanged(AdjustmentEvent e) {
						final int value = e.getValue();
						// Steps back one row from the row at the top edge. At the very top
						// rowAtPoint gives 0, which becomes -1 and is clamped to 0. If no row is
						// at the point, rowAtPoint gives -1, which also ends at 0.
						firstRow = parentHeatMapPanel.getRowTable()
								.rowAtPoint(new Point(0, value)) - 1;
						if (firstRow < 0) {
							firstRow = 0;
						}
						lastRow = parentHeatMapPanel.getRowTable().rowAtPoint(
								new Point(0, value + vp.getExtentSize().height));
						if (lastRow < 0) {
							lastRow = parentHeatMapPanel.getRowTable()
									.getRowCount() - 1;
						}
						// The range is still tracked when there is no linked panel to repaint.
						if (linkedHeatMap != null) {
							linkedHeatMap.repaint();
						}
					}
				});

		parentHeatMapPanel.getScrollPane().getHorizontalScrollBar()
				.addAdjustmentListener(new AdjustmentListener() {
					public void adjustmentValueChanged(AdjustmentEvent e) {
						int value = e.getValue();
						// Same steps as for rows, using the horizontal scroll value and the
						// viewport width on the column table.
						firstColumn = parentHeatMapPanel.getColumnTable()
								.columnAtPoint(new Point(value, 0)) - 1;
						if (firstColumn < 0) {
							firstColumn = 0;
						}
						lastColumn = parentHeatMapPanel.getColumnTable()
								.columnAtPoint(
										new Point(value
												+ vp.getExtentSize().width, 0));
						if (lastColumn < 0) {
							lastColumn = parentHeatMapPanel.getColumnTable()
									.getColumnCount() - 1;
						}
						if (linkedHeatMap != null) {
							linkedHeatMap.repaint();
						}
					}
				});

		// Reacts to edits inside the current colour scheme object. It is attached to the parent's
		// scheme now and moved to each new scheme set on the parent.
		final ChangeListener colorSchemeChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				if (linkedHeatMap != null) {
					linkedHeatMap.setColorScheme((ColorScheme) evt.getSource());
					linkedHeatMap.repaint();
				}
			}
		};
		parentHeatMapPanel.getColorScheme().addChangeListener(colorSchemeChangeListener);

		// Moves the change listener from the old color scheme to the new one
		PropertyChangeListener newColorSchemeInstanceListener = new PropertyChangeListener() {
			// Both the old and new values must be non-null ColorScheme instances, or the casts and
			// listener calls fail.
			public void propertyChange(PropertyChangeEvent evt) {
				((ColorScheme) evt.getOldValue())
						.removeChangeListener(colorSchemeChangeListener);
				((ColorScheme) evt.getNewValue())
						.addChangeListener(colorSchemeChangeListener);
				if (linkedHeatMap != null) {
					linkedHeatMap.setColorScheme((ColorScheme) evt.getNewValue());
					linkedHeatMap.repaint();
				}
			}
		};
		parentHeatMapPanel.addPropertyChangeListener("colorScheme",
				newColorSchemeInstanceListener);

		// Gives the linked panel each new dataset set on the parent under the "dataset" property.
		PropertyChangeListener datasetListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (linkedHeatMap != null) {
					linkedHeatMap.setDataset((Dataset) evt.getNewValue());
					linkedHeatMap.repaint();
				}
			}
		};
		parentHeatMapPanel.addPropertyChangeListener("dataset",
				datasetListener);

		// Assigned last and only read through getParentHeatMapPanel.
		this.parentHeatMapPanel = parentHeatMapPanel;
	}

	public int getFirstColumn() {
		return firstColumn;
	}

	public int getFirstRow() {
		return firstRow;
	}

	public int getLastColumn() {
		return lastColumn;
	}

	public int getLastRow() {
		return lastRow;
	}

	public HeatMapPanel getParentHeatMapPanel() {
		return parentHeatMapPanel;
	}
}
