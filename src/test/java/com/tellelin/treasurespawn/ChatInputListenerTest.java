/*
 * Drives the chat edits end to end: each test opens a menu, clicks the slot that starts an edit,
 * answers in chat, then checks the reply, the reopened menu and the files on disk. Answers are
 * handled a tick after chatting, so say() advances the server. assertBroadcast checks that plain
 * chat reaches the log again once no edit is open.
 */
package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tellelin.treasurespawn.managers.GuiManager;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

class ChatInputListenerTest extends ServerTest {

    private GuiManager gui() {
        return plugin.getGuiManager();
    }

    private void click(int slot) {
        steve.click(slot, ClickType.LEFT);
    }

    /** Steve answers in chat; the answer is handled on the next tick. */
    private void say(String text) {
        steve.chat(text);
        // One tick lets the task scheduled by the listener run.
        server.tick(1);
    }

    private YamlConfiguration disk(String name) {
        // Loaded fresh from the file, so the checks prove saveConfig wrote it, not just memory.
        return YamlConfiguration.loadConfiguration(dataFile(name));
    }

    private void assertTold(String key, String input) {
        // Prefix plus the message with {input} filled in, as the listener sends it.
        assertEquals(msg("prefix") + msg(key).replace("{input}", input), lastMessage(steve));
    }

    private void assertBroadcast(String text) {
        steve.chat(text);
        assertTrue(log.toString().contains("<Steve> " + text));
    }

    @Test
    void singleValuesAreSavedAndTheMenuTheyCameFromReopens() {
        gui().openGeneralSettingsGui(steve);
        // Slot 11 edits min-distance, as the file check below confirms.
        click(11);
        say("15");
        assertEquals(msg("prefix") + msg("gui.edit-success").replace("{value}", "15"), lastMessage(steve));
        assertEquals(msg("gui.chest-settings-title"), openTitle(steve));
        // The answer was swallowed rather than broadcast.
        assertFalse(log.toString().contains("<Steve> 15"));
        click(20);
        say("120-300");
        click(30);
        // Lower-case names are stored upper-case.
        say("flame");
        click(32);
        say("ui_button_click");
        YamlConfiguration config = disk("config.yml");
        assertEquals(15, config.getInt("min-distance"));
        assertEquals("120-300", config.getString("spawn-cooldown"));
        assertEquals("FLAME", config.getString("spawn-effects.particle"));
        assertEquals("UI_BUTTON_CLICK", config.getString("spawn-effects.sound"));

        gui().openMimicConfigGui(steve);
        // Slot 21 edits mimic.effects.launch-player.strength, and the mimic menu reopens because
        // launch-player does not get its own editor.
        click(21);
        say("2.5");
        assertEquals(msg("gui.mimic-menu-title"), openTitle(steve));
        gui().openMimicEffectEditorGui(steve, "explosion");
        String effectEditor = openTitle(steve);
        click(13);
        say("4.5");
        // The explosion editor itself is expected to reopen, since explosion is an extra effect.
        assertEquals(effectEditor, openTitle(steve));
        gui().openEditChestTypeGui(steve, "common");
        click(13);
        say("rare");
        assertEquals(msg("gui.chest-edit-title").replace("{chest_type}", "common"), openTitle(steve));
        config = disk("config.yml");
        assertEquals(2.5, config.getDouble("mimic.effects.launch-player.strength"));
        assertEquals(4.5, config.getDouble("mimic.effects.explosion.power"));
        assertEquals("rare", config.getString("chest-types.common.loot-table"));
        assertBroadcast("after an edit");
    }

    @Test
    void invalidAnswersAreReportedAndChangeNothingUntilCancel() {
        // Each row: slot, bad answer, expected error key, config path. "loud" gets invalid-number
        // because volume is a DOUBLE edit.
        Object[][] cases = {{11, "abc", "gui.invalid-integer", "min-distance"}, {33, "loud", "gui.invalid-number", "spawn-effects.volume"},
                {20, "5-", "gui.invalid-range", "spawn-cooldown"}, {30, "NOPE", "gui.invalid-particle", "spawn-effects.particle"},
                {32, "NOPE", "gui.invalid-sound", "spawn-effects.sound"}};
        for (Object[] c : cases) {
            // Captured first so the value can be compared after cancel.
            Object value = plugin.getConfig().get((String) c[3]);
            gui().openGeneralSettingsGui(steve);
            click((int) c[0]);
            // The prompt line confirms the click started an edit.
            assertEquals(msg("gui.edit-mode-line2"), lastMessage(steve), (String) c[3]);
            say((String) c[1]);
            assertTold((String) c[2], (String) c[1]);
            // A rejected answer leaves the session open.
            assertTrue(plugin.getInputManager().isEditing(steve));
            say("cancel");
            // The cancel message has no {input}, so replacing it with "" leaves it unchanged.
            assertTold("gui.edit-cancelled", "");
            assertEquals(value, plugin.getConfig().get((String) c[3]));
            assertEquals(value, disk("config.yml").get((String) c[3]));
        }
        assertBroadcast("plain chat");
    }

    @Test
    void potionWizardAppendsTheEffect() {
        gui().openMimicConfigGui(steve);
        // Slot 30 starts the potion wizard; a rejected type or duration keeps the wizard at that
        // step.
        click(30);
        say("NOPE");
        assertTold("gui.invalid-potion", "NOPE");
        say("SPEED");
        say("ten");
        assertTold("gui.invalid-integer", "ten");
        say("10");
        say("1");
        List<String> list = disk("config.yml").getStringList("mimic.effects.potion-effects.list");
        // The last entry is checked because the list may already hold others.
        assertEquals("SPEED:10:1", list.get(list.size() - 1));
        assertEquals(msg("gui.mimic-menu-title"), openTitle(steve));
    }

    @Test
    void chestTypeAndLootTableWizardsCreateThem() {
        gui().openChestTypesListGui(steve, 1);
        // Slot 36 starts chest-type creation; "common" already exists and is refused.
        click(36);
        say("common");
        assertEquals(msg("prefix") + msg("gui.chest-create-exists").replace("{type}", "common"), lastMessage(steve));
        say("legendary");
        say("lots");
        assertTold("gui.invalid-number", "lots");
        // Stored as the double 3.0; the next answer names a table that is created in loot.yml.
        say("3");
        say("legendary_loot");
        YamlConfiguration config = disk("config.yml");
        assertEquals(3.0, config.getDouble("chest-types.legendary.chance"));
        assertEquals("legendary_loot", config.getString("chest-types.legendary.loot-table"));
        assertTrue(disk("loot.yml").isConfigurationSection("loot-tables.legendary_loot"));
        assertEquals(msg("gui.chest-list-title-paginated").replace("{page}", "1"), openTitle(steve));

        // Slot 37 starts loot table creation; "rare" already exists.
        click(37);
        say("rare");
        assertEquals(msg("prefix") + msg("gui.loot-table-exists").replace("{table}", "rare"), lastMessage(steve));
        say("mytable");
        assertTrue(disk("loot.yml").isConfigurationSection("loot-tables.mytable"));
        assertTrue(openTitle(steve).startsWith(msg("gui.loot-editor-title").replace("{loot_table}", "mytable")));
    }

    @Test
    void lootEntryProbabilityAmountAndEnchantmentLevel() {
        gui().openLootEditorGui(steve, "rare", 1);
        // Slot 0 opens the first entry's editor; slots 11 and 13 edit probability and amount.
        click(0);
        click(11);
        say("often");
        assertTold("gui.invalid-number", "often");
        say("33.5");
        click(13);
        say("x-y");
        assertTold("gui.invalid-range", "x-y");
        say("2-7");
        assertEquals(msg("gui.item-editor-title"), openTitle(steve));
        assertEquals("IRON_INGOT 33.5 2-7", disk("loot.yml").getStringList("loot-tables.rare.items").get(0));

        click(15);
        // Slot 15 opens the enchantments, slot 35 goes to page two, and the first slot there is
        // INFINITY; "0" is refused as below 1.
        click(35);
        String page2 = openTitle(steve);
        click(0);
        say("0");
        assertTold("gui.invalid-level", "0");
        say("2");
        assertEquals(page2, openTitle(steve));
        assertEquals("IRON_INGOT 33.5 2-7 INFINITY:2", disk("loot.yml").getStringList("loot-tables.rare.items").get(0));
        assertFalse(plugin.getInputManager().isEditing(steve));
    }
}
