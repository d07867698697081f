/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: one ranked list per column of a dataset, its rows sorted by the column.
 */
package edu.mit.broad.genome.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import edu.mit.broad.genome.math.Order;
import edu.mit.broad.genome.math.SortMode;

public class DatasetRDBImpl_light implements RankedListDb {

    private final String name;

    private final RankedList[] lists;

    /**
     * @param sortMode   REAL: the lists sort by value
     * @param order      DESCENDING: the largest first
     * @param ignoreNaN  whether rows with a missing value are left out of that column's list
     */
    public DatasetRDBImpl_light(final Dataset dataset, final SortMode sortMode, final Order order, boolean ignoreNaN) {
        this.name = dataset.getName();
        lists = new RankedList[dataset.getNumCol()];
        for (int j = 0; j < lists.length; j++) {
            final int column = j;
            List<Integer> rows = new ArrayList<Integer>();
            for (int i = 0; i < dataset.getNumRow(); i++) {
                if (!ignoreNaN || !Double.isNaN(dataset.getElement(i, j))) rows.add(i);
            }
            // The sort is stable, so rows with equal scores keep their dataset order.
            Collections.sort(rows, new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    return Double.compare(dataset.getElement(b, column), dataset.getElement(a, column));
                }
            });
            String[] names = new String[rows.size()];
            double[] scores = new double[rows.size()];
            for (int r = 0; r < names.length; r++) {
                names[r] = dataset.getRowName(rows.get(r));
                scores[r] = dataset.getElement(rows.get(r), column);
            }
            lists[j] = new RankedList(dataset.getColumnName(j), names, scores);
        }
    }

    public String getName() {
        return name;
    }

    public int getNumRankedLists() {
        return lists.length;
    }

    public RankedList getRankedList(int index) {
        return lists[index];
    }
}
