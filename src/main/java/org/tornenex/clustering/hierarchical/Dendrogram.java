package org.tornenex.clustering.hierarchical;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.CoordinateMapper;

/**
 * Draws a tree beside the heat map, one leaf per row (to the left, root on the left) or per
 * column (above, root at the top), spaced like the cells. A click selects the nearest join, which
 * the colour editor colours with all its branches.
 */
public class Dendrogram extends JComponent {

    private static final int DEPTH = 100;

    private Tree tree;

    private boolean rows;

    private CoordinateMapper cellSize;

    private int selectedNode = -1;

    private Map<Integer, Color> nodeColors = new HashMap<Integer, Color>();

    /**
     * The highest finite join, which the depths are scaled to.
     */
    private double maxHeight;

    /**
     * @param rows whether the leaves are rows, else columns
     */
    public Dendrogram(Tree tree, boolean rows) {
        this.tree = tree;
        this.rows = rows;
        for (int node = tree.getLeafCount(); node < 2 * tree.getLeafCount() - 1; node++) {
            if (!Double.isInfinite(tree.getHeight(node))) maxHeight = Math.max(maxHeight, tree.getHeight(node));
        }
        setBackground(Color.WHITE);
        setOpaque(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                selectedNode = nearestJoin(e.getX(), e.getY());
                repaint();
            }
        });
    }

    /**
     * @return a copy of this dendrogram whose leaf i is the leaf shown at position i here
     */
    public Dendrogram copyInOrder() {
        return new Dendrogram(tree.relabelInOrder(), rows);
    }

    /**
     * Spaces the leaves like the cells of the mapper, as it changes.
     */
    public void setCellSize(CoordinateMapper cellSize) {
        this.cellSize = cellSize;
        revalidate();
        repaint();
    }

    private int spacing() {
        return cellSize == null ? 10 : rows ? cellSize.getYPixPerUnit() : cellSize.getXPixPerUnit();
    }

    public void flip() {
        tree.flip();
        repaint();
    }

    /**
     * @return the leaves in the order they are drawn
     */
    public int[] getLeafOrder() {
        return tree.getLeafOrder();
    }

    public ColorEditor getColorEditor() {
        return new ColorEditor();
    }

    /**
     * Chooses the colour of the selected join's branches; with none selected, of the whole tree.
     */
    public class ColorEditor {
        public void show() {
            int node = selectedNode >= 0 ? selectedNode : tree.getRoot();
            Color c = JColorChooser.showDialog(Application.getCurrentFrame(), "Branch Color", nodeColors.get(node));
            if (c != null) {
                nodeColors.put(node, c);
                repaint();
            }
        }
    }

    @Override
    public Dimension getPreferredSize() {
        int length = tree.getLeafCount() * spacing();
        return rows ? new Dimension(DEPTH + 4, length) : new Dimension(length, DEPTH + 4);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        double[] position = positions();
        drawNode(g, tree.getRoot(), position, Color.BLACK);
    }

    /**
     * @return each node's position along the leaves, in pixels
     */
    private double[] positions() {
        int nodes = 2 * tree.getLeafCount() - 1;
        double[] position = new double[nodes];
        int[] order = tree.getLeafOrder();
        for (int i = 0; i < order.length; i++) {
            position[order[i]] = i * spacing() + spacing() / 2.0;
        }
        for (int node = tree.getLeafCount(); node < nodes; node++) {
            position[node] = (position[tree.getLeft(node)] + position[tree.getRight(node)]) / 2;
        }
        return position;
    }

    /**
     * @return the node's distance from the root edge: a join at infinite height, as a profile
     *         with no distance to the others makes, at the edge, the others at their heights
     */
    private int depth(int node) {
        double height = tree.getHeight(node);
        if (Double.isInfinite(height)) return 0;
        return maxHeight <= 0 ? DEPTH : (int) Math.round(DEPTH - height / maxHeight * DEPTH) + 2;
    }

    private void drawNode(Graphics g, int node, double[] position, Color color) {
        if (nodeColors.containsKey(node)) {
            color = nodeColors.get(node);
        }
        if (tree.isLeaf(node)) {
            return;
        }
        int d = depth(node);
        for (int child : new int[]{tree.getLeft(node), tree.getRight(node)}) {
            Color childColor = nodeColors.containsKey(child) ? nodeColors.get(child) : color;
            g.setColor(node == selectedNode ? Color.RED : childColor);
            line(g, d, position[child], d, position[node]);
            line(g, d, position[child], depth(child), position[child]);
            drawNode(g, child, position, color);
        }
    }

    /**
     * Draws a line between (depth, position) points, turned for a column tree.
     */
    private void line(Graphics g, int d1, double p1, int d2, double p2) {
        if (rows) {
            g.drawLine(d1, (int) p1, d2, (int) p2);
        } else {
            g.drawLine((int) p1, d1, (int) p2, d2);
        }
    }

    private int nearestJoin(int x, int y) {
        double[] position = positions();
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int node = tree.getLeafCount(); node < position.length; node++) {
            double dx = (rows ? depth(node) : position[node]) - x;
            double dy = (rows ? position[node] : depth(node)) - y;
            double distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = node;
            }
        }
        return best;
    }
}
