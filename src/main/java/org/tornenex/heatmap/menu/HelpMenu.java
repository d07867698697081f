/*
 * Builds the Help menu with a web-site item and an About item, then attaches itself to the given
 * menu bar. On macOS, unless the application was started from an R environment, it also registers
 * its quit and about methods as the handlers for the system application menu.
 */
package org.tornenex.heatmap.menu;

import apple.dts.samplecode.osxadapter.OSXAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.tornenex.gui.BrowserLauncher;
import org.tornenex.gui.OS;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapPanel;

public class HelpMenu extends JMenu {

    private HeatMapPanel heatMap;

    public HelpMenu(HeatMapMenuBar heatMapMenuBar, final HeatMapPanel heatMap) {

        super(Application.getString("Help.Menu"));

        this.heatMap = heatMap;
        
        JMenuItem aboutMenuItem = new JMenuItem("About Data Visualization Explorer");

        ActionListener helpListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == aboutMenuItem) {
                    heatMap.showAboutDialog();
                }

            }

        };

        aboutMenuItem.addActionListener(helpListener);

        // On the Mac, route the application menu's quit and about items here
        if (OS.isMac() && ! Application.initFromREnvironment) {
            try {
                // The handlers are looked up by name through reflection, so renaming quit or about
                // makes the lookup throw, and the empty catch then leaves that handler unset.
                OSXAdapter.setQuitHandler(this, getClass().getDeclaredMethod("quit", (Class[])null));
            }
            catch(Exception e) {}
            try {
                OSXAdapter.setAboutHandler(this, getClass().getDeclaredMethod("about", (Class[])null));
            }
            catch(Exception e) {}
        }

        add(new AbstractAction("Data Visualization Explorer web site") {

            public void actionPerformed(ActionEvent e) {
                // Tries the Java Web Start browser service first; any Throwable from the lookup or
                // the call falls back to the browser launcher.
                try {
                    // If using WebStart, this would be the better manner:
                    BasicService bs;
                    bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
                    bs.showDocument(new URL("http://software.example/heatmap"));

                // No web start
                } catch (Throwable x) {
                    try {
                        BrowserLauncher.openURL("http://software.example/heatmap");
                    } catch (IOException e1) {

                    }
                }

            }
        });


        add(aboutMenuItem);


        // Because the menu adds itself here, HeatMapMenuBar only has to construct it.
        heatMapMenuBar.add(this);


    }

    public void quit() {
        // Ends the JVM immediately with status 0, with no prompt to save.
        System.exit(0);
    }

    public void about() {
        heatMap.showAboutDialog();
    }
}
