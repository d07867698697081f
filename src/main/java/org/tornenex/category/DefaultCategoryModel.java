/*
 * Keeps category groups in a list. Each add or remove of a group sends one event to the listeners,
 * so bulk changes send one event per group.
 */
package org.tornenex.category;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * A category model backed by a list; every change notifies the listeners.
 */
public class DefaultCategoryModel implements CategoryModel {

    private List<CategoryGroup> groups = new ArrayList<CategoryGroup>();

    private EventListenerList listenerList = new EventListenerList();

    public DefaultCategoryModel() {
    }

    /**
     * Copies the groups of the model; listeners are not copied.
     */
    public DefaultCategoryModel(CategoryModel model) {
        // The new list holds the same group objects as the source model, and no event is sent.
        for (int i = 0; i < model.getSize(); i++) {
            groups.add(model.getCategoryGroup(i));
        }
    }

    public int getSize() {
        return groups.size();
    }

    public CategoryGroup getCategoryGroup(int index) {
        return groups.get(index);
    }

    public void addCategoryGroup(int index, CategoryGroup group) {
        // List.add allows indices from 0 to size inclusive; any other index throws before
        // listeners are told.
        groups.add(index, group);
        fireCategoryModelChanged();
    }

    public void removeCategoryGroup(int index) {
        groups.remove(index);
        fireCategoryModelChanged();
    }

    /**
     * Appends the group.
     */
    public void addAnnotation(CategoryGroup group) {
        // Using the current size as the index puts the group at the end.
        addCategoryGroup(groups.size(), group);
    }

    public void addCategoryModelListener(CategoryModelListener l) {
        listenerList.add(CategoryModelListener.class, l);
    }

    /**
     * One event, with this model as its source, goes to each listener in turn on the calling
     * thread.
     */
    protected void fireCategoryModelChanged() {
        CategoryModelEvent e = new CategoryModelEvent(this);
        for (CategoryModelListener l : listenerList.getListeners(CategoryModelListener.class)) {
            l.categoryModelChanged(e);
        }
    }
}
