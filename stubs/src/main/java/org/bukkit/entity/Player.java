/* Stand-in for the server's Bukkit API: only what the plug-in calls. */
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * An online player. Operators have every permission, other players none. A message sent to the
 * player prints as "[name] message".
 */
public class Player extends OfflinePlayer implements HumanEntity, CommandSender {

    private final boolean op;
    private final PrintStream out;

    public Player(String name, boolean op, PrintStream out) {
        super(name, true);
        this.op = op;
        this.out = out;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + getName() + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }
}
