/*
 * The wizard page that follows the platform choice: it lists the files inside the chosen
 * platform's directory and stores the chosen one under CHIP_FILE.
 */
package org.tornenex.menu.wizard;

import java.util.Map;

import org.tornenex.gui.FTPFile;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * Lists the files of the chosen platform and keeps the chosen one's FTPFile under "chip.file".
 */
public class ChipPage extends PlatformPage {

    /**
     * FTPFileSelectionWizard reads this key when it finishes, and downloads the file if no local
     * "File" was given.
     */
    public static final String CHIP_FILE = "chip.file";

    @Override
    protected String getListedDirectory() {
        // Example: a listed directory "annotations" and a platform named "p" give "annotations/p".
        return super.getListedDirectory() + "/" + ((FTPFile) getWizardDataMap().get(PLATFORM)).getName();
    }

    @Override
    protected String getKey() {
        return CHIP_FILE;
    }

    @Override
    public WizardPanelNavResult allowFinish(String stepName, Map settings, Wizard wizard) {
        // Finishing is allowed in exactly the cases where going on to the next step would be.
        return allowNext(stepName, settings, wizard);
    }

    public static String getDescription() {
        return "Choose file";
    }
}
