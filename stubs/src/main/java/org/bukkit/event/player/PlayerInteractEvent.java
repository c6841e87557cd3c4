/* Stand-in for the server's Bukkit API: only what the plug-in calls. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * A click into the air arrives cancelled, as there is no block to use, while the held item can
 * still be used. Cancelling the event denies both.
 */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {

    private boolean useItemInHand = true;

    public PlayerInteractEvent(Player player, boolean air) {
        super(player);
        super.setCancelled(air);
    }

    @Override
    public void setCancelled(boolean cancel) {
        super.setCancelled(cancel);
        useItemInHand = !cancel;
    }

    public boolean useItemInHand() {
        return useItemInHand;
    }
}
