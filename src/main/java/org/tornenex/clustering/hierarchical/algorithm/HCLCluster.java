package org.tornenex.clustering.hierarchical.algorithm;

import org.tornenex.clustering.hierarchical.Tree;
import org.tornenex.clustering.hierarchical.algorithm.metrics.Spearman;
import org.tornenex.math.stat.function.CosineDistance;
import org.tornenex.math.stat.function.DoubleListDoubleListFunction;
import org.tornenex.math.stat.function.EuclideanDistance;
import org.tornenex.math.stat.function.PearsonCorrelation;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetRowView;
import org.tornenex.matrix.DatasetUtil;

/**
 * Agglomerative hierarchical clustering of the rows (or columns) of a dataset: the two nearest
 * clusters join until one is left. The distance between two clusters is the mean ('a'), the
 * smallest ('s') or the largest ('c') distance between their members. Ties join the pair found
 * first, so a dataset always clusters the same way. Profiles without a distance, such as those
 * with missing values under the Euclidean distance, are infinitely far apart and join last.
 */
public class HCLCluster {

    public static final int EUCLIDEAN = 1;

    public static final int COSINE = 2;

    public static final int SPEARMAN = 3;

    /**
     * 1 - the Pearson correlation.
     */
    public static final int PEARSON = 7;

    public static final char AVERAGE_LINKAGE = 'a';

    public static final char SINGLE_LINKAGE = 's';

    public static final char COMPLETE_LINKAGE = 'c';

    private Tree tree;

    private int[] members;

    /**
     * @param rows    whether to cluster rows, else columns
     * @param members the rows (or columns) to cluster, or null for all
     * @param linkage AVERAGE_LINKAGE, SINGLE_LINKAGE or COMPLETE_LINKAGE
     * @param metric  EUCLIDEAN, COSINE, SPEARMAN or PEARSON
     */
    public HCLCluster(Dataset dataset, boolean rows, int[] members, char linkage, int metric) {
        Dataset data = rows ? dataset : DatasetUtil.transposeView(dataset);
        if (members == null) {
            members = new int[data.getRowCount()];
            for (int i = 0; i < members.length; i++) members[i] = i;
        }
        this.members = members;
        tree = cluster(distances(data, members, metric), linkage);
    }

    private static double distance(DoubleListDoubleListFunction f, boolean similarity, DatasetRowView a, DatasetRowView b) {
        double d = f.evaluate(a, b);
        if (similarity) d = 1 - d;
        return Double.isNaN(d) ? Double.POSITIVE_INFINITY : d;
    }

    private static double[][] distances(Dataset data, int[] members, int metric) {
        DoubleListDoubleListFunction f;
        boolean similarity = true;
        switch (metric) {
            case EUCLIDEAN:
                f = new EuclideanDistance();
                similarity = false;
                break;
            case COSINE:
                f = new CosineDistance();
                break;
            case SPEARMAN:
                f = new Spearman();
                break;
            case PEARSON:
                f = new PearsonCorrelation();
                break;
            default:
                throw new IllegalArgumentException("Unknown distance metric " + metric + ".");
        }
        int n = members.length;
        double[][] d = new double[n][n];
        DatasetRowView a = new DatasetRowView(data);
        DatasetRowView b = new DatasetRowView(data);
        for (int i = 0; i < n; i++) {
            a.setIndex(members[i]);
            for (int j = i + 1; j < n; j++) {
                b.setIndex(members[j]);
                d[i][j] = d[j][i] = distance(f, similarity, a, b);
            }
        }
        return d;
    }

    private static Tree cluster(double[][] d, char linkage) {
        int n = d.length;
        int[] node = new int[n];
        int[] size = new int[n];
        boolean[] active = new boolean[n];
        for (int i = 0; i < n; i++) {
            node[i] = i;
            size[i] = 1;
            active[i] = true;
        }
        int joins = Math.max(0, n - 1);
        int[] left = new int[joins];
        int[] right = new int[joins];
        double[] height = new double[joins];
        for (int k = 0; k < joins; k++) {
            int bi = -1;
            int bj = -1;
            double best = Double.POSITIVE_INFINITY;
            for (int i = 0; i < n; i++) {
                if (!active[i]) continue;
                for (int j = i + 1; j < n; j++) {
                    if (active[j] && (bi == -1 || d[i][j] < best)) {
                        best = d[i][j];
                        bi = i;
                        bj = j;
                    }
                }
            }
            left[k] = node[bi];
            right[k] = node[bj];
            height[k] = best;
            for (int m = 0; m < n; m++) {
                if (!active[m] || m == bi || m == bj) continue;
                double joined;
                if (linkage == SINGLE_LINKAGE) {
                    joined = Math.min(d[bi][m], d[bj][m]);
                } else if (linkage == COMPLETE_LINKAGE) {
                    joined = Math.max(d[bi][m], d[bj][m]);
                } else {
                    joined = (d[bi][m] * size[bi] + d[bj][m] * size[bj]) / (size[bi] + size[bj]);
                }
                d[bi][m] = d[m][bi] = joined;
            }
            size[bi] += size[bj];
            node[bi] = n + k;
            active[bj] = false;
        }
        return new Tree(n, left, right, height);
    }

    /**
     * @return the tree, whose leaf i is the i-th clustered row
     */
    public Tree getTree() {
        return tree;
    }

    /**
     * @return the clustered rows (or columns) of the dataset in leaf order
     */
    public int[] getIndices() {
        int[] order = tree.getLeafOrder();
        int[] indices = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            indices[i] = members[order[i]];
        }
        return indices;
    }
}
