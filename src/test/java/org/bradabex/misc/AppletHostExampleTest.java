/*
 * Writes a two-row GCT into a temporary folder, passes its file to AppletHostExample.run and
 * checks the returned dataset's rows and a value, then checks that run returns null for a file
 * that doesn't exist.
 */
package org.bradabex.misc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.matrix.DefaultDataset;

/**
 * AbstractApplet downloads the GCT named by its "url" parameter into the subclass's handler.
 */
class AppletHostExampleTest {

    @Test
    void appletReadsTheDatasetItsUrlNames(@TempDir Path dir) throws Exception {
        Path gct = dir.resolve("a.gct");
        // Reuses the GCT text of CommandLineToolsTest, so g2's S2 value is 4.0.
        Files.writeString(gct, CommandLineToolsTest.A_GCT);
        DefaultDataset dataset = AppletHostExample.run(gct.toFile());
        assertArrayEquals(new String[] { "g1", "g2" }, dataset.getRowNames());
        assertEquals(4.0, dataset.getValue(1, 1));
        assertNull(AppletHostExample.run(dir.resolve("missing.gct").toFile()));
    }
}
