// Stand-in server: an online player, with helpers for what a person does (chat, move, click blocks and slots).
package standin;

import java.util.*;
import java.util.concurrent.*;
import net.md_5.bungee.api.chat.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.potion.*;
import org.bukkit.util.Vector;

public class StandInPlayer implements Player {
    private final String name;
    private final UUID uuid;
    private boolean op;
    private final Map<String, Boolean> perms = new HashMap<>();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private final Inv inventory = new Inv(this, 36, "Inventory");
    private InventoryView view;
    private final List<String> messages = new CopyOnWriteArrayList<>();

    StandInPlayer(String name, boolean op, Location location) {
        this.name = name; this.op = op; this.location = location;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    private void show(String what) { StandInServer.out.println("[" + name + "] " + what); }
    private void receive(String text) {
        for (String line : ChatColor.stripColor(text).split("\n")) {
            messages.add(line);
            StandInServer.out.println("[to " + name + "] " + line);
        }
    }
    private static StandInServer server() { return StandInServer.server(); }

    // --- Player
    public UUID getUniqueId() { return uuid; }
    public String getName() { return name; }
    public void sendMessage(String message) { receive(message); }
    public boolean isOp() { return op; }
    public void setOp(boolean value) { op = value; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public Inventory getInventory() { return inventory; }
    public Vector getVelocity() { return new Vector(velocity.getX(), velocity.getY(), velocity.getZ()); }
    public void setVelocity(Vector v) { velocity = v; show("velocity set to " + v.getX() + " " + v.getY() + " " + v.getZ()); }
    public void setFireTicks(int ticks) { show("set on fire for " + ticks + " ticks"); }
    public void playSound(Location l, Sound sound, float volume, float pitch) { show("hears " + sound + " at " + StandInServer.fmt(l) + " (volume " + volume + ", pitch " + pitch + ")"); }

    public Spigot spigot() {
        return new Spigot() {
            @Override public void sendMessage(BaseComponent c) {
                receive(c.toPlainText() + (c.getClickEvent() == null ? "" : " <" + c.getClickEvent().getValue() + ">"));
            }
        };
    }

    /**
     * No PlayerTeleportEvent is fired, unlike Bukkit, so listeners never see or cancel the
     * teleport.
     */
    public boolean teleport(Location l) {
        location = l.clone();
        show("teleported to " + StandInServer.fmt(l));
        return true;
    }

    /**
     * The effect is only printed and not kept on the player, unlike Bukkit.
     */
    public boolean addPotionEffect(PotionEffect e) {
        show("gets potion effect " + e.getType().getName() + " for " + e.getDuration() + " ticks, amplifier " + e.getAmplifier());
        return true;
    }

    public boolean hasPermission(String node) {
        String n = node.toLowerCase();
        Boolean set = perms.get(n);
        if (set != null) return set;
        Map<String, Map<?, ?>> all = server().permissions;
        String def = all.containsKey(n) ? String.valueOf(all.get(n).get("default")).toLowerCase() : "op";
        return switch (def) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "notop", "!op" -> !op;
            default -> op;
        };
    }

    /**
     * No InventoryOpenEvent is fired, so the view always opens, unlike Bukkit.
     */
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        Inv top = (Inv) inv;
        view = new InventoryView(top, inventory, this, top.title());
        top.viewers.add(this);
        show("opens \"" + ChatColor.stripColor(view.getTitle()) + "\"");
        return view;
    }

    /**
     * No InventoryCloseEvent is fired, and any part of a held cursor that does not fit back into
     * the 36 slots is lost, where a real server drops it.
     */
    public void closeInventory() {
        InventoryView v = view;
        if (v == null) return;
        view = null;
        ((Inv) v.getTopInventory()).viewers.remove(this);
        if (v.getCursor() != null) inventory.addItem(v.getCursor());
        show("closes \"" + ChatColor.stripColor(v.getTitle()) + "\"");
    }

    // --- what a person does
    public List<String> messages() { return messages; }
    public InventoryView view() { return view; }
    public void perm(String node, boolean value) { perms.put(node.toLowerCase(), value); }

    public void chat(String text) {
        AsyncPlayerChatEvent e = server().call(new AsyncPlayerChatEvent(false, this, text, new LinkedHashSet<>(server().getOnlinePlayers())));
        if (e.isCancelled()) return;
        // The line is built from the original text, so listeners that change the message or format
        // have no effect, unlike Bukkit, and the event runs on the caller's thread.
        String line = "<" + name + "> " + text;
        for (Player p : e.getRecipients()) ((StandInPlayer) p).messages.add(line);
        server().getLogger().info(line);
    }

    public void moveTo(double x, double y, double z) {
        Location to = new Location(location.getWorld(), x, y, z, location.getYaw(), location.getPitch());
        // Cancelling the event or changing its destination is ignored here, while on Bukkit a
        // cancelled move puts the player back.
        server().call(new PlayerMoveEvent(this, getLocation(), to));
        location = to;
        show("moved to " + StandInServer.fmt(to));
    }

    public void rightClick(Block b) {
        PlayerInteractEvent e = server().call(new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, null, b));
        if (!e.isCancelled() && b.getState() instanceof Container c) openInventory(c.getInventory());
    }

    public void breakBlock(Block b) {
        Material type = b.getType();
        if (server().call(new BlockBreakEvent(b, this)).isCancelled()) return;
        b.setType(Material.AIR);
        show("broke " + type + " at " + StandInServer.fmt(b.getLocation()));
    }

    public void hold(ItemStack item) {
        inventory.addItem(item);
        show("got " + item.getType() + " x" + item.getAmount());
    }

    public void click(int rawSlot, ClickType type) {
        InventoryView v = view;
        if (v == null) { show("has no open inventory"); return; }
        boolean cancelled = server().call(new InventoryClickEvent(v, rawSlot, type)).isCancelled();
        if (view != v) return;
        if (cancelled) { show("click cancelled"); return; }
        Inventory inv = v.getInventory(rawSlot);
        ItemStack cursor = v.getCursor();
        if (type == ClickType.DOUBLE_CLICK) {
            // Gathers stacks like the held one from the window, then the player's inventory, up to a full stack.
            for (Inventory from : List.of(v.getTopInventory(), v.getBottomInventory())) {
                for (int i = 0; cursor != null && i < from.getSize() && cursor.getAmount() < cursor.getMaxStackSize(); i++) {
                    ItemStack s = from.getItem(i);
                    if (s == null || !s.isSimilar(cursor)) continue;
                    int n = Math.min(s.getAmount(), cursor.getMaxStackSize() - cursor.getAmount());
                    cursor.setAmount(cursor.getAmount() + n);
                    s.setAmount(s.getAmount() - n);
                    if (s.getAmount() == 0) from.setItem(i, null);
                }
            }
            return;
        }
        if (inv == null) {
            if (cursor != null) show("dropped " + cursor.getType() + " x" + cursor.getAmount());
            v.setCursor(null);
            return;
        }
        int slot = v.convertSlot(rawSlot);
        ItemStack cur = inv.getItem(slot);
        boolean right = type.isRightClick();
        if (type.isShiftClick()) {
            if (cur != null) inv.setItem(slot, (inv == v.getTopInventory() ? v.getBottomInventory() : v.getTopInventory()).addItem(cur).get(0));
            return;
        }
        if (cursor == null && cur != null) {
            cursor = cur.clone();
            cursor.setAmount(right ? (cur.getAmount() + 1) / 2 : cur.getAmount());
            cur.setAmount(cur.getAmount() - cursor.getAmount());
            if (cur.getAmount() == 0) inv.setItem(slot, null);
        } else if (cursor != null && (cur == null || cur.isSimilar(cursor))) {
            int has = cur == null ? 0 : cur.getAmount();
            int n = Math.min(right ? 1 : cursor.getAmount(), cursor.getMaxStackSize() - has);
            ItemStack placed = cursor.clone();
            placed.setAmount(has + n);
            inv.setItem(slot, placed);
            cursor.setAmount(cursor.getAmount() - n);
        } else if (cursor != null) {
            inv.setItem(slot, cursor);
            cursor = cur;
        }
        v.setCursor(cursor);
    }

    public void drag(int... rawSlots) {
        InventoryView v = view;
        ItemStack cursor = v == null ? null : v.getCursor();
        if (cursor == null) { show("has nothing to drag"); return; }
        int per = Math.max(1, cursor.getAmount() / rawSlots.length), left = cursor.getAmount();
        Map<Integer, ItemStack> items = new LinkedHashMap<>();
        for (int raw : rawSlots) {
            Inventory inv = v.getInventory(raw);
            ItemStack cur = inv == null ? null : inv.getItem(v.convertSlot(raw));
            if (inv == null || left == 0 || cur != null && !cur.isSimilar(cursor)) continue;
            int has = cur == null ? 0 : cur.getAmount(), n = Math.min(Math.min(per, left), cursor.getMaxStackSize() - has);
            ItemStack s = cursor.clone();
            s.setAmount(has + n);
            items.put(raw, s);
            left -= n;
        }
        ItemStack rest = cursor.clone();
        rest.setAmount(left);
        boolean cancelled = server().call(new InventoryDragEvent(v, left > 0 ? rest : null, cursor, false, items)).isCancelled();
        if (view != v) return;
        if (cancelled) { show("drag cancelled"); return; }
        items.forEach((raw, s) -> v.getInventory(raw).setItem(v.convertSlot(raw), s));
        v.setCursor(rest);
    }
}
