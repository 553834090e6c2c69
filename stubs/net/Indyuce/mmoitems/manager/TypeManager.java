// Stand-in for MMOItems' TypeManager: item types kept in memory by id.
package net.Indyuce.mmoitems.manager;

import java.util.*;
import net.Indyuce.mmoitems.api.Type;

public class TypeManager {
    private final Map<String, Type> map = new HashMap<>();

    public Type get(String id) { return map.get(id); }

    public void register(Type type) { map.put(type.getId(), type); }
}
