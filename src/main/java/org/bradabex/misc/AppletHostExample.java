package org.bradabex.misc;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.tornenex.io.DatasetHandler;
import org.tornenex.io.DefaultDatasetCreator;
import org.tornenex.matrix.DefaultDataset;

/**
 * Plays the applet host for AbstractApplet: the "url" parameter names the GCT file given on the
 * command line, and the dataset the applet reads is reported. Usage: AppletHostExample file.gct
 */
public class AppletHostExample extends AbstractApplet
{
    private final DefaultDatasetCreator creator = new DefaultDatasetCreator();

    private volatile String status;

    protected DatasetHandler getDatasetHandler()
    {
        return creator;
    }

    /**
     * The host's status line; the applet reports its errors here.
     */
    public void showStatus(String message)
    {
        status = message;
    }

    /**
     * Starts the applet on the file and waits for its download to end.
     *
     * @return the dataset read, or null when the applet reported an error
     */
    public static DefaultDataset run(File file) throws MalformedURLException, InterruptedException
    {
        final URL url = file.toURI().toURL();
        AppletHostExample applet = new AppletHostExample();
        applet.setStub(new AppletStub()
        {
            public boolean isActive()
            {
                return true;
            }

            public URL getDocumentBase()
            {
                return url;
            }

            public URL getCodeBase()
            {
                return url;
            }

            public String getParameter(String name)
            {
                return "url".equals(name) ? url.toString() : null;
            }

            public AppletContext getAppletContext()
            {
                return null;
            }

            public void appletResize(int width, int height)
            {
            }
        });
        applet.init();
        while (!applet.complete && applet.status == null)
        {
            Thread.sleep(20);
        }
        if (!applet.complete)
        {
            System.err.println(applet.status);
            return null;
        }
        return applet.creator.create();
    }

    public static void main(String[] args) throws Exception
    {
        DefaultDataset dataset = run(new File(args[0]));
        if (dataset == null)
        {
            System.exit(1);
        }
        System.out.println("Read " + dataset.getRowCount() + " rows and " + dataset.getColumnCount() + " columns: "
                + String.join(", ", dataset.getColumnNames()));
        System.exit(0);
    }
}
