/*
 * Replacement for the Java Web Start API's UnavailableServiceException (see ServiceManager).
 */
package javax.jnlp;

public class UnavailableServiceException extends Exception {

    public UnavailableServiceException(String message) {
        super(message);
    }
}
