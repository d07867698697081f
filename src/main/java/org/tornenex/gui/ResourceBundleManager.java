package org.tornenex.gui;

import java.util.ResourceBundle;

/**
 * Looks up the words the program shows. A manager's own bundle overrides the program's default
 * bundle (org/tornenex/gui/resources/default.properties) key by key; a key in neither is returned
 * as it is.
 */
public class ResourceBundleManager {

    private static final ResourceBundle DEFAULT_BUNDLE = ResourceBundle.getBundle("org.tornenex.gui.resources.default");

    private static ResourceBundleManager defaultManager = new ResourceBundleManager(null);

    private ResourceBundle bundle;

    /**
     * @param bundle the words that override the default bundle's, or null for none
     */
    public ResourceBundleManager(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * @return the manager in use where no window sets its own
     */
    public static ResourceBundleManager getDefault() {
        return defaultManager;
    }

    public static void setDefault(ResourceBundleManager manager) {
        defaultManager = manager;
    }

    public String getString(String key) {
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return DEFAULT_BUNDLE.containsKey(key) ? DEFAULT_BUNDLE.getString(key) : key;
    }
}
