package org.tornenex.gui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a web address in the system's browser.
 */
public class BrowserLauncher {

    private BrowserLauncher() {
    }

    /**
     * @throws IOException when the address is malformed or no browser can be started
     */
    public static void openURL(String url) throws IOException {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new IOException("Invalid address " + url + ".");
        }
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(uri);
        } else if (OS.isMac()) {
            new ProcessBuilder("open", url).start();
        } else if (OS.isWindows()) {
            new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url).start();
        } else {
            new ProcessBuilder("xdg-open", url).start();
        }
    }
}
