/* Stand-in for a Bukkit server (the host), not a real one: it loads the plug-in and plays the server. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plug-in that plugin.yml names, keeps the players who joined and turns console lines
 * into commands and events. Messages to the console print as they are.
 */
public class Server {

    final Map<String, Player> known = new HashMap<>();
    final Map<String, Player> online = new LinkedHashMap<>();
    final CommandSender console;
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println(message);
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
        // Each new Server replaces the static one, so a test can start a second server; Bukkit's
        // own setServer throws once a server is already set.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "."), new PrintStream(System.out, true, "UTF-8"));
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        do {
            line = in.readLine();
        } while (line != null && server.console(line));
        server.stop();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Reads plugin.yml from the classpath, creates its main class, hands it its name, data folder
     * and commands, and enables it.
     */
    public JavaPlugin load() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(command.toString(), new PluginCommand());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands);
        // Only onEnable is called here; a Bukkit server also calls onLoad on the plug-in before
        // enabling it.
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    /**
     * Handles one console line; false once it is stop.
     */
    public boolean console(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = words.length > 1 ? online.get(words[0].toLowerCase()) : null;
        if (words[0].equals("stop")) {
            return false;
        } else if (words[0].equals("join") && words.length > 1) {
            Player joined = new Player(words[1], words.length > 2 && words[2].equals("op"), out);
            known.put(words[1].toLowerCase(), joined);
            online.put(words[1].toLowerCase(), joined);
            pluginManager.callEvent(new PlayerJoinEvent(joined));
        } else if (words[0].equals("quit") && words.length > 1 && online.containsKey(words[1].toLowerCase())) {
            pluginManager.callEvent(new PlayerQuitEvent(online.get(words[1].toLowerCase())));
            online.remove(words[1].toLowerCase());
        } else if (!run(console, words, 0) && (player == null || !run(player, words, 1))) {
            out.println("Unknown player or command: " + line);
        }
        return true;
    }

    /**
     * Runs words[at] for the sender: a command, "tab command [text]", or a player's action.
     */
    private boolean run(CommandSender sender, String[] words, int at) {
        boolean tab = words[at].equals("tab") && words.length > at + 1;
        String label = words[tab ? at + 1 : at].replaceFirst("^/", "");
        String[] args = Arrays.copyOfRange(words, tab ? at + 2 : at + 1, words.length);
        PluginCommand command = commands.get(label.toLowerCase());
        Event event = sender instanceof Player ? action((Player) sender, words[at]) : null;
        if (command != null && tab) {
            out.println("suggestions: " + String.join(", ", command.tabComplete(sender, label, args.length == 0 ? new String[] {""} : args)));
        } else if (command != null) {
            // The executor's result is dropped here, while Bukkit's PluginCommand sends the sender
            // the usage text from plugin.yml when the executor returns false.
            command.execute(sender, label, args);
        } else if (event != null) {
            pluginManager.callEvent(event);
            boolean denied = event instanceof PlayerInteractEvent ? !((PlayerInteractEvent) event).useItemInHand() : event.isCancelled();
            out.println(denied ? "cancelled" : "allowed");
        } else {
            return false;
        }
        return true;
    }

    private static Event action(Player player, String action) {
        switch (action) {
            case "click": return new InventoryClickEvent(player);
            case "drop": return new PlayerDropItemEvent(player);
            case "interact": return new PlayerInteractEvent(player, false);
            case "use": return new PlayerInteractEvent(player, true);
            case "pickup": return new EntityPickupItemEvent(player);
            default: return null;
        }
    }
}
