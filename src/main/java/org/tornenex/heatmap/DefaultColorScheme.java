package org.tornenex.heatmap;

import java.awt.Color;

/**
 * The program's ready-made colour schemes.
 */
public class DefaultColorScheme {

    private DefaultColorScheme() {
    }

    /**
     * @param relative     colour each row relative to its mean and standard deviation
     * @param blueWhiteRed blue, white and red; otherwise green, black and red
     * @param discrete     one flat colour per range instead of a gradient
     * @return a new scheme
     */
    public static ColorScheme getInstance(boolean relative, boolean blueWhiteRed, boolean discrete) {
        GradientColorScheme scheme = new GradientColorScheme();
        scheme.setRelative(relative);
        scheme.setColors(blueWhiteRed ? new Color[]{Color.BLUE, Color.WHITE, Color.RED}
                : new Color[]{Color.GREEN, Color.BLACK, Color.RED});
        scheme.setDiscrete(discrete);
        return scheme;
    }
}
