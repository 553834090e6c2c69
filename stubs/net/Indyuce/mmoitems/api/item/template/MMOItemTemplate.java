// Stand-in for MMOItems' MMOItemTemplate: a type, an id and the material its items are made of.
package net.Indyuce.mmoitems.api.item.template;

import net.Indyuce.mmoitems.api.Type;
import net.Indyuce.mmoitems.api.item.build.MMOItemBuilder;
import org.bukkit.Material;

public class MMOItemTemplate {
    public final Type type;
    public final String id;
    public final Material material;

    public MMOItemTemplate(Type type, String id, Material material) {
        this.type = type;
        this.id = id;
        this.material = material;
    }

    public MMOItemBuilder newBuilder() { return new MMOItemBuilder(this); }
}
