/*
 * Runs a command string for a server player and reports whether any route accepted it, trying up
 * to three routes in order. Commands starting with the gzphoneappbridge prefix first go to a
 * configurable console proxy template. Next the command is dispatched as the matching Bukkit
 * player, with Bukkit reached by reflection at call time. Last comes the server's own command
 * path. Each failure is swallowed and passes to the next route, and the small open/start/stop
 * helpers all send fixed bridge commands through run.
 */
package nl.caltevel.phone.integration;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

import nl.caltevel.phone.config.PhoneServerConfig;

public final class CoreBridge {
    public static boolean run(ServerPlayer p, String command) {
        if (p == null || command == null || command.isBlank()) return false;
        String cmd = stripSlash(command);
        // The prefix check is case-insensitive, but rest keeps the original casing, so
        // "GZPhoneAppBridge open jobs 1" yields rest "open jobs 1".
        if (cmd.toLowerCase(Locale.ROOT).startsWith("gzphoneappbridge ")) {
            String rest = cmd.substring("gzphoneappbridge ".length());
            String template = PhoneServerConfig.CUSTOM_APP_PROXY_COMMAND.get();
            if (template != null && !template.isBlank()) {
                // Only the name is sanitised by safe while the payload is inserted verbatim; a
                // blank template or a false console result falls through to normal dispatch of the
                // full cmd.
                String proxy = template
                        .replace("{player}", safe(p.m_36316_().getName()))
                        .replace("{payload}", rest);
                if (runConsoleRaw(proxy)) return true;
            }
        }
        try {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            // A null Bukkit player or a non-true dispatch result both fall through to the native
            // path below.
            Object bp = bukkit.getMethod("getPlayer", java.util.UUID.class).invoke(null, p.m_20148_());
            if (bp != null) {
                Class<?> sender = Class.forName("org.bukkit.command.CommandSender");
                java.lang.reflect.Method dispatch = bukkit.getMethod("dispatchCommand", sender, String.class);
                Object ok = dispatch.invoke(null, bp, cmd);
                if (Boolean.TRUE.equals(ok)) return true;
            }
        } catch (Throwable ignored) {}
        try {
            // A positive result counts as success; any throw here gives false.
            return p.m_20194_().m_129892_().m_230957_(p.m_20203_(), cmd) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean runConsole(ServerPlayer p, String command) {
        if (p == null || command == null || command.isBlank()) return false;
        return runConsoleRaw(stripSlash(command));
    }

    private static boolean runConsoleRaw(String command) {
        try {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Object console = bukkit.getMethod("getConsoleSender").invoke(null);
            Class<?> sender = Class.forName("org.bukkit.command.CommandSender");
            Object ok = bukkit.getMethod("dispatchCommand", sender, String.class)
                    .invoke(null, console, stripSlash(command));
            return Boolean.TRUE.equals(ok);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Every character outside letters, digits and _<>.- becomes an underscore, so "Ab c!" gives
     * "Ab_c_", and null gives "-".
     */
    private static String safe(String s) { return s == null ? "-" : s.replaceAll("[^A-Za-z0-9_<>.-]", "_"); }
    /**
     * Trims before checking, so " /help " becomes "help"; only one leading slash is removed.
     */
    private static String stripSlash(String s) { String x = s.trim(); return x.startsWith("/") ? x.substring(1) : x; }
    public static void openJobs(ServerPlayer p) { run(p, "gzphoneappbridge open jobs 1"); }
    public static void openGuild(ServerPlayer p) { run(p, "gzphoneappbridge open guild 1"); }
    public static void startMechanic(ServerPlayer p) { run(p, "gzphoneappbridge action job_start mechanic__GZX__-"); }
    public static void stopMechanic(ServerPlayer p) { run(p, "gzphoneappbridge action job_stop mechanic__GZX__-"); }
    private CoreBridge() {}
}
