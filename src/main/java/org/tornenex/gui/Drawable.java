package org.tornenex.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Something that can draw itself at its preferred size, on the screen, into an image or a
 * PostScript file.
 */
public interface Drawable {

    Dimension getPreferredSize();

    void draw(Graphics g, Rectangle rectangle);
}
