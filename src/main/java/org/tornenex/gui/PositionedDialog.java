package org.tornenex.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingConstants;

/**
 * A dialog that places itself beside its owner window when it is first shown: centred, or at one
 * of the owner's edges or corners given as a SwingConstants position.
 */
public class PositionedDialog extends JDialog {

    private final int position;

    private boolean positioned;

    private PositionedDialog(Window owner, int position) {
        super(owner);
        this.position = position;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public static PositionedDialog createInstance() {
        return createInstance(null);
    }

    public static PositionedDialog createInstance(Component parent) {
        return createInstance(parent, SwingConstants.CENTER);
    }

    /**
     * @param parent   a component of the owner window, or null for none
     * @param position where to place the dialog: SwingConstants.CENTER, NORTH, NORTH_EAST and so on
     */
    public static PositionedDialog createInstance(Component parent, int position) {
        return new PositionedDialog(UIUtil.getWindowForComponent(parent), position);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !positioned) {
            positioned = true;
            place();
        }
        super.setVisible(visible);
    }

    private void place() {
        Window owner = getOwner();
        Rectangle bounds = owner != null && owner.isShowing() ? owner.getBounds()
                : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        Dimension size = getSize();
        int x = bounds.x + (bounds.width - size.width) / 2;
        int y = bounds.y + (bounds.height - size.height) / 2;
        switch (position) {
            case SwingConstants.NORTH_WEST: case SwingConstants.WEST: case SwingConstants.SOUTH_WEST:
                x = bounds.x;
                break;
            case SwingConstants.NORTH_EAST: case SwingConstants.EAST: case SwingConstants.SOUTH_EAST:
                x = bounds.x + bounds.width - size.width;
                break;
            default:
        }
        switch (position) {
            case SwingConstants.NORTH_WEST: case SwingConstants.NORTH: case SwingConstants.NORTH_EAST:
                y = bounds.y;
                break;
            case SwingConstants.SOUTH_WEST: case SwingConstants.SOUTH: case SwingConstants.SOUTH_EAST:
                y = bounds.y + bounds.height - size.height;
                break;
            default:
        }
        setLocation(Math.max(0, x), Math.max(0, y));
    }
}
