// Stand-in set-up and console verbs for the other plugins' stand-ins: Vault, DecentHolograms, MMOItems, WorldGuard.
package standin;

import com.sk89q.worldguard.*;
import com.sk89q.worldguard.protection.flags.*;
import com.sk89q.worldguard.protection.regions.*;
import eu.decentsoftware.holograms.api.holograms.*;
import java.io.*;
import java.util.*;
import net.Indyuce.mmoitems.*;
import net.Indyuce.mmoitems.api.*;
import net.Indyuce.mmoitems.api.item.template.*;
import net.milkbowl.vault.economy.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.plugin.*;

public final class StandInPlugins {
    /** Vault's provider: balances in memory, every player starting with 1000. */
    static final class MemoryEconomy implements Economy {
        final Map<UUID, Double> balances = new HashMap<>();

        public double getBalance(OfflinePlayer p) { return balances.getOrDefault(p.getUniqueId(), 1000.0); }

        public EconomyResponse withdrawPlayer(OfflinePlayer p, double amount) {
            balances.put(p.getUniqueId(), getBalance(p) - amount);
            return new EconomyResponse();
        }
    }

    static MemoryEconomy economy;

    public static void enable(String name, Plugin plugin) {
        switch (name) {
            case "Vault" -> Bukkit.getServicesManager().register(Economy.class, economy = new MemoryEconomy(), plugin, ServicePriority.Normal);
            case "MMOItems" -> MMOItems.plugin = new MMOItems();
            case "WorldGuard" -> WorldGuard.instance = new WorldGuard();
            default -> { }
        }
    }

    public static void reset() {
        economy = null;
        MMOItems.plugin = null;
        WorldGuard.instance = null;
        Hologram.CACHE.clear();
    }

    public static boolean handle(Player player, String verb, String[] a, PrintStream out) {
        switch (verb) {
            case "balance" -> out.println(economy == null ? "Vault is not loaded" : player.getName() + "'s balance: " + economy.getBalance(player));
            case "holograms" -> {
                if (Hologram.CACHE.isEmpty()) out.println("No holograms");
                for (Hologram h : Hologram.CACHE.values()) {
                    Location l = h.location;
                    out.println(h.name + " at " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ());
                    h.lines.forEach(line -> out.println("  " + ChatColor.stripColor(line)));
                }
            }
            case "mmoitem" -> out.println(mmoitem(player, a));
            case "region" -> out.println(region(player, a));
            default -> { return false; }
        }
        return true;
    }

    private static String mmoitem(Player player, String[] a) {
        if (MMOItems.plugin == null) return "MMOItems is not loaded";
        Material mat = a.length == 3 ? Material.matchMaterial(a[2]) : null;
        if (mat == null) return "Usage: mmoitem <TYPE> <ID> <MATERIAL>";
        String typeId = a[0].toUpperCase(), id = a[1].toUpperCase();
        Type type = MMOItems.plugin.getTypes().get(typeId);
        if (type == null) MMOItems.plugin.getTypes().register(type = new Type(typeId));
        MMOItemTemplate template = new MMOItemTemplate(type, id, mat);
        MMOItems.plugin.getTemplates().registerTemplate(template);
        player.getInventory().addItem(template.newBuilder().build().newBuilder().build());
        return "Gave " + player.getName() + " MMOItem " + typeId + ":" + id + " (" + mat + ")";
    }

    private static String region(Player player, String[] a) {
        WorldGuard wg = WorldGuard.instance;
        if (wg == null) return "WorldGuard is not loaded";
        Map<String, ProtectedRegion> regions = wg.getRegionContainer().regions;
        if (a.length == 4 && a[1].equals("flag") && regions.containsKey(a[0])
                && wg.get(a[2]) instanceof StateFlag f && a[3].matches("allow|deny")) {
            regions.get(a[0]).flags.put(f.getName().toLowerCase(), StateFlag.State.valueOf(a[3].toUpperCase()));
            return "Region " + a[0] + ": " + f.getName() + " set to " + a[3];
        }
        try {
            int[] box = Arrays.stream(a, 1, 7).mapToInt(Integer::parseInt).toArray();
            List<String> names = Arrays.asList(a).subList(7, a.length);
            Set<String> members = new HashSet<>();
            for (String n : names) members.add(n.toLowerCase());
            regions.put(a[0], new ProtectedRegion(player.getWorld().getName(), box, members));
            return "Region " + a[0] + " defined: " + String.join(" ", Arrays.asList(a).subList(1, 7)) + ", members: " + names;
        } catch (RuntimeException e) {
            return "Usage: region <name> <x1 y1 z1 x2 y2 z2> [member...] | region <name> flag <flag> allow|deny";
        }
    }
}
