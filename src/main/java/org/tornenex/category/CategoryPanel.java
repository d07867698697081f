/*
 * Base Swing panel that draws category bands for a dataset, using a category model, a coordinate
 * mapper and a color model passed to the constructor. Subclasses supply draw. This class keeps the
 * band height (sizePerClass), the mouse-click switch and the selection listeners, which subclasses
 * notify through fireAnnotatorPanelEvent. Listeners are stored in the listener list that
 * JComponent already provides.
 */
package org.tornenex.category;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.tornenex.gui.Drawable;
import org.tornenex.heatmap.CoordinateMapper;
import org.tornenex.matrix.Dataset;

public abstract class CategoryPanel extends JPanel implements Drawable {

    protected CategoryColorModel categoryColorModel;
    protected CategoryModel categoryModel;
    protected Dataset dataset;
    protected boolean enableMouseClick = true;
    protected CoordinateMapper pixelConverter;
    /**
     * Subclasses' getPreferredSize overwrites the fields of this shared instance on each call
     * instead of allocating a new one.
     */
    protected Dimension preferredSize = new Dimension();
    /**
     * Height in pixels of one category band; the font is sized from it once, in the constructor.
     */
    protected int sizePerClass = 10;

    public CategoryPanel(CategoryModel annotatorModel, Dataset dataset, CoordinateMapper pixelConverter, CategoryColorModel annotatorColorModel) {
        super();
        this.dataset = dataset;
        this.categoryModel = annotatorModel;
        this.pixelConverter = pixelConverter;
        this.categoryColorModel = annotatorColorModel;
        setBackground(Color.WHITE);
        // Going through the setter makes revalidate run; no property event fires here because the
        // old and new values are equal.
        setSizePerClass(sizePerClass);
        // With the default of 10 the font becomes 9 points; later setSizePerClass calls leave the
        // font unchanged.
        float fontSize = sizePerClass - 1.0f;
        setFont(getFont().deriveFont(fontSize));
    }

    public void addAnnotatorPanelListener(CategoryPanelSelectionListener l) {
        listenerList.add(CategoryPanelSelectionListener.class, l);
    }

    public abstract void draw(Graphics g, Rectangle rect);

    public CategoryColorModel getAnnotatorColorModel() {
        return this.categoryColorModel;
    }

    /**
     * The group is ignored, so a color depends only on the category string, and equal names in
     * different groups share a color.
     */
    public Color getColor(CategoryGroup categoryGroup, String category) {
        return categoryColorModel.getColor(category);
    }

    public int getSizePerClass() {
        return sizePerClass;
    }

    public boolean isEnableMouseClick() {
        return enableMouseClick;
    }

    public void removeAnnotatorPanelListener(CategoryPanelSelectionListener l) {
        listenerList.remove(CategoryPanelSelectionListener.class, l);
    }

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }

    public void setEnableMouseClick(boolean enableMouseClick) {
        this.enableMouseClick = enableMouseClick;
    }

    /**
     * Revalidates so the layout picks up the new preferred height, then reports the change to
     * property listeners under "sizePerClass".
     */
    public void setSizePerClass(int size) {
        int oldValue = sizePerClass;
        this.sizePerClass = size;
        revalidate();
        firePropertyChange("sizePerClass", oldValue, sizePerClass);
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     * @param e the <code>CategoryPanelSelectionEvent</code>
     * @see javax.swing.event.EventListenerList
     */
    protected void fireAnnotatorPanelEvent(CategoryPanelSelectionEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CategoryPanelSelectionListener.class) {
                ((CategoryPanelSelectionListener) listeners[i + 1]).selectionChanged(e);
            }
        }
    }
}
