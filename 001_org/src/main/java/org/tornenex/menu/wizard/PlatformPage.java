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
 * Lists the platforms of the website, one directory each, and keeps the chosen one under
 * "platform".
 */
public class PlatformPage extends WizardPage {

    public static final String PLATFORM = "platform";

    private JList list;

    public PlatformPage() {
        super(false);
    }

    @Override
    protected void renderingPage() {
        if (list == null) {
            list = new FTPList(FTPFileSelectionWizard.getHost(), FTPFileSelectionWizard.getDirectory(),
                    String.CASE_INSENSITIVE_ORDER);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            add(UIUtil.createScrollPane(list));
        }
    }

    @Override
    public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
        FTPFile platform = (FTPFile) list.getSelectedValue();
        if (platform == null) {
            return WizardPanelNavResult.REMAIN_ON_PAGE;
        }
        settings.put(PLATFORM, platform.getName());
        return WizardPanelNavResult.PROCEED;
    }

    public static String getDescription() {
        return "Choose platform";
    }
}
