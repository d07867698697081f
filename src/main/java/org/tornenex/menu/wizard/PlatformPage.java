/*
 * Lets the user pick one entry from a listing of a website directory on the wizard's host, sorted
 * by name without regard to case. Each time the page is shown, renderingPage asks
 * getListedDirectory for the directory and rebuilds the list only when it has changed. allowNext
 * then blocks the move forward until an entry is selected, and stores that entry's FTPFile in the
 * wizard settings under getKey. Because both getListedDirectory and getKey are protected, a
 * subclass can reuse this page to list another directory under another key.
 */
package org.tornenex.menu.wizard;

import java.util.Map;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.tornenex.gui.FTPFile;
import org.tornenex.gui.FTPList;
import org.tornenex.gui.UIUtil;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * Lists the platforms of the website, one directory each, and keeps the chosen one's FTPFile
 * under "platform".
 */
public class PlatformPage extends WizardPage {

    public static final String PLATFORM = "platform";

    private JList list;

    /**
     * The directory that list currently shows. It starts as null, so the first render always
     * builds the list.
     */
    private String directory;

    public PlatformPage() {
        super(false);
    }

    /**
     * @return the website directory whose entries the page lists
     */
    protected String getListedDirectory() {
        return FTPFileSelectionWizard.getDirectory();
    }

    /**
     * @return the settings key of the chosen entry
     */
    protected String getKey() {
        return PLATFORM;
    }

    @Override
    protected void renderingPage() {
        String shown = getListedDirectory();
        // When the directory is unchanged, the existing list is kept, and so is the user's
        // selection when they return to this page.
        if (!shown.equals(directory)) {
            directory = shown;
            list = new FTPList(FTPFileSelectionWizard.getHost(), directory, String.CASE_INSENSITIVE_ORDER);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Clears the previous scroll pane first, so the page never holds two lists.
            removeAll();
            add(UIUtil.createScrollPane(list));
        }
    }

    @Override
    public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
        FTPFile chosen = (FTPFile) list.getSelectedValue();
        // With nothing selected, the wizard stays on this page and settings are left unchanged.
        if (chosen == null) {
            return WizardPanelNavResult.REMAIN_ON_PAGE;
        }
        settings.put(getKey(), chosen);
        return WizardPanelNavResult.PROCEED;
    }

    public static String getDescription() {
        return "Choose platform";
    }
}
