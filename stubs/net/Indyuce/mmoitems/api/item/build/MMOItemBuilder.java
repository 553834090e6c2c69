// Stand-in for MMOItems' MMOItemBuilder: turns a template into an MMOItem.
package net.Indyuce.mmoitems.api.item.build;

import net.Indyuce.mmoitems.api.item.mmoitem.MMOItem;
import net.Indyuce.mmoitems.api.item.template.MMOItemTemplate;

public class MMOItemBuilder {
    private final MMOItemTemplate template;

    public MMOItemBuilder(MMOItemTemplate template) { this.template = template; }

    public MMOItem build() { return new MMOItem(template); }
}
