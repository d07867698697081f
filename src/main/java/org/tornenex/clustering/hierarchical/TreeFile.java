package org.tornenex.clustering.hierarchical;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tornenex.io.IOUtil;
import org.tornenex.matrix.Dataset;

/**
 * Reads a row (.gtr) or column (.atr) tree file of a clustered (.cdt) dataset: one join a line,
 * "node, left, right, similarity", tab-delimited. A leaf is named by the row's "GID" or the
 * column's "AID" of the dataset; a node by the first field of its line. The similarity, a
 * correlation from -1 to 1, gives the height 1 - similarity.
 */
public class TreeFile {

    private TreeFile() {
    }

    /**
     * @param rows whether the tree is of the dataset's rows, else of its columns
     * @throws IOException when the file cannot be read or names an unknown node
     */
    public static Tree read(String path, Dataset dataset, boolean rows) throws IOException {
        Map<String, Integer> ids = new HashMap<String, Integer>();
        int leafCount = rows ? dataset.getRowCount() : dataset.getColumnCount();
        for (int i = 0; i < leafCount; i++) {
            Object id = rows ? dataset.getRowMetadata(i, "GID") : dataset.getColumnMetadata(i, "AID");
            ids.put(id != null ? id.toString() : rows ? dataset.getRowName(i) : dataset.getColumnName(i), i);
        }
        List<int[]> joins = new ArrayList<int[]>();
        List<Double> heights = new ArrayList<Double>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(IOUtil.getInputStream(path)));
        try {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (line.trim().equals("")) continue;
                String[] tokens = line.split("\t");
                if (tokens.length < 4) {
                    throw new IOException(IOUtil.getName(path) + " line " + lineNumber + ": expected 4 fields.");
                }
                int l = node(ids, tokens[1], path, lineNumber);
                int r = node(ids, tokens[2], path, lineNumber);
                ids.put(tokens[0].trim(), leafCount + joins.size());
                joins.add(new int[]{l, r});
                heights.add(1 - Double.parseDouble(tokens[3].trim()));
            }
        } catch (NumberFormatException e) {
            throw new IOException(IOUtil.getName(path) + ": " + e.getMessage());
        } finally {
            reader.close();
        }
        if (joins.size() != leafCount - 1) {
            throw new IOException(IOUtil.getName(path) + " joins " + (joins.size() + 1) + " nodes, not " + leafCount + ".");
        }
        int[] left = new int[joins.size()];
        int[] right = new int[joins.size()];
        double[] height = new double[joins.size()];
        for (int k = 0; k < left.length; k++) {
            left[k] = joins.get(k)[0];
            right[k] = joins.get(k)[1];
            height[k] = heights.get(k);
        }
        return new Tree(leafCount, left, right, height);
    }

    private static int node(Map<String, Integer> ids, String name, String path, int lineNumber) throws IOException {
        Integer node = ids.get(name.trim());
        if (node == null) {
            throw new IOException(IOUtil.getName(path) + " line " + lineNumber + ": unknown node " + name + ".");
        }
        return node;
    }
}
