/*
 * Walks every admin menu in each bundled language and fails on any text left as "Message not
 * found", then covers adding and deleting loot entries in the loot editor. check() reads the open
 * window's title, item names and lore and records the title in a set. The count of distinct titles
 * shows every menu was reached. The slot numbers clicked are the buttons' places in each menu, so
 * moving a button changes the path taken.
 */
package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tellelin.treasurespawn.managers.GuiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class GuiMenuTest extends ServerTest {

    /**
     * JUnit builds a new test instance for each parameter, so each language starts with an empty
     * set.
     */
    private final Set<String> titles = new HashSet<>();

    /** Records the open menu's title and fails on any title, item name or lore line left untranslated. */
    private void check() {
        List<String> texts = new ArrayList<>(List.of(steve.view().getTitle()));
        Inventory top = steve.view().getTopInventory();
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            if (item == null) continue;
            if (item.getItemMeta().hasDisplayName()) texts.add(item.getItemMeta().getDisplayName());
            if (item.getItemMeta().hasLore()) texts.addAll(item.getItemMeta().getLore());
        }
        texts.forEach(t -> assertFalse(t.contains("Message not found"), openTitle(steve) + ": " + t));
        titles.add(openTitle(steve));
    }

    /**
     * Every left click is followed by a check of the menu it opened.
     */
    private void click(int slot) {
        steve.click(slot, ClickType.LEFT);
        check();
    }

    @ParameterizedTest
    @ValueSource(strings = {"es", "en", "fr", "zh"})
    void everyMenuIsTranslated(String language) {
        config("language", language);
        GuiManager gui = plugin.getGuiManager();
        // With no arguments the admin command opens the main menu.
        run(steve, "treasurespawnadmin");
        check();
        click(10);
        click(49);
        click(12);
        click(34);
        // Each of these slots opens one of the ten effect editors, and slot 22 returns to the list
        // before the next.
        for (int slot : new int[] {10, 11, 12, 13, 14, 15, 16, 19, 20, 21}) {
            click(slot);
            click(22);
        }
        click(49);
        click(49);
        click(14);
        // The second pages are opened directly, since only their titles differ from the first
        // pages.
        gui.openChestTypesListGui(steve, 2);
        check();
        click(39);
        click(0);
        click(15);
        gui.openLootEditorGui(steve, "common", 2);
        check();
        click(45);
        click(0);
        click(15);
        click(35);
        click(31);
        click(18);
        // A right click on the first slot opens a menu the left clicks do not reach, and it is
        // checked as well.
        steve.click(0, ClickType.RIGHT);
        check();
        // main, general, mimic, extra list, 10 effect editors, 2 chest lists, chest editor,
        // 2 loot editor pages, item editor, 2 enchantment pages, confirmation
        assertEquals(23, titles.size(), titles.toString());
        // Chat sent during the walk must be translated too, not only the menus.
        steve.messages().forEach(m -> assertFalse(m.contains("Message not found"), m));
    }

    /**
     * Reads loot.yml from disk, so the assertions see what the editor saved.
     */
    private List<String> epicItems() {
        return YamlConfiguration.loadConfiguration(dataFile("loot.yml")).getStringList("loot-tables.epic.items");
    }

    @Test
    void lootEditorAddsAShiftClickedItemAndRemovesOnlyAConfirmedEntry() {
        List<String> before = epicItems();
        steve.hold(new ItemStack(Material.DIAMOND_SWORD));
        plugin.getGuiManager().openLootEditorGui(steve, "epic", 1);
        int hotbar = steve.view().getTopInventory().getSize() + 27;
        steve.click(hotbar, ClickType.SHIFT_LEFT);
        List<String> added = epicItems();
        assertEquals(before.size() + 1, added.size());
        // A plain item is stored as a BASE64 serialization followed by the default chance 50.0 and
        // amount 1-1.
        assertTrue(added.get(before.size()).matches("BASE64:\\S+ 50\\.0 1-1"), added.get(before.size()));

        // The new entry is displayed at the index it has in the list, and a right click there asks
        // for confirmation.
        steve.click(before.size(), ClickType.RIGHT);
        // Slot 15 of the confirmation menu leaves the list unchanged.
        steve.click(15, ClickType.LEFT);
        assertEquals(added, epicItems());
        steve.click(before.size(), ClickType.RIGHT);
        assertEquals(msg("gui.confirm-delete-title"), openTitle(steve));
        // Slot 11 confirms, so the list returns to what it was before the add.
        steve.click(11, ClickType.LEFT);
        assertEquals(before, epicItems());
        assertEquals(msg("prefix") + msg("gui.loot-item-removed"), lastMessage(steve));
    }

    @Test
    void aLootEditorTitledInSeveralColoursIsStillHandled() throws Exception {
        File en = dataFile("lang/en.yml");
        YamlConfiguration lang = YamlConfiguration.loadConfiguration(en);
        // A title with two colour codes around its words must still be recognised as a loot
        // editor.
        lang.set("gui.loot-editor-title", "&8Loot &7Table: {loot_table}");
        lang.save(en);
        config("language", "en");
        plugin.getGuiManager().openLootEditorGui(steve, "common", 1);
        steve.click(0, ClickType.LEFT);
        // A click on an entry opening the item editor shows the menu was handled.
        assertEquals(msg("gui.item-editor-title"), openTitle(steve));
    }

    @Test
    void aDoubleClickInTheOwnInventoryGathersNoDisplayedLootEntry() {
        plugin.getGuiManager().openLootEditorGui(steve, "common", 1);
        ItemStack shown = steve.view().getTopInventory().getItem(0).clone();
        // Steve holds a copy equal to the displayed entry, so a gathering double click would match
        // it.
        steve.hold(shown.clone());
        int hotbar = steve.view().getTopInventory().getSize() + 27;
        steve.click(hotbar, ClickType.LEFT);
        // The first click picks the copy up onto the cursor, and the double click then tries to
        // gather equal items.
        steve.click(hotbar, ClickType.DOUBLE_CLICK);
        assertEquals(shown, steve.view().getTopInventory().getItem(0));
    }
}
