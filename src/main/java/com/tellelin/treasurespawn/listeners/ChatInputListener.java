/*
 * Takes the chat answers that a menu edit waits for, keeps them out of public chat, and handles
 * them one tick later on the main thread, where the session's input type picks a handler.
 * Single-value edits parse the answer, write it to one config path, save, and reopen the menu that
 * path belongs to. Potion and chest-type creation are multi-step wizards that keep each answer on
 * the session and advance its current step. Loot entry and enchantment edits go through
 * LootManager. A session ends on "cancel" or on the final accepted answer, never on a rejected
 * one.
 */
package com.tellelin.treasurespawn.listeners;

import com.tellelin.treasurespawn.TreasureSpawn;
import com.tellelin.treasurespawn.managers.ConfigManager;
import com.tellelin.treasurespawn.managers.GuiManager;
import com.tellelin.treasurespawn.managers.InputManager;
import com.tellelin.treasurespawn.managers.InputManager.EditSession;
import com.tellelin.treasurespawn.managers.LootManager;
import com.tellelin.treasurespawn.utils.ChatUtils;

import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.potion.PotionEffectType;

/**
 * Reads the chat answer that a menu edit waits for. The line is kept out of public chat and handled
 * on the main thread. An invalid answer is reported and the session stays open, so the player can
 * try again or type "cancel".
 */
public class ChatInputListener implements Listener {

    /** "120-300" or a single number, as spawn-cooldown and loot amounts take. */
    private static final String RANGE = "\\d+(-\\d+)?";

    private final TreasureSpawn plugin;
    private final ConfigManager cm;
    private final GuiManager guiManager;
    private final InputManager inputManager;
    private final LootManager lootManager;

    public ChatInputListener(TreasureSpawn plugin) {
        this.plugin = plugin;
        // The managers are read once here, so the plugin must have created them before it builds
        // this listener.
        this.cm = plugin.getConfigManager();
        this.guiManager = plugin.getGuiManager();
        this.inputManager = plugin.getInputManager();
        this.lootManager = plugin.getLootManager();
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Players without an open session chat as usual; the event is left untouched.
        if (!inputManager.isEditing(player)) return;
        // Cancelled before anything else, so even "cancel" and rejected answers never reach public
        // chat.
        event.setCancelled(true);
        // Trimmed so that " 15 " parses and "cancel " still matches.
        String input = event.getMessage().trim();
        // Chat arrives off the main thread; config, files and menus are only touched on it.
        Bukkit.getScheduler().runTask(plugin, () -> handleInput(player, input));
    }

    private void handleInput(Player player, String input) {
        // The session is looked up again on the main thread: if two lines are queued before either
        // runs and the first ends the session, the second finds null and is dropped.
        EditSession session = inputManager.getEditSession(player);
        if (session == null) return;
        // Ends a session of any type at any wizard step without writing anything.
        if (input.equalsIgnoreCase("cancel")) {
            inputManager.stopEditing(player);
            ChatUtils.sendMessage(player, cm.getMessage("gui.edit-cancelled"));
            return;
        }
        // Any input type not listed here goes to handleSingleValue, which stores unknown types as
        // raw text.
        switch (session.getInputType()) {
            case "POTION" -> handlePotion(player, session, input);
            case "CHEST_CREATE" -> handleChestCreate(player, session, input);
            case "LOOT_TABLE_CREATE" -> handleLootTableCreate(player, input);
            case "LOOT_ITEM" -> handleLootItem(player, session, input);
            case "ENCHANT_LEVEL" -> handleEnchantLevel(player, session, input);
            default -> handleSingleValue(player, session, input);
        }
    }

    private void handleSingleValue(Player player, EditSession session, String input) {
        String type = session.getInputType();
        Object value;
        try {
            // NumberFormatException and the error from valueOf are both IllegalArgumentExceptions,
            // so the single catch covers every parse; null marks an invalid answer.
            value = switch (type) {
                case "INTEGER" -> Integer.parseInt(input);
                case "DOUBLE" -> Double.parseDouble(input);
                // "120-300" and "15" match; "5-" and "x-y" do not.
                case "STRING_RANGE" -> input.matches(RANGE) ? input : null;
                // Stored by enum name, so "flame" is saved as "FLAME".
                case "PARTICLE" -> Particle.valueOf(input.toUpperCase()).name();
                case "SOUND" -> Sound.valueOf(input.toUpperCase()).name();
                default -> input;
            };
        } catch (IllegalArgumentException e) {
            value = null;
        }
        if (value == null) {
            // DOUBLE, the only other type that can fail, uses the generic invalid-number message.
            String key = switch (type) {
                case "INTEGER" -> "gui.invalid-integer";
                case "STRING_RANGE" -> "gui.invalid-range";
                case "PARTICLE" -> "gui.invalid-particle";
                case "SOUND" -> "gui.invalid-sound";
                default -> "gui.invalid-number";
            };
            ChatUtils.sendMessage(player, cm.getMessage(key).replace("{input}", input));
            return;
        }
        String path = session.getConfigPath();
        inputManager.stopEditing(player);
        // The value keeps its parsed type (Integer, Double or String), so numbers are written to
        // the file as numbers, not quoted text.
        plugin.getConfig().set(path, value);
        plugin.saveConfig();
        ChatUtils.sendMessage(player, cm.getMessage("gui.edit-success").replace("{value}", String.valueOf(value)));
        reopenMenu(player, path);
    }

    /** Reopens the menu that the edited setting belongs to. */
    private void reopenMenu(Player player, String path) {
        // For "mimic.effects.explosion.power", parts[2] is "explosion", which opens that effect's
        // editor when it is an extra effect; the mimic.effects check must come before the broader
        // mimic. check, or no effect editor would ever reopen. "chest-types.common.loot-table"
        // reopens the editor for "common"; "min-distance" falls to general settings.
        String[] parts = path.split("\\.");
        if (path.startsWith("mimic.effects.") && parts.length > 2 && guiManager.isExtraMimicEffect(parts[2])) {
            guiManager.openMimicEffectEditorGui(player, parts[2]);
        } else if (path.startsWith("mimic.")) {
            guiManager.openMimicConfigGui(player);
        } else if (path.startsWith("chest-types.") && parts.length > 1) {
            guiManager.openEditChestTypeGui(player, parts[1]);
        } else {
            guiManager.openGeneralSettingsGui(player);
        }
    }

    /** Effect type, then seconds, then amplifier; the entry is "NAME:seconds:amplifier". */
    private void handlePotion(Player player, EditSession session, String input) {
        // Any step other than the first two is treated as the amplifier step.
        switch (session.getCurrentStep()) {
            case "awaiting_potion_type" -> {
                // getByName gives null for an unknown name; upper-casing lets "speed" match.
                PotionEffectType type = PotionEffectType.getByName(input.toUpperCase());
                if (type == null) {
                    ChatUtils.sendMessage(player, cm.getMessage("gui.invalid-potion").replace("{input}", input));
                    return;
                }
                // The step advances only after a valid answer; a rejected one leaves it where it
                // was.
                session.potionType = type;
                session.setCurrentStep("awaiting_potion_duration");
                ChatUtils.sendMessage(player, cm.getMessage("gui.potion-edit-ask-duration"));
            }
            case "awaiting_potion_duration" -> {
                Integer seconds = parseInt(player, input);
                if (seconds == null) return;
                session.potionDuration = seconds;
                session.setCurrentStep("awaiting_potion_amplifier");
                ChatUtils.sendMessage(player, cm.getMessage("gui.potion-edit-ask-amplifier"));
            }
            default -> {
                Integer amplifier = parseInt(player, input);
                if (amplifier == null) return;
                inputManager.stopEditing(player);
                // SPEED, 10 and 1 give "SPEED:10:1".
                String entry = session.potionType.getName() + ":" + session.potionDuration + ":" + amplifier;
                // Reads the list, appends and writes it back; an identical entry is appended
                // again.
                List<String> effects = plugin.getConfig().getStringList("mimic.effects.potion-effects.list");
                effects.add(entry);
                plugin.getConfig().set("mimic.effects.potion-effects.list", effects);
                plugin.saveConfig();
                ChatUtils.sendMessage(player, cm.getMessage("gui.potion-edit-success-add").replace("{effect}", entry));
                guiManager.openMimicConfigGui(player);
            }
        }
    }

    /** Name, then chance, then loot table; the table is created in loot.yml when missing. */
    private void handleChestCreate(Player player, EditSession session, String input) {
        switch (session.getCurrentStep()) {
            case "awaiting_chest_name" -> {
                Set<String> types = cm.getChestTypes();
                // Exact, case-sensitive match; a null set counts as no types. A taken name is
                // refused and the same step asks again.
                if (types != null && types.contains(input)) {
                    ChatUtils.sendMessage(player, cm.getMessage("gui.chest-create-exists").replace("{type}", input));
                    return;
                }
                session.chestTypeName = input;
                session.setCurrentStep("awaiting_chest_chance");
                ChatUtils.sendMessage(player, cm.getMessage("gui.chest-create-ask-chance"));
            }
            case "awaiting_chest_chance" -> {
                Double chance = parseDouble(player, input);
                if (chance == null) return;
                session.chestTypeChance = chance;
                session.setCurrentStep("awaiting_chest_loot_table");
                ChatUtils.sendMessage(player, cm.getMessage("gui.chest-create-ask-loot-table"));
            }
            default -> {
                // The last step accepts any text as the table name.
                inputManager.stopEditing(player);
                // Returns false when the table already exists, which is fine here.
                lootManager.createLootTable(input);
                // For "legendary", chance and loot-table go under "chest-types.legendary".
                String base = "chest-types." + session.chestTypeName;
                plugin.getConfig().set(base + ".chance", session.chestTypeChance);
                plugin.getConfig().set(base + ".loot-table", input);
                plugin.saveConfig();
                ChatUtils.sendMessage(player, cm.getMessage("gui.chest-create-success").replace("{type}", session.chestTypeName));
                guiManager.openChestTypesListGui(player, 1);
            }
        }
    }

    private void handleLootTableCreate(Player player, String input) {
        // A single step: a taken name keeps the session open so another can be typed.
        if (!lootManager.createLootTable(input)) {
            ChatUtils.sendMessage(player, cm.getMessage("gui.loot-table-exists").replace("{table}", input));
            return;
        }
        inputManager.stopEditing(player);
        ChatUtils.sendMessage(player, cm.getMessage("gui.loot-table-created").replace("{table}", input));
        guiManager.openLootEditorGui(player, input, 1);
    }

    /** Probability takes a number (passed as a Double), amount "n" or "min-max" (passed as a String). */
    private void handleLootItem(Player player, EditSession session, String input) {
        Object value;
        // Probability is passed as a Double, amount as the text itself so "2-7" keeps its form.
        if (session.lootProperty.equals("probability")) {
            value = parseDouble(player, input);
            if (value == null) return;
        } else if (input.matches(RANGE)) {
            value = input;
        } else {
            ChatUtils.sendMessage(player, cm.getMessage("gui.invalid-range").replace("{input}", input));
            return;
        }
        inputManager.stopEditing(player);
        lootManager.updateItemProperty(session.lootTableName, session.lootItemIndex, session.lootProperty, value);
        // Echoes the typed text rather than the parsed value.
        ChatUtils.sendMessage(player, cm.getMessage("gui.edit-success").replace("{value}", input));
        guiManager.openLootItemEditorGui(player, session.lootTableName, session.lootItemIndex);
    }

    private void handleEnchantLevel(Player player, EditSession session, String input) {
        int level;
        try {
            level = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            // Non-numbers become 0 so they fail the same check as "0" and negatives.
            level = 0;
        }
        if (level < 1) {
            ChatUtils.sendMessage(player, cm.getMessage("gui.invalid-level").replace("{input}", input));
            return;
        }
        inputManager.stopEditing(player);
        lootManager.setItemEnchantment(session.lootTableName, session.lootItemIndex, session.enchantToEdit, level);
        ChatUtils.sendMessage(player, cm.getMessage("gui.edit-success").replace("{value}", input));
        // Reopens the enchantment page stored on the session, not page one.
        guiManager.openEnchantmentEditorGui(player, session.lootTableName, session.lootItemIndex, session.enchantGuiPage);
    }

    /** Parses a whole number, reporting it and giving null when the answer is not one. */
    private Integer parseInt(Player player, String input) {
        // Reports the bad answer itself; callers just return, leaving session and step unchanged.
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            ChatUtils.sendMessage(player, cm.getMessage("gui.invalid-integer").replace("{input}", input));
            return null;
        }
    }

    /** Parses a number, reporting it and giving null when the answer is not one. */
    private Double parseDouble(Player player, String input) {
        try {
            return Double.parseDouble(input);
        } catch (NumberFormatException e) {
            ChatUtils.sendMessage(player, cm.getMessage("gui.invalid-number").replace("{input}", input));
            return null;
        }
    }
}
