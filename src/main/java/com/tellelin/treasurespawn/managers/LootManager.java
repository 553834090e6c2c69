/*
 * Loads weighted loot tables from loot.yml in the plugin data folder, draws random item stacks
 * from them for chest types picked by weight from the main config, and edits table entries in
 * place. Each entry is one space-separated string that the inner LootItemData class parses into
 * fields, builds into an ItemStack, and serializes back. An entry is stored in one of three forms:
 * plain material text with optional name, lore, model data and enchantments; an MMOItems type and
 * id; or a Base64 blob of the whole Bukkit-serialized stack. Every editing method follows the same
 * cycle: read the list at loot-tables.<name>.items, parse one entry, change it, serialize it, set
 * the list back and save. lootConfig and globalRollsPerChest are shared state set by loadLoot,
 * which the constructor calls, so the file is read before any other method runs.
 */
package com.tellelin.treasurespawn.managers;

import com.tellelin.treasurespawn.TreasureSpawn;
import com.tellelin.treasurespawn.utils.ChatUtils;

import io.lumine.mythic.lib.api.item.NBTItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import net.Indyuce.mmoitems.MMOItems;
import net.Indyuce.mmoitems.api.Type;
import net.Indyuce.mmoitems.api.item.template.MMOItemTemplate;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class LootManager {

    private final TreasureSpawn plugin;
    /**
     * Replaced on each loadLoot; edits change only the in-memory lootConfig and reach the file
     * through saveLootFile.
     */
    private File lootFile;
    private FileConfiguration lootConfig;
    /**
     * Default roll range used by chest types without their own rolls key. It is kept as text such
     * as "5-10" and parsed by getRandomAmount at generation time.
     */
    private String globalRollsPerChest;

    public LootManager(TreasureSpawn plugin) {
        this.plugin = plugin;
        loadLoot();
    }

    public void loadLoot() {
        lootFile = new File(plugin.getDataFolder(), "loot.yml");
        if (!lootFile.exists()) {
            // With false, the bundled default is copied only when the file is missing, so an
            // existing edited file is never overwritten.
            plugin.saveResource("loot.yml", false);
        }
        lootConfig = YamlConfiguration.loadConfiguration(lootFile);
        this.globalRollsPerChest = lootConfig.getString("rolls-per-chest", "5-10");
    }

    /**
     * Rereads the file and drops unsaved in-memory changes; the editing methods save after each
     * change, so normally nothing is lost.
     */
    public void reloadLoot() {
        loadLoot();
    }

    /**
     * Weighted pick: sums each chest type's chance, draws a point below that total, then subtracts
     * chances in key order until the point reaches zero or less. With common 70 and rare 30, a
     * draw of 85 gives 85-70=15, then 15-30=-15, so rare is picked. Missing chance keys count as
     * 0. Returns null when there is no chest-types section or the total is not positive.
     */
    public String selectRandomChestType() {
        ConfigurationSection typesSection = plugin.getConfigManager().getConfig().getConfigurationSection("chest-types");
        if (typesSection == null) return null;

        double totalChance = 0.0;
        for (String key : typesSection.getKeys(false)) {
            totalChance += typesSection.getDouble(key + ".chance");
        }

        if (totalChance <= 0) return null;

        double random = ThreadLocalRandom.current().nextDouble() * totalChance;
        // The second pass relies on getKeys giving the same order as the first, so that the
        // weights line up with the drawn point.
        for (String key : typesSection.getKeys(false)) {
            random -= typesSection.getDouble(key + ".chance");
            if (random <= 0) {
                return key;
            }
        }
        // Reachable only when the subtractions never bring the point to zero or below, for example
        // through rounding or negative chance values.
        return null;
    }

    public List<ItemStack> generateLootForType(String chestType) {
        // A chest type without a loot-table key gives null here, which generateLootFromTable turns
        // into an empty list.
        String tableName = plugin.getConfigManager().getConfig().getString("chest-types." + chestType + ".loot-table");
        String rolls = plugin.getConfigManager().getConfig().getString("chest-types." + chestType + ".rolls", this.globalRollsPerChest);
        return generateLootFromTable(tableName, rolls);
    }

    /**
     * Draws without replacement. The roll count is capped at the pool size, and each roll is a
     * weighted pick among the entries still left; the chosen entry is removed so it cannot appear
     * twice. With A=50, B=30, C=20 and 2 rolls, a draw of 60 passes A (cumulative 50) and stops at
     * B (80). The next roll then draws from a total of 70.
     */
    public List<ItemStack> generateLootFromTable(String tableName, String rollsStr) {
        if (tableName == null) return Collections.emptyList();
        List<String> itemStrings = getItemStringsForTable(tableName);
        if (itemStrings.isEmpty()) return Collections.emptyList();

        List<LootItemData> poolOfItems = new ArrayList<>();
        for (String s : itemStrings) {
            LootItemData data = parseItemString(s);
            // Entries that fail to parse are skipped, and parseItemString has already logged them,
            // so one bad line does not empty the whole table.
            if (data != null) poolOfItems.add(data);
        }

        if (poolOfItems.isEmpty()) return Collections.emptyList();

        List<ItemStack> finalLoot = new ArrayList<>();
        int numberOfRolls = getRandomAmount(rollsStr);
        numberOfRolls = Math.min(numberOfRolls, poolOfItems.size());
        Random random = ThreadLocalRandom.current();

        for (int i = 0; i < numberOfRolls; i++) {
            // Recomputed every roll because the previous pick's weight has left the pool.
            double totalChance = 0;
            for (LootItemData p : poolOfItems) {
                totalChance += p.probability;
            }

            // Stops early when every remaining entry has zero weight, so fewer items than rolls
            // can be returned.
            if (totalChance <= 0) break;

            double randomPoint = random.nextDouble() * totalChance;
            double cumulativeChance = 0;

            Iterator<LootItemData> iterator = poolOfItems.iterator();
            while (iterator.hasNext()) {
                LootItemData currentItem = iterator.next();
                cumulativeChance += currentItem.probability;
                // On an exact boundary the earlier entry wins. Removing through the iterator is
                // the allowed way to change the list mid-loop, and break limits each roll to one
                // pick.
                if (randomPoint <= cumulativeChance) {
                    iterator.remove();
                    // true makes the stack size a random value from the entry's amount range.
                    finalLoot.add(currentItem.build(true));
                    break;
                }
            }
        }
        return finalLoot;
    }

    /**
     * Builds every entry for display at its lower-bound amount. Unparsable entries become a
     * barrier named ERROR ITEM with the raw string as lore instead of being dropped, so a position
     * in the returned list matches the index the editing methods take.
     */
    public List<ItemStack> getLootTableContents(String tableName) {
        List<String> itemStrings = getItemStringsForTable(tableName);
        List<ItemStack> displayItems = new ArrayList<>();
        for (String s : itemStrings) {
            LootItemData data = parseItemString(s);
            ItemStack item = (data != null) ? data.build(false) : null;
            if (item != null) {
                displayItems.add(item);
            } else {
                ItemStack errorItem = new ItemStack(Material.BARRIER);
                ItemMeta meta = errorItem.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName("§c§lERROR ITEM");
                    meta.setLore(Collections.singletonList("§7" + s));
                    errorItem.setItemMeta(meta);
                }
                displayItems.add(errorItem);
            }
        }
        return displayItems;
    }

    /**
     * Any exception while parsing is logged with its stack trace and turned into null; this
     * includes too few fields, a bad number, or the null that getItemString returns for a bad
     * index. Callers treat null as skip or do nothing.
     */
    private LootItemData parseItemString(String itemString) {
        try {
            return new LootItemData(itemString);
        } catch (Exception e) {
            plugin.getLogger().warning("Error parsing loot item: " + itemString);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses "min-max" or a single number, both ends inclusive. "2-4" gives nextInt(2,5), which is
     * 2, 3 or 4, and "3" always gives 3. A reversed "5-2" becomes 5-5, and null or non-numeric
     * text gives 1.
     */
    private int getRandomAmount(String amountStr) {
        if (amountStr == null) return 1;
        try {
            String[] parts = amountStr.split("-");
            int min = Integer.parseInt(parts[0]);
            int max = (parts.length > 1) ? Integer.parseInt(parts[1]) : min;
            if (min > max) max = min;
            return ThreadLocalRandom.current().nextInt(min, max + 1);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public List<String> getItemStringsForTable(String tableName) {
        // A missing table yields an empty list. The editing methods change that list and then
        // store it with set, which is what puts the change into lootConfig.
        return lootConfig.getStringList("loot-tables." + tableName + ".items");
    }

    public String getItemString(String tableName, int index) {
        List<String> list = getItemStringsForTable(tableName);
        // Returns null for an out-of-range index; the editing methods pass that to parseItemString
        // and then return without changes.
        return (index >= 0 && index < list.size()) ? list.get(index) : null;
    }

    /**
     * Writes the whole in-memory config. A failed write is only logged, so memory and file differ
     * until the next successful save.
     */
    public void saveLootFile() {
        try {
            lootConfig.save(lootFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save loot.yml!");
            e.printStackTrace();
        }
    }

    public boolean createLootTable(String tableName) {
        // Returns false if a section with this name already exists. Otherwise the new table gets
        // an empty items list, the config is saved, and it is then reloaded from disk.
        if (lootConfig.isConfigurationSection("loot-tables." + tableName)) return false;
        lootConfig.set("loot-tables." + tableName + ".items", new ArrayList<>());
        saveLootFile();
        loadLoot();
        return true;
    }

    public void addItemToLootTable(String tableName, ItemStack item, double probability, String amount) {
        // New entries are stored as Base64 because forceBase64 is true, unless MMOItems is enabled
        // and the stack carries an MMOItems type; then only the type and id are kept. Appending
        // leaves existing indices unchanged.
        LootItemData data = new LootItemData(item, probability, amount, true);
        List<String> list = getItemStringsForTable(tableName);
        list.add(data.serialize());
        lootConfig.set("loot-tables." + tableName + ".items", list);
        saveLootFile();
    }

    /**
     * An out-of-range index is ignored. A removal shifts later entries down by one, so an index a
     * caller held past the removed entry now points to the next entry.
     */
    public void removeItemFromLootTable(String tableName, int index) {
        List<String> list = getItemStringsForTable(tableName);
        if (index >= 0 && index < list.size()) {
            list.remove(index);
            lootConfig.set("loot-tables." + tableName + ".items", list);
            saveLootFile();
        }
    }

    /**
     * Only "probability" and "amount", in any case, change a field; any other name rewrites the
     * entry unchanged. value must be a Double or a String to match, otherwise the cast throws.
     */
    public void updateItemProperty(String tableName, int index, String property, Object value) {
        LootItemData itemData = parseItemString(getItemString(tableName, index));
        if (itemData == null) return;
        switch (property.toLowerCase()) {
            case "probability" -> itemData.probability = (Double) value;
            case "amount" -> itemData.amount = (String) value;
        }
        List<String> list = getItemStringsForTable(tableName);
        // Re-serializing normalizes the entry; for example, a weight written as "10" comes back as
        // "10.0".
        list.set(index, itemData.serialize());
        lootConfig.set("loot-tables." + tableName + ".items", list);
        saveLootFile();
    }

    /**
     * For Base64 entries the stack is decoded, given the enchantment with level restrictions
     * ignored (true), and encoded again. For plain entries the level goes into the map and is
     * written as a KEY:level token. An existing enchantment of the same type is replaced.
     */
    public void setItemEnchantment(String tableName, int index, Enchantment enchantment, int level) {
        LootItemData itemData = parseItemString(getItemString(tableName, index));
        if (itemData == null) return;

        if (itemData.isBase64) {
            ItemStack item = itemFromBase64(itemData.base64Data);
            // An entry that cannot be decoded is left alone rather than replaced by the fallback.
            if (item == null) return;
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.addEnchant(enchantment, level, true);
                item.setItemMeta(meta);
                // Rebuilding through the ItemStack constructor encodes the changed stack again; if
                // MMOItems is enabled and the stack has an MMOItems type, the entry becomes an
                // MMOITEM identifier instead.
                itemData = new LootItemData(item, itemData.probability, itemData.amount, true);
            }
        } else {
            itemData.enchantments.put(enchantment, level);
        }

        List<String> list = getItemStringsForTable(tableName);
        list.set(index, itemData.serialize());
        lootConfig.set("loot-tables." + tableName + ".items", list);
        saveLootFile();
    }

    /**
     * For plain entries the returned map belongs to a freshly parsed entry that is then discarded,
     * so changing it does not change the table. Unparsable or undecodable entries give an empty
     * map.
     */
    public Map<Enchantment, Integer> getItemEnchantments(String tableName, int index) {
        LootItemData itemData = parseItemString(getItemString(tableName, index));
        if (itemData == null) return new HashMap<>();

        if (itemData.isBase64) {
            ItemStack item = itemFromBase64(itemData.base64Data);
            if (item != null && item.hasItemMeta()) {
                return item.getItemMeta().getEnchants();
            }
            return new HashMap<>();
        }
        return itemData.enchantments;
    }

    /**
     * An undecodable Base64 entry is written back with the same data, and its table position stays
     * unchanged.
     */
    public void removeItemEnchantment(String tableName, int index, Enchantment enchantment) {
        LootItemData itemData = parseItemString(getItemString(tableName, index));
        if (itemData == null) return;

        if (itemData.isBase64) {
            ItemStack item = itemFromBase64(itemData.base64Data);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.removeEnchant(enchantment);
                    item.setItemMeta(meta);
                    itemData = new LootItemData(item, itemData.probability, itemData.amount, true);
                }
            }
        } else {
            itemData.enchantments.remove(enchantment);
        }

        List<String> list = getItemStringsForTable(tableName);
        list.set(index, itemData.serialize());
        lootConfig.set("loot-tables." + tableName + ".items", list);
        saveLootFile();
    }

    /**
     * Holds one table entry; which fields matter depends on the form: isBase64 uses base64Data,
     * isMmoItem uses identifier, and plain entries use identifier plus the meta fields. As a
     * non-static inner class it uses the manager's plugin, getRandomAmount and Base64 helpers.
     */
    private class LootItemData {
        /**
         * A relative weight, not a fraction: each pick compares it with the sum of the entries
         * still in the pool.
         */
        double probability;
        /**
         * Kept as range text such as "1-3" and rolled only when the item is built.
         */
        String amount;

        boolean isBase64 = false;
        String base64Data = null;

        String identifier;
        /**
         * lore holds all lines joined with "|"; build splits them apart again.
         */
        String name, lore;
        Integer customModelData;
        Map<Enchantment, Integer> enchantments = new HashMap<>();
        boolean isMmoItem = false;

        PotionData basePotionData;
        List<PotionEffect> customEffects;

        /**
         * Checks run in this order: MMOItems, then Base64, then plain fields. The identifier
         * "MMOITEM:<type>:<id>" matches the colon split in build.
         */
        LootItemData(ItemStack item, double prob, String amountStr, boolean forceBase64) {
            this.probability = prob;
            this.amount = amountStr;

            if (Bukkit.getPluginManager().isPluginEnabled("MMOItems")) {
                NBTItem nbtItem = NBTItem.get(item);
                if (nbtItem.hasType()) {
                    isMmoItem = true;
                    identifier = "MMOITEM:" + nbtItem.getType() + ":" + nbtItem.getString("MMOITEMS_ITEM_ID");
                    // Returning early stores no Base64 or meta for MMOItems entries; build creates
                    // them again from the template.
                    return;
                }
            }

            if (forceBase64 || hasComplexMeta(item)) {
                this.isBase64 = true;
                this.base64Data = itemToBase64(item);
            } else {
                identifier = item.getType().name();
                if (item.hasItemMeta()) {
                    ItemMeta meta = item.getItemMeta();
                    this.name = meta.hasDisplayName() ? meta.getDisplayName() : null;
                    this.lore = meta.hasLore() ? String.join("|", meta.getLore()) : null;
                    this.customModelData = meta.hasCustomModelData() ? meta.getCustomModelData() : null;
                    this.enchantments = new HashMap<>(meta.getEnchants());
                    if (meta instanceof PotionMeta potionMeta) {
                        this.basePotionData = potionMeta.getBasePotionData();
                        if(potionMeta.hasCustomEffects()) {
                            this.customEffects = new ArrayList<>(potionMeta.getCustomEffects());
                        }
                    }
                }
            }
        }

        /**
         * Expects "<id> <weight> <amount>" followed by optional tokens, split on single spaces, so
         * names and lore keep underscores for spaces. For "DIAMOND_SWORD 25.0 1 SHARPNESS:3
         * NAME:&bBlade" this gives DIAMOND_SWORD, weight 25, amount 1, Sharpness III and a
         * colorized name. Fewer than three fields throws, and parseItemString catches that.
         */
        LootItemData(String serializedString) {
            String[] parts = serializedString.split(" ");

            if (parts[0].startsWith("BASE64:")) {
                this.isBase64 = true;
                // Strips the seven-character "BASE64:" prefix; any tokens after the amount are
                // ignored.
                this.base64Data = parts[0].substring(7);
                this.probability = Double.parseDouble(parts[1]);
                this.amount = parts[2];
                return;
            }

            this.identifier = parts[0];
            // The prefix check ignores case, and extra tokens on MMOItems entries are skipped.
            this.isMmoItem = identifier.toUpperCase().startsWith("MMOITEM:");
            this.probability = Double.parseDouble(parts[1]);
            this.amount = parts[2];

            if (!this.isMmoItem) {
                for (int i = 3; i < parts.length; i++) {
                    String part = parts[i];
                    if (part.toUpperCase().startsWith("NAME:")) {
                        // Underscores turn into spaces, so a name cannot keep a literal
                        // underscore.
                        this.name = ChatUtils.colorize(part.substring(5).replace("_", " "));
                    } else if (part.toUpperCase().startsWith("LORE:")) {
                        this.lore = ChatUtils.colorize(part.substring(5).replace("_", " "));
                    } else if (part.toUpperCase().startsWith("CMD:")) {
                        // A non-numeric value throws outside the inner try, so the whole entry
                        // fails to parse and is skipped.
                        this.customModelData = Integer.parseInt(part.substring(4));
                    } else { // Si no es ninguna de las anteriores, asumimos que es un encantamiento
                        // Any other token is read as KEY:level, with the level defaulting to 1 and
                        // the key looked up in the minecraft namespace. Unknown names and
                        // malformed levels are dropped without notice.
                        try {
                            String[] enchantParts = part.split(":");
                            Enchantment enchant = Enchantment.getByKey(NamespacedKey.minecraft(enchantParts[0].toLowerCase()));
                            if (enchant != null) {
                                int level = (enchantParts.length > 1) ? Integer.parseInt(enchantParts[1]) : 1;
                                this.enchantments.put(enchant, level);
                            }
                        } catch (Exception e) { /* Ignorar partes mal formadas */ }
                    }
                }
            }
        }

        boolean hasComplexMeta(ItemStack item) {
            if (!item.hasItemMeta()) return false;

            return false;
        }

        /**
         * The reverse of the string constructor: § becomes & and spaces become underscores, so
         * colorize and the split restore them. Enchantment keys are uppercased, for example
         * sharpness:3 becomes SHARPNESS:3, and token order follows the HashMap.
         */
        String serialize() {
            if (isBase64) {
                // The standard Base64 encoder emits no spaces, so the blob stays a single token
                // when split.
                return "BASE64:" + base64Data + " " + probability + " " + amount;
            }

            StringBuilder sb = new StringBuilder();
            sb.append(identifier).append(" ").append(probability).append(" ").append(amount);

            if (!isMmoItem) {
                if (!enchantments.isEmpty()) {
                    for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
                        sb.append(" ").append(entry.getKey().getKey().getKey().toUpperCase()).append(":").append(entry.getValue());
                    }
                }
                if (name != null) sb.append(" NAME:").append(name.replaceAll("§", "&").replace(" ", "_"));
                if (lore != null) sb.append(" LORE:").append(lore.replaceAll("§", "&").replace(" ", "_"));
                if (customModelData != null) sb.append(" CMD:").append(customModelData);
            }
            return sb.toString();
        }

        /**
         * true rolls the amount range; false uses the lower bound, at least 1, for display. A
         * failed decode or an unknown material gives a STONE stack, and a failed MMOItems lookup
         * gives BEDROCK, so the result is never null.
         */
        ItemStack build(boolean setRandomAmount) {
            if (isBase64) {
                ItemStack item = itemFromBase64(base64Data);
                if (item == null) return new ItemStack(Material.STONE);

                int parsedAmount = 1;
                try {
                    // "2-5" gives 2, and non-numeric text leaves 1; zero or negative values are
                    // raised to 1 below, so "0" shows as 1.
                    parsedAmount = Integer.parseInt(amount.split("-")[0]);
                } catch (Exception ignored) {}

                item.setAmount(setRandomAmount ? getRandomAmount(amount) : (parsedAmount > 0 ? parsedAmount : 1));

                return item;
            }

            if (isMmoItem) {
                if (Bukkit.getPluginManager().getPlugin("MMOItems") == null) {
                    return new ItemStack(Material.BEDROCK);
                }
                String[] mmoParts = identifier.split(":");
                if (mmoParts.length < 3) return new ItemStack(Material.BEDROCK);
                Type type = MMOItems.plugin.getTypes().get(mmoParts[1]);
                String id = mmoParts[2];
                if (type == null) return new ItemStack(Material.BEDROCK);
                MMOItemTemplate template = MMOItems.plugin.getTemplates().getTemplate(type, id);
                if (template == null) return new ItemStack(Material.BEDROCK);

                ItemStack mmoitem = template.newBuilder().build().newBuilder().build();
                // When no random amount is asked for, MMOItems stacks show 1 rather than the
                // range's lower bound.
                mmoitem.setAmount(setRandomAmount ? getRandomAmount(this.amount) : 1);
                return mmoitem;
            }

            Material mat = Material.matchMaterial(this.identifier);
            if (mat == null) {
                plugin.getLogger().warning("Invalid material in loot.yml: '" + this.identifier + "'. Skipping.");
                return new ItemStack(Material.STONE);
            }
            ItemStack item = new ItemStack(mat);

            int parsedAmount = 1;
            try {
                parsedAmount = Integer.parseInt(amount.split("-")[0]);
            } catch (Exception ignored) {}

            item.setAmount(setRandomAmount ? getRandomAmount(this.amount) : (parsedAmount > 0 ? parsedAmount : 1));

            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                if (name != null) meta.setDisplayName(name);
                // Splits the stored lore back into lines at each "|".
                if (lore != null) meta.setLore(Arrays.asList(lore.split("\\|")));
                if (customModelData != null) meta.setCustomModelData(customModelData);

                item.setItemMeta(meta);
            }
            if (enchantments != null && !enchantments.isEmpty()) {
                for (Map.Entry<Enchantment, Integer> ench : enchantments.entrySet()) {
                    // The unsafe variant allows levels above the vanilla limits and enchantments
                    // not normally valid for the material.
                    item.addUnsafeEnchantment(ench.getKey(), ench.getValue());
                }
            }

            return item;
        }
    }

    /**
     * Writes the whole stack, with all its meta, through a Bukkit object stream and encodes the
     * bytes as Base64. On failure it logs and returns null.
     */
    private String itemToBase64(ItemStack item) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
            dataOutput.writeObject(item);
            dataOutput.close();
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        } catch (Exception e) {
            plugin.getLogger().severe("Error serializing item to Base64: " + e.getMessage());
            return null;
        }
    }

    /**
     * The MIME decoder skips line breaks and other characters outside the alphabet. It returns
     * null on failure, and each caller checks for that.
     */
    private ItemStack itemFromBase64(String data) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.getMimeDecoder().decode(data));
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
            ItemStack item = (ItemStack) dataInput.readObject();
            dataInput.close();
            return item;
        } catch (Exception e) {
            plugin.getLogger().severe("Error deserializing item from Base64: " + e.getMessage());
            return null;
        }
    }
}
