/*
 * Tracks per-player chat-input state for the plugin's editing GUIs. Each player has at most one
 * EditSession, keyed by UUID, which records what the next chat message should edit and which
 * wizard step it belongs to. Two more per-player maps keep a loot item's table, index and page for
 * returning to a menu, and a pending item deletion awaiting confirmation. Starting any session
 * replaces the previous one, and the shown methods never clear the context maps together with the
 * session.
 */
package com.tellelin.treasurespawn.managers;

import com.tellelin.treasurespawn.TreasureSpawn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class InputManager {

    private final TreasureSpawn plugin;
    private final ConfigManager cm;

    /**
     * Fields such as potionType, chestTypeName and enchantGuiPage are public so the wizard steps
     * can fill them in one message at a time.
     */
    public static class EditSession {
        private final String configPath;
        private String currentStep;
        private final String inputType;

        // Potion Wizard Fields
        public PotionEffectType potionType;
        public int potionDuration;
        
        // Chest Wizard Fields
        public String chestTypeName;
        public double chestTypeChance;
        
        // Loot Table Wizard Fields
        public String lootTableName;
        
        // Loot item editing fields
        public int lootItemIndex;
        public String lootProperty;

        // Fields to remember state when returning from a sub-menu (e.g., Enchantments)
        public Enchantment enchantToEdit;
        public int enchantGuiPage;


        public EditSession(String configPath, String inputType) {
            this.configPath = configPath;
            // Input types are compared upper-case; a null inputType throws here, so callers must
            // pass one.
            this.inputType = inputType.toUpperCase();
            this.currentStep = "single_value";
        }

        /**
         * Only POTION, CHEST_CREATE and LOOT_TABLE_CREATE set a first step; any other wizard type
         * leaves currentStep null.
         */
        public EditSession(String wizardType) {
            this.inputType = wizardType.toUpperCase();
            this.configPath = null;

            if (this.inputType.equals("POTION")) {
                this.currentStep = "awaiting_potion_type";
            } else if (this.inputType.equals("CHEST_CREATE")) {
                this.currentStep = "awaiting_chest_name";
            } else if (this.inputType.equals("LOOT_TABLE_CREATE")) {
                this.currentStep = "awaiting_table_name";
            }
        }
        
        public EditSession(String lootTableName, int lootItemIndex, String lootProperty) {
            // Loot item and enchantment-level sessions leave currentStep null and configPath null;
            // lootProperty or enchantToEdit says which value the reply sets.
            this.inputType = "LOOT_ITEM";
            this.configPath = null;
            this.lootTableName = lootTableName;
            this.lootItemIndex = lootItemIndex;
            this.lootProperty = lootProperty;
        }

        // Session for editing an enchantment level, remembering the GUI page to return to
        public EditSession(String lootTableName, int lootItemIndex, Enchantment enchant, int page) {
            this.inputType = "ENCHANT_LEVEL";
            this.configPath = null;
            this.lootTableName = lootTableName;
            this.lootItemIndex = lootItemIndex;
            this.enchantToEdit = enchant;
            this.enchantGuiPage = page;
        }

        public String getConfigPath() { return configPath; }
        public String getCurrentStep() { return currentStep; }
        public String getInputType() { return inputType; }
        public void setCurrentStep(String newStep) { this.currentStep = newStep; }
    }

    /**
     * All three maps are keyed by player UUID, and an entry stays until it is explicitly removed.
     */
    private final Map<UUID, EditSession> editingPlayers = new HashMap<>();
    private final Map<UUID, Map<String, String>> editingLootContext = new HashMap<>();
    private final Map<UUID, Map<String, String>> pendingDeletionContext = new HashMap<>();

    public InputManager(TreasureSpawn plugin) {
        this.plugin = plugin;
        // The reference is captured once, so the ConfigManager must already exist when this is
        // constructed.
        this.cm = plugin.getConfigManager();
    }

    public void startEditing(Player player, String configPath, String inputType) {
        // put replaces any session in progress, so starting a new edit discards the old one.
        editingPlayers.put(player.getUniqueId(), new EditSession(configPath, inputType));
    }
    
    public void startPotionWizard(Player player) {
        editingPlayers.put(player.getUniqueId(), new EditSession("POTION"));
        String askMessage = cm.getMessage("gui.potion-edit-ask-type");
        String linkText = cm.getMessage("gui.potion-edit-ask-type-link");
        String spigotEffectsLink = "https://hub.spigotmc.org/javadocs/spigot/org/bukkit/potion/PotionEffectType.html";
        // The prompt is sent first, followed by a clickable line that opens the listed effect-type
        // names in the player's client.
        player.sendMessage(cm.getPrefix() + askMessage);
        TextComponent linkComponent = new TextComponent(linkText);
        linkComponent.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, spigotEffectsLink));
        player.spigot().sendMessage(linkComponent);
    }

    public void startChestCreateWizard(Player player) {
        editingPlayers.put(player.getUniqueId(), new EditSession("CHEST_CREATE"));
    }

    public void startLootTableCreateWizard(Player player) {
        editingPlayers.put(player.getUniqueId(), new EditSession("LOOT_TABLE_CREATE"));
    }
    
    public void startLootItemEditing(Player player, String lootTableName, int itemIndex, String property) {
        editingPlayers.put(player.getUniqueId(), new EditSession(lootTableName, itemIndex, property));
    }

    public void startEnchantLevelEditing(Player player, String lootTableName, int itemIndex, Enchantment enchant, int page) {
        editingPlayers.put(player.getUniqueId(), new EditSession(lootTableName, itemIndex, enchant, page));
    }

    public void stopEditing(Player player) {
        // Only the session is dropped; the loot context and any pending deletion for the player
        // remain.
        editingPlayers.remove(player.getUniqueId());
    }

    public boolean isEditing(Player player) {
        return editingPlayers.containsKey(player.getUniqueId());
    }

    public EditSession getEditSession(Player player) {
        return editingPlayers.get(player.getUniqueId());
    }
    
    public void setEditingLootContext(Player player, String tableName, int itemIndex, int page) {
        Map<String, String> context = new HashMap<>();
        context.put("table", tableName);
        // Index and page are stored as decimal strings, so readers of getEditingLootInfo must
        // parse them back to ints.
        context.put("index", String.valueOf(itemIndex));
        context.put("page", String.valueOf(page));
        editingLootContext.put(player.getUniqueId(), context);
    }

    public Map<String, String> getEditingLootInfo(Player player) {
        return editingLootContext.get(player.getUniqueId());
    }

    public void setPendingDeletion(Player player, String tableName, int itemIndex) {
        Map<String, String> context = new HashMap<>();
        context.put("table", tableName);
        context.put("index", String.valueOf(itemIndex));
        // Overwrites any earlier pending deletion, so only the latest one can be confirmed.
        pendingDeletionContext.put(player.getUniqueId(), context);
    }
    
    public Map<String, String> getPendingDeletionInfo(Player player) {
        return pendingDeletionContext.get(player.getUniqueId());
    }
    
    public void clearPendingDeletion(Player player) {
        pendingDeletionContext.remove(player.getUniqueId());
    }
}
