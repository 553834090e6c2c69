package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import eu.decentsoftware.holograms.api.holograms.Hologram;

class HologramTest extends ServerTest {

    @Override
    protected String[] standInPlugins() {
        return new String[] {"DecentHolograms"};
    }

    /**
     * Builds the expected lines from the configured ones with the countdown text in place of
     * {time}.
     */
    private List<String> lines(String time) {
        List<String> lines = plugin.getConfigManager().getHologramLines("common");
        lines.replaceAll(line -> line.replace("{time}", time));
        return lines;
    }

    @Test
    void theHologramCountsDownTheSecondsLeftAndGoesWithTheChest() {
        config("holograms.enabled", true);
        config("despawn-time", 10);
        Block chest = spawnChest("common");
        // The chest's hologram is the only one in the cache.
        Hologram hologram = Hologram.CACHE.values().iterator().next();
        assertEquals(lines("00:10"), hologram.lines);

        server.tick(60);
        // 60 ticks are 3 seconds at 20 ticks a second, so 00:10 falls to 00:07.
        assertEquals(lines("00:07"), hologram.lines);

        server.tick(139);
        // The tick in the spawn command plus 60 and 139 make 200 ticks, the full 10 seconds, after
        // which chest and hologram are both gone.
        assertEquals(Material.AIR, chest.getType());
        assertTrue(Hologram.CACHE.isEmpty());
    }

    @Test
    void theHeightModeButtonSavesTheNextModeToDisk() {
        // Each press saves the mode after the current one, so three presses go underground, any,
        // surface and end where they began.
        for (String mode : new String[] {"underground", "any", "surface"}) {
            run(steve, "treasurespawnadmin");
            // The general settings button, then the height-mode button in that menu.
            steve.click(10, ClickType.LEFT);
            steve.click(13, ClickType.LEFT);
            assertEquals(mode, YamlConfiguration.loadConfiguration(dataFile("config.yml")).getString("height-mode"));
            assertEquals(mode, plugin.getConfigManager().getHeightMode());
        }
    }
}
