/*
 * Dialog that compares two classes of columns. For each row of the filtered dataset it computes
 * the median absolute deviation, standard deviation, coefficient of variation, median and mean
 * within each class, then plots the class 0 mean against the class 1 mean. The class choices come
 * from the column annotations and are rebuilt whenever those change. execute reads the chosen
 * class vector and runs the statistics on a BackgroundTask, and succeeded shows the XYPlot in its
 * own dialog; classIndices maps the filtered columns back to class assignments, which follow the
 * complete dataset.
 */
package org.tornenex.heatmap.visualization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;

import org.tornenex.category.CategoryGroup;
import org.tornenex.category.CategoryModel;
import org.tornenex.category.CategoryModelEvent;
import org.tornenex.category.CategoryModelListener;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.math.stat.function.CoefficientOfVariation;
import org.tornenex.math.stat.function.DoubleListFunction;
import org.tornenex.math.stat.function.Mean;
import org.tornenex.math.stat.function.Median;
import org.tornenex.math.stat.function.MedianAbsoluteDeviation;
import org.tornenex.math.stat.function.Stdev;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetRowView;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultClassVector;
import org.tornenex.matrix.DefaultDataset;
import org.tornenex.plot.XYPlot;

public class ClassBasedStatInfoPlotAction extends AlgorithmInputDialog {

    public ClassBasedStatInfoPlotAction(final HeatMapModel heatMapModel) {
        super(heatMapModel,
                Application.getString("Feature") + " Class-Based Statistics",
                "Shows statistical information of " +
                        Application.getString("features") + " in " +
                        Application.getString("array") + " classes");


        // The combo box starts empty; its choices are filled in below and again by the listener.
        addComboBox("Class Label", null, null, null);

        CategoryModel annotatorModel = heatMapModel.getColumnAnnotatorModel();
        // Keeps the choices in step with the column annotations, and disables the action when none
        // are left.
        annotatorModel.addCategoryModelListener(new CategoryModelListener() {
            public void categoryModelChanged(CategoryModelEvent e) {
                ClassVectorWrapper[] choices = getClassVectors(heatMapModel);
                setEnabled(choices.length > 0);
                setParameterValue("Class Label", choices);
            }
        });

        ClassVectorWrapper[] choices = getClassVectors(heatMapModel);
        setEnabled(choices.length > 0);
        setParameterValue("Class Label", choices);

    }

    public void execute() {
        // The combo value is a ClassVectorWrapper, so the cast unwraps the DefaultClassVector;
        // only classes 0 and 1 of it are read below.
        final DefaultClassVector classVector = ((ClassBasedStatInfoPlotAction.ClassVectorWrapper) getParameterValue("Class Label")).classVector;

        BackgroundTask<XYPlot> task = new BackgroundTask<XYPlot>("Statistical Information",
                "Calculating") {
            protected XYPlot doInBackground() throws Exception {

                Dataset dataset = model.getDataset(includeSelectedRowsOnly,
                        includeSelectedColumnsOnly, includeMaskedFeatures);

                List<DoubleListFunction> functions = new ArrayList<DoubleListFunction>();
                functions.add(new MedianAbsoluteDeviation());
                functions.add(new Stdev());
                functions.add(new CoefficientOfVariation());
                functions.add(new Median());
                functions.add(new Mean());

                    // The result has one row per data row and five columns per class, class 0
                    // first: the column index is functionIdx + classIdx * 5, so the class 1 median
                    // (function 3) lands in column 8.
                    DefaultDataset stats = new DefaultDataset(dataset.getRowCount(), functions.size() * 2);
                    for(int classIdx=0; classIdx<2; classIdx++) {

                        // The view limits each row to the columns of the current class. The class
                        // vector follows the complete dataset's columns, so they are matched by name.
                        DatasetRowView view = new DatasetRowView(dataset,
                                classIndices(dataset, model.getCompleteDataset(), classVector, classIdx));

                        int rows = dataset.getRowCount();
                        for (int i = 0; i < rows; i++) {

                            // Moves the view onto row i, restricted to the current class's column
                            // indices, so each function sees only that class's values.
                            view.setIndex(i);
                            for (int functionIdx = 0; functionIdx < functions.size(); functionIdx++) {
                                DoubleListFunction f = functions.get(functionIdx);
                                double value = f.evaluate(view);
                                stats.setValue(i, functionIdx + classIdx * functions.size(), value);
                            }
                        }
                    }

                    // Each column is named as the class name, a space, then the function's
                    // toString, which is what the axis labels below rebuild for the two mean
                    // columns.
                    for(int classIdx=0; classIdx<2; classIdx++) {
                        String className = classVector.getClassName(classIdx);

                        for(int j=0; j<functions.size(); j++) {
                            stats.setColumnName(j + classIdx * functions.size(),
                                    className + " " + functions.get(j).toString());
                        }
                    }



                // Row names are copied from the data so the stats rows keep them.
                int rows = dataset.getRowCount();
                for(int i=0; i<rows; i++) {
                    stats.setRowName(i, dataset.getRowName(i));
                }


                // The axes name the class 0 and class 1 mean columns, matching the column names
                // set above.
                XYPlot plot = new XYPlot(ClassBasedStatInfoPlotAction.this.title);
                plot.setEqualBounds(true);
                plot.setModel(new BasicVisualizationModel(stats));
                plot.setAxes(
                        classVector.getClassName(0) + " " + new Mean().toString(),
                        classVector.getClassName(1) + " " + new Mean().toString());

                return plot;
            }

            // Runs after doInBackground returns and opens a positioned dialog over the current
            // frame, with the plot in a scroll pane and the plot's own menu bar.
            protected void succeeded(XYPlot plot) {

                JDialog dialog = PositionedDialog.createInstance(Application.getCurrentFrame());

                dialog.setTitle(plot.getName());
                dialog.getContentPane().add(UIUtil.createScrollPane(plot.getComponent()));
                dialog.setJMenuBar(plot.getMenuBar(dialog));

                UIUtil.showDialog(dialog);
            }
        };
        task.execute();
    }


    /**
     * @return the columns of the dataset whose column of the same name in the complete dataset is
     *         in the class
     */
    static int[] classIndices(Dataset dataset, Dataset complete, DefaultClassVector classVector, int classIdx) {
        // The array is sized for the worst case and trimmed by copyOf. Example: filtered columns
        // [B, D], complete columns [A, B, C, D] assigned [0, 1, 0, 1]; for class 1, B maps to
        // index 1 and D to index 3, both in class 1, so the result is [0, 1]. A name missing from
        // the complete dataset (index -1) is skipped.
        int[] indices = new int[dataset.getColumnCount()];
        int count = 0;
        for (int j = 0; j < dataset.getColumnCount(); j++) {
            int completeIndex = complete.getColumnIndex(dataset.getColumnName(j));
            if (completeIndex != -1 && classVector.getAssignment(completeIndex) == classIdx) {
                indices[count++] = j;
            }
        }
        return Arrays.copyOf(indices, count);
    }

    /**
     * Combo box entry whose toString supplies the class vector's description as its label.
     */
    public static class ClassVectorWrapper {
        DefaultClassVector classVector;

        public ClassVectorWrapper(DefaultClassVector c) {
            classVector = c;
        }

        public String toString() {
            return classVector.getDescription();
        }

        public DefaultClassVector getClassVector() {
            return classVector;
        }
    }

    public static ClassVectorWrapper[] getClassVectors(HeatMapModel model) {
        CategoryModel annotatorModel = model.getColumnAnnotatorModel();
        // Class vectors are built against the complete dataset's column names, so their
        // assignments index complete columns; classIndices depends on this.
        String[] columnNames = DatasetUtil.getColumnNames(model.getCompleteDataset());

        List<ClassVectorWrapper> choices = new ArrayList<ClassVectorWrapper>();
        int size = annotatorModel.getSize();
        for (int i = 0; i < size; i++) {
            CategoryGroup annotation = annotatorModel.getCategoryGroup(i);

            DefaultClassVector classVector = DefaultCategoryGroup.asClassVector(annotation, columnNames);
            String[] categories = annotation.getCategories();

            // If more than 2, allow pairwise and one versus all comparisons.
            if (categories.length > 2) {
                // A group with more than two categories yields every pairwise vector followed by
                // every one-versus-all vector; otherwise the group's own vector is offered.
                DefaultClassVector[] allPairs = classVector.getAllPairs();
                DefaultClassVector[] oneVersusAll = classVector.getOneVersusAll();

                for (DefaultClassVector c : allPairs) {
                    choices.add(new ClassVectorWrapper(c));
                }
                for (DefaultClassVector c : oneVersusAll) {
                    choices.add(new ClassVectorWrapper(c));
                }
            }
            else {
                 choices.add(new ClassVectorWrapper(classVector));
            }
        }
        return choices.toArray(new ClassVectorWrapper[0]);
   }
}
