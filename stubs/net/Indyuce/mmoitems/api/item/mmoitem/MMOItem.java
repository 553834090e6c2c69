// Stand-in for MMOItems' MMOItem: an item of a template, not yet an ItemStack.
package net.Indyuce.mmoitems.api.item.mmoitem;

import net.Indyuce.mmoitems.api.item.build.ItemStackBuilder;
import net.Indyuce.mmoitems.api.item.template.MMOItemTemplate;

public class MMOItem {
    private final MMOItemTemplate template;

    public MMOItem(MMOItemTemplate template) { this.template = template; }

    public ItemStackBuilder newBuilder() { return new ItemStackBuilder(template); }
}
