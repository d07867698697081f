/*
 * Adapts an array of feature sets to a Venn diagram data model. Each distinct member across all
 * sets gets an element id in first-seen order, and each distinct set name gets a group id. A group
 * is a BitSet whose set bits are the ids of its members. Sets sharing a name fall into one group,
 * and a set without members registers no group, because groups are created inside the member loop.
 */
package org.bradabex.misc;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tornenex.matrix.FeatureSet;

import venn.db.AbstractVennDataModel;

public class FeatureSetVennDataModel extends AbstractVennDataModel
{
    /**
     * Position in this list is the element id used as a bit index in the group BitSets.
     */
    private List<String> aElements = new ArrayList<String>();
    private List<String> aGroups = new ArrayList<String>();
    /**
     * Parallel to aGroups: the BitSet at index g holds the element ids of group g.
     */
    private List<BitSet> sets = new ArrayList<BitSet>();

    public FeatureSetVennDataModel(FeatureSet[] geneSets)
    {
        Map<String, Integer> elMap = new HashMap<String, Integer>();
        Map<String, Integer> groupMap = new HashMap<String, Integer>();
        int keyNumber = 0;
        int groupNumber = 0;
        for (int i = 0; i < geneSets.length; i++)
        {
            String groupName = geneSets[i].getName();
            String[] members = getMembers(geneSets[i]);
            for (int j = 0; j < members.length; j++)
            {
                String keyName = members[j];
                {
                    Integer kval = elMap.get(keyName);
                    if (kval == null)
                    {
                        kval = new Integer(keyNumber);
                         elMap.put(keyName, kval);
                         // keyNumber always equals the list size here, so this appends.
                         aElements.add(keyNumber, keyName);
                        keyNumber++;
                    }

                    // A group is registered on its first member, which is why empty sets never
                    // appear.
                    Integer gval = groupMap.get(groupName);
                    if (gval == null)
                    {
                        gval = new Integer(groupNumber);
                        groupMap.put(groupName, gval);
                        aGroups.add(groupNumber, groupName);
                        sets.add(new BitSet());
                        groupNumber++;
                    }
                    BitSet grp = sets.get(gval.intValue());
                    grp.set(kval.intValue());
                }
            }
        }
    }

    public String getElementName(int elementID)
    {
        return  aElements.get(elementID);
    }

    public Object getGroupProperties(int idx)
    {
        // No group carries extra properties.
        return null;
    }

    public BitSet getGroupElements(int groupID)
    {
        // Invalid ids get an explicit message instead of the list's own index error.
        if (groupID >= 0 && groupID < getNumGroups())
        {
            return  sets.get(groupID);
        }
        else
        {
            throw new IndexOutOfBoundsException("group ID out of bounds");
        }
    }

    public String getGroupName(int idx)
    {
        return  aGroups.get(idx);
    }

    public int getNumElements()
    {
       return aElements.size();
    }

    public int getNumGroups()
    {
        return aGroups.size();
    }

    private String[] getMembers(FeatureSet set)
    {
        String[] members = new String[set.size()];
        for(int i = 0; i < set.size(); i++)
        {
            members[i] = set.get(i);
        }
        return members;
    }

}
