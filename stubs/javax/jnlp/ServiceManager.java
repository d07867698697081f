/*
 * Replacement for the Java Web Start API's ServiceManager. The program never runs under Java Web
 * Start, which Java 11 and later no longer have, so every lookup fails and callers fall back to
 * their own way, such as BrowserLauncher for a web page.
 */
package javax.jnlp;

public final class ServiceManager {

    private ServiceManager() {
    }

    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException(name + " is not available outside Java Web Start.");
    }
}
