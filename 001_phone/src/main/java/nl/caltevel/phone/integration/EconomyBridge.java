/*
 * Reaches a Vault economy provider through Bukkit's services manager by reflection, so neither API
 * is needed at compile time. It offers balance, withdraw, deposit and an availability check. Each
 * public call resolves the provider and the Bukkit player afresh. invokeEconomy then tries
 * player-object, UUID and name signatures in turn, and findCompatible matches their argument types
 * loosely. Exceptions do not reach callers: each call stores a readable outcome in the shared
 * lastError and returns 0.0 or false.
 */
package nl.caltevel.phone.integration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Direct Vault/Bukkit economy bridge for mixed Forge+Bukkit servers. */
public final class EconomyBridge {
    /**
     * Volatile so any thread reads the latest outcome; every public call except lastError()
     * overwrites it with "OK" or the root cause's simple class name and message.
     */
    private static volatile String lastError = "not checked";

    public static double balance(ServerPlayer p) {
        try {
            Object eco = economy();
            Object bp = bukkitPlayer(p);
            Object result = invokeEconomy(eco, "getBalance", bp, p.m_20148_(), p.m_36316_().getName());
            if (!(result instanceof Number n)) throw new IllegalStateException("Vault getBalance returned non-number");
            lastError = "OK";
            return n.doubleValue();
        } catch (Throwable t) {
            lastError = describe(t);
            // A failed lookup returns the same 0.0 as an empty account, so callers must read
            // lastError to tell them apart.
            return 0.0D;
        }
    }

    public static boolean withdraw(ServerPlayer p, double amount) {
        // Zero or negative amounts are refused before any reflection and leave lastError
        // unchanged.
        if (amount <= 0) return false;
        try {
            Object eco = economy();
            Object bp = bukkitPlayer(p);
            Object result = invokeEconomy(eco, "withdrawPlayer", bp, p.m_20148_(), p.m_36316_().getName(), amount);
            // Success depends only on the transactionSuccess flag of the returned response object.
            boolean ok = transactionSuccess(result);
            lastError = ok ? "OK" : "Vault rejected withdraw";
            return ok;
        } catch (Throwable t) {
            lastError = describe(t);
            return false;
        }
    }

    public static boolean deposit(ServerPlayer p, double amount) {
        if (amount <= 0) return false;
        try {
            Object eco = economy();
            Object bp = bukkitPlayer(p);
            Object result = invokeEconomy(eco, "depositPlayer", bp, p.m_20148_(), p.m_36316_().getName(), amount);
            boolean ok = transactionSuccess(result);
            lastError = ok ? "OK" : "Vault rejected deposit";
            return ok;
        } catch (Throwable t) {
            lastError = describe(t);
            return false;
        }
    }

    public static boolean vaultAvailable(ServerPlayer p) {
        // Only checks that a provider and a Bukkit player resolve; no economy method is called.
        try { economy(); bukkitPlayer(p); lastError = "OK"; return true; }
        catch (Throwable t) { lastError = describe(t); return false; }
    }

    public static String lastError() { return lastError; }

    private static Object economy() throws Exception {
        Class<?> bukkit = load("org.bukkit.Bukkit");
        Object sm = bukkit.getMethod("getServicesManager").invoke(null);
        Class<?> ecoClass = load("net.milkbowl.vault.economy.Economy");
        Object reg = null;
        // getRegistration is matched by name and a single parameter because the manager's class is
        // known only at runtime; each candidate is tried with the Economy class and the first
        // non-null registration is kept.
        for (Method m : sm.getClass().getMethods()) {
            if (m.getName().equals("getRegistration") && m.getParameterCount() == 1) {
                try { reg = m.invoke(sm, ecoClass); if (reg != null) break; } catch (Throwable ignored) {}
            }
        }
        if (reg == null) throw new IllegalStateException("No Vault Economy registration");
        Object provider = reg.getClass().getMethod("getProvider").invoke(reg);
        if (provider == null) throw new IllegalStateException("Vault Economy provider is null");
        return provider;
    }

    private static Object bukkitPlayer(ServerPlayer p) throws Exception {
        Class<?> bukkit = load("org.bukkit.Bukkit");
        // UUID lookup comes first, then an exact-name lookup; if both give null or throw, the
        // player is unavailable.
        try { Object bp = bukkit.getMethod("getPlayer", UUID.class).invoke(null, p.m_20148_()); if (bp != null) return bp; } catch (Throwable ignored) {}
        try { Object bp = bukkit.getMethod("getPlayerExact", String.class).invoke(null, p.m_36316_().getName()); if (bp != null) return bp; } catch (Throwable ignored) {}
        throw new IllegalStateException("Bukkit player unavailable");
    }

    /** Tries OfflinePlayer, UUID and String variants without depending on those API versions at compile time. */
    private static Object invokeEconomy(Object eco, String name, Object bp, UUID uuid, String playerName, Object... tail) throws Exception {
        // Variant order decides which overload runs, e.g. withdrawPlayer(bp, 5.0), then (uuid,
        // 5.0), then (name, 5.0); an exception from the provider call itself also moves on to the
        // next variant, and the last one becomes the cause.
        Object[][] heads = new Object[][] {{bp}, {uuid}, {playerName}};
        Throwable last = null;
        for (Object[] head : heads) {
            Object[] args = new Object[head.length + tail.length];
            System.arraycopy(head, 0, args, 0, head.length);
            System.arraycopy(tail, 0, args, head.length, tail.length);
            try { return findCompatible(eco.getClass(), name, args).invoke(eco, args); }
            catch (Throwable t) { last = t; }
        }
        throw new IllegalStateException("No working Vault method: " + name, last);
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        // The linked set keeps insertion order and drops a loader shared by two sources; null
        // loaders are skipped, and the final Class.forName throws ClassNotFoundException if no
        // loader has the class.
        Set<ClassLoader> loaders = new LinkedHashSet<>();
        loaders.add(Thread.currentThread().getContextClassLoader());
        loaders.add(EconomyBridge.class.getClassLoader());
        loaders.add(ServerPlayer.class.getClassLoader());
        for (ClassLoader loader : loaders) {
            if (loader == null) continue;
            try { return Class.forName(name, true, loader); } catch (ClassNotFoundException ignored) {}
        }
        return Class.forName(name);
    }

    private static Method findCompatible(Class<?> type, String name, Object... args) {
        for (Method m : type.getMethods()) {
            // The first public method with matching name, arity and compatible arguments wins;
            // getMethods has no fixed order, so with several matches the choice is not guaranteed.
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            Class<?>[] pt = m.getParameterTypes();
            boolean ok = true;
            for (int i = 0; i < pt.length; i++) if (!compatible(pt[i], args[i])) { ok = false; break; }
            if (ok) { try { m.setAccessible(true); } catch (Throwable ignored) {} return m; }
        }
        throw new IllegalStateException("No compatible Vault method: " + name);
    }

    private static boolean compatible(Class<?> target, Object value) {
        // A null argument fits any reference parameter but no primitive one.
        if (value == null) return !target.isPrimitive();
        if (target.isInstance(value)) return true;
        // Any Number is accepted for double, int and long; the actual conversion is left to
        // Method.invoke, and if it throws, invokeEconomy tries the next variant.
        if (target == double.class || target == Double.class) return value instanceof Number;
        if (target == int.class || target == Integer.class) return value instanceof Number;
        if (target == long.class || target == Long.class) return value instanceof Number;
        return false;
    }

    private static boolean transactionSuccess(Object r) {
        // The response is read through a transactionSuccess method first and a public field of
        // that name second; a null response, or neither member, gives false.
        if (r == null) return false;
        try {
            Method m = r.getClass().getMethod("transactionSuccess"); try { m.setAccessible(true); } catch (Throwable ignored) {}
            return (Boolean) m.invoke(r);
        } catch (Throwable ignored) {}
        try { Field f = r.getClass().getField("transactionSuccess"); try { f.setAccessible(true); } catch (Throwable ignored) {} return (Boolean) f.get(r); }
        catch (Throwable ignored) { return false; }
    }

    private static String describe(Throwable t) {
        Throwable x = t;
        while (x.getCause() != null && x.getCause() != x) x = x.getCause();
        String m = x.getMessage();
        return x.getClass().getSimpleName() + (m == null ? "" : ": " + m);
    }

    private EconomyBridge() {}
}
