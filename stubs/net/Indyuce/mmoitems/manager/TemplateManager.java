// Stand-in for MMOItems' TemplateManager: item templates kept in memory by type and id.
package net.Indyuce.mmoitems.manager;

import java.util.*;
import net.Indyuce.mmoitems.api.Type;
import net.Indyuce.mmoitems.api.item.template.MMOItemTemplate;

public class TemplateManager {
    private final Map<String, MMOItemTemplate> map = new HashMap<>();

    public MMOItemTemplate getTemplate(Type type, String id) { return map.get(type.getId() + ":" + id); }

    public void registerTemplate(MMOItemTemplate t) { map.put(t.type.getId() + ":" + t.id, t); }
}
