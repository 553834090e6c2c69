/*
 * Builds every menu of the plugin's in-game editor. Each open method creates a fresh Bukkit
 * inventory, reads current values from the plugin config and text from the ConfigManager's
 * messages, places icon items at fixed slots, pads the rest with glass panes and opens it for the
 * player. Values are read from the config each time a menu opens, so a menu shows the settings as
 * they are at that moment. Paged lists (chest types, loot entries, enchantments) turn a one-based
 * page number into a start and end index, and add previous or next arrows only when another page
 * exists. The mimic effect editor stores a config path and value kind, or an effect key, in each
 * item's persistent data, so the item itself records which setting it shows.
 */
package com.tellelin.treasurespawn.managers;

import com.tellelin.treasurespawn.TreasureSpawn;
import com.tellelin.treasurespawn.utils.ChatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class GuiManager {

    private final TreasureSpawn plugin;
    /**
     * Fetched once in the constructor. If the plugin later hands out a different ConfigManager,
     * this field still holds the first one.
     */
    private final ConfigManager cm;

    /**
     * Chest types fill the top three rows (slots 0-26) of the 45-slot list. Row four stays as
     * panes and row five, from slot 36, holds the controls.
     */
    private static final int CHEST_TYPES_PER_PAGE = 27;
    /**
     * Enchantments fill slots 0-26 of the 36-slot editor, and the last row, from slot 27, holds
     * the controls.
     */
    private static final int ENCHANTS_PER_PAGE = 27;
    /**
     * Loot entries take slots 0-44 of the 54-slot editor, leaving slots 45-53 as the control row.
     */
    private static final int LOOT_PAGE_SIZE = 45;

    // Claves de los sub-efectos extra del mimic (bajo "mimic.effects.").
    private static final String[] EXTRA_EFFECTS = {
            "lucky", "spawn-mobs", "lightning", "explosion", "ignite",
            "cage", "teleport", "vault-penalty", "fake-loot", "run-commands"
    };

    // True only for the extra mimic sub-effects listed in EXTRA_EFFECTS.
    public boolean isExtraMimicEffect(final String key) {
        // Linear scan over the ten keys. A null or unknown key returns false, because equals on a
        // non-null constant never matches null. openMimicEffectEditorGui relies on this to turn
        // away keys it has no layout for.
        for (final String k : EXTRA_EFFECTS) if (k.equals(key)) return true;
        return false;
    }

    public GuiManager(final TreasureSpawn plugin) {
        this.plugin = plugin;
        this.cm = plugin.getConfigManager();
    }

    public void openMainMenu(final Player player) {
        // 27 slots. The four buttons sit in the middle row at every other slot from 10 to 16.
        final Inventory gui = Bukkit.createInventory(null, 27, cm.getMessage("gui.main-menu-title"));
        
        gui.setItem(10, createGuiItem(Material.HOPPER, cm.getMessage("gui.main-general-config-name"), cm.getMessageList("gui.main-general-config-lore")));
        gui.setItem(12, createGuiItem(Material.CREEPER_HEAD, cm.getMessage("gui.main-mimic-config-name"), cm.getMessageList("gui.main-mimic-config-lore")));
        gui.setItem(14, createGuiItem(Material.CHEST, cm.getMessage("gui.main-chest-loot-config-name"), cm.getMessageList("gui.main-chest-loot-config-lore")));
        gui.setItem(16, createGuiItem(Material.GREEN_STAINED_GLASS_PANE, cm.getMessage("gui.main-reload-name"), cm.getMessageList("gui.main-reload-lore")));

        // Only slots that are still null get a pane, so the four buttons placed above stay where
        // they are.
        fillEmptySlots(gui, Material.BLACK_STAINED_GLASS_PANE);
        player.openInventory(gui);
    }
    
    public void openMimicConfigGui(final Player player) {
        final Inventory gui = Bukkit.createInventory(null, 54, cm.getMessage("gui.mimic-menu-title"));
        final FileConfiguration config = plugin.getConfig();
        final String mimicPath = "mimic.effects.";

        // --- Configuración General de Mimics ---
        final List<String> generalChanceLore = cm.getMessageList("gui.general-chance-lore").stream()
                .map(s -> s.replace("{value}", String.valueOf(config.getDouble("mimic.chance"))))
                .collect(Collectors.toList());
        // Each lore line's {value} takes the raw double from mimic.chance through String.valueOf,
        // so 0.25 prints as 0.25 and a whole 5 prints as 5.0.
        gui.setItem(4, createGuiItem(Material.GHAST_TEAR, cm.getMessage("gui.general-chance-name"), generalChanceLore));

        // Efecto de Lanzamiento
        gui.setItem(19, createToggleItem("launch", config.getBoolean(mimicPath + "launch-player.enabled")));
        // The true flag selects the percent lore template for the chance, while strength on the
        // next line uses the plain value lore.
        gui.setItem(20, createValueItem(Material.FEATHER, "launch-chance", config.getDouble(mimicPath + "launch-player.chance"), true));
        gui.setItem(21, createValueItem(Material.ANVIL, "launch-strength", config.getDouble(mimicPath + "launch-player.strength"), false));

        // Efecto de Poción
        final boolean potionEnabled = config.getBoolean(mimicPath + "potion-effects.enabled");
        // Read once and used for the {value} lines of the potion lore built below.
        final double potionChance = config.getDouble(mimicPath + "potion-effects.chance");
        gui.setItem(28, createToggleItem("potion", potionEnabled));

        // Lógica para crear el lore dinámico con todos los efectos
        final List<String> potionEffectsList = config.getStringList(mimicPath + "potion-effects.list");
        final List<String> finalPotionLore = new ArrayList<>();
        final List<String> loreTemplate = cm.getMessageList("gui.potion-list-lore");

        // An empty lore template yields a single error line instead of an item with no lore.
        if (loreTemplate.isEmpty()) {
            finalPotionLore.add(ChatUtils.colorize("&cError: check your lang files."));
        } else {
            for (final String lineTemplate : loreTemplate) {
                // Any template line containing {effect_name} is repeated once per configured
                // effect. Every other line is copied once, with {value} set to the potion chance.
                if (lineTemplate.contains("{effect_name}")) {
                    if (potionEffectsList.isEmpty()) {
                        // With no effects configured, the marked template line is replaced by one
                        // no-effects message.
                        finalPotionLore.add(cm.getMessage("gui.potion-no-effects"));
                    } else {
                        for (final String effectData : potionEffectsList) {
                            final String[] parts = effectData.split(":");
                            // Entries are read as name:duration:level, and any entry that does not
                            // split into exactly three parts is left out of the lore.
                            if (parts.length == 3) {
                                final String name = parts[0];
                                final String duration = parts[1];
                                // The stored level is shown plus one. For example, SPEED:200:0
                                // reads as level 1 and SPEED:200:1 reads as level 2.
                                final String level = String.valueOf(Integer.parseInt(parts[2]) + 1);
                                finalPotionLore.add(lineTemplate.replace("{effect_name}", name)
                                        .replace("{duration}", duration)
                                        .replace("{level}", level));
                            }
                        }
                    }
                } else {
                    finalPotionLore.add(lineTemplate.replace("{value}", String.valueOf(potionChance)));
                }
            }
        }
        
        // The potion item carries the fully expanded lore built above, not the raw template.
        gui.setItem(29, createGuiItem(Material.POTION, cm.getMessage("gui.potion-chance-name"), finalPotionLore));
        gui.setItem(30, createGuiItem(Material.NETHER_STAR, cm.getMessage("gui.potion-add-name"), cm.getMessageList("gui.potion-add-lore")));
        gui.setItem(31, createGuiItem(Material.BARRIER, cm.getMessage("gui.potion-remove-last-name"), cm.getMessageList("gui.potion-remove-last-lore")));

        // Efecto de Creepers
        gui.setItem(37, createToggleItem("creeper", config.getBoolean(mimicPath + "spawn-creepers.enabled")));
        // The creeper row mirrors the launch row: a toggle, a chance with percent lore, then a
        // plain value.
        gui.setItem(38, createValueItem(Material.GUNPOWDER, "creeper-chance", config.getDouble(mimicPath + "spawn-creepers.chance"), true));
        gui.setItem(39, createValueItem(Material.TNT, "creeper-amount", config.getDouble(mimicPath + "spawn-creepers.amount"), false));

        // Botón hacia el sub-menú de efectos extra
        gui.setItem(34, createGuiItem(Material.ENDER_EYE,
                cm.getMessage("gui.fx-button-name"), cm.getMessageList("gui.fx-button-lore")));

        // Botón de volver
        gui.setItem(49, createGuiItem(Material.ARROW, cm.getMessage("gui.back-button-name"), cm.getMessageList("gui.back-button-lore")));
        // Gray panes fill every slot not set above, including the gaps around each effect row and
        // the back button.
        fillEmptySlots(gui, Material.GRAY_STAINED_GLASS_PANE);
        player.openInventory(gui);
    }

    // ===== Sub-menú de efectos extra del mimic =====
    private NamespacedKey fxPathKey()   { return new NamespacedKey(plugin, "fxpath"); }
    /**
     * Each call builds a new key from the plugin and a fixed name. NamespacedKeys with the same
     * namespace and key compare equal, so data written with one call can be read back with a key
     * from a later call.
     */
    private NamespacedKey fxTypeKey()   { return new NamespacedKey(plugin, "fxtype"); }
    private NamespacedKey fxEffectKey() { return new NamespacedKey(plugin, "fxeffect"); }

    public void openMimicExtraGui(final Player player) {
        final Inventory gui = Bukkit.createInventory(null, 54, cm.getMessage("gui.fx-list-title"));
        final FileConfiguration c = plugin.getConfig();
        // Ten slots, one per EXTRA_EFFECTS entry in the same order: seven across row two (10-16)
        // and three at the start of row three (19-21). Both arrays must keep the same length,
        // because the loop indexes this array by EXTRA_EFFECTS positions.
        final int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21};
        for (int i = 0; i < EXTRA_EFFECTS.length; i++) {
            gui.setItem(slots[i], effectIcon(EXTRA_EFFECTS[i], c));
        }
        gui.setItem(49, createGuiItem(Material.ARROW, cm.getMessage("gui.back-button-name"), cm.getMessageList("gui.back-button-lore")));
        fillEmptySlots(gui, Material.GRAY_STAINED_GLASS_PANE);
        player.openInventory(gui);
    }

    public void openMimicEffectEditorGui(final Player player, final String key) {
        // Keys outside EXTRA_EFFECTS, null included, send the player back to the effect list
        // instead of opening an editor.
        if (!isExtraMimicEffect(key)) { openMimicExtraGui(player); return; }
        // Base config path. The helpers below append a dot and a field name, for example
        // mimic.effects.cage.seconds.
        final String base = "mimic.effects." + key;
        final Inventory gui = Bukkit.createInventory(null, 27,
                cm.getMessage("gui.fx-editor-title").replace("{effect}", effectName(key)));
        // Slot 4 repeats the list icon, so the editor header shows the effect's current status and
        // chance.
        gui.setItem(4, effectIcon(key, plugin.getConfig()));
        gui.setItem(10, fxToggle(base, "enabled", effectName(key)));
        // Every effect gets the shared enabled toggle at 10 and a chance shown with percent lore
        // at 11. The switch below adds only the fields specific to the effect, at slots 13 and 14.
        gui.setItem(11, fxNumber(base, "chance", Material.PAPER, cm.getMessage("gui.fx-chance"), true, false));
        switch (key) {
            case "lucky" -> {
                gui.setItem(13, fxString(base, "reward-loot-table", Material.CHEST, cm.getMessage("gui.fx-reward-table")));
                gui.setItem(14, fxString(base, "rolls", Material.HOPPER, cm.getMessage("gui.fx-rolls")));
            }
            // List-valued settings such as mobs, junk items and commands get an untagged note item
            // with a hint, not an editable value.
            case "spawn-mobs" -> gui.setItem(13, fxNote(Material.BOOK, cm.getMessage("gui.fx-mobs-list"), cm.getMessage("gui.fx-mobs-list-hint")));
            case "lightning" -> gui.setItem(13, fxToggle(base, "damage", cm.getMessage("gui.fx-real-damage")));
            case "explosion" -> {
                gui.setItem(13, fxNumber(base, "power", Material.TNT, cm.getMessage("gui.fx-power"), false, false));
                gui.setItem(14, fxToggle(base, "break-blocks", cm.getMessage("gui.fx-break-blocks")));
            }
            // The integer flag makes seconds read through getInt, so they print as whole numbers.
            case "ignite" -> gui.setItem(13, fxNumber(base, "seconds", Material.CLOCK, cm.getMessage("gui.fx-seconds-fire"), false, true));
            case "cage" -> {
                gui.setItem(13, fxNumber(base, "seconds", Material.CLOCK, cm.getMessage("gui.fx-seconds"), false, true));
                gui.setItem(14, fxString(base, "material", Material.COBWEB, cm.getMessage("gui.fx-cage-material")));
            }
            case "teleport" -> gui.setItem(13, fxNumber(base, "radius", Material.COMPASS, cm.getMessage("gui.fx-radius"), false, true));
            case "vault-penalty" -> gui.setItem(13, fxNumber(base, "amount", Material.GOLD_INGOT, cm.getMessage("gui.fx-amount"), false, false));
            case "fake-loot" -> {
                gui.setItem(13, fxString(base, "title", Material.NAME_TAG, cm.getMessage("gui.fx-fake-title")));
                gui.setItem(14, fxNote(Material.BOOK, cm.getMessage("gui.fx-junk-items"), cm.getMessage("gui.fx-junk-items-hint")));
            }
            case "run-commands" -> gui.setItem(13, fxNote(Material.BOOK, cm.getMessage("gui.fx-commands"), cm.getMessage("gui.fx-commands-hint")));
        }
        // The back lore here is the single fx-back-list message wrapped in a list, not the shared
        // back-button lore list.
        gui.setItem(22, createGuiItem(Material.ARROW, cm.getMessage("gui.back-button-name"), List.of(cm.getMessage("gui.fx-back-list"))));
        fillEmptySlots(gui, Material.GRAY_STAINED_GLASS_PANE);
        player.openInventory(gui);
    }

    private String effectName(final String key) {
        // The display name comes from a message key built from the effect key. For example, cage
        // reads gui.fx-name-cage.
        return cm.getMessage("gui.fx-name-" + key);
    }

    private ItemStack effectIcon(final String key, final FileConfiguration c) {
        // Unknown keys fall back to paper. openMimicExtraGui passes only EXTRA_EFFECTS entries,
        // which all have their own material.
        final Material mat = switch (key) {
            case "lucky" -> Material.GOLD_INGOT;
            case "spawn-mobs" -> Material.ZOMBIE_HEAD;
            case "lightning" -> Material.LIGHTNING_ROD;
            case "explosion" -> Material.TNT;
            case "ignite" -> Material.FLINT_AND_STEEL;
            case "cage" -> Material.COBWEB;
            case "teleport" -> Material.ENDER_PEARL;
            case "vault-penalty" -> Material.EMERALD;
            case "fake-loot" -> Material.DEAD_BUSH;
            case "run-commands" -> Material.COMMAND_BLOCK;
            default -> Material.PAPER;
        };
        // A missing path reads as disabled with a 0.0 chance because of the explicit defaults.
        final boolean on = c.getBoolean("mimic.effects." + key + ".enabled", false);
        final double chance = c.getDouble("mimic.effects." + key + ".chance", 0.0);
        final String status = on ? cm.getMessage("gui.status-text-on") : cm.getMessage("gui.status-text-off");
        final List<String> lore = cm.getMessageList("gui.fx-icon-lore").stream()
                .map(s -> s.replace("{status}", status).replace("{chance}", String.valueOf(chance)))
                .collect(Collectors.toList());
        // The "&e&l" prefix is turned into colour codes by createGuiItem along with the rest of
        // the name.
        final ItemStack it = createGuiItem(mat, "&e&l" + effectName(key), lore);
        final ItemMeta m = it.getItemMeta();
        // The effect key is written to persistent data under fxeffect, so the icon itself says
        // which effect it stands for. With no meta, the icon is returned untagged.
        if (m != null) { m.getPersistentDataContainer().set(fxEffectKey(), PersistentDataType.STRING, key); it.setItemMeta(m); }
        return it;
    }

    private ItemStack fxToggle(final String base, final String sub, final String label) {
        // The explicit false default makes a toggle with no config entry show as off.
        final boolean on = plugin.getConfig().getBoolean(base + "." + sub, false);
        final String stCol = on ? cm.getMessage("gui.status-on") : cm.getMessage("gui.status-off");
        final String stTxt = on ? cm.getMessage("gui.status-text-on") : cm.getMessage("gui.status-text-off");
        final String loreLine = on ? cm.getMessage("gui.toggle-item-lore-on") : cm.getMessage("gui.toggle-item-lore-off");
        // Display name is status colour, label, a space, then status text. For example, an off
        // explosion toggle joins the off colour, its label and the off text.
        final ItemStack it = createGuiItem(on ? Material.LIME_DYE : Material.GRAY_DYE, stCol + label + " " + stTxt, List.of(loreLine));
        // The tag holds the full path, such as mimic.effects.explosion.break-blocks, with kind
        // TOGGLE.
        return tag(it, base + "." + sub, "TOGGLE");
    }

    private ItemStack fxNumber(final String base, final String sub, final Material mat, final String label, final boolean percent, final boolean integer) {
        // The cast to Object stops numeric promotion. Without it, the conditional would widen the
        // int to double, and an integer setting of 5 would print as 5.0 instead of 5.
        final Object val = integer ? (Object) plugin.getConfig().getInt(base + "." + sub) : plugin.getConfig().getDouble(base + "." + sub);
        final List<String> loreT = percent ? cm.getMessageList("gui.percent-value-lore") : cm.getMessageList("gui.value-lore");
        final List<String> lore = loreT.stream().map(s -> s.replace("{value}", String.valueOf(val))).collect(Collectors.toList());
        final ItemStack it = createGuiItem(mat, "&e" + label, lore);
        // The kind string, INTEGER or DOUBLE, follows the same flag that chose getInt or getDouble
        // above.
        return tag(it, base + "." + sub, integer ? "INTEGER" : "DOUBLE");
    }

    private ItemStack fxString(final String base, final String sub, final Material mat, final String label) {
        // A missing path reads as an empty string, so the {value} placeholder shows nothing.
        final String val = plugin.getConfig().getString(base + "." + sub, "");
        final List<String> lore = cm.getMessageList("gui.value-lore").stream()
                .map(s -> s.replace("{value}", val)).collect(Collectors.toList());
        final ItemStack it = createGuiItem(mat, "&e" + label, lore);
        return tag(it, base + "." + sub, "STRING");
    }

    private ItemStack fxNote(final Material mat, final String label, final String hint) {
        // Notes are not passed through tag, so they carry no path or kind. Only the hint line gets
        // the gray prefix.
        return createGuiItem(mat, "&e" + label, List.of("&7" + hint));
    }

    private ItemStack tag(final ItemStack it, final String path, final String type) {
        final ItemMeta m = it.getItemMeta();
        if (m != null) {
            // Path and kind are written together under fxpath and fxtype. An item without meta
            // comes back unchanged and untagged.
            m.getPersistentDataContainer().set(fxPathKey(), PersistentDataType.STRING, path);
            m.getPersistentDataContainer().set(fxTypeKey(), PersistentDataType.STRING, type);
            it.setItemMeta(m);
        }
        return it;
    }

    public void openGeneralSettingsGui(final Player player) {
        final Inventory gui = Bukkit.createInventory(null, 54, cm.getMessage("gui.chest-settings-title"));
        final FileConfiguration config = plugin.getConfig();

        // Slot 4 shows the enabled worlds, expanded one line per world by getFormattedWorldsLore.
        gui.setItem(4, createGuiItem(Material.GRASS_BLOCK, cm.getMessage("gui.section-worlds"), getFormattedWorldsLore(config)));

        // Section headers at the start of rows two, three and four carry no lore; the settings of
        // each section follow in the same row.
        gui.setItem(9, createGuiItem(Material.DIAMOND_PICKAXE, cm.getMessage("gui.section-generation"), List.of()));
        // The language key and the config key differ here: the name comes from
        // gui.distance-min-name while the value comes from min-distance. Several items below
        // follow the same split, for example max-chests and max-chests-per-world.
        gui.setItem(11, createValueItem(Material.COMPASS, "distance-min", config.getInt("min-distance"), false));
        gui.setItem(12, createValueItem(Material.COMPASS, "distance-max", config.getInt("max-distance"), false));
        // height-mode is a string shown through the dedicated height-mode lore rather than the
        // value lore.
        gui.setItem(13, createCycleItem(Material.DIRT, "height-mode", config.getString("height-mode")));
        gui.setItem(14, createValueItem(Material.FEATHER, "min-y", config.getInt("min-y"), false));
        gui.setItem(15, createValueItem(Material.FEATHER, "max-y", config.getInt("max-y"), false));
        gui.setItem(16, createValueItem(Material.CHEST_MINECART, "max-chests", config.getInt("max-chests-per-world"), false));

        gui.setItem(18, createGuiItem(Material.CHEST, cm.getMessage("gui.section-chest"), List.of()));
        // The spawn cooldown is shown as a range.
        final String spawnCooldown = cm.getSpawnCooldownRange();
        // The whole range string from ConfigManager replaces {value}, unlike the single numbers
        // shown by the other items.
        final List<String> cdLore = cm.getMessageList("gui.spawn-cooldown-lore").stream()
                .map(s -> s.replace("{value}", spawnCooldown))
                .collect(Collectors.toList());
        gui.setItem(20, createGuiItem(Material.CLOCK, cm.getMessage("gui.spawn-cooldown-name"), cdLore));
        gui.setItem(21, createValueItem(Material.ENDER_PEARL, "despawn-time", config.getInt("despawn-time"), false));
        gui.setItem(22, createToggleItem("protection", config.getBoolean("enable-protection")));
        gui.setItem(23, createValueItem(Material.SHIELD, "protection-time", config.getInt("protection-duration"), false));
        gui.setItem(24, createToggleItem("breaking", config.getBoolean("prevent-chest-breaking")));
        gui.setItem(25, createToggleItem("item-placement", config.getBoolean("prevent-item-placement")));

        gui.setItem(27, createGuiItem(Material.NETHER_STAR, cm.getMessage("gui.section-effects"), List.of()));
        gui.setItem(29, createToggleItem("spawn-effects", config.getBoolean("spawn-effects.enabled")));
        // String settings also go through createValueItem. Since the value is passed as Object, a
        // null string prints as the text null.
        gui.setItem(30, createValueItem(Material.REDSTONE, "particle-type", config.getString("spawn-effects.particle"), false));
        gui.setItem(31, createValueItem(Material.GLOWSTONE_DUST, "particle-count", config.getInt("spawn-effects.particle-count"), false));
        gui.setItem(32, createValueItem(Material.NOTE_BLOCK, "sound-type", config.getString("spawn-effects.sound"), false));
        gui.setItem(33, createValueItem(Material.JUKEBOX, "sound-volume", config.getDouble("spawn-effects.volume"), false));
        gui.setItem(34, createValueItem(Material.REPEATER, "sound-pitch", config.getDouble("spawn-effects.pitch"), false));

        // Debug sits alone in the middle of row five, above the back button at 49.
        gui.setItem(40, createToggleItem("debug", config.getBoolean("debug")));

        gui.setItem(49, createGuiItem(Material.ARROW, cm.getMessage("gui.back-button-name"), cm.getMessageList("gui.back-button-lore")));
        
        fillEmptySlots(gui, Material.GRAY_STAINED_GLASS_PANE);
        player.openInventory(gui);
    }

    public void openChestTypesListGui(final Player player, final int page) {
        final String title = cm.getMessage("gui.chest-list-title-paginated").replace("{page}", String.valueOf(page));
        // 45 slots: three rows of chest types, one spare row, and the control row.
        final Inventory gui = Bukkit.createInventory(player, 45, title);
        // Panes go in first here, so every item set below replaces a pane rather than filling an
        // empty slot.
        fillEmptySlots(gui, Material.GRAY_STAINED_GLASS_PANE);
        
        // When the set is null, the menu opens as panes only, with no entries and no controls.
        final Set<String> chestTypesSet = cm.getChestTypes();
        if (chestTypesSet != null) {
            // Copied into a list so pages can be sliced by index. The order follows the set's
            // iteration order.
            final List<String> chestTypes = new ArrayList<>(chestTypesSet);
            // Example: with 30 types, page 1 covers indices 0-26 and shows a next arrow because 27
            // < 30. Page 2 covers 27-29 in slots 0-2 and shows only the previous arrow.
            final int startIndex = (page - 1) * CHEST_TYPES_PER_PAGE;
            final int endIndex = Math.min(startIndex + CHEST_TYPES_PER_PAGE, chestTypes.size());

            for (int i = startIndex; i < endIndex; i++) {
                final String type = chestTypes.get(i);
                final double chance = plugin.getConfig().getDouble("chest-types." + type + ".chance");
                // A type with no loot-table entry is shown as using "default".
                final String lootTable = plugin.getConfig().getString("chest-types." + type + ".loot-table", "default");
                
                final List<String> lore = cm.getMessageList("gui.chest-edit-item-lore").stream()
                        .map(s -> s.replace("{chance}", String.valueOf(chance)).replace("{loottable}", lootTable))
                        .collect(Collectors.toList());

                // Slot is the index relative to the page start, so each page begins at slot 0.
                gui.setItem(i - startIndex, createGuiItem(Material.CHEST, "§e" + type, lore));
            }

            // Control row layout: add at 36, create loot table at 37, previous at 39, back at 40,
            // next at 41.
            final int controlRow = 36;
            gui.setItem(controlRow, createGuiItem(Material.NETHER_STAR, cm.getMessage("gui.chest-list-add-name"), cm.getMessageList("gui.chest-list-add-lore")));
            gui.setItem(controlRow + 1, createGuiItem(Material.WRITABLE_BOOK, cm.getMessage("gui.loot-table-create-name"), cm.getMessageList("gui.loot-table-create-lore")));

            if (page > 1) gui.setItem(controlRow + 3, createGuiItem(Material.ARROW, cm.getMessage("gui.previous-page"), Collections.emptyList()));
            gui.setItem(controlRow + 4, createGuiItem(Material.BARRIER, cm.getMessage("gui.back-button-name"), cm.getMessageList("gui.back-button-lore")));
            if (endIndex < chestTypes.size()) gui.setItem(controlRow + 5, createGuiItem(Material.ARROW, cm.getMessage("gui.next-page"), Collections.emptyList()));
        }
        player.openInventory(gui);
    }
    
    public void openEditChestTypeGui(final Player player, final String chestType) {
        // 27 slots. Panes are placed first and the items below replace them.
        final Inventory gui = Bukkit.createInventory(null, 27, cm.getMessage("gui.chest-edit-title").replace("{chest_type}", chestType));
        fillEmptySlots(gui, Material.GRAY_STAINED_GLASS_PANE);

        final double chance = plugin.getConfig().getDouble("chest-types." + chestType + ".chance");
        final String lootTable = plugin.getConfig().getString("chest-types." + chestType + ".loot-table", "default");

        // Chance uses the percent lore; the loot table name on the next line is a string shown
        // through the plain value lore.
        gui.setItem(11, createValueItem(Material.PAPER, "chance", chance, true));
        gui.setItem(13, createValueItem(Material.BOOK, "loot-table", lootTable, false));
        
        gui.setItem(15, createGuiItem(Material.CHEST, cm.getMessage("gui.chest-edit-loot-name"), cm.getMessageList("gui.chest-edit-loot-lore")));
        gui.setItem(18, createGuiItem(Material.ARROW, cm.getMessage("gui.back-button-name"), cm.getMessageList("gui.back-to-chest-list-lore")));
        // Delete sits in the far bottom-right slot, apart from the edit and back buttons.
        gui.setItem(26, createGuiItem(Material.BARRIER, cm.getMessage("gui.chest-edit-delete-name"), cm.getMessageList("gui.chest-edit-delete-lore")));
        player.openInventory(gui);
    }
    
    public void openLootEditorGui(final Player player, final String lootTableName, final int page) {
        // Before the menu opens, the player's editing context is recorded with the table name,
        // item index -1 and the current page.
        plugin.getInputManager().setEditingLootContext(player, lootTableName, -1, page);
        // Title is the table title followed by a separate page indicator message.
        final String title = cm.getMessage("gui.loot-editor-title").replace("{loot_table}", lootTableName) + cm.getMessage("gui.page-indicator").replace("{page}", String.valueOf(page));
        final Inventory gui = Bukkit.createInventory(player, 54, title);
        
        // Obtenemos AMBAS listas: los items visuales y las cadenas de probabilidad.
        final List<String> itemStrings = plugin.getLootManager().getItemStringsForTable(lootTableName);
        // The two lists are read in parallel. Entry i of the string list must describe item i, and
        // the loop bounds come from the item list alone.
        final List<ItemStack> contentItems = plugin.getLootManager().getLootTableContents(lootTableName);
            
        // Example: with 100 entries, page 2 covers indices 45-89. Page 3 covers 90-99 and shows no
        // next arrow, since 100 is not less than 100.
        final int startIndex = (page - 1) * LOOT_PAGE_SIZE;
        final int endIndex = Math.min(startIndex + LOOT_PAGE_SIZE, contentItems.size());

        for (int i = startIndex; i < endIndex; i++) {
            final ItemStack displayItem = contentItems.get(i);
            final String itemString = itemStrings.get(i); // Obtenemos la cadena correspondiente
            
            // Obtenemos la metadata del item para añadir información mientras lo mostramos.
            final ItemMeta meta = displayItem.getItemMeta();
            // Items without meta are placed exactly as they came from the loot manager.
            if (meta != null) {
                // Creamos una nueva lista de lore, preservando la que pudiera tener el item original.
                final List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
                lore.add(" "); // Añadimos un espacio en blanco para separar.
                lore.add(ChatUtils.colorize(cm.getMessage("gui.loot-item-lore-header")));

                // Parseamos la cadena para obtener y mostrar los datos.
                final String[] parts = itemString.split(" ");
                if (parts.length > 2) {
                    lore.add(ChatUtils.colorize(cm.getMessage("gui.loot-item-probability").replace("{value}", parts[1])));
                    lore.add(ChatUtils.colorize(cm.getMessage("gui.loot-item-amount").replace("{value}", parts[2])));
                }

                meta.setLore(lore); // Aplicamos el nuevo lore al item.
                // The changed meta is written back onto the item taken from the loot manager's
                // list before it is placed.
                displayItem.setItemMeta(meta); // Aplicamos la metadata actualizada al item.
            }
            
            gui.setItem(i - startIndex, displayItem); // Colocamos el item con su nueva información.
        }
        
        // The whole bottom row becomes black panes first, so the buttons set next overwrite them.
        for (int i = 45; i < 54; i++) {
            gui.setItem(i, createGuiItem(Material.BLACK_STAINED_GLASS_PANE, " ", new ArrayList<>()));
        }
        
        // Previous page at 45, info at 48, back at 49, next page at 53.
        if (page > 1) gui.setItem(45, createGuiItem(Material.ARROW, cm.getMessage("gui.previous-page"), Collections.emptyList()));
        
        gui.setItem(48, createGuiItem(Material.BOOK, cm.getMessage("gui.loot-editor-info-name"), cm.getMessageList("gui.loot-editor-info-lore")));
        gui.setItem(49, createGuiItem(Material.ARROW, cm.getMessage("gui.back-button-name"), cm.getMessageList("gui.back-button-lore")));
        
        if (endIndex < contentItems.size()) gui.setItem(53, createGuiItem(Material.ARROW, cm.getMessage("gui.next-page"), Collections.emptyList()));
        
        player.openInventory(gui);
    }
    
    public void openLootItemEditorGui(final Player player, final String lootTableName, final int itemIndex) {
        final String title = cm.getMessage("gui.item-editor-title");
        final Inventory gui = Bukkit.createInventory(player, 27, title);
        fillEmptySlots(gui, Material.GRAY_STAINED_GLASS_PANE);

        // A null entry string closes the player's inventory instead of opening the editor.
        final String itemString = plugin.getLootManager().getItemString(lootTableName, itemIndex);
        if (itemString == null) { player.closeInventory(); return; }
        // Probability and amount are fields 1 and 2 of the space-separated entry string, the same
        // fields the loot list shows.
        final String[] parts = itemString.split(" ");
        final String probability = parts[1];
        final String amount = parts[2];

        final List<ItemStack> contents = plugin.getLootManager().getLootTableContents(lootTableName);
        // The index is also checked against the item list, closing the menu when it points past
        // the end.
        if (itemIndex >= contents.size()) { player.closeInventory(); return; }
        final ItemStack displayItem = contents.get(itemIndex);
        // Slot 4 shows the entry's item as a preview above the three edit buttons.
        gui.setItem(4, displayItem);

        final List<String> probLore = cm.getMessageList("gui.edit-probability-lore").stream()
                .map(s -> s.replace("{value}", probability))
                .collect(Collectors.toList());
        gui.setItem(11, createGuiItem(Material.EXPERIENCE_BOTTLE, cm.getMessage("gui.edit-probability-name"), probLore));

        final List<String> amountLore = cm.getMessageList("gui.edit-amount-lore").stream()
                .map(s -> s.replace("{value}", amount))
                .collect(Collectors.toList());
        gui.setItem(13, createGuiItem(Material.HOPPER, cm.getMessage("gui.edit-amount-name"), amountLore));

        gui.setItem(15, createGuiItem(Material.ENCHANTED_BOOK, cm.getMessage("gui.edit-enchants-name"), cm.getMessageList("gui.edit-enchants-lore")));
        
        final List<String> backLore = cm.getMessageList("gui.back-button-lore");
        gui.setItem(18, createGuiItem(Material.ARROW, cm.getMessage("gui.back-button-name"), backLore));
        
        player.openInventory(gui);
    }

    public void openConfirmDeletionGui(final Player player, final String lootTableName, final int itemIndex) {
        final Inventory gui = Bukkit.createInventory(player, 27, cm.getMessage("gui.confirm-delete-title"));
        fillEmptySlots(gui, Material.GRAY_STAINED_GLASS_PANE);
        // Confirm at 11 and cancel at 15 over gray panes.
        gui.setItem(11, createGuiItem(Material.GREEN_STAINED_GLASS_PANE, cm.getMessage("gui.confirm-delete-name"), cm.getMessageList("gui.confirm-delete-lore")));
        gui.setItem(15, createGuiItem(Material.RED_STAINED_GLASS_PANE, cm.getMessage("gui.cancel-delete-name"), cm.getMessageList("gui.cancel-delete-lore")));
        player.openInventory(gui);
    }
    
    public void openEnchantmentEditorGui(final Player player, final String lootTableName, final int itemIndex, final int page) {
        final String title = cm.getMessage("gui.enchant-editor-title").replace("{page}", String.valueOf(page));
        final Inventory gui = Bukkit.createInventory(player, 36, title);
        fillEmptySlots(gui, Material.GRAY_STAINED_GLASS_PANE);

        // All enchantments the server knows, in the order Enchantment.values returns them.
        final List<Enchantment> allEnchantments = Arrays.asList(Enchantment.values());
        // Maps each enchantment on the stored item to its level; membership in this map decides
        // enabled or disabled.
        final Map<Enchantment, Integer> currentEnchantments = plugin.getLootManager().getItemEnchantments(lootTableName, itemIndex);

        // Example: with 40 enchantments, page 1 shows indices 0-26 with a next arrow, and page 2
        // shows 27-39 in slots 0-12.
        final int startIndex = (page - 1) * ENCHANTS_PER_PAGE;
        final int endIndex = Math.min(startIndex + ENCHANTS_PER_PAGE, allEnchantments.size());

        for (int i = startIndex; i < endIndex; i++) {
            final Enchantment enchant = allEnchantments.get(i);
            // A null entry is skipped, leaving that slot as a pane.
            if (enchant == null) continue;

            final boolean isEnabled = currentEnchantments.containsKey(enchant);
            // Level defaults to 0 for absent enchantments, but the level line is only added when
            // the enchantment is present.
            final int level = currentEnchantments.getOrDefault(enchant, 0);
            
            final List<String> lore = new ArrayList<>();
            final String status = isEnabled ? cm.getMessage("gui.enchant-lore-status-enabled") : cm.getMessage("gui.enchant-lore-status-disabled");
            lore.add(status);

            if (isEnabled) lore.add(cm.getMessage("gui.enchant-lore-current-level").replace("{level}", String.valueOf(level)));

            lore.add(" ");
            lore.add(cm.getMessage("gui.enchant-lore-left-click"));
            lore.add(cm.getMessage("gui.enchant-lore-right-click"));
            
            // The name is the key part of the enchantment's namespaced key, for example sharpness.
            gui.setItem(i - startIndex, createGuiItem(Material.ENCHANTED_BOOK, "&e" + enchant.getKey().getKey(), lore));
        }
        
        // Control row: previous at 27, back at 31, next at 35.
        final int controlRow = 27;
        if (page > 1) gui.setItem(controlRow, createGuiItem(Material.ARROW, cm.getMessage("gui.previous-page"), Collections.emptyList()));
        
        gui.setItem(controlRow + 4, createGuiItem(Material.BARRIER, cm.getMessage("gui.back-button-name"), cm.getMessageList("gui.back-to-item-editor")));
        
        if (endIndex < allEnchantments.size()) gui.setItem(controlRow + 8, createGuiItem(Material.ARROW, cm.getMessage("gui.next-page"), Collections.emptyList()));
        
        player.openInventory(gui);
    }

    public String getChestTypeFromLootTable(final String lootTableName) {
        final FileConfiguration config = plugin.getConfig();
        // Returns the first chest type, in the section's key order, whose loot-table value equals
        // the given name. Returns null when the section is missing or nothing matches. A type with
        // no loot-table entry gives null from getString and so never matches.
        final ConfigurationSection chestTypesSection = config.getConfigurationSection("chest-types");
        if (chestTypesSection != null) {
            for (final String type : chestTypesSection.getKeys(false)) {
                if (lootTableName.equals(chestTypesSection.getString(type + ".loot-table"))) {
                    return type;
                }
            }
        }
        return null;
    }

    private List<String> getFormattedWorldsLore(final FileConfiguration config) {
        final List<String> worlds = config.getStringList("enabled-worlds");
        // An empty list is shown as all worlds. Several worlds are joined with newlines inside one
        // placeholder, and the lore line holding {worlds_list} is split at them, one line a world.
        final String worldsString = worlds.isEmpty() ? "  §7- (All worlds)" : "  §7- " + String.join("\n  §7- ", worlds);
    
        // Example: for enabled-worlds [world, world_nether], a template line holding only
        // {worlds_list} becomes two lines, "  §7- world" and "  §7- world_nether". Lines without
        // the placeholder pass through as one line each.
        return cm.getMessageList("gui.worlds-lore").stream()
                .flatMap(s -> Arrays.stream(s.replace("{worlds_list}", worldsString).split("\n")))
                .collect(Collectors.toList());
    }

    private ItemStack createGuiItem(final Material material, final String name, final List<String> lore) {
        // Every menu item is a single stack of amount 1.
        final ItemStack item = new ItemStack(material, 1);
        final ItemMeta meta = item.getItemMeta();
        // Without meta, the bare item is returned with no name or lore.
        if (meta != null) {
            meta.setDisplayName(ChatUtils.colorize(name));
            final List<String> coloredLore = new ArrayList<>();
            // Each lore line is colorized separately. An empty list gives an item with no lore
            // lines; callers pass an empty list rather than null.
            for (final String line : lore) coloredLore.add(ChatUtils.colorize(line));
            meta.setLore(coloredLore);
            item.setItemMeta(meta);
        }
        return item;
    }
    
    /**
      * Crea un item por defecto para una característica que se activa o desactiva.
      * @param featureKey La clave de la característica en el archivo de idioma (ej: "protection").
      * @param enabled Si la característica está activada o no.
     * @return El ItemStack configurado.
     */
    private ItemStack createToggleItem(final String featureKey, final boolean enabled) {
        // Lime dye for on and gray dye for off, matching the fx toggles.
        final Material material = enabled ? Material.LIME_DYE : Material.GRAY_DYE;
        final String statusColor = enabled ? cm.getMessage("gui.status-on") : cm.getMessage("gui.status-off");
        final String statusText = enabled ? cm.getMessage("gui.status-text-on") : cm.getMessage("gui.status-text-off");
        // The feature label comes from a key built from featureKey, for example
        // gui.feature-name-protection.
        final String featureName = cm.getMessage("gui.feature-name-" + featureKey);
        
        // Three placeholders fill one template, so the language file decides the order of colour,
        // feature name and status text.
        final String name = cm.getMessage("gui.toggle-item-name")
                .replace("{status}", statusColor)
                .replace("{feature_name}", featureName)
                .replace("{status_text}", statusText);

        final String loreText = enabled ? cm.getMessage("gui.toggle-item-lore-on") : cm.getMessage("gui.toggle-item-lore-off");

        return createGuiItem(material, name, List.of(loreText));
    }

    /**
      * Crea un item por defecto para un ítem que muestra un valor.
      * @param material El material del ítem.
      * @param key La clave de la opción en el archivo de idioma (ej: "distance-min").
      * @param value El valor a mostrar.
      * @param isPercentage Si el valor debe ser tratado como un porcentaje.
     * @return El ItemStack configurado.
     */
    private ItemStack createValueItem(final Material material, final String key, final Object value, final boolean isPercentage) {
        // The name comes from a key built from the option key, for example gui.despawn-time-name.
        final String name = cm.getMessage("gui." + key + "-name");
        
        final List<String> loreTemplate = isPercentage 
                ? cm.getMessageList("gui.percent-value-lore") 
                : cm.getMessageList("gui.value-lore");
        
        // String.valueOf prints the boxed value, so an int 300 shows as 300 and a double 0.5 as
        // 0.5.
        final List<String> finalLore = loreTemplate.stream()
                .map(s -> s.replace("{value}", String.valueOf(value)))
                .collect(Collectors.toList());

        return createGuiItem(material, name, finalLore);
    }

    /**
      * Crea un item por defecto para opciones que cicla entre valores (como height-mode).
      * @param material El material del ítem.
      * @param key La clave de la opción en el archivo de idioma (ej: "height-mode").
      * @param currentValue El valor actual.
     * @return El ItemStack configurado.
     */
    private ItemStack createCycleItem(final Material material, final String key, final String currentValue) {
        final String name = cm.getMessage("gui." + key + "-name");
        
        // Este item tiene una lore especial, la tratamos a parte pero usando el sistema de idioma
        final List<String> lore = cm.getMessageList("gui.height-mode-lore").stream()
                .map(s -> s.replace("{value}", currentValue))
                .collect(Collectors.toList());

        // The name and lore are colorized by createGuiItem.
        return createGuiItem(material, name, lore);
    }

    private void fillEmptySlots(final Inventory gui, final Material material) {
        final ItemStack empty = createGuiItem(material, " ", new ArrayList<>());
        for (int i = 0; i < gui.getSize(); i++) {
            // Only slots that are still null get the pane, so anything set before the call stays.
            // The same ItemStack instance is passed for every empty slot.
            if (gui.getItem(i) == null) gui.setItem(i, empty);
        }
    }
}
