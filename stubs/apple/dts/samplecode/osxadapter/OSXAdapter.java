/*
 * Replacement for Apple's OSXAdapter sample code, which no package registry serves: it hands the
 * Mac application menu's Quit and About to the given methods through java.awt.Desktop, where the
 * platform supports those handlers.
 */
package apple.dts.samplecode.osxadapter;

import java.awt.Desktop;
import java.lang.reflect.Method;

public class OSXAdapter {

    private OSXAdapter() {
    }

    public static void setQuitHandler(final Object target, final Method handler) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            Desktop.getDesktop().setQuitHandler((e, response) -> invoke(target, handler));
        }
    }

    public static void setAboutHandler(final Object target, final Method handler) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler(e -> invoke(target, handler));
        }
    }

    private static void invoke(Object target, Method handler) {
        try {
            handler.invoke(target);
        } catch (ReflectiveOperationException x) {
            x.printStackTrace();
        }
    }
}
