/* Stand-in for the server's Bukkit API: only what the plug-in calls. */
package org.bukkit.entity;

public interface HumanEntity {
}
