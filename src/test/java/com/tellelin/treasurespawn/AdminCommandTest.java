/*
 * Runs /treasurespawnadmin as a permitted player, a non-op and the console, checking that just the
 * first gets the main menu and the others get their refusal messages.
 */
package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdminCommandTest extends ServerTest {

    @Test
    void adminMenuOpensForAPermittedPlayerOnly() {
        run(steve, "treasurespawnadmin");
        assertEquals(msg("gui.main-menu-title"), openTitle(steve));
        steve.closeInventory();

        // Removing op removes treasurespawn.admin, so the menu must not open.
        steve.setOp(false);
        run(steve, "treasurespawnadmin");
        assertNull(openTitle(steve));
        assertEquals(msg("prefix") + msg("no-permission"), lastMessage(steve));

        // Console replies go to the server log, hence the log check.
        run(server.console(), "treasurespawnadmin");
        assertTrue(log.toString().contains(msg("prefix") + msg("players-only")), log.toString());
    }
}
