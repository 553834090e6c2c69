// Stand-in for the MMOItems plugin class: its static instance and its type and template managers.
package net.Indyuce.mmoitems;

import net.Indyuce.mmoitems.manager.TemplateManager;
import net.Indyuce.mmoitems.manager.TypeManager;

public class MMOItems {
    public static MMOItems plugin;
    private final TypeManager types = new TypeManager();
    private final TemplateManager templates = new TemplateManager();

    public TypeManager getTypes() { return types; }

    public TemplateManager getTemplates() { return templates; }
}
