/*
 * Builds Swing pieces for a Luminex CSV import wizard on the NetBeans wizard API. The nested page
 * lays out two directory pickers in a one-column FormLayout and will not let the wizard go on
 * until the analyte directory field is filled in. The location directory is optional.
 */
package org.tornenex.gui.wizard.luminex;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.menu.wizard.FileBrowsePanel;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

public class ImportLuminexCsvFiles {
    /**
     * Creates a dialog placed on the current application frame and an OK/Cancel button bar.
     */
    void luminexCsvLoad(String csvFile) {
        PositionedDialog.createInstance(Application.getCurrentFrame());
        JButton okButton = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        UIUtil.buildOKCancelBar(okButton, cancel);
    }

    /**
     * Adds a text field named "input" to a new wizard page held only in a local variable.
     */
    ImportLuminexCsvFiles() {
        Container page = new WizardPage("Select Mapping Directories", "Mapping Directories");
        JTextField input = new JTextField();
        input.setName("input");
        page.add(input);

    }


    public static class SelectDirectoriesPage extends WizardPage {
        private FileBrowsePanel analyteInput;
        private FileBrowsePanel locationInput;
        private File[] csvFiles;

        /**
         * The analyte panel sits in row 1 and the location panel in row 3 of the form.
         */
        SelectDirectoriesPage(File[] csvFiles) {
            this.csvFiles = csvFiles;
            analyteInput = new FileBrowsePanel("Analyte Mapping Directory", UIUtil.getWindowForComponent(this), false, true);
            locationInput = new FileBrowsePanel("Location Mapping Directory", UIUtil.getWindowForComponent(this), false, true);
            setLayout(new FormLayout(UIUtil.createColumnStringForFormLayout(1), UIUtil.createRowStringForFormLayout(3)));
            CellConstraints cc = new CellConstraints();
            add(analyteInput, cc.xy(1, 1));
            add(locationInput, cc.xy(1, 3));
        }

        public final static String getDescription() {
            return "Choose analyte and location directories";
        }

        /**
         * A non-null return becomes the wizard's problem message and blocks Next. Only the analyte
         * field is checked, so "" there gives the message, while an empty location field passes.
         */
        protected String validateContents(Component component, Object o) {
            if (analyteInput.getText().equals("")) {
                return "You must select an analyte mapping directory";
            }
            return null;
        }

        /**
         * An empty field gives a null File rather than new File(""). The method returns PROCEED
         * whichever fields are set.
         */
        public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
            boolean analyteFileSpecified = !analyteInput.getText().equals("");
            File analyteFile = analyteFileSpecified ? new File(analyteInput.getText()) : null;
            boolean locationFileSpecified = !locationInput.getText().equals("");
            File locationFile = locationFileSpecified ? new File(locationInput.getText()) : null;
            return WizardPanelNavResult.PROCEED;
        }

        public void xx() {
        }


        class PreprocessPage extends WizardPage {

        }
     }
    }
