package dev.lorrilio.inventorylock.listener;

import dev.lorrilio.inventorylock.InventoryLockPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;

/**
 * Stops a frozen player from picking up items, on older servers that only have
 * PlayerPickupItemEvent.
 */
public class LegacyPickupListener implements Listener {

    private final InventoryLockPlugin plugin;

    public LegacyPickupListener(InventoryLockPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * No chat line is sent: the event repeats every tick while the player stands on an item.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        if (plugin.getLockManager().isFrozen(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
