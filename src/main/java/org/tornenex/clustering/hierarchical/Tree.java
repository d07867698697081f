package org.tornenex.clustering.hierarchical;

/**
 * A binary tree over n leaves, numbered 0 to n - 1 after the rows or columns they stand for. Node
 * n + k is the k-th join, of its left and right children at its height (a distance, 0 at the
 * leaves); the last join is the root.
 */
public class Tree {

    private final int leafCount;

    private final int[] left;

    private final int[] right;

    private final double[] height;

    /**
     * @param left   the left child of each join
     * @param right  the right child of each join
     * @param height the height of each join
     */
    public Tree(int leafCount, int[] left, int[] right, double[] height) {
        this.leafCount = leafCount;
        this.left = left;
        this.right = right;
        this.height = height;
    }

    public int getLeafCount() {
        return leafCount;
    }

    public int getRoot() {
        return leafCount == 1 ? 0 : leafCount + left.length - 1;
    }

    public boolean isLeaf(int node) {
        return node < leafCount;
    }

    public int getLeft(int node) {
        return left[node - leafCount];
    }

    public int getRight(int node) {
        return right[node - leafCount];
    }

    /**
     * @return the node's height; 0 for a leaf
     */
    public double getHeight(int node) {
        return isLeaf(node) ? 0 : height[node - leafCount];
    }

    /**
     * @return the leaves from left to right
     */
    public int[] getLeafOrder() {
        int[] order = new int[leafCount];
        int[] count = new int[1];
        collect(getRoot(), order, count);
        return order;
    }

    private void collect(int node, int[] order, int[] count) {
        if (isLeaf(node)) {
            order[count[0]++] = node;
        } else {
            collect(getLeft(node), order, count);
            collect(getRight(node), order, count);
        }
    }

    /**
     * Mirrors the tree: every join swaps its children, so the leaves come in reverse order.
     */
    public void flip() {
        for (int k = 0; k < left.length; k++) {
            int t = left[k];
            left[k] = right[k];
            right[k] = t;
        }
    }

    /**
     * @return a copy whose leaf i is the leaf at position i of this tree's order
     */
    public Tree relabelInOrder() {
        int[] order = getLeafOrder();
        int[] newLabel = new int[leafCount];
        for (int i = 0; i < order.length; i++) {
            newLabel[order[i]] = i;
        }
        int[] l = new int[left.length];
        int[] r = new int[right.length];
        for (int k = 0; k < left.length; k++) {
            l[k] = isLeaf(left[k]) ? newLabel[left[k]] : left[k];
            r[k] = isLeaf(right[k]) ? newLabel[right[k]] : right[k];
        }
        return new Tree(leafCount, l, r, height.clone());
    }
}
