/*
 * When performed, sets up a printer job whose printable draws the component once, on page 0, at
 * its preferred size. That size is scaled down so it fits the page's imageable area, and is never
 * scaled up. The print dialog comes first, and printing errors are shown in a dialog.
 */
package org.tornenex.menu;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;

import org.tornenex.gui.Drawable;
import org.tornenex.gui.UIUtil;

/**
 * Prints the component on one page, scaled down to fit it.
 */
public class PrintAction extends MenuItemAction {

    private JComponent component;

    public PrintAction(JComponent component, String name) {
        super(name);
        this.component = component;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Components that are not Drawable are wrapped so that both kinds can be drawn the same
        // way.
        final Drawable drawable = component instanceof Drawable ? (Drawable) component : new DrawableWrapper(component);
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            public int print(Graphics g, PageFormat pf, int page) {
                // Only page 0 exists, so the job prints a single page.
                if (page > 0) {
                    return NO_SUCH_PAGE;
                }
                Dimension size = drawable.getPreferredSize();
                // Example: a preferred size of 1000×500 on a 500×700 imageable area gives min(0.5,
                // 1.4) = 0.5, and the cap of 1 stops smaller content from being enlarged.
                double scale = Math.min(1, Math.min(pf.getImageableWidth() / size.width, pf.getImageableHeight() / size.height));
                Graphics2D g2 = (Graphics2D) g;
                // The translation is applied before the scale, so the page margin offset itself is
                // not scaled.
                g2.translate(pf.getImageableX(), pf.getImageableY());
                g2.scale(scale, scale);
                drawable.draw(g2, new Rectangle(size));
                return PAGE_EXISTS;
            }
        });
        // If the user cancels the dialog, nothing is printed.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException x) {
                UIUtil.showErrorDialog(component, "An error occurred while printing: " + x.getMessage());
            }
        }
    }
}
