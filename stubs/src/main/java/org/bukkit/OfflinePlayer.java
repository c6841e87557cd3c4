/* Stand-in for the server's Bukkit API: only what the plug-in calls. */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A player the server may or may not know. The UUID comes from the name as an offline-mode server
 * makes it, so a name keeps its UUID across restarts.
 */
public class OfflinePlayer {

    private final UUID uuid;
    private final String name;
    private final boolean playedBefore;

    public OfflinePlayer(String name, boolean playedBefore) {
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.name = playedBefore ? name : null;
        this.playedBefore = playedBefore;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }
}
