package org.bradabex.heatmap;

/**
 * Application wrapper that delegates to org.tornenex.heatmap.HeatMap.main
 */
public class HeatMap {
    /**
     * Entry point that passes all arguments unchanged to the tornenex HeatMap.
     */
    public static void main(String[] args) {
        org.tornenex.heatmap.HeatMap.main(args);
    }
}
