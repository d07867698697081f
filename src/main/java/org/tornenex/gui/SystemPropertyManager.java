package org.tornenex.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the program's settings from the resource org/tornenex/gui/system.properties into the
 * system properties; a property already set, such as with -D, keeps its value.
 */
public class SystemPropertyManager {

    private SystemPropertyManager() {
    }

    public static void load() {
        InputStream is = SystemPropertyManager.class.getResourceAsStream("system.properties");
        if (is == null) {
            return;
        }
        Properties properties = new Properties();
        try {
            properties.load(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        for (String name : properties.stringPropertyNames()) {
            if (System.getProperty(name) == null) {
                System.setProperty(name, properties.getProperty(name));
            }
        }
    }
}
