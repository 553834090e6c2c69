package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lumine.mythic.lib.api.item.NBTItem;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;
import standin.StandInPlugins;
import standin.StandInServer;

class CommandTest extends ServerTest {

    @Override
    protected String[] standInPlugins() {
        return new String[] {"MMOItems"};
    }

    /**
     * Builds the chat line a player sees for a message key: the prefix followed by the stripped
     * message.
     */
    private String told(String key) {
        return msg("prefix") + msg(key);
    }

    /**
     * Lists the container's non-empty stacks in slot order, so index 0 is the first filled slot.
     */
    private List<ItemStack> contents(Block block) {
        Inventory inv = ((Container) block.getState()).getInventory();
        return IntStream.range(0, inv.getSize()).mapToObj(inv::getItem).filter(Objects::nonNull).toList();
    }

    @Test
    void verAndNoArgumentsShowNameVersionAndAuthors() {
        for (String line : new String[] {"treasurespawn", "treasurespawn ver"}) {
            // Clearing first makes each check see only the output of this command line.
            steve.messages().clear();
            run(steve, line);
            String all = String.join("\n", steve.messages());
            // Several authors are expected joined by " & " in the output.
            assertTrue(all.contains(plugin.getDescription().getName()) && all.contains(plugin.getDescription().getVersion())
                    && all.contains(String.join(" & ", plugin.getDescription().getAuthors())), all);
        }
    }

    @Test
    void tabCompletesSubcommandsAndTableNames() {
        // Only subcommands or loot table names that start with the typed text are offered, so "s"
        // gives just spawn and "give r" gives just rare.
        assertEquals(List.of("spawn"), server.tab(steve, "treasurespawn s"));
        assertEquals(List.of("rare"), server.tab(steve, "treasurespawn give r"));
    }

    @Test
    void spawnPlacesAChestOfTheTypeWithLootAndSaysWhere() {
        Block chest = spawnChest("rare");
        assertNotNull(chest);
        // The rare type is expected to place a barrel, which findChest still finds because it
        // looks for any container.
        assertEquals(Material.BARREL, chest.getType());
        assertFalse(contents(chest).isEmpty());
        Location at = chest.getLocation();
        // The placeholders are filled with the block coordinates of the chest that was found, so
        // the message must name the exact spot.
        String where = msg("chest-spawned").replace("{x}", "" + at.getBlockX()).replace("{y}", "" + at.getBlockY()).replace("{z}", "" + at.getBlockZ());
        assertTrue(steve.messages().contains(msg("prefix") + where), steve.messages().toString());
        // The spawn-forced notice, naming Steve, comes after the location message and is the last
        // line.
        assertEquals(told("spawn-forced").replace("{player}", "Steve"), lastMessage(steve));
        steve.rightClick(chest);
        assertEquals("Rare Treasure", openTitle(steve));
    }

    @Test
    void spawnRefusesWithoutPermissionOrForAnOfflinePlayer() {
        StandInPlayer alex = server.addPlayer("Alex", false);
        // Alex is not op, so the command is refused for lack of permission.
        run(alex, "treasurespawn spawn common");
        assertEquals(told("no-permission"), lastMessage(alex));
        // A target name with no online player is refused, and neither refusal places a chest.
        run(steve, "treasurespawn spawn common Nobody");
        assertEquals(told("player-not-found"), lastMessage(steve));
        assertNull(findChest());
    }

    @Test
    void giveOpensTheLootOfAKnownTypeOnly() {
        run(steve, "treasurespawn give epic");
        // give opens the table's loot in a window titled with that type's title.
        assertEquals("Epic Treasure", openTitle(steve));
        assertEquals(told("give-success").replace("{table}", "epic"), lastMessage(steve));
        steve.closeInventory();
        run(steve, "treasurespawn give nope");
        // An unknown table opens no window and the reply names the table that was asked for.
        assertNull(openTitle(steve));
        assertEquals(told("loot-table-not-found").replace("{table}", "nope"), lastMessage(steve));
    }

    @Test
    void reloadReadsEditedFilesAndAnswers() throws Exception {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        // The file on disk is edited directly, so the new title can only come from the reload
        // reading it again. "&9Edited" shows as "Edited" once colours are stripped.
        yaml.set("chest-types.rare.inventory-title", "&9Edited");
        yaml.save(dataFile("config.yml"));
        run(steve, "treasurespawn reload");
        assertEquals(told("reload-success"), lastMessage(steve));
        run(steve, "treasurespawn give rare");
        assertEquals("Edited", openTitle(steve));
    }

    @Test
    void oldPerPlayerCooldownIsMigratedOnStart() throws Exception {
        // The server is stopped so the old key can be appended before the next start reads
        // config.yml.
        stopServer();
        Files.writeString(dataFile("config.yml").toPath(), "generation:\n  cooldown-per-player: 60\n", StandardOpenOption.APPEND);
        startServer();
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        // A single per-player value of 60 becomes the range "60-60". The old key is removed from
        // the file, and the loaded setting matches the file.
        assertEquals("60-60", yaml.getString("spawn-cooldown"));
        assertFalse(yaml.contains("generation.cooldown-per-player"));
        assertEquals("60-60", plugin.getConfigManager().getSpawnCooldownRange());
    }

    @Test
    void shiftClickedMmoItemIsStoredByTypeAndIdAndBuiltInChests() throws Exception {
        StandInPlugins.handle(steve, "mmoitem", new String[] {"SWORD", "CUTLASS", "DIAMOND_SWORD"}, StandInServer.out);
        plugin.getGuiManager().openLootEditorGui(steve, "common", 1);
        // The raw slot one past the editor's slots plus 27 storage slots is Steve's first hotbar
        // slot, where the given item lands.
        steve.click(steve.view().getTopInventory().getSize() + 27, ClickType.SHIFT_LEFT);
        YamlConfiguration loot = YamlConfiguration.loadConfiguration(dataFile("loot.yml"));
        List<String> items = loot.getStringList("loot-tables.common.items");
        String entry = items.get(items.size() - 1);
        // The new entry is the last line and names the item by type and id, not by a serialized
        // copy.
        assertEquals("MMOITEM:SWORD:CUTLASS 50.0 1-1", entry);

        steve.closeInventory();
        // Only that entry is kept, so the spawned chest's first stack must be the rebuilt MMOItem.
        loot.set("loot-tables.common.items", List.of(entry));
        loot.save(dataFile("loot.yml"));
        run(steve, "treasurespawn reload");
        ItemStack built = contents(spawnChest("common")).get(0);
        assertEquals("SWORD", NBTItem.get(built).getType());
        // The rebuilt item carries the same MMOItems type and id in its NBT as the one that was
        // saved.
        assertEquals("CUTLASS", NBTItem.get(built).getString("MMOITEMS_ITEM_ID"));
    }
}
