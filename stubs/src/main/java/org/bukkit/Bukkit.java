/* Stand-in for the server's Bukkit API: only what the plug-in calls. */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Static access to the running server's players and console.
 */
public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    /**
     * The online player with this name in any case, else the online player with the shortest name
     * that starts with it, else null.
     */
    public static Player getPlayer(String name) {
        Player found = null;
        for (Player player : server.online.values()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())
                    && (found == null || player.getName().length() < found.getName().length())) {
                found = player;
            }
        }
        return found;
    }

    public static Player getPlayer(UUID uuid) {
        for (Player player : server.online.values()) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return null;
    }

    /**
     * A player who joined before, in any case; for any other name a player with no name and no
     * history.
     */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player known = server.known.get(name.toLowerCase());
        return known != null ? known : new OfflinePlayer(name, false);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.online.values();
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }
}
