/*
 * Runs the plug-in end to end: each test gets a fresh temporary folder, may write config.yml or
 * frozen_players.yml into it, enables the plug-in through Server with all printed output captured
 * in a byte buffer, then feeds console lines and compares the printed text. Players appear through
 * "join name [op]", and a line that starts with an online player's name runs a command or action
 * as that player, so anything sent to that player shows up with "[name] " in front. Messages
 * logged to the InventoryLock logger are collected into a list by a handler that is attached on
 * each start and removed after each test. Saved locks are checked by reading frozen_players.yml as
 * plain text.
 */
package dev.lorrilio.inventorylock;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorrilio.inventorylock.listener.LegacyPickupListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the plug-in through the stand-in server, as the start does, and drives it with
 * console lines.
 */
class InventoryLockPluginTest {

    /**
     * Expected texts exactly as printed; PREVENTED is the locked player's message followed by the
     * verdict the server prints, so one copy matches one blocked action.
     */
    private static final String LOCKED = "§cYour inventory has been locked by a moderator.";
    private static final String FROZEN = "§7[Lumenforge] §aTarget's inventory has been frozen.";
    private static final String UNFROZEN = "§7[Lumenforge] §aTarget's inventory has been unfrozen.";
    private static final String PREVENTED = "[Steve] §cYour inventory is locked. You cannot perform this action.\ncancelled\n";

    /**
     * JUnit gives each test a new empty folder, so locks and config carry over only when a test
     * starts twice in the same folder.
     */
    @TempDir
    File folder;

    /**
     * Everything the server prints lands here; it is reset before each batch, so a result holds
     * only that batch's output.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final List<String> log = new ArrayList<>();
    private final Logger logger = Logger.getLogger("InventoryLock");
    /**
     * Keeps only the message text, so assertions can compare whole logged lines with no level or
     * logger name attached.
     */
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private Server server;
    private InventoryLockPlugin plugin;

    /**
     * Enables the plug-in, with the given config.yml lines in place of the shipped file.
     */
    private String start(String... config) throws Exception {
        // With no lines given, the plug-in writes and uses its shipped config; with lines, the
        // file is already in place before enabling, so the plug-in reads these lines.
        if (config.length > 0) {
            data().mkdirs();
            Files.write(new File(data(), "config.yml").toPath(), Arrays.asList(config));
        }
        bytes.reset();
        // Removing first keeps the handler from being attached twice when a test calls start
        // again, which would record every log message twice.
        logger.removeHandler(handler);
        logger.addHandler(handler);
        // The stream flushes on every line and uses UTF-8, so the buffer holds each printed line,
        // including the section signs, as soon as it is written.
        server = new Server(folder, new PrintStream(bytes, true, "UTF-8"));
        plugin = (InventoryLockPlugin) server.load();
        // Only what enabling printed, e.g. the single enabled line checked in the first test.
        return bytes.toString("UTF-8");
    }

    @AfterEach
    void removeHandler() {
        logger.removeHandler(handler);
    }

    /**
     * Feeds console lines and returns what they printed.
     */
    private String run(String... lines) throws Exception {
        bytes.reset();
        for (String line : lines) {
            // A "stop" line makes console return false, so the plug-in is disabled here, which
            // writes the lock file; any later lines still go to the same server.
            if (!server.console(line)) server.stop();
        }
        return bytes.toString("UTF-8");
    }

    private File data() {
        return new File(folder, "plugins/InventoryLock");
    }

    private String stored() throws Exception {
        // Throws if the file is absent, which fails the test.
        return new String(Files.readAllBytes(new File(data(), "frozen_players.yml").toPath()), UTF_8);
    }

    @Test
    void enableWritesConfigAndRegistersAndDisableSaves() throws Exception {
        assertEquals("[InventoryLock] Plugin enabled. Developed by Lumenforge.\n", start());
        assertTrue(new File(data(), "config.yml").exists());
        assertEquals("§cUsage: /invunlock <player>\n", run("invunlock"));
        run("join Steve", "invlock Steve");
        // Deleting the file that invlock wrote proves that the file read afterwards comes from
        // disabling.
        assertTrue(new File(data(), "frozen_players.yml").delete());
        run("stop");
        assertTrue(stored().contains(": Steve"));
    }

    @Test
    void lockResolvesPartialOnlineName() throws Exception {
        start();
        // "ste" finds Steve by a prefix in another case; Mod is an op, so the command is allowed.
        String out = run("join Mod op", "join Steve", "Mod /invlock ste");
        assertEquals("[Steve] " + LOCKED + "\n[Mod] " + FROZEN + "\n", out);
        assertTrue(stored().contains(": Steve"));
    }

    @Test
    void lockKnownOfflinePlayerWithoutNotice() throws Exception {
        start();
        run("join Alex", "quit Alex");
        // Alex has quit, so no LOCKED line is printed and only the console gets the answer.
        assertEquals(FROZEN + "\n", run("invlock alex"));
        assertTrue(stored().contains(": Alex"));
    }

    @Test
    void lockAnswers() throws Exception {
        start();
        assertEquals("§cUsage: /invlock <player>\n", run("invlock"));
        assertEquals("[Bob] §cYou do not have permission to execute this command.\n", run("join Bob", "Bob /invlock Bob"));
        assertEquals("§cPlayer 'Nobody' is not online or has never joined.\n", run("invlock Nobody"));
        run("join Steve", "invlock Steve");
        assertEquals("§cPlayer 'Steve' is already locked.\n", run("invlock Steve"));
        run("quit Steve");
        // After Steve quits, his lock still counts.
        assertEquals("§cPlayer 'Steve' is already locked.\n", run("invlock Steve"));
    }

    @Test
    void unlockFindsStoredNameOnlineOrOffline() throws Exception {
        start();
        run("join Mod op", "join Steve", "join Alex", "invlock Steve", "invlock Alex", "quit Alex");
        // STEVE differs in case from the stored name yet matches it; Steve is online and is told,
        // while Alex, offline, gets nothing.
        assertEquals("[Steve] §aYour inventory has been unlocked.\n[Mod] " + UNFROZEN + "\n", run("Mod /invunlock STEVE"));
        assertEquals(UNFROZEN + "\n", run("invunlock alex"));
        assertFalse(stored().contains("Steve") || stored().contains("Alex"));
        // Once unlocked, Steve's drop goes through again.
        assertEquals("allowed\n", run("Steve drop"));
    }

    @Test
    void unlockAnswers() throws Exception {
        start();
        assertEquals("§cUsage: /invunlock <player>\n", run("invunlock"));
        assertEquals("[Bob] §cYou do not have permission to execute this command.\n", run("join Bob", "Bob /invunlock Bob"));
        // Bob has joined but is not locked; both answers repeat the name as typed.
        assertEquals("§cPlayer 'bob' is not currently locked.\n", run("invunlock bob"));
        assertEquals("§cPlayer 'Nobody' is not currently locked.\n", run("invunlock Nobody"));
    }

    @Test
    void tabCompletesOnlineAndFrozenNames() throws Exception {
        start();
        run("join Mod op", "join Steve", "join Stan", "join Bob", "invlock Steve");
        // "sT" matches Steve and Stan in join order and not Bob.
        assertEquals("suggestions: Steve, Stan\n", run("Mod tab invlock sT"));
        // Only Steve is frozen, so Stan is not offered.
        assertEquals("suggestions: Steve\n", run("tab invunlock s"));
        // Bob lacks permission, so the list is empty and only the prefix is printed.
        assertEquals("suggestions: \n", run("Bob tab invlock s"));
        // A second argument gets no suggestions.
        assertEquals("suggestions: \n", run("tab invlock Steve s"));
    }

    @Test
    void lockedActionsAreCancelled() throws Exception {
        start();
        run("join Steve", "join Alex", "invlock Steve");
        // Click, drop, interact and use each give Steve the message and end cancelled; Alex is not
        // locked, so his click is allowed.
        assertEquals(PREVENTED + PREVENTED + PREVENTED + PREVENTED + "allowed\n",
                run("Steve click", "Steve drop", "Steve interact", "Steve use", "Alex click"));
    }

    @Test
    void emptyMessageStillCancels() throws Exception {
        // An empty locked-action-prevented value prints no message for the player, yet the click
        // is still cancelled.
        start("locked-action-prevented: ''");
        run("join Steve", "invlock Steve");
        assertEquals("cancelled\n", run("Steve click"));
    }

    @Test
    void alreadyCancelledEventIsSkipped() throws Exception {
        start();
        run("join Steve", "invlock Steve");
        // The event is fired directly, already cancelled, which no console line can do.
        InventoryClickEvent event = new InventoryClickEvent(Bukkit.getPlayer("Steve"));
        event.setCancelled(true);
        // Clears the join and lock output, so only what this event prints is compared.
        bytes.reset();
        server.getPluginManager().callEvent(event);
        assertEquals("", bytes.toString("UTF-8"));
    }

    @Test
    void pickupIsCancelledByEitherListener() throws Exception {
        start();
        run("join Steve", "join Alex", "invlock Steve");
        // The pickup line fires EntityPickupItemEvent, which reaches the listener registered at
        // enable.
        assertEquals("cancelled\nallowed\n", run("Steve pickup", "Alex pickup"));
        // No console line creates PlayerPickupItemEvent, so LegacyPickupListener is registered by
        // hand and its event fired directly.
        server.getPluginManager().registerEvents(new LegacyPickupListener(plugin), plugin);
        PlayerPickupItemEvent event = new PlayerPickupItemEvent(Bukkit.getPlayer("Steve"));
        server.getPluginManager().callEvent(event);
        assertTrue(event.isCancelled());
    }

    @Test
    void quitAlertsModerators() throws Exception {
        start();
        run("join Mod op", "join Bob", "join Steve", "invlock Steve");
        // Only the op Mod is warned, not Bob; the same text goes to the log.
        assertEquals("[Mod] §7[Warden] §cWarning: Frozen player Steve has disconnected!\n", run("quit Steve"));
        assertTrue(log.contains("Frozen player Steve has disconnected!"));
    }

    @Test
    void joinAlertsModeratorsAndNotifiesPlayer() throws Exception {
        start();
        run("join Mod op", "join Steve", "invlock Steve", "quit Steve");
        // The moderator's alert is printed before the notice to Steve.
        assertEquals("[Mod] §7[Warden] §cWarning: Frozen player Steve has logged back in!\n[Steve] " + LOCKED + "\n",
                run("join Steve"));
    }

    @Test
    void locksOutlastRestart() throws Exception {
        start();
        // Stopping writes the lock file, and the second start in the same folder reads it back.
        run("join Steve", "invlock Steve", "stop");
        start();
        // Steve's UUID comes from his name, so the lock made before the restart still matches him.
        assertEquals("[Steve] " + LOCKED + "\n" + PREVENTED, run("join Steve", "Steve drop"));
    }

    @Test
    void invalidKeyIsSkippedAndOthersLoadByStoredName() throws Exception {
        // Built the same way the server builds Steve's UUID from his name, so this stored entry
        // belongs to him.
        UUID steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(UTF_8));
        data().mkdirs();
        Files.write(new File(data(), "frozen_players.yml").toPath(),
                Arrays.asList("frozen-players:", "  not-a-uuid: Ghost", "  " + steve + ": Steve"));
        start();
        // The bad key is logged, and the entry after it still loads.
        assertTrue(log.contains("Invalid UUID found in frozen_players.yml: not-a-uuid"));
        // Steve has not joined this run: only his stored name finds him.
        assertEquals(UNFROZEN + "\n", run("invunlock steve"));
    }

    @Test
    void messagesComeFromConfigWithCodeDefaults() throws Exception {
        start("no-permission: '&aNo & way'");
        // "&a" becomes "§a", and the lone "&" before a space becomes "§" as well.
        assertEquals("[Bob] §aNo § way\n", run("join Bob", "Bob /invlock Bob"));
        // Keys missing from this one-line config fall back to defaults in code, so the usage text
        // is unchanged.
        assertEquals("§cUsage: /invlock <player>\n", run("invlock"));
    }
}
