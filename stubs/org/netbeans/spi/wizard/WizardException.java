/*
 * Replacement for the wizard library's WizardException (org.netbeans.spi.wizard), which no package
 * registry serves: a result producer could not finish; the wizard shows the message and stays open.
 */
package org.netbeans.spi.wizard;

public class WizardException extends Exception {

    public WizardException(String message) {
        super(message);
    }
}
