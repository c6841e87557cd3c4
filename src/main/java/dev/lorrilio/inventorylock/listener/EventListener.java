/*
 * Stops players whom the lock manager reports as frozen from clicking in inventories, dropping
 * items or interacting, and tells them why. It also alerts staff when a frozen player quits or
 * rejoins. Each handler looks up the freeze state by the player's UUID when the event fires,
 * through the plugin's lock manager. The join handler only fires its alert if the lock manager
 * still reports that UUID as frozen after the earlier quit.
 */
package dev.lorrilio.inventorylock.listener;

import dev.lorrilio.inventorylock.InventoryLockPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener {

    private final InventoryLockPlugin plugin;

    public EventListener(InventoryLockPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority runs after lower-priority handlers, so this cancellation overrides their
     * decisions. ignoreCancelled skips clicks that are already cancelled, so no message is sent
     * for them.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        // The clicker is a HumanEntity, so any clicker that is not a Player passes through
        // unblocked.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        
        if (plugin.getLockManager().isFrozen(player.getUniqueId())) {
            event.setCancelled(true);
            String msg = plugin.getMessage("locked-action-prevented", "§cYour inventory is locked. You cannot perform this action.");
            // An empty configured message still cancels the click but sends nothing to chat.
            if (!msg.isEmpty()) player.sendMessage(msg);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getLockManager().isFrozen(player.getUniqueId())) {
            event.setCancelled(true);
            String msg = plugin.getMessage("locked-action-prevented", "§cYour inventory is locked. You cannot perform this action.");
            if (!msg.isEmpty()) player.sendMessage(msg);
        }
    }

    /**
     * Without ignoreCancelled, interactions that other plugins already cancelled are cancelled
     * again here, and the frozen player still gets the message.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getLockManager().isFrozen(player.getUniqueId())) {
            event.setCancelled(true);
            String msg = plugin.getMessage("locked-action-prevented", "§cYour inventory is locked. You cannot perform this action.");
            if (!msg.isEmpty()) player.sendMessage(msg);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getLockManager().isFrozen(player.getUniqueId())) {
            // The console log is written whether or not any online player holds the staff
            // permission.
            plugin.getLogger().warning("Frozen player " + player.getName() + " has disconnected!");
            
            // Every occurrence of %player% in the configured text is replaced with the quitting
            // player's name.
            String alert = plugin.getMessage("frozen-quit-alert", "§7[Warden] §cWarning: Frozen player %player% has disconnected!")
                    .replace("%player%", player.getName());
                    
            // Only online holders of the invlock use permission receive the alert.
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (online.hasPermission("lorrilio.invlock.use")) {
                    online.sendMessage(alert);
                }
            }
        }
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (plugin.getLockManager().isFrozen(player.getUniqueId())) {
            // Re-apply the freeze for the player who logged back in
            plugin.getLockManager().freezePlayer(player.getUniqueId(), player.getName());
            
            String alert = plugin.getMessage("frozen-join-alert", "§7[Warden] §cWarning: Frozen player %player% has logged back in!")
                    .replace("%player%", player.getName());
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (online.hasPermission("lorrilio.invlock.use")) {
                    online.sendMessage(alert);
                }
            }
            
            // The rejoining player is told about the lock after staff are alerted, and an empty
            // notice suppresses this message.
            String notice = plugin.getMessage("target-locked-notice", "§cYour inventory has been locked by a moderator.");
            if (!notice.isEmpty()) player.sendMessage(notice);
        }
    }
}
