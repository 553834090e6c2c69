package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class ChestListenerTest extends ServerTest {

    /**
     * Non-op player who did not run the spawn command, used to see what the chest refuses to
     * anyone but Steve.
     */
    private StandInPlayer alex;

    @Override
    protected String[] standInPlugins() {
        // Vault must be present for the Economy registration read in the penalty test.
        return new String[] {"Vault"};
    }

    @BeforeEach
    void addAlex() {
        // The false flag keeps Alex a non-op, unlike Steve, who is added as op in ServerTest.
        alex = server.addPlayer("Alex", false);
    }

    /**
     * Sums stack amounts over every slot and skips empty (null) slots, so stacks of 5 and 3 dirt
     * give 8.
     */
    private static int count(Inventory inv, Material type) {
        int n = 0;
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item != null && item.getType() == type) n += item.getAmount();
        }
        return n;
    }

    /**
     * Returns the first index whose emptiness matches the flag. The loop has no upper bound, so
     * callers rely on the inventory holding at least one such slot.
     */
    private static int slot(Inventory inv, boolean empty) {
        for (int i = 0; ; i++) if ((inv.getItem(i) == null) == empty) return i;
    }

    @Test
    void protectedChestIsRefusedToOthersUntilItsTimeIsUpAndOpensForItsOwner() throws Exception {
        Block chest = spawnChest("common");
        alex.rightClick(chest);
        // No window is opened for Alex; the refusal is only the prefixed chest-protected message.
        assertNull(alex.view());
        assertEquals(msg("prefix") + msg("chest-protected"), lastMessage(alex));

        steve.rightClick(chest);
        // openTitle strips colours, so the configured title is stripped too before comparing.
        assertEquals(ChatColor.stripColor(plugin.getConfigManager().getInventoryTitle("common")), openTitle(steve));
        steve.closeInventory();

        // With a protection time of one second, Alex is still refused at once. No server ticks
        // pass before the second click, only the 1.1 second sleep.
        config("protection-duration", 1);
        alex.rightClick(chest);
        assertNull(alex.view());
        Thread.sleep(1100);
        alex.rightClick(chest);
        assertNotNull(alex.view());
    }

    @Test
    void breakingIsRefusedWhilePreventedOrProtectedAndOtherwiseReleasesTheChest() {
        // A one-second despawn is due well inside the 40 ticks waited below, so that wait really
        // tests whether the old chest's despawn touches the new block.
        config("despawn-time", 1);
        Block chest = spawnChest("common");
        // Breaking is prevented by default, so even Steve is refused and the chest stays a
        // container.
        steve.breakBlock(chest);
        assertTrue(chest.getState() instanceof Container);
        assertEquals(msg("prefix") + msg("chest-break-denied"), lastMessage(steve));

        config("prevent-chest-breaking", false);
        // With breaking allowed, protection still refuses Alex; only Steve's break turns the block
        // to air.
        alex.breakBlock(chest);
        assertTrue(chest.getState() instanceof Container);
        steve.breakBlock(chest);
        assertEquals(Material.AIR, chest.getType());

        // A block placed on the spot afterwards is left alone by the old chest's despawn.
        chest.setType(Material.BARREL);
        server.tick(40);
        assertEquals(Material.BARREL, chest.getType());
        // The broken chest is no longer tracked, which is why its despawn leaves the barrel alone.
        assertFalse(plugin.getChestManager().hasSpawnedChests());
    }

    @Test
    void itemsCannotBePutInWhilePreventedButLootCanBeTakenOut() {
        Block chest = spawnChest("common");
        Inventory top = ((Container) chest.getState()).getInventory();
        steve.hold(new ItemStack(Material.DIRT, 8));
        steve.rightClick(chest);
        // Both slots are found after opening, so the loot slot holds the items put in at spawn.
        int empty = slot(top, true), loot = slot(top, false);
        Material lootType = top.getItem(loot).getType();

        // Raw slot 54 is Steve's first hotbar slot, below the 27 chest slots and 27 storage slots.
        steve.click(54, ClickType.LEFT);
        steve.click(empty, ClickType.LEFT);
        steve.drag(empty);
        steve.click(54, ClickType.LEFT);
        steve.click(54, ClickType.SHIFT_LEFT);
        assertEquals(0, count(top, Material.DIRT));

        // Taking loot out is still allowed while placement is prevented.
        steve.click(loot, ClickType.SHIFT_LEFT);
        assertNull(top.getItem(loot));
        assertTrue(count(steve.getInventory(), lootType) > 0);

        config("prevent-item-placement", false);
        // Once prevention is off, the same shift-click moves all 8 dirt into the chest.
        steve.click(54, ClickType.SHIFT_LEFT);
        assertEquals(8, count(top, Material.DIRT));
    }

    @Test
    void openingAMimicSetsOffItsTrapOrItsLuckyRewardAndRemovesIt() {
        // A chance of 100 makes the chest a mimic, and the cooldown bypass lets Steve spawn twice
        // in one test.
        config("mimic.chance", 100);
        steve.perm("treasurespawn.bypass.cooldown", true);
        Block chest = spawnChest("common");
        alex.rightClick(chest);
        // Alex's refused click must not set off the mimic, so protection is checked first.
        assertTrue(chest.getState() instanceof Container, "protection comes before the mimic");

        steve.rightClick(chest);
        assertNull(steve.view());
        assertEquals(Material.AIR, chest.getType());
        List<String> taunts = plugin.getConfigManager().getMessageList("mimic-triggered").stream()
                .map(m -> msg("prefix") + ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', m))).toList();
        assertTrue(taunts.contains(lastMessage(steve)), lastMessage(steve));
        // An upward velocity of 1.5 and the creeper-ignite log line are the traces the trap
        // leaves.
        assertEquals(1.5, steve.getVelocity().getY());
        assertTrue(log.toString().contains("creeper ignite"));

        config("mimic.effects.lucky.enabled", true);
        config("mimic.effects.lucky.chance", 100);
        chest = spawnChest("common");
        steve.rightClick(chest);
        assertEquals(Material.AIR, chest.getType());
        Inventory reward = steve.view().getTopInventory();
        // The reward window has no location, so it is not the chest's own inventory.
        assertNull(reward.getLocation());
        assertNotNull(reward.getItem(slot(reward, false)));
        // The velocity left by the first trap is still 1.5, so the lucky opening applied no new
        // launch.
        assertEquals(1.5, steve.getVelocity().getY(), "the lucky branch sets off no trap");
    }

    @Test
    void aMimicVaultPenaltyTakesTheAmountButNeverMoreThanThePlayerHolds() {
        Economy economy = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
        config("mimic.chance", 100);
        config("mimic.effects.vault-penalty.enabled", true);
        config("mimic.effects.vault-penalty.chance", 100);
        config("mimic.effects.vault-penalty.amount", 300);
        steve.perm("treasurespawn.bypass.cooldown", true);
        steve.rightClick(spawnChest("common"));
        assertEquals(700, economy.getBalance(steve));

        config("mimic.effects.vault-penalty.amount", 5000);
        steve.rightClick(spawnChest("common"));
        // 5000 exceeds the 700 left, and the balance stops at 0 instead of going negative.
        assertEquals(0, economy.getBalance(steve));
    }

    @Test
    void aMimicSpotSavedAtStopDoesNotMakeTheNextChestThereAMimic() {
        // Both distances set to 1 keep every chest one block from Steve, so the second chest can
        // land where the saved mimic stood.
        config("min-distance", 1);
        config("max-distance", 1);
        config("mimic.chance", 100);
        steve.perm("treasurespawn.bypass.cooldown", true);
        spawnChest("common");
        restart();
        // Permissions do not survive the restart, so the bypass is granted again.
        steve.perm("treasurespawn.bypass.cooldown", true);
        config("mimic.chance", 0);
        // With the chance at 0, the chest opens as a normal chest, so the spot loaded at start
        // does not turn it into a mimic.
        steve.rightClick(spawnChest("common"));
        assertNotNull(steve.view());
    }

    @Test
    void storedMimicsOfAWorldNotLoadedAreDroppedAndTheRestAreSavedAtStop() throws Exception {
        File mimics = dataFile("mimics.yml");
        stopServer();
        // The file is written while the server is stopped, so the next start loads it. Entries
        // have the form world:x:y:z, and lost_world is not a loaded world.
        Files.writeString(mimics.toPath(), "mimic-locations:\n- lost_world:1:65:1\n- world:5:65:5\n");
        startServer();
        stopServer();
        // The next stop writes back only the entry whose world exists.
        assertEquals(List.of("world:5:65:5"), YamlConfiguration.loadConfiguration(mimics).getStringList("mimic-locations"));
    }
}
