/*
 * Handles /invunlock by resolving the typed name to a UUID in three steps and stopping at the
 * first hit. It first tries a case-insensitive match against the names stored with the locks, then
 * an online player, then the server's offline-player record. The player is unfrozen only if that
 * UUID is currently locked; an online target is told, and the sender gets feedback either way. Tab
 * completion offers the stored names of locked players.
 */
package dev.lorrilio.inventorylock.command;

import dev.lorrilio.inventorylock.InventoryLockPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class UnlockCommand implements CommandExecutor, TabCompleter {

    private final InventoryLockPlugin plugin;

    public UnlockCommand(InventoryLockPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lorrilio.invlock.use")) {
            sender.sendMessage(plugin.getMessage("no-permission", "§cYou do not have permission to execute this command."));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(plugin.getMessage("command-usage-unlock", "§cUsage: /invunlock <player>"));
            return true;
        }

        String inputName = args[0];
        UUID targetUuid = null;
        String targetName = null;

        // Look in frozenPlayerNames to find UUID by name (even if player is offline)
        for (Map.Entry<UUID, String> entry : plugin.getLockManager().getFrozenPlayerNames().entrySet()) {
            if (entry.getValue().equalsIgnoreCase(inputName)) {
                targetUuid = entry.getKey();
                targetName = entry.getValue();
                break;
            }
        }

        // Not found by stored name: resolve via online player lookup
        if (targetUuid == null) {
            Player onlineTarget = Bukkit.getPlayer(inputName);
            if (onlineTarget != null) {
                targetUuid = onlineTarget.getUniqueId();
                targetName = onlineTarget.getName();
            } else {
                // Check if matches an offline player with matching name
                OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(inputName);
                // Same existence rule as the lock command: a target is rejected only when it has
                // neither play history nor a known name.
                if (offlineTarget.hasPlayedBefore() || offlineTarget.getName() != null) {
                    targetUuid = offlineTarget.getUniqueId();
                    targetName = offlineTarget.getName() != null ? offlineTarget.getName() : inputName;
                }
            }
        }

        // A name that resolves to an unlocked player and a name that resolves to nobody both end
        // up in the not-locked branch.
        if (targetUuid != null && plugin.getLockManager().isFrozen(targetUuid)) {
            // Removes both the UUID and its stored name, and saves the file because the UUID was
            // present.
            plugin.getLockManager().unfreezePlayer(targetUuid);

            // Try to notify target if they are online
            Player onlineTarget = Bukkit.getPlayer(targetUuid);
            if (onlineTarget != null) {
                onlineTarget.sendMessage(plugin.getMessage("target-unlocked-notice", "§aYour inventory has been unlocked."));
            }

            // %player% becomes the resolved name, which may differ in case from what was typed.
            // The built-in default has no placeholder, so this only matters for configured
            // messages.
            sender.sendMessage(plugin.getMessage("moderator-unlocked-feedback", "§7[Lumenforge] §aTarget's inventory has been unfrozen.")
                    .replace("%player%", targetName));
        } else {
            String msg = plugin.getMessage("not-locked", "§cPlayer '%player%' is not currently locked.");
            // Uses the typed name, since no stored or resolved name may exist here.
            sender.sendMessage(msg.replace("%player%", inputName));
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("lorrilio.invlock.use")) {
            return Collections.emptyList();
        }

        if (args.length == 1) {
            String prefix = args[0].toLowerCase();
            List<String> suggestions = new ArrayList<>();

            // Suggests only locked players, by their stored names, matched case-insensitively on
            // prefix, whether they are online or not.
            for (String name : plugin.getLockManager().getFrozenPlayerNames().values()) {
                if (name.toLowerCase().startsWith(prefix)) {
                    suggestions.add(name);
                }
            }
            return suggestions;
        }

        return Collections.emptyList();
    }
}
