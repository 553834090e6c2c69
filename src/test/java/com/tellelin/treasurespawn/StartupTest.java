/*
 * On start the bundled config, loot and language files are copied into the data folder, and both
 * commands answer.
 */
package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartupTest extends ServerTest {

    @Test
    void enableCopiesTheBundledFilesAndRegistersBothCommands() {
        for (String name : new String[] {"config.yml", "loot.yml", "lang/es.yml", "lang/en.yml", "lang/fr.yml", "lang/zh.yml"}) {
            assertTrue(dataFile(name).isFile(), name);
        }
        run(steve, "treasurespawn ver");
        // The version line is the second line of the version output.
        assertEquals("Version: " + plugin.getDescription().getVersion(), steve.messages().get(1));
        run(steve, "treasurespawnadmin");
        assertEquals(msg("gui.main-menu-title"), openTitle(steve));
    }
}
