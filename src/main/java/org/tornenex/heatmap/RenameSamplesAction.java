/*
 * Swing action whose handler takes no action when the action is fired.
 */
package org.tornenex.heatmap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RenameSamplesAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
