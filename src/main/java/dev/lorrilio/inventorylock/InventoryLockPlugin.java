/*
 * Enables the plugin by writing the default config, loading the frozen-player store, registering
 * the event listener, one pickup listener chosen by which event class the server has, and the lock
 * and unlock commands. On disable it writes the store back. Other classes reach the shared
 * LockManager and the config messages through this plugin instance.
 */
package dev.lorrilio.inventorylock;

import dev.lorrilio.inventorylock.command.LockCommand;
import dev.lorrilio.inventorylock.command.UnlockCommand;
import dev.lorrilio.inventorylock.listener.EventListener;
import dev.lorrilio.inventorylock.listener.LegacyPickupListener;
import dev.lorrilio.inventorylock.listener.ModernPickupListener;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class InventoryLockPlugin extends JavaPlugin {

    private LockManager lockManager;

    @Override
    public void onEnable() {
        // Writes the bundled config to the data folder only when none exists there, so getMessage
        // reads the server's edited copy.
        saveDefaultConfig();

        // Initialize LockManager and load persistence
        this.lockManager = new LockManager(this);
        this.lockManager.load();

        // Register custom Event Listener
        getServer().getPluginManager().registerEvents(new EventListener(this), this);

        // Register version-compatible Pickup Interception
        registerPickupListener();

        // Register Commands
        LockCommand lockCmd = new LockCommand(this);
        // getCommand returns null when the command is not declared in the plugin descriptor, so
        // this check skips wiring instead of throwing.
        if (getCommand("invlock") != null) {
            getCommand("invlock").setExecutor(lockCmd);
            getCommand("invlock").setTabCompleter(lockCmd);
        }

        UnlockCommand unlockCmd = new UnlockCommand(this);
        if (getCommand("invunlock") != null) {
            getCommand("invunlock").setExecutor(unlockCmd);
            getCommand("invunlock").setTabCompleter(unlockCmd);
        }

        Bukkit.getConsoleSender().sendMessage("[InventoryLock] Plugin enabled. Developed by Lumenforge.");
    }

    @Override
    public void onDisable() {
        // The manager is null when onEnable stopped before creating it; skipping save then leaves
        // the existing file untouched.
        if (lockManager != null) {
            lockManager.save();
        }
    }

    public LockManager getLockManager() {
        return lockManager;
    }

    /**
     * Retrieves a configuration message and translates '&' color codes.
     */
    public String getMessage(String key, String defaultValue) {
        String msg = getConfig().getString(key, defaultValue);
        if (msg == null) return defaultValue;
        // A missing key yields defaultValue. Every '&' is turned into '§', not only those that
        // start a color code.
        return msg.replace('&', '§');
    }

    private void registerPickupListener() {
        // Prefer EntityPickupItemEvent when the server provides it
        try {
            // Only checks that the class exists; the legacy event is tried only when this lookup
            // fails.
            Class.forName("org.bukkit.event.entity.EntityPickupItemEvent");
            getServer().getPluginManager().registerEvents(new ModernPickupListener(this), this);
        } catch (ClassNotFoundException e) {
            // Fallback to legacy PlayerPickupItemEvent
            try {
                Class.forName("org.bukkit.event.player.PlayerPickupItemEvent");
                getServer().getPluginManager().registerEvents(new LegacyPickupListener(this), this);
            } catch (ClassNotFoundException ex) {
                getLogger().warning("Could not find a valid Player/Entity pickup event. Item pickup interception is disabled.");
            }
        }
    }
}
