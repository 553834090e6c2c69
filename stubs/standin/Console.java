// Stand-in server: the console; starts the server with TreasureSpawn and Steve, then runs one verb a line from stdin.
package standin;

import java.io.*;
import java.nio.charset.*;
import java.util.*;
import java.util.stream.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.*;

public class Console {
    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(new File("server"), args);
        StandInPlayer steve = server.addPlayer("Steve", true);
        server.tick(1); // as on a real server, the first tick (onEnable's queued tasks) runs before any input
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            StandInServer.out.println("> " + line);
            if (line.strip().equals("stop")) break;
            try {
                run(server, steve, line);
            } catch (Exception e) {
                StandInServer.out.println("error: " + e);
            }
            // Time passes only here, one tick per input line, and under wait at 20 ticks per
            // second of real time; a real server ticks on its own at 20 a second whether or not
            // input arrives.
            server.tick(1);
        }
        server.stop();
    }

    static void run(StandInServer s, StandInPlayer p, String line) throws Exception {
        PrintStream out = StandInServer.out;
        if (line.startsWith("/")) { s.dispatch(p, line.strip().substring(1)); return; }
        String[] w = line.strip().split("\\s+");
        String raw = line.substring(Math.min(line.length(), w[0].length() + 1)), rest = raw.strip();
        switch (w[0]) {
            case "console" -> s.dispatch(s.console(), rest);
            case "as" -> {
                StandInPlayer other = s.player(w[1]) != null ? s.player(w[1]) : s.addPlayer(w[1], false);
                run(s, other, raw.stripLeading().substring(w[1].length()).stripLeading());
            }
            case "tab" -> out.println("[tab] " + String.join(", ", s.tab(p, raw)));
            case "chat" -> p.chat(rest);
            case "tp" -> p.moveTo(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "open" -> p.rightClick(block(s, w));
            case "break" -> p.breakBlock(block(s, w));
            case "setblock" -> {
                Block b = block(s, w);
                b.setType(Material.valueOf(w[4].toUpperCase()));
                StandInWorld.print(b.getType() + " placed at " + StandInServer.fmt(b.getLocation()));
            }
            case "inv" -> inv(p, out);
            case "close" -> p.closeInventory();
            case "click" -> p.click(Integer.parseInt(w[1]), w.length < 3 ? ClickType.LEFT
                    : switch (w[2]) { case "right" -> ClickType.RIGHT; case "shift" -> ClickType.SHIFT_LEFT; case "double" -> ClickType.DOUBLE_CLICK; default -> ClickType.LEFT; });
            case "drag" -> p.drag(Arrays.stream(w).skip(1).mapToInt(Integer::parseInt).toArray());
            case "hold" -> p.hold(new ItemStack(Material.valueOf(w[1].toUpperCase()), w.length > 2 ? Integer.parseInt(w[2]) : 1));
            case "op" -> { p.setOp(Boolean.parseBoolean(w[1])); out.println("[" + p.getName() + "] op: " + p.isOp()); }
            case "perm" -> { p.perm(w[1], Boolean.parseBoolean(w[2])); out.println("[" + p.getName() + "] " + w[1] + ": " + p.hasPermission(w[1])); }
            case "wait" -> {
                for (long t = Math.round(Double.parseDouble(w[1]) * 20); t > 0; t--) {
                    Thread.sleep(50);
                    s.tick(1);
                }
            }
            default -> {
                if (!StandInPlugins.handle(p, w[0], Arrays.copyOfRange(w, 1, w.length), out)) out.println("unknown verb: " + w[0]);
            }
        }
    }

    private static Block block(StandInServer s, String[] w) {
        return s.world().getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    /** Prints the open view: its title, then each run of identical non-empty slots (raw slot numbers). */
    private static void inv(StandInPlayer p, PrintStream out) {
        InventoryView v = p.view();
        Inventory top = v == null ? p.getInventory() : v.getTopInventory();
        out.println(v == null ? "[inv] no open view; " + p.getName() + "'s inventory:"
                : "[inv] \"" + ChatColor.stripColor(v.getTitle()) + "\" (raw slots 0-" + (top.getSize() - 1) + ", then " + p.getName() + "'s inventory)");
        Map<String, List<Integer>> slots = new LinkedHashMap<>();
        int size = v == null ? top.getSize() : v.countSlots();
        for (int raw = 0; raw < size; raw++) {
            ItemStack item = v == null ? top.getItem(raw) : v.getInventory(raw).getItem(v.convertSlot(raw));
            if (item != null) slots.computeIfAbsent(describe(item), k -> new ArrayList<>()).add(raw);
        }
        slots.forEach((d, l) -> out.println("  " + ranges(l) + ": " + d));
        if (v != null && v.getCursor() != null) out.println("  cursor: " + describe(v.getCursor()));
    }

    private static String describe(ItemStack item) {
        StringBuilder b = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta m = item.getItemMeta();
        if (m.hasDisplayName()) b.append(" \"").append(ChatColor.stripColor(m.getDisplayName())).append('"');
        if (m.hasLore()) b.append(" lore: ").append(ChatColor.stripColor(String.join(" | ", m.getLore())));
        if (m.hasEnchants()) b.append(" enchants: ").append(m.getEnchants().entrySet().stream()
                .map(e -> e.getKey().getKey().getKey() + " " + e.getValue()).collect(Collectors.joining(", ")));
        return b.toString();
    }

    private static String ranges(List<Integer> l) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.size(); i++) {
            int j = i;
            while (j + 1 < l.size() && l.get(j + 1) == l.get(j) + 1) j++;
            b.append(b.length() > 0 ? "," : "").append(l.get(i)).append(j > i ? "-" + l.get(j) : "");
            i = j;
        }
        return b.toString();
    }
}
