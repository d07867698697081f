/*
 * Adds a "GeneCruiser" menu whose single item opens an annotation dialog for the current model,
 * building one dialog per model and caching it for reuse. Clicking the item starts a new thread
 * that calls showDialog, so building the progress dialog and the GeneCruiserDialog happens off the
 * event dispatch thread. Disposing the progress dialog and showing the annotation dialog are
 * posted back to the event dispatch thread with invokeLater. setGeneCruiserModel swaps the current
 * model, and each model keeps its own entry in the cache.
 */
package org.bradabex.genecruiser;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.tornenex.gui.UIUtil;
import org.bradabex.deprecated.ProgressDialog;

public class GeneCruiserMenu extends JMenu {
    /**
     * Entries are only added here, never removed, so once a model has a dialog every later
     * showDialog for that model reuses it.
     */
    private Map<GeneCruiser3, GeneCruiserDialog> model2DialogMap = new HashMap<>();
    private GeneCruiser3 geneCruiserModel;
    private Container parent;
    /**
     * Set while showDialog is building the progress dialog; showDialog checks it before starting
     * another build.
     */
    private volatile boolean inProgress;

    public GeneCruiserMenu(GeneCruiser3 model, Container parent) {
        super("GeneCruiser");
        this.geneCruiserModel = model;
        this.parent = parent;
        JMenuItem annotationItem = new JMenuItem("Gene Information…");
        add(annotationItem);
        annotationItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new thread per click keeps the event dispatch thread free while the dialogs
                // are constructed.
                new Thread() {
                    public void run() {
                        showDialog();
                    };
                }.start();
            }
        });
    }

    public void setGeneCruiserModel(GeneCruiser3 model) {
        this.geneCruiserModel = model;
    }
    
    /**
     * Reuses the cached dialog for the current model. Otherwise a new one is built, unless a build
     * is already marked in progress. Synchronized, so a second quick click waits and then finds
     * the dialog the first one built.
     */
    public synchronized void showDialog() {
        GeneCruiserDialog dialog = model2DialogMap.get(geneCruiserModel);

        if (dialog == null && !inProgress) {
            inProgress = true;
            ProgressDialog progressDialog = null;
            boolean success = false;
            try {
                progressDialog = new ProgressDialog("Connecting to GeneCruiser…");
                success = true;
            }
            catch (Exception x) {
                x.printStackTrace();
                UIUtil.showErrorDialog(parent, "An error occurred while connecting to GeneCruiser");
            }
            finally {
                inProgress = false;
                if (progressDialog != null) {
                    // Copied into a final local because the anonymous Runnable can capture only
                    // final variables.
                    final ProgressDialog _progressDialog = progressDialog;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            _progressDialog.dispose();
                        }
                    });
                }
            }

            // On failure dialog stays null and is not cached, so nothing is shown and the next
            // click tries again.
            if (success) {
                dialog = new GeneCruiserDialog(parent, geneCruiserModel);
                model2DialogMap.put(geneCruiserModel, dialog);
            }
        }
        if (dialog != null) {
            final GeneCruiserDialog _dialog = dialog;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _dialog.setVisible(true);
                }
            });
       }
    }
}
