package dev.lorrilio.inventorylock.listener;

import dev.lorrilio.inventorylock.InventoryLockPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;

/**
 * Stops a frozen player from picking up items, on servers that have EntityPickupItemEvent.
 */
public class ModernPickupListener implements Listener {

    private final InventoryLockPlugin plugin;

    public ModernPickupListener(InventoryLockPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * No chat line is sent: the event repeats every tick while the player stands on an item.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityPickupItem(EntityPickupItemEvent event) {
        // Only players are checked. Any other entity picks up items as before.
        if (!(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();

        if (plugin.getLockManager().isFrozen(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
