/*
 * Applet that, once initialised, fetches a dataset from the URL in its "url" parameter on a
 * background thread and parses it as GCT into the handler a subclass supplies. The complete flag
 * turns true only after a parse succeeds. If parsing fails, a second connection is opened and its
 * first line is checked for an error message from the server, which is shown in a dialog.
 * Connection and parse problems are reported through the status bar.
 */
package org.bradabex.misc;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JApplet;
import javax.swing.UIManager;

import org.tornenex.gui.SystemPropertyManager;
import org.tornenex.gui.UIUtil;
import org.tornenex.io.DatasetHandler;
import org.tornenex.io.DatasetParser;
import org.tornenex.io.ParseException;
import org.tornenex.io.gct.GctParser;

abstract class AbstractApplet extends JApplet
{
    /**
     * Set by downloadData before any call to getInputStream, which opens its connections from it.
     */
    protected URL servletURL;

    /**
     * Written by the download thread; volatile so other threads see the change once parsing
     * finishes.
     */
    protected volatile boolean complete = false;

    /**
     * Marker looked for in the first response line after a failed parse; the message follows
     * ERROR_DELIMITER.
     */
    static final String ERROR_TEXT = "ERROR";

    static final String ERROR_DELIMITER = ":";

    /**
     * Each subclass supplies the handler that receives the parsed rows and columns.
     */
    protected abstract DatasetHandler getDatasetHandler();

    // Downloads the dataset from the "url" applet parameter and parses it
    private void downloadData()
    {
        String url = getParameter("url");
        try
        {
            servletURL = new URL(url);
        }
        catch (MalformedURLException e1)
        {
            showStatus("Invalid URL");
            return;
        }

        InputStream inputStreamFromServlet = null;
        try
        {
            // On a connection error the stream stays null and parsing is skipped.
            inputStreamFromServlet = getInputStream();
        }
        catch (IOException e1)
        {
            showStatus("Connection error");
        }

        if (inputStreamFromServlet != null)
        {
            DatasetParser parser = new GctParser();
            parser.setHandler(getDatasetHandler());
            try
            {
                parser.parse(inputStreamFromServlet);
                complete = true;
            }
            catch (ParseException e)
            {
                showStatus("An error occured while parsing the input stream");
                // assume error String is available
                InputStream is = null;
                try
                {
                    is = getInputStream();
                    // Only the first line of the fresh response is examined for the error marker.
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String text = br.readLine();
                    if (text != null && text.indexOf(ERROR_TEXT) != -1)
                    {
                        // Takes the text between the first and second delimiter, so "ERROR: bad
                        // id" shows "bad id".
                        String errorMessage = text.split(ERROR_DELIMITER)[1].trim();
                        UIUtil.showErrorDialog(getParent(), errorMessage);
                    }
                }
                catch (IOException ioe)
                {
                }
                finally
                {
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                        }
                        catch (IOException x)
                        {
                        }
                    }
                }
            }
            catch (IOException e)
            {
                showStatus("An error occured while parsing the input stream");
            }
            finally
            {
                try
                {
                    // Closes the first stream whether the parse succeeded or failed.
                    inputStreamFromServlet.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    public void init()
    {
        SystemPropertyManager.load();

        // Switch to system look and feel in order to get operation system colors, etc.
        String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
        try
        {
            UIManager.setLookAndFeel(lookAndFeel);
        }
        catch (Exception e)
        {
            System.err.println("Could not switch to look and feel " + lookAndFeel);
        }

        setBackground(Color.WHITE);
        // The download runs on its own thread so init returns without waiting on the network.
        Thread t = new Thread()
            {
                public void run()
                {
                    downloadData();
                }
            };
        t.start();
    }

    /**
     * Creates a connection to the servlet and returns the input stream of the connection.
     * 
     * @return The source of the dataset from the server.
     * @throws IOException
     *             If there's a connection error.
     */
    private InputStream getInputStream() throws IOException
    {
        // Each call opens a new connection, so the error path reads a fresh response rather than
        // the half-consumed one.
        URLConnection servletConnection = servletURL.openConnection();
        // Connect to the servlet
        servletConnection.setRequestProperty("Content-Type", "application/octet-stream");

        // The request method is set only for HTTP connections; other URL schemes keep their
        // defaults.
        if (servletConnection instanceof HttpURLConnection)
        {
            ((HttpURLConnection) servletConnection).setRequestMethod("GET");
        }

        servletConnection.setDoInput(true);
        servletConnection.setDoOutput(true);
        servletConnection.setAllowUserInteraction(true);
        // Caching is turned off so every call fetches from the server.
        servletConnection.setUseCaches(false);
        servletConnection.setDefaultUseCaches(false);

        return servletConnection.getInputStream();
    }
}
