package org.tornenex.gui;

/**
 * The operating system the program runs on.
 */
public class OS {

    private OS() {
    }

    public static boolean isMac() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }
}
