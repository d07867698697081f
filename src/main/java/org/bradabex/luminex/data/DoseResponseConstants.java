/*
 * Row metadata keys that combinePlates writes and that DoseResponseDatasetUtil's lookup methods
 * read back.
 */
package org.bradabex.luminex.data;

/**
 * Constants for the dose response dataset.
 */
public class DoseResponseConstants {

    public static final String CONCENTRATION = "concentration";

    public static final String PLATE = "plate";

    public static final String COMPOUND = "compound";

    private DoseResponseConstants() {
        return;
    }
}
