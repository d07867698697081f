/*
 * Shows a search field and filters the heat map's rows as the user types. Each edit turns the
 * words into a case-insensitive regular expression that matches rows containing any one of them,
 * stores it in pattern and asks the model to reapply its filters. The inner filter, registered
 * with the model once in the constructor, then tests each row against that pattern. When the model
 * has a chip, a row matches on the gene symbol for its row name; otherwise it matches on the row
 * name itself.
 */
package org.tornenex.heatmap;

import edu.mit.broad.vdb.chip.Chip;
import edu.mit.broad.vdb.meg.Gene;

import java.awt.Color;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.tornenex.matrix.Dataset;

class QuickSearchPanel extends JPanel {

    private JTextComponent inputField;
    private BackgroundTextField bgTextField;
    /**
     * Null means the search text is empty, and the filter then accepts every row.
     */
    private Pattern pattern;
    private MyFilter myFilter = new MyFilter();


    QuickSearchPanel(final HeatMapModel model) {

        setBackground(Color.WHITE);
        bgTextField = new BackgroundTextField("{Search:f:gray}", 0);
        inputField = bgTextField.getInputField();
        model.addFilter(myFilter);  /* Add the probeset filter only once */
        add(bgTextField.getOverlayinputField());

        // Every kind of document edit recomputes the pattern and refilters the model.
        inputField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                update();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                update();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                update();
            }

            private void update() {

                String text = inputField.getText().trim();
                // Runs of spaces are collapsed before spaces become alternations, for example "a
                // b   c" becomes "a b c", then "a|b|c", then ".*(a|b|c).*".
                while (text.contains("  ")) {
                    text = text.replace("  ", " ");
                }
                text = text.trim();
                text = text.replaceAll(" ", "|");
                if (text.equals("")) {
                    pattern = null;
                } else {
                    text = ".*(" + text + ").*";  //finds anything within the pattern
                    try {
                        pattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
                    } catch (PatternSyntaxException x) {
                        // An expression still being typed, such as one with an unbalanced
                        // bracket, is matched as plain text.
                        pattern = Pattern.compile(".*" + Pattern.quote(inputField.getText().trim()) + ".*", Pattern.CASE_INSENSITIVE);
                    }
                }
                // Called even when the pattern becomes null, so clearing the field brings all rows
                // back.
                model.applyFilters();

            }
        });

    }

    private class MyFilter implements Filter {
        @Override
        public boolean accept(HeatMapModel model, Dataset dataset, int rowIndex) {
            if (pattern == null) {
                return true;
            }

            String probeSetId = dataset.getRowName(rowIndex);
            Chip chipFile = model.getChip();


            if (chipFile != null) {

                Gene gene;
                try {
                    gene = chipFile.getGene(probeSetId);
                    // A row name the chip does not know rejects the row, as does any exception
                    // thrown by the lookup or the match.
                    if (gene == null) {
                        return false;
                    }
                    if (pattern.matcher(gene.getSymbol()).matches()) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

            } else {

                // filter on row name
                if (pattern.matcher(probeSetId).matches()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Clearing a field that held text fires the document listener, which sets the pattern to null
     * and reapplies the filters.
     */
    public void reset() {
        inputField.setText("");
        bgTextField.setOverlayVisible(true);
    }
}
