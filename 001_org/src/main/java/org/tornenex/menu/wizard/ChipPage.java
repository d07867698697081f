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
 * Lists the files of the chosen platform and keeps the chosen one under "chip.file".
 */
public class ChipPage extends WizardPage {

    public static final String CHIP_FILE = "chip.file";

    private JList list;

    private String platform;

    public ChipPage() {
        super(false);
    }

    @Override
    protected void renderingPage() {
        String chosen = (String) getWizardDataMap().get(PlatformPage.PLATFORM);
        if (!chosen.equals(platform)) {
            platform = chosen;
            list = new FTPList(FTPFileSelectionWizard.getHost(), FTPFileSelectionWizard.getDirectory() + "/" + platform,
                    String.CASE_INSENSITIVE_ORDER);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            removeAll();
            add(UIUtil.createScrollPane(list));
        }
    }

    @Override
    public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
        FTPFile chip = (FTPFile) list.getSelectedValue();
        if (chip == null) {
            return WizardPanelNavResult.REMAIN_ON_PAGE;
        }
        settings.put(CHIP_FILE, chip);
        return WizardPanelNavResult.PROCEED;
    }

    @Override
    public WizardPanelNavResult allowFinish(String stepName, Map settings, Wizard wizard) {
        return allowNext(stepName, settings, wizard);
    }

    public static String getDescription() {
        return "Choose file";
    }
}
