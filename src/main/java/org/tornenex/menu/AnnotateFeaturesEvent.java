package org.tornenex.menu;

import java.io.File;
import java.util.EventObject;

/**
 * Event fired after completing the annotate features wizard.
 */
public class AnnotateFeaturesEvent extends EventObject {
    /**
     * The annotation file.
     */
    private File file;

    /**
     * The chip type.
     */
    private String chip;

    /**
     * The microarray platform name.
     */
    private String platform;

    /**
     * Wrap an event source.
     *
     * @param source the source of the event
     */
    public AnnotateFeaturesEvent(Object source, File file, String chip, String platform) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);

        // None of these values is checked, so any of them may be null.
        this.file = file;
        this.chip = chip;
        this.platform = platform;
    }

    /**
     * Get the file.
     *
     * @return Returns the file.
     */
    public File getFile() {
        return file;
    }

    /**
     * Get the chip associated with this annotation.
     *
     * @return null or the name of the expression chip
     */
    public String getChip() {
        return this.chip;
    }

    /**
     * Get the platform associated with this annotation.
     *
     * @return null or the name of the microarray platform
     */
    public String getPlatform() {
        return this.platform;
    }
}
