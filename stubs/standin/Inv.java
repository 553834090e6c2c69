// Stand-in server: an inventory (menus, container blocks) and a player's own 36 slots.
package standin;

import java.util.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;

class Inv implements Inventory {
    private final ItemStack[] items;
    private final InventoryHolder holder;
    private final String title;
    final List<HumanEntity> viewers = new ArrayList<>();

    Inv(InventoryHolder holder, int size, String title) { items = new ItemStack[size]; this.holder = holder; this.title = title; }
    String title() { return holder instanceof Chest c ? c.title() : title; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone(); }
    public void clear() { Arrays.fill(items, null); }
    public List<HumanEntity> getViewers() { return new ArrayList<>(viewers); }
    /**
     * A player's own inventory gives null here, though Bukkit gives the player's location for it.
     */
    public Location getLocation() { return holder instanceof BlockState b ? b.getLocation() : null; }

    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack s = add[i].clone();
            int max = s.getMaxStackSize();
            for (int pass = 0; pass < 2; pass++) {
                for (int j = 0; j < items.length && s.getAmount() > 0; j++) {
                    ItemStack cur = items[j];
                    if (pass == 0 && cur != null && cur.isSimilar(s) && cur.getAmount() < max) {
                        int n = Math.min(max - cur.getAmount(), s.getAmount());
                        cur.setAmount(cur.getAmount() + n);
                        s.setAmount(s.getAmount() - n);
                    } else if (pass == 1 && cur == null) {
                        int n = Math.min(max, s.getAmount());
                        items[j] = s.clone();
                        items[j].setAmount(n);
                        s.setAmount(s.getAmount() - n);
                    }
                }
            }
            if (s.getAmount() > 0) left.put(i, s);
        }
        return left;
    }
}
