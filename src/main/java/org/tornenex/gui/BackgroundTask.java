package org.tornenex.gui;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.tornenex.heatmap.Application;

/**
 * Long work off the event thread. While doInBackground runs, a small window shows the title and
 * message with a busy bar; then succeeded receives the result on the event thread, or a failure is
 * shown as an error dialog with the exception's message.
 */
public abstract class BackgroundTask<T> extends SwingWorker<T, Void> {

    private String title;

    private String message;

    private JDialog progressDialog;

    public BackgroundTask(String title, String message) {
        this.title = title;
        this.message = message;
        // State changes are reported on the event thread.
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if ("state".equals(e.getPropertyName()) && e.getNewValue() == StateValue.STARTED && !isDone()) {
                    showProgress();
                }
            }
        });
    }

    private void showProgress() {
        progressDialog = new JDialog(Application.getCurrentFrame(), title);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        panel.add(bar, BorderLayout.CENTER);
        progressDialog.getContentPane().add(panel);
        progressDialog.pack();
        progressDialog.setLocationRelativeTo(Application.getCurrentFrame());
        progressDialog.setVisible(true);
    }

    @Override
    protected final void done() {
        if (progressDialog != null) {
            progressDialog.dispose();
        }
        if (isCancelled()) {
            return;
        }
        T result;
        try {
            result = get();
        } catch (InterruptedException e) {
            return;
        } catch (ExecutionException e) {
            failed(e.getCause());
            return;
        }
        succeeded(result);
    }

    /**
     * Called on the event thread with the result of doInBackground.
     */
    protected void succeeded(T result) {
    }

    /**
     * Called on the event thread when doInBackground throws; shows the exception's message.
     */
    protected void failed(Throwable t) {
        t.printStackTrace();
        String text = t.getMessage() != null ? t.getMessage() : t.toString();
        UIUtil.showErrorDialog(Application.getCurrentFrame(), title + ": " + text);
    }
}
