/*
 * Reads the plate file off the UI thread, asks PlateRawProcessor for one background array per
 * plate, and shows the arrays in a new table window. The constructor flag both names the action
 * and is passed to getBackground, so one class serves both background buttons. Each invocation
 * rereads the file and opens a separate frame.
 */
package org.bradabex.luminex.ui.input;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.bradabex.luminex.PlateRawProcessor;
import org.bradabex.luminex.data.LuminexPlateRaw;
import org.bradabex.luminex.data.LuminexReader;

public class ShowBackgroundAction extends AbstractAction {
    private boolean pcrNoDNA;
    private File file;

    public ShowBackgroundAction(File file, boolean pcrNoDNA) {
        super(pcrNoDNA ? "PCR No DNA" : "Bead Background");
        this.pcrNoDNA = pcrNoDNA;
        this.file = file;
    }

    public void actionPerformed(ActionEvent e) {
        // doInBackground runs off the event thread, and succeeded receives its result to build the
        // window.
        new BackgroundTask<double[][]>("Background", "Processing") {

            @Override
            protected double[][] doInBackground() throws Exception {
                LuminexReader reader = new LuminexReader(file);
                LuminexPlateRaw[] plates = reader.getPlates().toArray(new LuminexPlateRaw[0]);

                PlateRawProcessor processor = new PlateRawProcessor();
                // Plates are loaded into the processor first, because getBackground is then asked
                // for them by plate index.
                processor.setPlates(plates);

                // Row i of the result holds the background of plate i, in the order the reader
                // returned the plates.
                double[][] backgrounds = new double[plates.length][];
                for (int i = 0; i < plates.length; i++) {
                    double[] background = processor.getBackground(i, pcrNoDNA);
                    backgrounds[i] = background;
                }
                return backgrounds;
            }

            @Override
            protected void succeeded(final double[][] backgrounds) {
                JFrame frame = Application.createJFrame("Background");
                TableModel model = new AbstractTableModel() {
                    public int getColumnCount() {
                        // The column count comes from the first plate, so every plate's array must
                        // be at least that long. With no plate the table has no columns.
                        return backgrounds.length == 0 ? 0 : backgrounds[0].length;
                    }

                    // Headers count from 1, so column index 0 shows as "1".
                    public String getColumnName(int columnIndex) {
                        return "" + (columnIndex + 1);
                    }

                    public int getRowCount() {
                        // The table has one row per plate.
                        return backgrounds.length;
                    }

                    public Object getValueAt(int rowIndex, int columnIndex) {
                        return backgrounds[rowIndex][columnIndex];
                    }
                };

                // The table sits in a scroll pane, and pack sizes the frame to it before the frame
                // is shown.
                JTable table = new JTable(model);
                frame.getContentPane().add(UIUtil.createScrollPane(table));
                frame.pack();
                frame.setVisible(true);
            }
        }.execute();

    }
}
