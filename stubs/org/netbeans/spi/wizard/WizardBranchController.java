/*
 * Replacement for the wizard library's WizardBranchController (org.netbeans.spi.wizard), which no
 * package registry serves: base pages, after the last of which the controller names the wizard
 * whose pages follow.
 */
package org.netbeans.spi.wizard;

import java.util.Arrays;
import java.util.Map;

public abstract class WizardBranchController {

    private final WizardPage[] basePages;

    protected WizardBranchController(WizardPage[] basePages) {
        this.basePages = basePages;
    }

    /**
     * @return the wizard whose pages follow the given step, or null when none follows
     */
    protected abstract Wizard getWizardForStep(String step, Map settings);

    public Wizard createWizard() {
        return new Wizard(null, Arrays.asList((Object[]) basePages), null, this);
    }
}
