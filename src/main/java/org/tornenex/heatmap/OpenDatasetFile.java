/*
 * Loads a dataset file on a background task. For a .cdt file it looks in the same folder for .gtr
 * and .atr files with the same base name and passes their canonical paths to HeatMap.launch, or
 * null when a file is absent or its path cannot be resolved. The config is built from the data
 * type, and an optional listener is attached to the task before it runs.
 */
package org.tornenex.heatmap;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.io.IOUtil;

/**
 * This class opens a dataset file in a new thread.  If a property change listener is registered
 * it will be notified by the background task that loads the dataset.
 *
 */
public class OpenDatasetFile {

    public void load(final File file) {
       // Loads with no listener and data type 0.
       load(file, null, 0);
    }

    public void load(final File file, PropertyChangeListener propertyChangeListener, final int dataType)  {

        // A null file returns without starting any task.
        if (file == null) {
            return;
        }

        File gtrFile;
        File atrFile;
        String atrFile1 = null;
        String gtrFile1 = null;
        if (file.getName().toLowerCase().endsWith(".cdt")) {
            String baseName = IOUtil.getBaseFileName(file);
            gtrFile = new File(file.getParentFile(), baseName + ".gtr");
            if (gtrFile.exists()) {
                try {
                    gtrFile1 = gtrFile.getCanonicalPath();
                } catch (IOException e) {
                    // ignore
                }
            }

            atrFile = new File(file.getParentFile(), baseName + ".atr");
            if (atrFile.exists()) {
                try {
                    atrFile1 = atrFile.getCanonicalPath();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        // Final copies let the anonymous task capture the resolved companion paths.
        final String _gtrFile = gtrFile1;
        final String _atrFile = atrFile1;
        BackgroundTask<HeatMap> task = new BackgroundTask<HeatMap>("Open File", "Opening " + file.getName()) {

            @Override
            protected HeatMap doInBackground() throws Exception {
                return HeatMap.launch(file.getCanonicalPath(), null, null, _atrFile, _gtrFile, null, new HeatMapConfig(dataType), null, null, null, null);
            }
        };
        if (propertyChangeListener != null) {
            task.addPropertyChangeListener(propertyChangeListener);
        }
        task.execute();
    }
}
