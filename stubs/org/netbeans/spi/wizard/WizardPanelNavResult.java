/*
 * Replacement for the wizard library's WizardPanelNavResult (org.netbeans.spi.wizard), which no
 * package registry serves: what a page answers when the user asks to leave it.
 */
package org.netbeans.spi.wizard;

public final class WizardPanelNavResult {

    public static final WizardPanelNavResult PROCEED = new WizardPanelNavResult();

    public static final WizardPanelNavResult REMAIN_ON_PAGE = new WizardPanelNavResult();

    private WizardPanelNavResult() {
    }
}
