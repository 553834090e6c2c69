// Stand-in server: the in-memory Minecraft server (plugins, commands, events, services, players) the console and tests use.
package standin;

import java.io.*;
import java.lang.reflect.*;
import java.nio.charset.*;
import java.util.*;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.*;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.*;

public class StandInServer implements Server, PluginManager, ServicesManager {
    /** Where every line the server shows goes. */
    public static PrintStream out = System.out;
    /** The description of the plugin being constructed, read by JavaPlugin's constructor. */
    public static PluginDescriptionFile loading;

    private record Handler(Class<?> type, Method method, Listener listener, Plugin plugin, EventHandler info) {}

    private final File folder;
    private final Logger logger = logger("");
    private final Scheduler scheduler = new Scheduler();
    private final StandInWorld world = new StandInWorld("world");
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    final Map<String, Map<?, ?>> permissions = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<RegisteredServiceProvider<?>> services = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) { logger.info(message); }
        public String getName() { return "CONSOLE"; }
        public boolean hasPermission(String name) { return true; }
    };

    private StandInServer(File folder) { this.folder = folder; }

    public static StandInServer server() { return (StandInServer) Bukkit.getServer(); }

    public static StandInServer start(File serverFolder, String... standInPlugins) {
        StandInServer s = new StandInServer(serverFolder);
        Bukkit.setServer(s);
        try {
            for (String name : standInPlugins) {
                JavaPlugin p = s.load("name: " + name + "\nversion: '1.0'\nmain: " + StandInPlugin.class.getName());
                s.enable(p);
                StandInPlugins.enable(name, p);
            }
            try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
                JavaPlugin p = s.load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                p.getLogger().info("Loading " + p.getName() + " v" + p.getDescription().getVersion());
                p.onLoad();
                s.enable(p);
            }
        } catch (Exception e) {
            s.logger.log(Level.SEVERE, "Could not load a plugin", e);
        }
        return s;
    }

    private JavaPlugin load(String yml) throws ReflectiveOperationException {
        loading = new PluginDescriptionFile(new StringReader(yml));
        JavaPlugin p = (JavaPlugin) Class.forName(loading.getMain()).getDeclaredConstructor().newInstance();
        plugins.put(p.getName(), p);
        // Each command is stored only under its plugin.yml name in lower case, and the first
        // plugin to claim a name keeps it, so unlike Bukkit, aliases and the plugin:command form
        // are never dispatched.
        for (Command c : PluginCommandYamlParser.parse(p)) commands.putIfAbsent(c.getName().toLowerCase(), (PluginCommand) c);
        if (new Yaml().load(yml) instanceof Map<?, ?> m && m.get("permissions") instanceof Map<?, ?> perms)
            perms.forEach((k, v) -> permissions.put(k.toString().toLowerCase(), v instanceof Map<?, ?> pm ? pm : Map.of()));
        return p;
    }

    private void enable(JavaPlugin p) {
        try {
            p.getLogger().info("Enabling " + p.getName() + " v" + p.getDescription().getVersion());
            p.setEnabled(true);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + p.getName(), t);
            disable(p);
        }
    }

    private void disable(JavaPlugin p) {
        try {
            if (p.isEnabled()) p.getLogger().info("Disabling " + p.getName() + " v" + p.getDescription().getVersion());
            p.setEnabled(false);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + p.getName(), t);
        }
    }

    /** Runs onDisable, cancels all tasks and clears Bukkit's server so a new start works in the same JVM. */
    public void stop() {
        scheduler.drain();
        List<JavaPlugin> list = new ArrayList<>(plugins.values());
        for (int i = list.size() - 1; i >= 0; i--) disable(list.get(i));
        scheduler.shutdown();
        StandInPlugins.reset();
        Bukkit.setServer(null);
    }

    public StandInPlayer addPlayer(String name, boolean op) {
        StandInPlayer p = new StandInPlayer(name, op, new Location(world, 0, 65, 0));
        players.put(name, p);
        logger.info(name + " joined the game");
        return p;
    }

    StandInPlayer player(String name) { return players.get(name); }
    public void tick(int n) { for (int i = 0; i < n; i++) scheduler.tick(); }
    public boolean dispatch(CommandSender sender, String line) { return dispatchCommand(sender, line); }
    public ConsoleCommandSender console() { return console; }
    public World world() { return world; }
    public <T extends Event> T call(T event) { callEvent(event); return event; }
    public File folder() { return folder; }
    public PluginCommand command(String name, Plugin owner) {
        PluginCommand c = commands.get(name.toLowerCase());
        return c != null && c.getPlugin() == owner ? c : null;
    }

    public List<String> tab(CommandSender sender, String line) {
        String[] w = line.split(" ", -1);
        PluginCommand c = commands.get(w[0].toLowerCase());
        if (c == null) return List.of();
        String[] args = w.length > 1 ? Arrays.copyOfRange(w, 1, w.length) : new String[] {""};
        try { return c.tabComplete(sender, w[0], args); } catch (Throwable t) {
            logger.log(Level.SEVERE, "Exception when " + sender.getName() + " attempted to tab complete " + line, t);
            return List.of();
        }
    }

    // --- Server
    public PluginManager getPluginManager() { return this; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return this; }
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    /**
     * Only the single world named "world" exists here; any other name gives null.
     */
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inv(owner, size, title); }
    public Logger getLogger() { return logger; }

    public Player getPlayer(String name) {
        for (StandInPlayer p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        // A prefix match returns the first such player in join order, whereas Bukkit picks the one
        // whose name is closest in length to the given prefix.
        for (StandInPlayer p : players.values()) if (p.getName().toLowerCase().startsWith(name.toLowerCase())) return p;
        return null;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] w = line.split(" ");
        PluginCommand c = commands.get(w[0].toLowerCase());
        // Only plugin commands are registered, so built-in server commands such as /help also land
        // in this unknown-command branch.
        if (c == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            c.execute(sender, w[0], Arrays.copyOfRange(w, 1, w.length));
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin " + c.getPlugin().getName(), t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    // --- PluginManager
    public Plugin getPlugin(String name) { return plugins.get(name); }
    public boolean isPluginEnabled(String name) { Plugin p = getPlugin(name); return p != null && p.isEnabled(); }

    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new HashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(m.getParameterTypes()[0], m, listener, plugin, info));
        }
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }

    public void callEvent(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (!h.type().isInstance(event) || !h.plugin().isEnabled()
                    || h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // --- ServicesManager
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        services.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
        services.sort(Comparator.comparing(r -> -r.getPriority().ordinal()));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        for (RegisteredServiceProvider<?> r : services) if (r.getService() == service) return (RegisteredServiceProvider<T>) r;
        return null;
    }

    // --- output helpers
    public static Logger logger(String prefix) {
        return new Logger(null, null) {
            @Override public void log(LogRecord r) {
                out.println("[" + r.getLevel() + "] " + prefix + ChatColor.stripColor(new SimpleFormatter().formatMessage(r)));
                if (r.getThrown() != null) r.getThrown().printStackTrace(out);
            }
        };
    }

    static String fmt(Location l) { return num(l.getX()) + " " + num(l.getY()) + " " + num(l.getZ()); }
    static String num(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 100) / 100.0); }
}
