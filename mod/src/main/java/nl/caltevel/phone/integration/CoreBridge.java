/*
 * Turns phone app requests into server commands. run handles the bridge prefix and one local
 * shortcut, and otherwise executes the text as the player. console executes text with a source
 * taken from the server. Both return false instead of throwing.
 */
package nl.caltevel.phone.integration;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.network.PhoneUiNetwork;

/** Bridge to server core commands. Everything is best-effort so a missing Core remains harmless. */
public final class CoreBridge {
    /**
     * Gives true only when a handled path succeeds. A null player, blank text, a disabled config
     * flag or any thrown error gives false.
     */
    public static boolean run(ServerPlayer p, String command) {
        if (p == null || p.m_20194_() == null || command == null || command.isBlank()) return false;
        if (!PhoneServerConfig.ENABLE_CORE_BRIDGE.get()) return false;
        String cmd = command.trim();
        try {
            if (cmd.toLowerCase(Locale.ROOT).startsWith("gzphoneappbridge ")) {
                String rest = cmd.substring("gzphoneappbridge ".length()).trim();
                if (rest.toLowerCase(Locale.ROOT).startsWith("open ")) {
                    // Splits into at most three parts, so the page keeps any spaces. For example,
                    // "open jobs 1" gives app "jobs" and page "1". A missing app becomes "" and a
                    // missing page becomes "1".
                    String[] q = rest.split("\\s+", 3);
                    String app = q.length > 1 ? q[1] : "";
                    String page = q.length > 2 ? q[2] : "1";
                    // A configured template for the app takes priority over the proxy. Its
                    // {player}, {app} and {page} placeholders are filled in before it runs from
                    // the console.
                    String configured = PhoneServerConfig.coreAppCommand(app);
                    if (configured != null && !configured.isBlank()) {
                        String custom = configured.replace("{player}", p.m_36316_().getName())
                                .replace("{app}", app).replace("{page}", page);
                        return console(p, custom);
                    }
                }
                // Without a configured command, forward to the core's proxy command from the console.
                return console(p, "gzphoneappbridgeproxy " + p.m_36316_().getName() + " " + rest);
            }
            if (cmd.equalsIgnoreCase("gzphonecorner")) {
                PhoneUiNetwork.openHustler(p);
                return true;
            }
            // Any other text runs with a source taken from the player, and counts as success only
            // when the result is above zero.
            return p.m_20194_().m_129892_().m_230957_(p.m_20203_(), cmd) > 0;
        } catch (Throwable ignored) { return false; }
    }

    public static boolean console(ServerPlayer p, String command) {
        if (p == null || p.m_20194_() == null || command == null || command.isBlank()) return false;
        // Uses the same success rule as run, but the source comes from the server and no bridge
        // prefixes are interpreted.
        try { return p.m_20194_().m_129892_().m_230957_(p.m_20194_().m_129893_(), command.trim()) > 0; }
        catch (Throwable ignored) { return false; }
    }

    public static void openJobs(ServerPlayer p) { run(p, "gzphoneappbridge open jobs 1"); }
    public static void openGuild(ServerPlayer p) { run(p, "gzphoneappbridge open guild 1"); }
    /**
     * Action requests never match the "open " branch, so they always go through the proxy command.
     * All four helpers discard the result.
     */
    public static void startMechanic(ServerPlayer p) { run(p, "gzphoneappbridge action job_start mechanic__GZX__-"); }
    public static void stopMechanic(ServerPlayer p) { run(p, "gzphoneappbridge action job_stop mechanic__GZX__-"); }

    private CoreBridge() {}
}
