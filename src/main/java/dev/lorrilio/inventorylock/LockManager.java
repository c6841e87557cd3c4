package dev.lorrilio.inventorylock;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds frozen UUIDs and their last known names. All access is synchronized. A change to the
 * frozen set is written to disk at once.
 */
public class LockManager {

    private final InventoryLockPlugin plugin;
    /**
     * This set decides who is frozen. The names map is for display and lookup only, and may lack
     * an entry.
     */
    private final Set<UUID> frozenPlayers = new HashSet<>();
    private final Map<UUID, String> frozenPlayerNames = new HashMap<>();
    private final File storageFile;

    public LockManager(InventoryLockPlugin plugin) {
        this.plugin = plugin;
        this.storageFile = new File(plugin.getDataFolder(), "frozen_players.yml");
    }

    /**
     * Freezes a player's inventory.
     * @param uuid Player UUID
     * @param name Player Name
     * @return true if the player was not already frozen
     */
    public synchronized boolean freezePlayer(UUID uuid, String name) {
        boolean added = frozenPlayers.add(uuid);
        // The name is refreshed even when the player was already frozen. A rename alone is only
        // persisted at the next save.
        frozenPlayerNames.put(uuid, name);
        if (added) {
            save();
        }
        return added;
    }

    /**
     * Unfreezes a player.
     * @param uuid Player UUID
     * @return true if the player was frozen
     */
    public synchronized boolean unfreezePlayer(UUID uuid) {
        boolean removed = frozenPlayers.remove(uuid);
        frozenPlayerNames.remove(uuid);
        if (removed) {
            save();
        }
        return removed;
    }

    /**
     * Checks whether a player is frozen.
     */
    public synchronized boolean isFrozen(UUID uuid) {
        return frozenPlayers.contains(uuid);
    }

    /**
     * Gets a copy of the set of frozen player UUIDs.
     */
    public synchronized Set<UUID> getFrozenPlayers() {
        // Callers get a copy, so they can iterate without holding this lock.
        return new HashSet<>(frozenPlayers);
    }

    /**
     * Gets a copy of the frozen player names map.
     */
    public synchronized Map<UUID, String> getFrozenPlayerNames() {
        return new HashMap<>(frozenPlayerNames);
    }

    /**
     * Loads frozen players from frozen_players.yml.
     */
    public synchronized void load() {
        // Clearing first means a missing file or missing section leaves nobody frozen.
        frozenPlayers.clear();
        frozenPlayerNames.clear();

        if (!storageFile.exists()) {
            return;
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(storageFile);
        ConfigurationSection section = config.getConfigurationSection("frozen-players");

        if (section == null) {
            return;
        }

        for (String uuidStr : section.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(uuidStr);
                String name = section.getString(uuidStr);
                frozenPlayers.add(uuid);
                // A key without a string value still counts as frozen, just without a name.
                if (name != null) {
                    frozenPlayerNames.put(uuid, name);
                }
            } catch (IllegalArgumentException e) {
                // Each bad key is skipped alone, so the remaining entries still load.
                plugin.getLogger().warning("Invalid UUID found in frozen_players.yml: " + uuidStr);
            }
        }
    }

    /**
     * Saves frozen players to frozen_players.yml.
     */
    public synchronized void save() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        YamlConfiguration config = new YamlConfiguration();
        ConfigurationSection section = config.createSection("frozen-players");

        for (UUID uuid : frozenPlayers) {
            String name = frozenPlayerNames.get(uuid);
            // A missing name is written as "Unknown", which load later reads back as a real name.
            section.set(uuid.toString(), name != null ? name : "Unknown");
        }

        try {
            // The whole file is rewritten each time. On IOException the in-memory change stays and
            // the error is only logged.
            config.save(storageFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save frozen players to file!", e);
        }
    }
}
