package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartupTest extends ServerTest {

    @Test
    void enableCopiesTheBundledFilesAndRegistersBothCommands() {
        for (String name : new String[] {"config.yml", "loot.yml", "lang/es.yml", "lang/en.yml", "lang/fr.yml", "lang/zh.yml"}) {
            assertTrue(dataFile(name).isFile(), name);
        }
        // The server answers true only for a command that plugin.yml declares and that has an executor.
        assertTrue(server.dispatch(server.console(), "treasurespawn ver"));
        assertTrue(server.dispatch(server.console(), "treasurespawnadmin"));
    }
}
