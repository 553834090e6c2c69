/*
 * Routes clicks and drags in the plugin's admin inventory menus to per-menu handlers by matching
 * the view title against titles from the message config. Handlers toggle or cycle config values
 * and save them, open another menu through GuiManager, or close the inventory and hand the player
 * to InputManager for chat input. The loot editor flow keeps per-player state in InputManager. A
 * table and page are read on every loot editor click. Choosing an entry also stores its index, and
 * the item editor and enchant editor later read that index back. Loot pages show 45 entries, so an
 * entry's index is (page - 1) * 45 + slot.
 */
package com.tellelin.treasurespawn.listeners;

import com.tellelin.treasurespawn.TreasureSpawn;
import com.tellelin.treasurespawn.managers.ConfigManager;
import com.tellelin.treasurespawn.managers.GuiManager;
import com.tellelin.treasurespawn.managers.InputManager;
import com.tellelin.treasurespawn.managers.LootManager;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class GuiListener implements Listener {

    private final TreasureSpawn plugin;
    private final GuiManager guiManager;
    private final ConfigManager cm;
    private final LootManager lootManager;
    private final InputManager inputManager;
    /**
     * Number of content slots on one loot editor page; slots 0 to 44 hold entries and slots 45 and
     * up hold controls, and the entry index math relies on this size.
     */
    private static final int LOOT_PAGE_SIZE = 45;
    private static final int CHEST_TYPES_PER_PAGE = 27;

    /**
     * The managers are fetched from the plugin once, here, so they must already exist when this
     * listener is constructed.
     */
    public GuiListener(TreasureSpawn plugin) {
        this.plugin = plugin;
        this.guiManager = plugin.getGuiManager();
        this.cm = plugin.getConfigManager();
        this.lootManager = plugin.getLootManager();
        this.inputManager = plugin.getInputManager();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();

        // A null clicked inventory means the click landed outside the window; returning before any
        // cancel leaves such clicks untouched.
        if (event.getClickedInventory() == null) {
            return;
        }
        // Dynamic titles are matched by prefix: each configured title is cut at its first
        // placeholder brace or parenthesis and stripped of colors, so a title shaped like "Loot
        // {table}" gives "Loot ". A title with neither character is kept whole.
        String lootEditorPrefix = ChatColor.stripColor(cm.getMessage("gui.loot-editor-title").split("\\{")[0]);
        String enchantEditorPrefix = ChatColor.stripColor(cm.getMessage("gui.enchant-editor-title").split("\\(")[0]);
        String editChestTitlePrefix = ChatColor.stripColor(cm.getMessage("gui.chest-edit-title").split("\\{")[0]);
        String chestListPrefix = ChatColor.stripColor(cm.getMessage("gui.chest-list-title-paginated").split("\\(")[0]);
        // These fixed titles are compared later with exact equals on the raw title, so their color
        // codes must match too, unlike the stripped prefix checks.
        List<String> validTitles = List.of(cm.getMessage("gui.main-menu-title"), cm.getMessage("gui.mimic-menu-title"), cm.getMessage("gui.chest-settings-title"), cm.getMessage("gui.item-editor-title"), cm.getMessage("gui.confirm-delete-title"));

        String strippedTitle = ChatColor.stripColor(title);
        // Detección de los GUIs con título dinámico por su prefijo
        boolean isLootEditor = strippedTitle.contains(lootEditorPrefix);
        boolean isEnchantEditor = strippedTitle.contains(enchantEditorPrefix);
        // The chest editor needs the prefix at the start of the title, while the loot, enchant and
        // chest list checks accept it anywhere in the title.
        boolean isChestEditor = strippedTitle.startsWith(editChestTitlePrefix);
        boolean isChestList = strippedTitle.contains(chestListPrefix);
        // Detección de la lista y del editor de FX
        String fxListTitle = ChatColor.stripColor(cm.getMessage("gui.fx-list-title"));
        String fxEditorPrefix = ChatColor.stripColor(cm.getMessage("gui.fx-editor-title").split("\\{")[0]);
        boolean isMimicList = strippedTitle.equals(fxListTitle);
        // An empty prefix is guarded because startsWith("") is true for every title and would
        // claim every inventory as the FX editor.
        boolean isMimicFx = !fxEditorPrefix.isEmpty() && strippedTitle.startsWith(fxEditorPrefix);
        boolean isKnownGui = validTitles.contains(title) || isChestEditor;

        // Inventories that match none of the menus return uncancelled, so ordinary chests and
        // player inventories behave normally.
        if (!isKnownGui && !isLootEditor && !isEnchantEditor && !isChestList && !isMimicList && !isMimicFx) {
            return;
        }

        Player player = (Player) event.getWhoClicked();

        // The checks run in this order, so a title matching several prefixes goes to the first
        // branch. The loot editor is not cancelled here, because its handler lets some clicks in
        // the player's own inventory go through.
        if (isLootEditor) {
            handleLootEditorClick(player, event);
            return;
        }
        if (isEnchantEditor) {
            event.setCancelled(true);
            handleEnchantEditorClick(player, event);
            return;
        }
        if (isChestList) {
            event.setCancelled(true);
            handleChestListClick(player, event);
            return;
        }

        if (isMimicList) {
            event.setCancelled(true);
            handleMimicListClick(player, event.getCurrentItem());
            return;
        }
        if (isMimicFx) {
            event.setCancelled(true);
            handleMimicFxClick(player, event);
            return;
        }

        // Every remaining menu is fully cancelled and only reacts to items that carry a display
        // name, which the name-based handlers below depend on.
        event.setCancelled(true);
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || !clickedItem.hasItemMeta() || !clickedItem.getItemMeta().hasDisplayName()) {
            return;
        }

        if (title.equals(cm.getMessage("gui.main-menu-title"))) {
            handleMainMenuClick(player, clickedItem);
        } else if (title.equals(cm.getMessage("gui.mimic-menu-title"))) {
            handleMimicMenuClick(player, clickedItem);
        } else if (title.equals(cm.getMessage("gui.chest-settings-title"))) {
            handleGeneralSettingsClick(player, clickedItem);
        } else if (isChestEditor) {
            handleEditChestClick(player, clickedItem, title);
        } else if (title.equals(cm.getMessage("gui.item-editor-title"))) {
            handleItemEditorClick(player, clickedItem);
        } else if (title.equals(cm.getMessage("gui.confirm-delete-title"))) {
            handleConfirmDeletionClick(player, clickedItem);
        }
    }

    @EventHandler
    public void onLootEditorDrag(InventoryDragEvent event) {
        // Drags are handled only for the loot editor, found by the same prefix rule as clicks, and
        // only while InputManager holds a table for the player.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String lootEditorPrefix = ChatColor.stripColor(cm.getMessage("gui.loot-editor-title").split("\\{")[0]);
        if (!ChatColor.stripColor(event.getView().getTitle()).contains(lootEditorPrefix)) return;

        Map<String, String> ctx = inputManager.getEditingLootInfo(player);
        if (ctx == null || ctx.get("table") == null) return;
        String table = ctx.get("table");
        int page;
        // A missing or non-numeric page in the context falls back to page 1.
        try { page = Integer.parseInt(ctx.get("page")); } catch (Exception ex) { page = 1; }

        // Permitir soltar cualquier item: cancelamos y lo añadimos como item nuevo (50%, 1 a cantidad del stack).
        boolean intoContent = event.getRawSlots().stream().anyMatch(s -> s < LOOT_PAGE_SIZE);
        // Raw slots of the top inventory start at 0, so any raw slot below 45 means part of the
        // drag lands on the editor's content area. Drags only into the player's own inventory are
        // left alone.
        if (!intoContent) return;

        // During a drag, getOldCursor holds the stack being spread.
        ItemStack dragged = event.getOldCursor();
        if (dragged == null || dragged.getType().isAir()) return;

        // The drag is cancelled, so the stack stays on the cursor while a copy becomes a new entry
        // with 50% chance and range "1-N". A dragged stack of 16 gives "1-16".
        event.setCancelled(true);
        lootManager.addItemToLootTable(table, dragged.clone(), 50.0, "1-" + dragged.getAmount());
        final int refreshPage = page;
        // The reopen is scheduled for the next tick rather than done inside the drag event itself.
        Bukkit.getScheduler().runTask(plugin, () -> guiManager.openLootEditorGui(player, table, refreshPage));
    }

    private void handleMainMenuClick(Player player, ItemStack clickedItem) {
        switch (clickedItem.getType()) {
            case HOPPER:
                guiManager.openGeneralSettingsGui(player);
                break;
            case CREEPER_HEAD:
                guiManager.openMimicConfigGui(player);
                break;
            case CHEST:
                guiManager.openChestTypesListGui(player, 1);
                break;
            case GREEN_STAINED_GLASS_PANE:
                // Reloads the plugin first, then reports success and closes the menu.
                plugin.reload();
                player.sendMessage(cm.getPrefix() + cm.getMessage("reload-success"));
                player.closeInventory();
                break;
            default:
                break;
        }
    }

    private void handleMimicMenuClick(Player player, ItemStack clickedItem) {
        String displayName = clickedItem.getItemMeta().getDisplayName();
        // The ender eye opens the extra mimic menu before any name-based check runs.
        if (clickedItem.getType() == Material.ENDER_EYE) {
            guiManager.openMimicExtraGui(player);
            return;
        }
        String addPotionButtonName = cm.getMessage("gui.potion-add-name");
        // The add-potion button is compared with colors stripped on both sides, so a recolored
        // name still matches.
        if (ChatColor.stripColor(displayName).equals(ChatColor.stripColor(addPotionButtonName))) {
            player.closeInventory();
            inputManager.startPotionWizard(player);
            return;
        }

        String path = null;
        // Toggle buttons are lime or gray dyes and are told apart by whether their name contains a
        // stripped feature name; the first matching feature wins.
        if (clickedItem.getType() == Material.LIME_DYE || clickedItem.getType() == Material.GRAY_DYE) {
            if (displayName.contains(ChatColor.stripColor(cm.getMessage("gui.feature-name-launch")))) path = "mimic.effects.launch-player.enabled";
            else if (displayName.contains(ChatColor.stripColor(cm.getMessage("gui.feature-name-potion")))) path = "mimic.effects.potion-effects.enabled";
            else if (displayName.contains(ChatColor.stripColor(cm.getMessage("gui.feature-name-creeper")))) path = "mimic.effects.spawn-creepers.enabled";
        }

        if (path != null) {
            // Flips the boolean, saves, and reopens the menu to show the new state; a missing key
            // reads as false, so the first click sets it to true.
            boolean currentValue = plugin.getConfig().getBoolean(path);
            plugin.getConfig().set(path, !currentValue);
            plugin.saveConfig();
            guiManager.openMimicConfigGui(player);
            return;
        }

        // These buttons need an exact match of the raw display name, colors included. The type
        // string passed along tells InputManager how to parse the reply.
        if (displayName.equals(cm.getMessage("gui.back-button-name"))) { guiManager.openMainMenu(player);
        } else if (displayName.equals(cm.getMessage("gui.general-chance-name"))) { startPlayerInput(player, "mimic.chance", displayName, "DOUBLE");
        } else if (displayName.equals(cm.getMessage("gui.launch-chance-name"))) { startPlayerInput(player, "mimic.effects.launch-player.chance", displayName, "DOUBLE");
        } else if (displayName.equals(cm.getMessage("gui.launch-strength-name"))) { startPlayerInput(player, "mimic.effects.launch-player.strength", displayName, "DOUBLE");
        } else if (displayName.equals(cm.getMessage("gui.potion-chance-name"))) { startPlayerInput(player, "mimic.effects.potion-effects.chance", displayName, "DOUBLE");
        } else if (displayName.equals(cm.getMessage("gui.creeper-chance-name"))) { startPlayerInput(player, "mimic.effects.spawn-creepers.chance", displayName, "DOUBLE");
        } else if (displayName.equals(cm.getMessage("gui.creeper-amount-name"))) { startPlayerInput(player, "mimic.effects.spawn-creepers.amount", displayName, "INTEGER");
        } else if (clickedItem.getType() == Material.BARRIER && displayName.equals(cm.getMessage("gui.potion-remove-last-name"))) {
            // The list is read, its last entry dropped, and the whole list written back, because
            // changing the returned list alone does not update the config.
            List<String> effects = plugin.getConfig().getStringList("mimic.effects.potion-effects.list");
            if (!effects.isEmpty()) {
                effects.remove(effects.size() - 1);
                plugin.getConfig().set("mimic.effects.potion-effects.list", effects);
                plugin.saveConfig();
                player.sendMessage(cm.getPrefix() + cm.getMessage("gui.potion-edit-success-remove"));
            } else {
                player.sendMessage(cm.getPrefix() + cm.getMessage("gui.potion-edit-list-empty"));
            }
            guiManager.openMimicConfigGui(player);
        }
    }

    private void handleMimicListClick(Player player, ItemStack clicked) {
        // The arrow returns to the mimic menu; every other entry names its effect in the
        // "fxeffect" persistent data key, and items without it are ignored.
        if (clicked == null || !clicked.hasItemMeta()) return;
        if (clicked.getType() == Material.ARROW) { guiManager.openMimicConfigGui(player); return; }
        NamespacedKey key = new NamespacedKey(plugin, "fxeffect");
        String val = clicked.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);
        if (val != null) guiManager.openMimicEffectEditorGui(player, val);
    }

    /**
     * Each editor button stores its config path and a type in persistent data. TOGGLE flips the
     * boolean in place; any other type starts chat input with that type.
     */
    private void handleMimicFxClick(Player player, InventoryClickEvent event) {
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;
        if (clicked.getType() == Material.ARROW) { guiManager.openMimicExtraGui(player); return; }
        ItemMeta meta = clicked.getItemMeta();
        var pdc = meta.getPersistentDataContainer();
        NamespacedKey kPath = new NamespacedKey(plugin, "fxpath");
        NamespacedKey kType = new NamespacedKey(plugin, "fxtype");
        String path = pdc.get(kPath, PersistentDataType.STRING);
        String type = pdc.get(kType, PersistentDataType.STRING);
        if (path == null || type == null) return;

        if (type.equals("TOGGLE")) {
            plugin.getConfig().set(path, !plugin.getConfig().getBoolean(path));
            plugin.saveConfig();
            // The effect key is the third path segment, so "mimic.effects.launch-player.enabled"
            // reopens "launch-player"; a path with fewer than three segments gives an empty key.
            String[] pp = path.split("\\.");
            String key = pp.length > 2 ? pp[2] : ""; // mimic.effects.<key>.*
            guiManager.openMimicEffectEditorGui(player, key);
        } else {
            startPlayerInput(player, path, meta.getDisplayName(), type);
        }
    }

    private void handleGeneralSettingsClick(Player player, ItemStack clickedItem) {
        String displayName = clickedItem.getItemMeta().getDisplayName();
        String path = null;
        boolean requiresReload = false;

        // Same dye toggle pattern as the mimic menu, over the general feature flags.
        if (clickedItem.getType() == Material.LIME_DYE || clickedItem.getType() == Material.GRAY_DYE) {
            if (displayName.contains(ChatColor.stripColor(cm.getMessage("gui.feature-name-protection")))) path = "enable-protection";
            else if (displayName.contains(ChatColor.stripColor(cm.getMessage("gui.feature-name-item-placement")))) path = "prevent-item-placement";
            else if (displayName.contains(ChatColor.stripColor(cm.getMessage("gui.feature-name-breaking")))) path = "prevent-chest-breaking";
            else if (displayName.contains(ChatColor.stripColor(cm.getMessage("gui.feature-name-spawn-effects")))) path = "spawn-effects.enabled";
            else if (displayName.contains(ChatColor.stripColor(cm.getMessage("gui.feature-name-debug")))) path = "debug";
        }

        if (path != null) {
            boolean currentValue = plugin.getConfig().getBoolean(path);
            plugin.getConfig().set(path, !currentValue);
            plugin.saveConfig();
            guiManager.openGeneralSettingsGui(player);
            return;
        }

        // Cycles surface, underground, any, then back to surface. An unrecognized stored value has
        // index -1, and (-1 + 1) % 3 = 0 selects "surface".
        if (displayName.equals(cm.getMessage("gui.height-mode-name"))) {
            List<String> options = List.of("surface", "underground", "any");
            String currentValue = plugin.getConfig().getString("height-mode", "surface");
            int currentIndex = options.indexOf(currentValue);
            String nextValue = options.get((currentIndex + 1) % options.size());
            plugin.getConfig().set("height-mode", nextValue);
            plugin.saveConfig();
            requiresReload = true;
        }

        // A height mode change closes the menu and reloads the plugin instead of reopening the
        // settings menu.
        if (requiresReload) {
            player.closeInventory();
            player.sendMessage(cm.getPrefix() + cm.getMessage("reload-success"));
            plugin.reload();
            return;
        }

        // Each setting maps to a config path and an input type. The arrow is checked last, so a
        // named setting button wins over its material.
        if (displayName.equals(cm.getMessage("gui.distance-min-name"))) { startPlayerInput(player, "min-distance", displayName, "INTEGER");
        } else if (displayName.equals(cm.getMessage("gui.distance-max-name"))) { startPlayerInput(player, "max-distance", displayName, "INTEGER");
        } else if (displayName.equals(cm.getMessage("gui.min-y-name"))) { startPlayerInput(player, "min-y", displayName, "INTEGER");
        } else if (displayName.equals(cm.getMessage("gui.max-y-name"))) { startPlayerInput(player, "max-y", displayName, "INTEGER");
        } else if (displayName.equals(cm.getMessage("gui.spawn-cooldown-name"))) { startPlayerInput(player, "spawn-cooldown", displayName, "STRING_RANGE");
        } else if (displayName.equals(cm.getMessage("gui.max-chests-name"))) { startPlayerInput(player, "max-chests-per-world", displayName, "INTEGER");
        } else if (displayName.equals(cm.getMessage("gui.despawn-time-name"))) { startPlayerInput(player, "despawn-time", displayName, "INTEGER");
        } else if (displayName.equals(cm.getMessage("gui.protection-time-name"))) { startPlayerInput(player, "protection-duration", displayName, "INTEGER");
        } else if (displayName.equals(cm.getMessage("gui.particle-count-name"))) { startPlayerInput(player, "spawn-effects.particle-count", displayName, "INTEGER");
        } else if (displayName.equals(cm.getMessage("gui.sound-volume-name"))) { startPlayerInput(player, "spawn-effects.volume", displayName, "DOUBLE");
        } else if (displayName.equals(cm.getMessage("gui.sound-pitch-name"))) { startPlayerInput(player, "spawn-effects.pitch", displayName, "DOUBLE");
        } else if (displayName.equals(cm.getMessage("gui.particle-type-name"))) { startPlayerInput(player, "spawn-effects.particle", displayName, "PARTICLE");
        } else if (displayName.equals(cm.getMessage("gui.sound-type-name"))) { startPlayerInput(player, "spawn-effects.sound", displayName, "SOUND");
        } else if (clickedItem.getType() == Material.ARROW) { guiManager.openMainMenu(player); }
    }

    private void handleChestListClick(Player player, InventoryClickEvent event) {
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType().isAir()) return;

        String title = event.getView().getTitle();
        int currentPage = 1;
        // The current page is the last run of digits in the stripped title, such as "Page 3"
        // giving 3, and stays 1 when the title has no digits.
        Matcher pageMatcher = Pattern.compile("(\\d+)").matcher(ChatColor.stripColor(title));
        while (pageMatcher.find()) { currentPage = Integer.parseInt(pageMatcher.group(1)); }

        // Create actions close the menu and start a chat wizard in InputManager, then prompt for
        // the name.
        if (clickedItem.getType() == Material.NETHER_STAR) {
            player.closeInventory();
            inputManager.startChestCreateWizard(player);
            player.sendMessage(cm.getPrefix() + cm.getMessage("gui.chest-create-ask-name"));
        } else if (clickedItem.getType() == Material.WRITABLE_BOOK) {
            player.closeInventory();
            inputManager.startLootTableCreateWizard(player);
            player.sendMessage(cm.getPrefix() + cm.getMessage("gui.edit-mode-ask-loot-table-name"));
        } else if (clickedItem.getType() == Material.CHEST) {
            // A chest button's stripped display name is used directly as the chest type key.
            String chestType = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());
            guiManager.openEditChestTypeGui(player, chestType);
        } else if (clickedItem.getType() == Material.BARRIER) {
            guiManager.openMainMenu(player);
        } else if (clickedItem.getType() == Material.ARROW) {
            // Navigation arrows are told apart by slot: 39 goes back a page and 41 goes forward.
            // The page number is passed to GuiManager without a bounds check here.
            if (event.getSlot() == 39) { guiManager.openChestTypesListGui(player, currentPage - 1);
            } else if (event.getSlot() == 41) { guiManager.openChestTypesListGui(player, currentPage + 1); }
        }
    }

    private void handleEditChestClick(Player player, ItemStack clickedItem, String title) {
        // The title must contain ": " followed by the chest type; the type is the second piece of
        // that split, stripped of colors.
        String chestType = ChatColor.stripColor(title.split(": ")[1]);
        String displayName = clickedItem.getItemMeta().getDisplayName();

        if (clickedItem.getType() == Material.ARROW) { guiManager.openChestTypesListGui(player, 1); return; }
        // Setting the section to null deletes the whole chest type from the config, and then the
        // list reopens at page 1.
        if (clickedItem.getType() == Material.BARRIER) { plugin.getConfig().set("chest-types." + chestType, null); plugin.saveConfig(); player.sendMessage(cm.getPrefix() + cm.getMessage("gui.chest-delete-success").replace("{type}", chestType)); guiManager.openChestTypesListGui(player, 1); return; }
        if (displayName.equals(cm.getMessage("gui.chance-name"))) { startPlayerInput(player, "chest-types." + chestType + ".chance", displayName, "DOUBLE"); return; }
        if (displayName.equals(cm.getMessage("gui.loot-table-name"))) { startPlayerInput(player, "chest-types." + chestType + ".loot-table", displayName, "STRING"); return; }
        // The chest button opens the loot editor at page 1 only when a non-empty loot table name
        // is configured for this type.
        if (clickedItem.getType() == Material.CHEST) { String lootTableName = plugin.getConfig().getString("chest-types." + chestType + ".loot-table"); if (lootTableName != null && !lootTableName.isEmpty()) { guiManager.openLootEditorGui(player, lootTableName, 1); } return; }
    }

    private void handleLootEditorClick(Player player, InventoryClickEvent event) {
        Map<String, String> ctx = inputManager.getEditingLootInfo(player);
        if (ctx == null || ctx.get("table") == null) return;
        String lootTableName = ctx.get("table");
        int currentPage;
        // A missing or non-numeric page in the context falls back to page 1.
        try { currentPage = Integer.parseInt(ctx.get("page")); } catch (Exception ex) { currentPage = 1; }

        ItemStack cursorItem = event.getCursor();
        ItemStack currentItem = event.getCurrentItem();
        // The top inventory is the editor itself, and clicks there are cancelled. Clicks in the
        // player's inventory mostly pass through so items can be picked up for dropping in.
        boolean clickedTop = event.getView().getTopInventory().equals(event.getClickedInventory());
        int slot = event.getSlot();

        // --- Manejo de Shift+click desde el inventario del jugador: añade item como nuevo (50%, cantidad de la pila).
        if (event.isShiftClick() && !clickedTop) {
            if (currentItem != null && !currentItem.getType().isAir()) {
                event.setCancelled(true);
                lootManager.addItemToLootTable(lootTableName, currentItem.clone(), 50.0, "1-" + currentItem.getAmount());
                guiManager.openLootEditorGui(player, lootTableName, currentPage);
            }
            return;
        }

        // --- Los demás clics en el inventario del jugador no se cancelan, salvo el doble clic,
        // que recogería en el cursor los items mostrados en el editor.
        if (!clickedTop) {
            // Double-clicking in the player's inventory would gather matching display items from
            // the editor onto the cursor, so only that click type is cancelled.
            if (event.getClick() == ClickType.DOUBLE_CLICK) event.setCancelled(true);
            return;
        }

        // --- Clics en el inventario superior (el del editor)
        event.setCancelled(true);

        // Si con el cursor soltamos algo sobre el área de contenido, lo añadimos como item nuevo (50%/cantidad existente)
        if (slot < LOOT_PAGE_SIZE && cursorItem != null && !cursorItem.getType().isAir()) {
            // Añadir como entrada nueva
            lootManager.addItemToLootTable(lootTableName, cursorItem.clone(), 50.0, "1-" + cursorItem.getAmount());
            // The click is cancelled, so the cursor stack stays with the player; the editor is
            // rebuilt at the same page to show the new entry.
            guiManager.openLootEditorGui(player, lootTableName, currentPage);
            return;
        }

        // Flechas de navegación y volver
        if (currentItem != null && currentItem.getType() == Material.ARROW && slot >= LOOT_PAGE_SIZE) {
            // Slot 45 goes back only above page 1. On page 1, an arrow in slot 45 falls through to
            // the back action, like any arrow outside slots 45 and 53.
            if (slot == 45 && currentPage > 1) {
                guiManager.openLootEditorGui(player, lootTableName, currentPage - 1);
            } else if (slot == 53) {
                guiManager.openLootEditorGui(player, lootTableName, currentPage + 1);
            } else { // Clic en botón de "volver"
                // Back returns to the chest type that uses this loot table when one is found, and
                // otherwise to the first chest list page.
                String chestType = guiManager.getChestTypeFromLootTable(lootTableName);
                if (chestType != null) guiManager.openEditChestTypeGui(player, chestType);
                else guiManager.openChestTypesListGui(player, 1);
            }
            return;
        }

        // Clic en items existentes del loot (editar/eliminar)
        if (slot < LOOT_PAGE_SIZE && currentItem != null && !currentItem.getType().isAir()) {
            // Maps the slot to the entry index, so slot 3 on page 2 gives 1 * 45 + 3 = 48.
            final int itemIndex = (currentPage - 1) * LOOT_PAGE_SIZE + slot;
            // Indices past the table's entry count are ignored, so filler items on a partial page
            // do nothing.
            if (itemIndex >= lootManager.getItemStringsForTable(lootTableName).size()) return;

            if (event.getClick() == ClickType.LEFT) {
                // A left click stores table, index and page, which the item and enchant editors
                // read back later. A right click records a pending deletion and asks for
                // confirmation.
                inputManager.setEditingLootContext(player, lootTableName, itemIndex, currentPage);
                guiManager.openLootItemEditorGui(player, lootTableName, itemIndex);
            } else if (event.getClick() == ClickType.RIGHT) {
                inputManager.setPendingDeletion(player, lootTableName, itemIndex);
                guiManager.openConfirmDeletionGui(player, lootTableName, itemIndex);
            }
        }
    }


    private void handleItemEditorClick(Player player, ItemStack clickedItem) {
        if (inputManager.getEditingLootInfo(player) == null) {
            player.closeInventory();
            return;
        }
        // The context must hold numeric "index" and "page" values, as stored by a left click in
        // the loot editor.
        String lootTableName = inputManager.getEditingLootInfo(player).get("table");
        int itemIndex = Integer.parseInt(inputManager.getEditingLootInfo(player).get("index"));
        int page = Integer.parseInt(inputManager.getEditingLootInfo(player).get("page"));

        switch (clickedItem.getType()) {
            case HOPPER:
                player.closeInventory();
                // Amount and probability edits close the menu and continue as chat input bound to
                // this table and index.
                inputManager.startLootItemEditing(player, lootTableName, itemIndex, "amount");
                player.sendMessage(cm.getPrefix() + cm.getMessage("gui.edit-mode-ask-amount"));
                break;
            case EXPERIENCE_BOTTLE:
                player.closeInventory();
                inputManager.startLootItemEditing(player, lootTableName, itemIndex, "probability");
                player.sendMessage(cm.getPrefix() + cm.getMessage("gui.edit-mode-ask-probability"));
                break;
            case ENCHANTED_BOOK:
                guiManager.openEnchantmentEditorGui(player, lootTableName, itemIndex, 1);
                break;
            case ARROW:
                // The arrow returns to the loot editor page the entry was chosen from.
                guiManager.openLootEditorGui(player, lootTableName, page);
                break;
            default:
                break;
        }
    }

    private void handleConfirmDeletionClick(Player player, ItemStack clickedItem) {
        if (inputManager.getPendingDeletionInfo(player) == null) {
            player.closeInventory();
            return;
        }
        String lootTableName = inputManager.getPendingDeletionInfo(player).get("table");
        int itemIndex = Integer.parseInt(inputManager.getPendingDeletionInfo(player).get("index"));
        // The page is recomputed from the index, so index 48 gives 48 / 45 + 1 = 2.
        int page = (itemIndex / LOOT_PAGE_SIZE) + 1;

        // Only the green pane deletes; any other named item cancels. In both cases the pending
        // deletion is cleared and the loot editor reopens.
        if (clickedItem.getType() == Material.GREEN_STAINED_GLASS_PANE) {
            lootManager.removeItemFromLootTable(lootTableName, itemIndex);
            player.sendMessage(cm.getPrefix() + cm.getMessage("gui.loot-item-removed"));
        }
        inputManager.clearPendingDeletion(player);
        guiManager.openLootEditorGui(player, lootTableName, page);
    }

    private void handleEnchantEditorClick(Player player, InventoryClickEvent event) {
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType().isAir() || !clickedItem.hasItemMeta() || !clickedItem.getItemMeta().hasDisplayName()) return;

        if (inputManager.getEditingLootInfo(player) == null) {
            player.closeInventory();
            return;
        }
        String lootTableName = inputManager.getEditingLootInfo(player).get("table");
        int itemIndex = Integer.parseInt(inputManager.getEditingLootInfo(player).get("index"));
        String title = event.getView().getTitle();
        // The page comes from all digits in the stripped title joined together, so a title ending
        // in "(2)" gives 2. A title with no digits throws NumberFormatException.
        int currentPage = Integer.parseInt(ChatColor.stripColor(title).replaceAll("[^0-9]", ""));

        if (clickedItem.getType() == Material.ARROW) {
            // Slot 27 goes back a page and slot 35 forward; arrows in other slots do nothing.
            if (event.getSlot() == 27) { guiManager.openEnchantmentEditorGui(player, lootTableName, itemIndex, currentPage - 1);
            } else if (event.getSlot() == 35) { guiManager.openEnchantmentEditorGui(player, lootTableName, itemIndex, currentPage + 1); }
            return;
        }

        // The barrier returns to the item editor for the same entry.
        if (clickedItem.getType() == Material.BARRIER) {
            guiManager.openLootItemEditorGui(player, lootTableName, itemIndex);
            return;
        }

        if (clickedItem.getType() == Material.ENCHANTED_BOOK) {
            String enchantKey = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());
            // The book's stripped name is taken as an enchantment key in the minecraft namespace,
            // lower-cased, so "SHARPNESS" looks up minecraft:sharpness.
            Enchantment enchant = Enchantment.getByKey(NamespacedKey.minecraft(enchantKey.toLowerCase()));
            if (enchant == null) {
                player.sendMessage(cm.getPrefix() + cm.getMessage("gui.enchant-does-not-exist").replace("{enchant}", enchantKey));
                return;
            }
            if (event.getClick() == ClickType.LEFT) {
                player.closeInventory();
                // A left click moves level input to chat and passes the current page along. A
                // right click removes the enchantment from the entry and reopens the same page.
                inputManager.startEnchantLevelEditing(player, lootTableName, itemIndex, enchant, currentPage);
                player.sendMessage(cm.getPrefix() + cm.getMessage("gui.edit-mode-ask-enchant-level").replace("{enchant_name}", enchant.getKey().getKey()));
            } else if (event.getClick() == ClickType.RIGHT) {
                lootManager.removeItemEnchantment(lootTableName, itemIndex, enchant);
                player.sendMessage(cm.getPrefix() + cm.getMessage("gui.enchant-removed-success").replace("{enchant_name}", enchant.getKey().getKey()));
                guiManager.openEnchantmentEditorGui(player, lootTableName, itemIndex, currentPage);
            }
        }
    }

    /**
     * Shared entry point for chat-based setting edits. It closes the menu and sends three
     * unprefixed prompt lines, with the clicked name as the setting name. It then registers the
     * config path and input type with InputManager, which handles the reply.
     */
    private void startPlayerInput(Player player, String configPath, String settingName, String inputType) {
        player.closeInventory();
        player.sendMessage(cm.getMessage("gui.edit-mode-header"));
        player.sendMessage(cm.getMessage("gui.edit-mode-line1").replace("{setting_name}", settingName));
        player.sendMessage(cm.getMessage("gui.edit-mode-line2"));
        inputManager.startEditing(player, configPath, inputType);
    }
}
