/*
 * Handles /invlock. After a permission check it resolves the named player, first among online
 * players and otherwise through the server's offline-player record. It then freezes that player in
 * the LockManager, which saves the change at once. Online targets also get a notice, while locking
 * an offline player only sends feedback to the sender. Tab completion offers online player names.
 */
package dev.lorrilio.inventorylock.command;

import dev.lorrilio.inventorylock.InventoryLockPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class LockCommand implements CommandExecutor, TabCompleter {

    private final InventoryLockPlugin plugin;

    public LockCommand(InventoryLockPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lorrilio.invlock.use")) {
            sender.sendMessage(plugin.getMessage("no-permission", "§cYou do not have permission to execute this command."));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(plugin.getMessage("command-usage-lock", "§cUsage: /invlock <player>"));
            return true;
        }

        String targetName = args[0];
        // Looks only at online players; the name that gets stored comes from target.getName(), not
        // from the typed argument.
        Player target = Bukkit.getPlayer(targetName);

        if (target != null) {
            // Player is online
            UUID uuid = target.getUniqueId();
            String name = target.getName();

            // Checked before freezing so that a repeat lock reports the name and does not notify
            // the target again.
            if (plugin.getLockManager().isFrozen(uuid)) {
                String msg = plugin.getMessage("already-locked", "§cPlayer '%player%' is already locked.");
                sender.sendMessage(msg.replace("%player%", name));
                return true;
            }

            // Adds the UUID and name, and writes frozen_players.yml immediately because the UUID
            // was new.
            plugin.getLockManager().freezePlayer(uuid, name);

            // Notify target player
            String targetMsg = plugin.getMessage("target-locked-notice", "§cYour inventory has been locked by a moderator.");
            target.sendMessage(targetMsg);

            // Notify moderator
            sender.sendMessage(plugin.getMessage("moderator-locked-feedback", "§7[Lumenforge] §aTarget's inventory has been frozen."));
        } else {
            // Player is offline, do fallback using OfflinePlayer
            OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(targetName);
            // A name this server has never seen gives an OfflinePlayer with no play history and no
            // name. The target is rejected only when both are missing, so a known name without
            // play history is still locked.
            if (!offlineTarget.hasPlayedBefore() && offlineTarget.getName() == null) {
                String msg = plugin.getMessage("player-not-found", "§cPlayer '%player%' is not online or has never joined.");
                sender.sendMessage(msg.replace("%player%", targetName));
            } else {
                UUID uuid = offlineTarget.getUniqueId();
                // Falls back to the typed argument when the server has no stored name, so the
                // saved label is never null.
                String name = offlineTarget.getName() != null ? offlineTarget.getName() : targetName;

                // Same duplicate check as the online branch, using the UUID from the offline
                // record.
                if (plugin.getLockManager().isFrozen(uuid)) {
                    String msg = plugin.getMessage("already-locked", "§cPlayer '%player%' is already locked.");
                    sender.sendMessage(msg.replace("%player%", name));
                    return true;
                }

                plugin.getLockManager().freezePlayer(uuid, name);
                sender.sendMessage(plugin.getMessage("moderator-locked-feedback", "§7[Lumenforge] §aTarget's inventory has been frozen."));
            }
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("lorrilio.invlock.use")) {
            return Collections.emptyList();
        }

        // Only the first argument is completed, by case-insensitive prefix: for example, "al"
        // suggests "Alex" but not "Sal".
        if (args.length == 1) {
            String prefix = args[0].toLowerCase();
            List<String> suggestions = new ArrayList<>();
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(prefix)) {
                    suggestions.add(player.getName());
                }
            }
            return suggestions;
        }

        return Collections.emptyList();
    }
}
