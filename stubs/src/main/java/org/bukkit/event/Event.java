/* Stand-in for the server's Bukkit API: only what the plug-in calls. */
package org.bukkit.event;

/**
 * Base of all events. The stand-in keeps the cancelled state here; only events that implement
 * Cancellable are cancelled by handlers.
 */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
