// Stand-in server: a named plugin (WorldGuard, Vault, DecentHolograms, MMOItems) that the other plugins' stand-ins belong to.
package standin;

import org.bukkit.plugin.java.*;

public class StandInPlugin extends JavaPlugin {}
