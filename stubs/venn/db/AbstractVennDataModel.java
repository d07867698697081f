/*
 * Replacement for the venn.db data model of a Venn diagram library that no package registry
 * serves: the abstract model of elements and the groups holding them that its subclass fills.
 */
package venn.db;

import java.util.BitSet;

public abstract class AbstractVennDataModel {

    public abstract String getElementName(int elementID);

    public abstract Object getGroupProperties(int groupID);

    /**
     * @return the IDs of the group's elements
     */
    public abstract BitSet getGroupElements(int groupID);

    public abstract String getGroupName(int groupID);

    public abstract int getNumElements();

    public abstract int getNumGroups();
}
