/*
 * Replacement for the Java Web Start API's BasicService, which Java 11 and later no longer have
 * and no package registry serves. Only the member this program calls.
 */
package javax.jnlp;

import java.net.URL;

public interface BasicService {

    boolean showDocument(URL url);
}
