/*
 * Replacement for the wizard library's WizardPage (org.netbeans.spi.wizard), which no package
 * registry serves: one page of a wizard. A page without an ID has its class name as ID, and a
 * page class's static getDescription() gives its description. The wizard calls renderingPage()
 * each time it shows the page, and asks allowNext or allowFinish when the user leaves it.
 */
package org.netbeans.spi.wizard;

import java.awt.Component;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JPanel;

public class WizardPage extends JPanel {

    private final String stepId;

    private final String description;

    private Map wizardData;

    public WizardPage(String stepId, String description) {
        this.stepId = stepId;
        this.description = description;
    }

    protected WizardPage(boolean autoListen) {
        this(null, null);
    }

    protected WizardPage() {
        this(null, null);
    }

    public String getStepId() {
        return stepId != null ? stepId : getClass().getName();
    }

    public String getStepDescription() {
        if (description != null) {
            return description;
        }
        try {
            return (String) getClass().getMethod("getDescription").invoke(null);
        } catch (ReflectiveOperationException e) {
            return getStepId();
        }
    }

    /**
     * @return the settings of the wizard run that shows this page
     */
    protected final Map getWizardDataMap() {
        return wizardData;
    }

    void setWizardDataMap(Map wizardData) {
        this.wizardData = wizardData;
    }

    protected void renderingPage() {
    }

    /**
     * @return null when the page's contents are valid, otherwise the problem to show
     */
    protected String validateContents(Component component, Object event) {
        return null;
    }

    public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
        return WizardPanelNavResult.PROCEED;
    }

    public WizardPanelNavResult allowFinish(String stepName, Map settings, Wizard wizard) {
        return WizardPanelNavResult.PROCEED;
    }

    /**
     * @param pages the page classes, each made with its no-argument constructor when a run begins
     */
    public static Wizard createWizard(String title, Class[] pages, WizardResultProducer finisher) {
        return new Wizard(title, Arrays.asList((Object[]) pages), finisher, null);
    }

    /**
     * Turns the settings of a finished wizard into its result.
     */
    public interface WizardResultProducer {
        Object finish(Map settings) throws WizardException;

        boolean cancel(Map settings);
    }
}
