package org.tornenex.menu.wizard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.tornenex.gui.FTPFile;
import org.tornenex.io.IOUtil;
import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

/**
 * A wizard that picks a file from the website: a platform, then one of its files. The file is
 * downloaded when the wizard finishes, and succeeded is called with the wizard's settings once
 * its dialog has closed.
 * Subclasses may offer other routes through createWizard; a route that names a local file puts it
 * under "File".
 */
public abstract class FTPFileSelectionWizard {

    /**
     * The setting that names the website: host, optional port and directory, such as
     * "localhost:2121/annotations". Each platform is a directory there.
     */
    public static final String WEBSITE_PROPERTY = "org.tornenex.website";

    private File file;

    protected WizardPage.WizardResultProducer resultProducer = new WizardPage.WizardResultProducer() {
        public Object finish(Map settings) throws WizardException {
            file = (File) settings.get("File");
            if (file == null) {
                file = download((FTPFile) settings.get(ChipPage.CHIP_FILE));
            }
            return settings;
        }

        public boolean cancel(Map settings) {
            return true;
        }
    };

    static String getHost() {
        return website().split("/", 2)[0];
    }

    static String getDirectory() {
        String[] parts = website().split("/", 2);
        return parts.length > 1 ? parts[1] : "";
    }

    private static String website() {
        return System.getProperty(WEBSITE_PROPERTY, "localhost/annotations");
    }

    private static File download(FTPFile ftpFile) throws WizardException {
        try {
            File f = File.createTempFile("annotation", "-" + ftpFile.getName());
            f.deleteOnExit();
            InputStream in = IOUtil.getInputStream(ftpFile.getURL());
            try {
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            return f;
        } catch (IOException e) {
            e.printStackTrace();
            throw new WizardException("Unable to download " + ftpFile.getName() + ".");
        }
    }

    protected Wizard createWizard() {
        return WizardPage.createWizard("Select File", new Class[] { PlatformPage.class, ChipPage.class }, resultProducer);
    }

    public void showWizard() {
        Map settings = (Map) WizardDisplayer.showWizard(createWizard());
        if (settings != null) {
            succeeded(settings);
        }
    }

    /**
     * @return the chosen file: the local file, or the downloaded copy of the website's file
     */
    public File getFile() {
        return file;
    }

    protected abstract void succeeded(Map settings);
}
