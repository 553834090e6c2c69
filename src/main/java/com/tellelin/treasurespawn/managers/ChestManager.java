/*
 * Spawns temporary loot containers near players, tracks them until they despawn or are removed,
 * and keeps per-player spawn cooldowns in memory and mirrored to the database manager. A spawn
 * request passes the cooldown, world and per-world limit checks, then findValidSpawnLocation
 * samples random columns and isValidLocation filters them, leaving the most common rejection in
 * lastFailureReasonKey for callers to read. spawnChest places and fills the block, registers it
 * with the mimic manager, spawnedChests, the spawn-time map and optionally a hologram, then
 * schedules its despawn. Every removal path goes through cleanupData, which undoes that
 * registration and cancels the pending task. Changes to the chest set only raise a dirty flag;
 * volcarListaSiHaceFalta writes the locations to storage later.
 */
package com.tellelin.treasurespawn.managers;

import com.tellelin.treasurespawn.TreasureSpawn;
import com.tellelin.treasurespawn.utils.ChatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ChestManager {

    private final TreasureSpawn plugin;
    /**
     * Chest location mapped to the owning player's UUID, or to null when spawned without a player;
     * its key set is the live list of tracked chests that gets persisted.
     */
    private final Map<Location, UUID> spawnedChests;
    /**
     * Pending despawn task per chest, kept so cleanupData can cancel it; a postponed despawn
     * replaces the entry.
     */
    private final Map<Location, BukkitTask> despawnTasks;
    /**
     * Hologram name per chest; removing an entry also stops that chest's countdown refresher on
     * its next run.
     */
    private final Map<Location, String> chestHologramNames;
    /**
     * Cooldown expiry as epoch milliseconds; expired entries stay here until purgeExpiredCooldowns
     * removes them.
     */
    private final Map<UUID, Long> playerCooldowns;
    /**
     * Spawn time in epoch milliseconds per chest, read by isProtected to end time-limited
     * protection.
     */
    private final Map<Location, Long> horaDeAparicion = new ConcurrentHashMap<>();
    /**
     * Keys written here are "cooldown", "world-disabled", "max-chests", "generic", "no-space",
     * "bad-ground" and "worldguard"; a successful spawn does not reset it, so it only means
     * something right after a failed attempt.
     */
    private String lastFailureReasonKey = "generic"; // To store the reason for the last failed attempt

    /**
     * Clave del motivo del último intento de aparición fallido.
     */
    public String getLastFailureReasonKey() {
        return lastFailureReasonKey;
    }

    public ChestManager(TreasureSpawn plugin) {
        this.plugin = plugin;
        // A HashMap, because a chest spawned without a player is kept with a null owner.
        this.spawnedChests = new HashMap<>();
        this.despawnTasks = new ConcurrentHashMap<>();
        this.chestHologramNames = new ConcurrentHashMap<>();
        this.playerCooldowns = new ConcurrentHashMap<>();
    }

    public boolean isOnCooldown(Player player) {
        if (!playerCooldowns.containsKey(player.getUniqueId())) {
            return false;
        }
        // The stored value is an expiry time, so the player is on cooldown only while now is
        // strictly before it.
        return System.currentTimeMillis() < playerCooldowns.get(player.getUniqueId());
    }

    /**
     * Players with the bypass permission get no cooldown from this path; trySpawnAutomatic applies
     * one to them anyway.
     */
    public void setPlayerCooldown(Player player) {
        if (player.hasPermission("treasurespawn.bypass.cooldown")) {
            return;
        }
        aplicarCooldown(player);
    }

    /** Calcula el cooldown aleatorio (min-max - reducción del jugador) y lo guarda. */
    public void aplicarCooldown(Player player) {
        // The range is "min-max" in seconds; if parsing fails partway, whatever was already parsed
        // is kept, so "600-x" gives 600 to the default 1800, and a single number such as "900"
        // gives a fixed 900.
        String range = plugin.getConfigManager().getSpawnCooldownRange();
        int min = 300, max = 1800;
        try {
            String[] parts = range.split("-");
            min = Integer.parseInt(parts[0].trim());
            max = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : min;
        } catch (Exception ignored) {}
        // A reversed range such as "1800-300" is swapped to 300..1800 so nextLong gets a valid
        // bound.
        if (min > max) { int t = min; min = max; max = t; }

        // The upper bound is exclusive, hence max + 1; with min equal to max this always yields
        // min.
        long segundos = ThreadLocalRandom.current().nextLong(min, max + 1);
        int reduccion = plugin.getConfigManager().getCooldownReductionPercent(player);
        if (reduccion > 0) {
            // Example: 900 s with a 25 percent reduction gives round(900 * 75 / 100.0) = 675 s; a
            // reduction of 100 or more would reach zero or below and is clamped to 1 s.
            segundos = Math.round(segundos * (100 - reduccion) / 100.0);
            if (segundos < 1) segundos = 1;
        }
        long expiry = System.currentTimeMillis() + segundos * 1000L;
        playerCooldowns.put(player.getUniqueId(), expiry);
        // The same expiry is written to the database so the cooldown outlives a restart.
        plugin.getDatabaseManager().saveCooldown(player.getUniqueId(), expiry);
    }

    /** Carga los cooldowns activos de la base de datos a memoria. */
    public void loadCooldownsFromDatabase() {
        long ahora = System.currentTimeMillis();
        // Only expiries still in the future are loaded; past ones are dropped.
        plugin.getDatabaseManager().loadCooldowns().forEach((uuid, expiry) -> {
            if (expiry > ahora) {
                playerCooldowns.put(uuid, expiry);
            }
        });
    }

    /** Limpia de memoria y de la base de datos los cooldowns ya expirados. */
    public void purgeExpiredCooldowns() {
        long ahora = System.currentTimeMillis();
        playerCooldowns.values().removeIf(expiry -> expiry < ahora);
        plugin.getDatabaseManager().purgeExpired();
    }



    public void flushCooldowns() {
        // A copy is passed so later changes to the live map do not affect what is written.
        plugin.getDatabaseManager().saveAllSync(new HashMap<>(playerCooldowns));
    }

    public void cleanupOrphanedChests() {
        // Runs on the server thread because it loads chunks and changes blocks.
        Bukkit.getScheduler().runTask(plugin, () -> {
            List<Location> savedLocations = plugin.getStorageManager().loadChestLocations();
            if (savedLocations.isEmpty()) {
                return;
            }

            int cofresEliminados = 0;
            for (Location loc : savedLocations) {
                if (loc.getWorld() == null) continue;
                
                // Loads the chunk so the block state at the stored location can be read.
                loc.getWorld().getChunkAt(loc);
                
                Block block = loc.getBlock();
                // Only containers are removed; removeChest is called without the effect, and any
                // other block at the location is left as it is.
                if (block.getState() instanceof Container) {
                    removeChest(loc, false);
                    cofresEliminados++;
                }
            }
            if (cofresEliminados > 0) {
                plugin.getLogger().info("TreasureSpawn: cleaned up " + cofresEliminados + " orphaned chest(s) on startup.");
            }
            // The stored list is emptied after the pass, so each location is handled only once.
            plugin.getStorageManager().saveChestLocations(new ArrayList<>());
        });
    }

    public boolean trySpawnAutomatic(Player player) {
        if (isOnCooldown(player)) {
            this.lastFailureReasonKey = "cooldown";
            return false;
        }

        // On failure the callee has already written lastFailureReasonKey.
        if (!trySpawnChestNearPlayer(player, null)) {
            // El intento falló, el lastFailureReasonKey ya fue establecido.
            return false;
        }

        // Si el jugador NO tiene bypass, el cooldown ya se inició al spawnear.
        // Si SÍ lo tiene, en el spawn automático se le aplica igualmente.
        if (player.hasPermission("treasurespawn.bypass.cooldown")) {
            // Together with setPlayerCooldown inside the spawn, this means an automatic spawn
            // starts a cooldown for every player, bypass or not.
            aplicarCooldown(player);
        }

        return true;
    }

    public boolean trySpawnChestNearPlayer(Player player, String chestType) {
        if (isOnCooldown(player)) {
            this.lastFailureReasonKey = "cooldown";
            return false;
        }

        ConfigManager config = plugin.getConfigManager();
        World world = player.getWorld();
        
        // An empty enabled-worlds list allows every world.
        if (!config.getEnabledWorlds().isEmpty() && !config.getEnabledWorlds().contains(world.getName())) {
            this.lastFailureReasonKey = "world-disabled";
            return false;
        }

        // Counts tracked chests in the player's world, including ones owned by other players or by
        // no one.
        long cofresEnMundo = spawnedChests.keySet().stream().filter(loc -> loc.getWorld().equals(world)).count();
        if (cofresEnMundo >= config.getMaxChestsPerWorld()) {
            this.lastFailureReasonKey = "max-chests";
            return false;
        }

        // A null result means all sampling attempts failed, and lastFailureReasonKey already holds
        // the reason, so the final return false needs no key of its own.
        Location spawnLocation = findValidSpawnLocation(player);
        if (spawnLocation != null) {
			// Sin tipo indicado se elige uno al azar; si no hay ninguno válido no se genera.
			String typeToSpawn = (chestType != null && !chestType.isEmpty()) ? chestType : plugin.getLootManager().selectRandomChestType();
			if (typeToSpawn == null) {
				this.lastFailureReasonKey = "generic";
				return false;
			}
			spawnChest(spawnLocation, player, typeToSpawn);
			// The cooldown starts only after a chest was placed.
			setPlayerCooldown(player);
			
			return true;
        }
        
        return false;
    }

    private Location findValidSpawnLocation(Player player) {
        ConfigManager config = plugin.getConfigManager();
        Location playerLoc = player.getLocation();
        World world = player.getWorld();
        Map<String, Integer> failureReasons = new HashMap<>();

        // At most 20 random columns are tried per call.
        int maxAttempts = 20;

        for (int i = 0; i < maxAttempts; i++) {
            // Distances are clamped so minDist is at least 1 and maxDist is never below minDist.
            int minDist = Math.max(1, config.getMinDistance());
            int maxDist = Math.max(minDist, config.getMaxDistance());
            // X and Z are offset independently, so candidates fall in a square ring around the
            // player; with distances 10..30 each axis moves by 10 to 30 blocks in either
            // direction.
            int x = playerLoc.getBlockX() + getRandomOffset(minDist, maxDist);
            int z = playerLoc.getBlockZ() + getRandomOffset(minDist, maxDist);
            Location potentialLoc = null;

            // A mode other than surface, any or underground leaves potentialLoc null, so that
            // attempt is used up without adding a failure reason.
            String heightMode = config.getHeightMode().toLowerCase();

            try {
                switch (heightMode) {
                    case "surface":
                        int surfaceY = world.getHighestBlockYAt(x, z);
						// Se busca como mucho 20 bloques bajo la superficie, sin bajar del y mínimo configurado.
						int minY = Math.max(plugin.getConfigManager().getMinY(), surfaceY - 20);
						// Scans down from the surface height, stopping above minY, and takes the
						// block above the first solid one found.
						for (int y = surfaceY; y > minY; y--) {
                            Block block = world.getBlockAt(x, y, z);
                            if (block.getType().isSolid()) {
                                potentialLoc = new Location(world, x, y + 1, z);
                                break;
                            }
                        }
                        break;

                    case "any":
                    case "underground":
                        int startY;
                        // Underground starts one block below the highest block of the column,
                        // while any starts at the configured maximum Y.
                        if (heightMode.equals("underground")) {
                            int highest = world.getHighestBlockYAt(x, z);
                            startY = highest - 1;
                        } else {
                            startY = config.getMaxY();
                        }

                        // Looks for a passable block with passable space above and solid ground
                        // below, scanning down to minY inclusive.
                        for (int y = startY; y >= config.getMinY(); y--) {
                            Block block = world.getBlockAt(x, y, z);
                            Block below = world.getBlockAt(x, y - 1, z);
                            Block above = world.getBlockAt(x, y + 1, z);
                            if (block.isPassable() && above.isPassable() && below.getType().isSolid()) {
                                potentialLoc = block.getLocation();
                                break;
                            }
                        }
                        break;
                }
            } catch (Exception e) {
				// Any exception while reading blocks just skips to the next attempt.
				continue;
			}

            // Surface candidates are only chosen above a solid block, so the space and ground
            // checks in isValidLocation still matter for them.
            if (potentialLoc != null && isValidLocation(player, potentialLoc, failureReasons)) {
                return potentialLoc;
            }
        }

        if (failureReasons.isEmpty()) {
            this.lastFailureReasonKey = "generic";
        } else {
            // The most frequent rejection becomes the reported reason; for example no-space 3 and
            // worldguard 12 yields "worldguard".
            this.lastFailureReasonKey = failureReasons.entrySet().stream()
                    .max(Map.Entry.comparingByValue())
                    .map(Map.Entry::getKey)
                    .orElse("generic");
        }
        return null;
    }
    
    private boolean isValidLocation(Player player, Location loc, Map<String, Integer> failureReasons) {
        Block block = loc.getBlock();
        Block below = loc.clone().subtract(0, 1, 0).getBlock();
        Block above = loc.clone().add(0, 1, 0).getBlock();

        // The chest block and the block above must be passable and the block below solid; failures
        // are counted under no-space.
        if (!block.isPassable() || !above.isPassable() || !below.getType().isSolid()) {
		    failureReasons.merge("no-space", 1, Integer::sum);
		    return false;
        }

        // Ground that is solid but not occluding is rejected as bad-ground.
        if (!below.getType().isOccluding()) {
            failureReasons.merge("bad-ground", 1, Integer::sum);
            return false;
        }

        // Region checks run only when the WorldGuard integration is present and enabled in config.
        if (plugin.getWorldGuardIntegration() != null && plugin.getConfigManager().respectWorldGuardRegions()) {
            boolean canBuild = plugin.getWorldGuardIntegration().canBuild(player, loc);
            // With the block-all option set, any region rejects the spot even if the player could
            // build there.
            boolean shouldBlockBecauseNoMember = plugin.getConfigManager().blockAllWorldGuardRegions() && plugin.getWorldGuardIntegration().isInAnyRegion(loc);

            if (!canBuild || shouldBlockBecauseNoMember) {
                failureReasons.merge("worldguard", 1, Integer::sum);
                return false;
            }
        }
        
        return true;
    }

    private int getRandomOffset(int min, int max) {
        // When min and max are equal the offset is always positive, so only one direction per axis
        // is used.
        if (min >= max) return min;
        int distance = ThreadLocalRandom.current().nextInt(min, max + 1);
        // A random sign spreads candidates to both sides of the player.
        return ThreadLocalRandom.current().nextBoolean() ? distance : -distance;
    }
    
    public void spawnChest(Location loc, Player player, String chestType) {
        ConfigManager config = plugin.getConfigManager();
        Block block = loc.getBlock();
        
        // The material comes from chest-types.<type>.material and defaults to CHEST; an unknown
        // name also falls back to CHEST.
        String materialName = plugin.getConfig().getString("chest-types." + chestType + ".material", "CHEST");
        Material chestMaterial;
        try {
            chestMaterial = Material.valueOf(materialName.toUpperCase());
        } catch (Exception e) {
            chestMaterial = Material.CHEST;
        }
        block.setType(chestMaterial);
        
        // If the placed block is not a container, the method returns before the chest is tracked,
        // timed or announced.
        if (!(block.getState() instanceof Container)) return;
        Container container = (Container) block.getState();

        // The CofreAleatorio flag is always set; the owner key is added only when a player is
        // given.
        container.setMetadata("CofreAleatorio", new FixedMetadataValue(plugin, true));
        if (player != null) {
            container.setMetadata("CofreOwner", new FixedMetadataValue(plugin, player.getUniqueId().toString()));
        }

        container.setCustomName(config.getInventoryTitle(chestType));
        // update() writes the metadata and custom name back to the block.
        container.update();

        // Loot is generated per chest type and placed into the block's live inventory.
        List<ItemStack> loot = plugin.getLootManager().generateLootForType(chestType);
        fillInventory(container.getInventory(), loot);

        plugin.getMimicManager().registrarNuevoCofre(loc); // ¿Es mímico?
        // Registering here makes the chest count toward the per-world limit and isRandomChest.
        spawnedChests.put(loc, player != null ? player.getUniqueId() : null);
        horaDeAparicion.put(loc, System.currentTimeMillis()); // marca el nacimiento (protección)
        // Only a flag is raised; storage is written by volcarListaSiHaceFalta.
        marcarListaPendiente(); // la lista se persistirá en el próximo volcado



        HologramManager hologramManager = plugin.getHologramManager();
        // The hologram name must be stored before startDespawnTimer, which reads it to decide
        // whether to run the countdown.
        if (hologramManager != null && config.isHologramsEnabled()) {
            String holoName = hologramManager.createHologram(loc, chestType, player);
            setHologramName(loc, holoName);
        }

        playSpawnEffects(loc);

        // Chests spawned without a player send no message.
        if (player != null) {
            String message = config.getMessage("chest-spawned")
                    .replace("{x}", String.valueOf(loc.getBlockX()))
                    .replace("{y}", String.valueOf(loc.getBlockY()))
                    .replace("{z}", String.valueOf(loc.getBlockZ()));
            ChatUtils.sendMessage(player, message);
        }

        // The timer starts last, after the chest and its hologram are registered.
        startDespawnTimer(loc, player, chestType);
    }

    private void startDespawnTimer(Location loc, Player player, String chestType) {
        int despawnSeconds = plugin.getConfigManager().getDespawnTime();
        // Seconds are converted to server ticks at 20 per second; 300 s becomes 6000 ticks.
        programarDesaparicion(loc, despawnSeconds * 20L);
        String holoName = chestHologramNames.get(loc);
        if (holoName == null) return;
        // Refreshes the hologram's {time} every second; it stops once cleanupData has dropped the
        // hologram, and shows 0 while the despawn waits for a viewer to close the chest.
        new BukkitRunnable() {
            // Shown on the first run at tick 0 and then lowered by one each second.
            private long remaining = despawnSeconds;

            @Override
            public void run() {
                if (!holoName.equals(chestHologramNames.get(loc))) {
                    cancel();
                    return;
                }
                // remaining-- passes the current value and then decrements it.
                plugin.getHologramManager().updateHologram(holoName, chestType, player, Math.max(0, remaining--));
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    private void programarDesaparicion(Location loc, long ticks) {
        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                if (hayAlguienDentro(loc)) {
                    // While any player has the inventory open, despawn is postponed in 300-tick
                    // (15 s) steps; the new task replaces the old one in despawnTasks.
                    programarDesaparicion(loc, 300L); // reintenta en 15s
                    return;
                }
                removeChest(loc, true);
            }
        }.runTaskLater(plugin, ticks);
        // Storing the task lets cleanupData cancel the despawn when the chest is removed earlier.
        despawnTasks.put(loc, task);
    }

    private boolean hayAlguienDentro(Location loc) {
        Block block = loc.getBlock();
        if (!(block.getState() instanceof Container)) return false;
        Container container = (Container) block.getState();
        // Any open viewer of the container's inventory counts as someone inside.
        return !container.getInventory().getViewers().isEmpty();
    }



    public void setHologramName(Location loc, String hologramName) {
        this.chestHologramNames.put(loc, hologramName);
    }

    public void giveChestToPlayer(Player player, String chestType) {
        String title = plugin.getConfigManager().getInventoryTitle(chestType);
        // A 27-slot inventory with no holder block: nothing is placed, tracked or put on cooldown.
        Inventory inventory = Bukkit.createInventory(null, 27, title);
        List<ItemStack> loot = plugin.getLootManager().generateLootForType(chestType);
        fillInventory(inventory, loot);
        player.openInventory(inventory);
    }

    private void fillInventory(Inventory inventory, List<ItemStack> items) {
        inventory.clear();
        // Each item gets up to 50 random slot picks to find an empty slot.
        Random random = new Random();
        for (ItemStack item : items) {
            int slot = 0;
            int safetyCounter = 0;
            do {
                slot = random.nextInt(inventory.getSize());
                safetyCounter++;
            } while (inventory.getItem(slot) != null && safetyCounter < 50);

            if (inventory.getItem(slot) == null) {
                inventory.setItem(slot, item);
            } else {
                // If no empty slot was hit within 50 picks, addItem places the item by the
                // inventory's own rules instead.
                inventory.addItem(item);
            }
        }
    }

    private void playSpawnEffects(Location loc) {
        ConfigManager config = plugin.getConfigManager();
        if (!config.isSpawnEffectsEnabled()) return;
        World world = loc.getWorld();
        if (world == null) return;

        try {
            Particle particle = Particle.valueOf(config.getParticleType().toUpperCase());
            // The 0.5 offsets centre the particles on the block; an unknown particle name is
            // ignored and the sound still plays.
            world.spawnParticle(particle, loc.clone().add(0.5, 0.5, 0.5), config.getParticleCount(), 0.5, 0.5, 0.5);
        } catch (IllegalArgumentException e) { /* Ignore */ }

        try {
            @SuppressWarnings("deprecation")
            Sound sound = Sound.valueOf(config.getSoundType().toUpperCase());
            // An unknown sound name is ignored in the same way.
            world.playSound(loc, sound, config.getSoundVolume(), config.getSoundPitch());
        } catch (IllegalArgumentException e) { /* Ignore */ }
    }



    // Elimina físicamente el cofre del mundo (despawn/manual).
    public void removeChest(Location loc, boolean playEffect) {
        // Tracking is cleared first, so the chest stops being tracked even if the block is no
        // longer a container.
        cleanupData(loc);
        Block block = loc.getBlock();
        if (block.getState() instanceof Container) {
            Container container = (Container) block.getState();
            // The inventory is emptied before the block becomes air, so its contents vanish with
            // it.
            container.getInventory().clear();
            block.setType(Material.AIR);
            if (playEffect) {
                // Plays the block-break effect of a chest at the location.
                block.getWorld().playEffect(loc, Effect.STEP_SOUND, Material.CHEST);
            }
        }
    }

    // Libera logicamente el cofre SIN borrar el bloque.
    public void releaseChest(Location loc) {
        // The block stays in the world but is no longer tracked, timed, protected or shown with a
        // hologram.
        cleanupData(loc);
    }

    private void cleanupData(Location loc) {
        plugin.getMimicManager().eliminarCofre(loc); // ¿era mímico?
        horaDeAparicion.remove(loc);
        // Cancelling the task stops a despawn that would otherwise remove the block later.
        if (despawnTasks.containsKey(loc)) {
            try { despawnTasks.remove(loc).cancel(); } catch (Exception ignored) { /* Ignore */ }
        }
        HologramManager hologramManager = plugin.getHologramManager();
        // Removing the name also makes the countdown refresher cancel itself on its next run.
        if (hologramManager != null && chestHologramNames.containsKey(loc)) {
            String holoName = chestHologramNames.remove(loc);
            hologramManager.deleteHologram(holoName);
        }
        // The list is marked dirty only when the chest was actually tracked.
        if (spawnedChests.containsKey(loc)) {
            spawnedChests.remove(loc);
            marcarListaPendiente();
        }
    }

    // Recorre una copia porque removeChest() modifica spawnedChests (evita CME).
    public void removeAllChests() {
        new HashSet<>(spawnedChests.keySet()).forEach(loc -> removeChest(loc, false));
    }

    // `spawnedChests` es el mapa vivo de cofres: basta con un contains().
    public boolean isRandomChest(Block block) {
        // Matches the block location against the stored keys, which are the chest's block
        // coordinates.
        return spawnedChests.containsKey(block.getLocation());
    }

    public boolean hasSpawnedChests() {
        return !this.spawnedChests.isEmpty();
    }

    // Bandera de "la lista cambió y falta persistir".
    private volatile boolean listaPendiente = false;

    /** Marca que la lista en memoria difiere de la guardada. Se llama al spawnear o quitar un cofre. */
    private void marcarListaPendiente() {
        this.listaPendiente = true;
    }

    /** Vuelca la lista al almacenamiento solo si hubo cambios. */
    public void volcarListaSiHaceFalta() {
        if (!listaPendiente) {
            return; // nada cambió → no se toca el disco
        }
        // Se baja la bandera ANTES de copiar: si llega un spawn justo durante el
        // volcado, vuelve a marcarse y la próxima tanda lo resuelve.
        listaPendiente = false;
        // Only the locations are saved; owners are not written.
        plugin.getStorageManager().saveChestLocations(new ArrayList<>(spawnedChests.keySet()));
    }

    /**
     * Si el cofre lleva vivo más que la duración de protección, deja de estar
     * protegido. Una duración de 0 conserva la protección permanente.
     */
    public boolean isProtected(Location loc, Player player) {
        if (!plugin.getConfigManager().isProtectionEnabled()) return false;
        // Normalises any location, including fractional ones, to the block key used in the maps.
        Location clave = loc.getBlock().getLocation();
        UUID owner = spawnedChests.get(clave);
        // Untracked or ownerless chests are never protected, and owners are never blocked by their
        // own chest.
        if (owner == null || owner.equals(player.getUniqueId())) return false;

        int segundos = plugin.getConfigManager().getProtectionDuration();
        if (segundos <= 0) return true; // sin temporizador: protección total
        Long nacido = horaDeAparicion.get(clave);
        // A missing spawn time counts as still protected; with 60 s of protection a 45 s old chest
        // is protected and a 61 s old one is not.
        return nacido == null || (System.currentTimeMillis() - nacido) < segundos * 1000L;
    }

}
