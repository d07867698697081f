/*
 * Asks for a file on click and writes getDataset() to it as GCT through the static save method,
 * which other code can also call directly. A failed write is reported in an error dialog rather
 * than thrown out of the action.
 */
package org.tornenex.heatmap.menu.file;

import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.AbstractAction;

import org.tornenex.gui.FileChooser;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.io.DatasetWriter;
import org.tornenex.io.gct.GctWriter;
import org.tornenex.matrix.Dataset;

/**
 * Saves a dataset as a GCT file that the user chooses; ".gct" is added when the name lacks it.
 */
public class SaveDatasetMenuItemAction extends AbstractAction {

    private Dataset dataset;

    public SaveDatasetMenuItemAction(String name, Dataset dataset) {
        super(name);
        this.dataset = dataset;
    }

    /**
     * @return the dataset to save
     */
    protected Dataset getDataset() {
        // Overriding this changes what actionPerformed saves.
        return dataset;
    }

    public void actionPerformed(ActionEvent e) {
        File file = FileChooser.showSaveDialog(Application.getCurrentFrame());
        // A cancelled chooser returns null, and nothing is written.
        if (file == null) {
            return;
        }
        try {
            save(getDataset(), file);
        } catch (IOException x) {
            // The trace goes to standard error, and the user sees the path and message.
            x.printStackTrace();
            UIUtil.showErrorDialog(Application.getCurrentFrame(), "An error occurred while saving " + file + ": " + x.getMessage());
        }
    }

    /**
     * @return the file written
     */
    public static File save(Dataset dataset, File file) throws IOException {
        DatasetWriter writer = new GctWriter();
        // checkFileExtension can change the chosen path, so the file written may differ from the
        // argument; that is why it is returned.
        File out = new File(writer.checkFileExtension(file.getPath()));
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
        try {
            writer.write(dataset, os);
        } finally {
            // Closes the stream even when writing fails; an exception from close also propagates.
            os.close();
        }
        return out;
    }
}
