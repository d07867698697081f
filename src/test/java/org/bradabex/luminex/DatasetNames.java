package org.bradabex.luminex;

import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;

/**
 * A dataset's row names, for messages and searches.
 */
final class DatasetNames {

    private DatasetNames() {
    }

    static String all(Dataset d) {
        return String.join(", ", DatasetUtil.getRowNames(d));
    }

    static boolean contains(Dataset d, String text) {
        return all(d).contains(text);
    }
}
