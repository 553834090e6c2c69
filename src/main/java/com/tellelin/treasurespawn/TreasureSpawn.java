/*
 * Bootstraps the plugin and ties its pieces together. onLoad registers a WorldGuard flag when
 * WorldGuard is installed. onEnable builds the managers in dependency order, wires up commands and
 * listeners, restores mimic and cooldown state, and starts two repeating maintenance timers and
 * the first spawn run. onDisable reverses this: it cancels tasks, saves state, removes placed
 * chests and closes the database. Other classes reach the managers through the getters or the
 * static instance, so these fields are state set up once per enable. The optional integrations for
 * holograms, Vault and WorldGuard leave their fields null when the dependency plugin is absent.
 */
package com.tellelin.treasurespawn;

import com.tellelin.treasurespawn.commands.AdminCommand;
import com.tellelin.treasurespawn.commands.TreasureSpawnCommand;
import com.tellelin.treasurespawn.commands.TreasureSpawnTabCompleter;
import com.tellelin.treasurespawn.listeners.ChatInputListener;
import com.tellelin.treasurespawn.listeners.ChestListener;
import com.tellelin.treasurespawn.listeners.GuiListener;
import com.tellelin.treasurespawn.listeners.PlayerListener;
import com.tellelin.treasurespawn.managers.ActivityTracker;
import com.tellelin.treasurespawn.managers.ChestManager;
import com.tellelin.treasurespawn.managers.ConfigManager;
import com.tellelin.treasurespawn.managers.DatabaseManager;
import com.tellelin.treasurespawn.managers.GuiManager;
import com.tellelin.treasurespawn.managers.HologramManager;
import com.tellelin.treasurespawn.managers.InputManager;
import com.tellelin.treasurespawn.managers.LootManager;
import com.tellelin.treasurespawn.managers.MimicManager;
import com.tellelin.treasurespawn.managers.StorageManager;
import com.tellelin.treasurespawn.tasks.SpawnTask;
import com.tellelin.treasurespawn.utils.VaultHook;
import com.tellelin.treasurespawn.utils.WorldGuardIntegration;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Main class for the TreasureSpawn plugin.
 * Acts as the central hub for all the plugin's managers and core logic.
 */
public class TreasureSpawn extends JavaPlugin {

    /**
     * Set at the start of onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static TreasureSpawn instance;
    private ConfigManager configManager;
    private LootManager lootManager;
    private ChestManager chestManager;
    private StorageManager storageManager;
    /**
     * hologramManager, worldGuardIntegration and vaultHook stay null when their dependency plugin
     * is not installed, and their getters then return null.
     */
    private HologramManager hologramManager;
    private WorldGuardIntegration worldGuardIntegration;
    private MimicManager mimicManager;
    private GuiManager guiManager;
    private InputManager inputManager;
    private DatabaseManager databaseManager;
    private VaultHook vaultHook;
    private ActivityTracker activityTracker;

    // Handle for the main spawn task to allow canceling it.
    private BukkitTask spawnTaskHandle;

    /**
     * The flag is registered during load because WorldGuard only accepts new custom flags before
     * it is enabled; the integration object itself is created later, in onEnable.
     */
    @Override
    public void onLoad() {
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            WorldGuardIntegration.registerFlag();
        }
    }

    @Override
    public void onEnable() {
        // Assigned first so that getInstance already returns this plugin for everything
        // constructed below.
        instance = this;

        // Initialize core managers.
        this.configManager = new ConfigManager(this);
        this.databaseManager = new DatabaseManager(this);
        this.storageManager = new StorageManager(this);
        this.lootManager = new LootManager(this);
        this.mimicManager = new MimicManager(this);
        this.guiManager = new GuiManager(this);
        this.inputManager = new InputManager(this);

        // Initialize integrations with other plugins if they are present.
        if (Bukkit.getPluginManager().getPlugin("DecentHolograms") != null) {
            this.hologramManager = new HologramManager(this);
        }
        if (Bukkit.getPluginManager().getPlugin("MMOItems") != null) {
            getLogger().info("MMOItems found. Integration is active.");
        }
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
            this.vaultHook = new VaultHook(this);
            // The hook is kept even when isReady is false, so a non-null vaultHook does not mean
            // withdrawals work; chargeMimicPenalty checks both conditions.
            if (this.vaultHook.isReady()) {
                getLogger().info("Vault found. Mimic economy penalties are active.");
            }
        }

        // Initialize the remaining managers.
        this.chestManager = new ChestManager(this);
        this.activityTracker = new ActivityTracker();

        // Commands and listeners are registered only after configManager and mimicManager exist,
        // because TreasureSpawnCommand caches the config manager in its constructor and
        // ChestListener is handed mimicManager directly.
        registerCommands();
        registerListeners();
        
        // Mimic state loaded here is written back by saveMimics in onDisable.
        mimicManager.loadMimics();
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            this.worldGuardIntegration = new WorldGuardIntegration();
        }
        
        // Stored chest and cooldown state is restored before any timer or spawn task is started,
        // so the first scheduled runs see the loaded data.
        chestManager.cleanupOrphanedChests();
        chestManager.loadCooldownsFromDatabase();
        
        // Start periodic background tasks for data saving and cleanup.
        Bukkit.getScheduler().runTaskTimer(this, () -> chestManager.purgeExpiredCooldowns(), 12000L, 12000L);
        // Timer periods are in ticks and both timers run on the main thread. The cooldown purge
        // above first runs after 12000 ticks (10 minutes at the nominal 20 ticks per second) and
        // then repeats at that interval; this call runs every 400 ticks (20 seconds).
        Bukkit.getScheduler().runTaskTimer(this, () -> chestManager.volcarListaSiHaceFalta(), 400L, 400L);
        
        getLogger().info("Starting the random chest spawn timer...");
        // Only the first spawn run is scheduled here; reload schedules a new one the same way.
        new SpawnTask(this).scheduleNextRun();
        
        printStartupBanner();
    }

    @Override
    public void onDisable() {
        // Cancels all of this plugin's scheduled tasks, including both timers and the spawn task,
        // before the final saves below, so none of them runs after shutdown.
        Bukkit.getScheduler().cancelTasks(this);
        
        // Each manager is null-checked because onDisable can run after an onEnable that failed
        // partway, leaving later fields unset.
        if (mimicManager != null) {
            mimicManager.saveMimics();
        }
        
        // Save pending data and remove all active chests on shutdown.
        if (chestManager != null) {
            // Makes the same call as the 400-tick timer one last time, then runs flushCooldowns
            // and removeAllChests, all before the database is closed below.
            chestManager.volcarListaSiHaceFalta();
            chestManager.flushCooldowns();
            chestManager.removeAllChests();
        }
        
        if (databaseManager != null) {
            databaseManager.close();
        }
        
        printShutdownBanner();
    }
    
    /**
     * Registers all plugin commands and their respective tab completers.
     */
    private void registerCommands() {
        // getCommand returns null for a name not declared in plugin.yml, so both command names
        // must be declared there or enabling fails with a NullPointerException.
        getCommand("treasurespawn").setExecutor(new TreasureSpawnCommand(this));
        getCommand("treasurespawn").setTabCompleter(new TreasureSpawnTabCompleter(this));
        getCommand("treasurespawnadmin").setExecutor(new AdminCommand(this));
    }

    /**
     * Registers all event listeners for the plugin's handlers.
     */
    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new ChestListener(this, this.mimicManager), this);
        getServer().getPluginManager().registerEvents(new GuiListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatInputListener(this), this);
    }

    /**
     * Reloads all plugin configurations and reschedules the spawn task.
     */
    public void reload() {
        // Reloads configuration, loot and mimic settings on the existing manager objects, so
        // references cached elsewhere, such as TreasureSpawnCommand's configManager, stay valid;
        // other managers and stored data are not reloaded.
        configManager.reloadConfig();
        lootManager.reloadLoot();
        mimicManager.reloadConfig();
        
        // Schedules a new spawn run; the previous one is cancelled only through
        // setSpawnTaskHandle, which replaces the stored handle.
        new SpawnTask(this).scheduleNextRun();
    }
    
    /**
     * Sets the handle for the main spawn task, canceling any previous handle.
     * @param task The new BukkitTask handle.
     */
    public void setSpawnTaskHandle(BukkitTask task) {
        // Cancelling the old handle before storing the new one leaves at most one spawn task
        // tracked here; passing null cancels the current task and clears the handle.
        if (this.spawnTaskHandle != null) {
            this.spawnTaskHandle.cancel();
        }
        this.spawnTaskHandle = task;
    }

    /**
     * Prints a stylized startup banner to the console.
     */
    private void printStartupBanner() {
        // Name, version and authors come from plugin.yml; authors are joined with a comma, so
        // authors A and B print as "A, B".
        String name = getDescription().getName();
        String version = getDescription().getVersion();
        String authors = String.join(", ", getDescription().getAuthors());

        // translateAlternateColorCodes turns each &-code into a colour code, for example &a into
        // green and &b into aqua.
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&a=================================================="));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&b      .-.      "));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&b     (o.o)     "));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&b      |=|      "));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&b     '---'     "));
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&e" + name + " v" + version + " has been enabled successfully."));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&eAuthors: &f" + authors));
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Thanks for using TreasureSpawn — free, with all features!"));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&a=================================================="));
    }

    /**
     * Prints a stylized shutdown banner to the console.
     */
    private void printShutdownBanner() {
        // Uses the same layout as the startup banner, framed in red (&c) and without the author
        // line.
        String name = getDescription().getName();
        String version = getDescription().getVersion();

        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c=================================================="));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&b      .-.      "));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&b     (o.o)     "));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&b      |=|      "));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&b     '---'     "));
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&e" + name + " v" + version + " has been disabled."));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c=================================================="));
    }

    // --- Getters ---

    public static TreasureSpawn getInstance() { return instance; }
    public ConfigManager getConfigManager() { return configManager; }
    public LootManager getLootManager() { return lootManager; }
    public ChestManager getChestManager() { return chestManager; }
    public StorageManager getStorageManager() { return storageManager; }
    /**
     * Null when DecentHolograms was not present at enable.
     */
    public HologramManager getHologramManager() { return hologramManager; }
    /**
     * Null unless WorldGuard was present at enable.
     */
    public WorldGuardIntegration getWorldGuardIntegration() { return worldGuardIntegration; }
    public MimicManager getMimicManager() { return mimicManager; }
    public GuiManager getGuiManager() { return guiManager; }
    public InputManager getInputManager() { return inputManager; }
    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public ActivityTracker getActivityTracker() { return activityTracker; }
    /**
     * Null when Vault is absent; it can also be non-null but not ready.
     */
    public VaultHook getVaultHook() { return vaultHook; }

    /**
     * Charges a mimic penalty to a player's account if Vault is ready.
     * @param player The player to charge.
     * @param amount The amount of money to withdraw.
     */
    public void chargeMimicPenalty(Player player, double amount) {
        // Silently does nothing when Vault is missing or the hook is not ready, so the penalty is
        // skipped; otherwise the amount is passed to withdraw unchanged.
        if (vaultHook != null && vaultHook.isReady()) {
            vaultHook.withdraw(player, amount);
        }
    }
}
