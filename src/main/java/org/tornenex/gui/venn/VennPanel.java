package org.tornenex.gui.venn;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.swing.JComponent;

import org.bradabex.misc.FeatureSetVennDataModel;
import org.tornenex.gui.Drawable;
import org.tornenex.matrix.FeatureSet;

/**
 * A Venn diagram of up to three sets: one circle per set, named, with the number of members of
 * each region written in it. It draws itself without being shown, for saving as an image.
 */
public class VennPanel extends JComponent implements Drawable {

    private static final Color[] COLORS = {new Color(255, 0, 0, 70), new Color(0, 160, 0, 70), new Color(0, 0, 255, 70)};

    private int size;

    private String[] names;

    /**
     * Entry m counts the members of exactly the sets whose bits are set in m.
     */
    private int[] counts;

    /**
     * @param size the diameter of a circle in pixels
     */
    public VennPanel(FeatureSet set1, FeatureSet set2, FeatureSet set3, int size) {
        this.size = size;
        List<FeatureSet> sets = new ArrayList<FeatureSet>();
        for (FeatureSet s : new FeatureSet[]{set1, set2, set3}) {
            if (s != null && s.size() > 0) sets.add(s);
        }
        FeatureSetVennDataModel model = new FeatureSetVennDataModel(sets.toArray(new FeatureSet[0]));
        int groups = model.getNumGroups();
        names = new String[groups];
        counts = new int[1 << groups];
        for (int g = 0; g < groups; g++) names[g] = model.getGroupName(g);
        for (int e = 0; e < model.getNumElements(); e++) {
            int mask = 0;
            for (int g = 0; g < groups; g++) {
                BitSet elements = model.getGroupElements(g);
                if (elements.get(e)) mask |= 1 << g;
            }
            counts[mask]++;
        }
        setBackground(Color.WHITE);
    }

    /**
     * @param sets the bits of the sets, as 1 for the first, 2 for the second, 4 for the third
     * @return the number of members in exactly those sets
     */
    public int getCount(int sets) {
        return sets < counts.length ? counts[sets] : 0;
    }

    public int getSetCount() {
        return names.length;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(size * 2 + 40, size * 2 + 40);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        draw(g, new Rectangle(getSize()));
    }

    public void draw(Graphics g, Rectangle rect) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int r = size / 2;
        double cx = rect.x + rect.width / 2.0;
        double cy = rect.y + rect.height / 2.0;
        double offset = names.length == 1 ? 0 : r * 0.6;
        double[][] centres = new double[names.length][2];
        for (int s = 0; s < names.length; s++) {
            // Two sets side by side; three with two above and one below.
            double angle = names.length == 2 ? Math.PI * (1 - s) : Math.toRadians(new double[]{-150, -30, 90}[s]);
            centres[s][0] = cx + offset * Math.cos(angle);
            centres[s][1] = cy + offset * Math.sin(angle);
        }
        g2.setFont(new Font("SansSerif", Font.PLAIN, Math.max(10, size / 20)));
        FontMetrics fm = g2.getFontMetrics();
        for (int s = 0; s < names.length; s++) {
            int x = (int) (centres[s][0] - r);
            int y = (int) (centres[s][1] - r);
            g2.setColor(COLORS[s]);
            g2.fillOval(x, y, size, size);
            g2.setColor(COLORS[s].darker());
            g2.setStroke(new BasicStroke(2));
            g2.drawOval(x, y, size, size);
            double ox = centres[s][0] - cx;
            double oy = centres[s][1] - cy;
            double length = Math.max(1, Math.hypot(ox, oy));
            int lx = (int) (cx + (names.length == 1 ? 0 : ox / length * (offset + r + 10)));
            int ly = (int) (names.length == 1 ? cy - r - 6 : cy + oy / length * (offset + r + 10));
            g2.setColor(Color.BLACK);
            g2.drawString(names[s], lx - fm.stringWidth(names[s]) / 2, ly);
        }
        g2.setColor(Color.BLACK);
        for (int mask = 1; mask < counts.length; mask++) {
            double x = 0;
            double y = 0;
            int in = 0;
            for (int s = 0; s < names.length; s++) {
                double w = (mask & (1 << s)) != 0 ? 1 : -0.35;
                x += w * (centres[s][0] - cx);
                y += w * (centres[s][1] - cy);
                if ((mask & (1 << s)) != 0) in++;
            }
            double scale = names.length == 1 ? 0 : in == names.length ? 0 : 1.1;
            String text = String.valueOf(counts[mask]);
            g2.drawString(text, (int) (cx + x * scale / Math.max(in, 1)) - fm.stringWidth(text) / 2,
                    (int) (cy + y * scale / Math.max(in, 1)) + fm.getAscent() / 2);
        }
    }
}
