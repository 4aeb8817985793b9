package nl.caltevel.phone;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import standin.Host;

/** The one stand-in host of the test run: the mod is loaded once per JVM, like the game loads it once. */
public final class TestHost {
    /**
     * Created once per JVM and shared by every test, so each test must undo its own changes.
     */
    private static Host host;
    public static final List<String> OUT = new ArrayList<>();

    public static synchronized Host get() {
        if (host == null) {
            try { host = new Host(Files.createTempDirectory("phone-test")); } catch (IOException e) { throw new RuntimeException(e); }
            // OUT is appended and read under its own lock, so since() never sees a list being
            // changed.
            host.out = line -> { synchronized (OUT) { OUT.add(line); } };
            host.boot().start();
        }
        // Every test starts as Alice, even if the previous one switched to Bob.
        if (!host.name().equals("Alice")) host.as("Alice");
        return host;
    }

    /** Runs a command as the player at the client (null: the console) and returns what was shown meanwhile. */
    public static String run(ServerPlayer player, String line) {
        int from = OUT.size();
        get().command(player, line);
        // Returns only the lines added while this command ran.
        return since(from);
    }

    public static String since(int from) { synchronized (OUT) { return String.join("\n", OUT.subList(from, OUT.size())); } }

    private TestHost() {}
}
