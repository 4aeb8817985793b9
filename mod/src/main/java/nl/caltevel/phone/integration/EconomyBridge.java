/*
 * Reads and changes a player's money through an Economy service found by reflection on the Bukkit
 * services manager. Without one, it uses a double kept in the player's persistent data under
 * FALLBACK. Each public operation checks the config switch, then resolves the service, then tries
 * the call with a platform player object and again with the player's name. The service is looked
 * up again on every call. Every reflective failure becomes null, so callers move on to the next
 * option.
 */
package nl.caltevel.phone.integration;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import nl.caltevel.phone.config.PhoneServerConfig;

/** Reflective Vault-style economy bridge with a Forge-persistent fallback for servers without economy mods. */
public final class EconomyBridge {
    /**
     * Key of the fallback balance. Changing it hides balances already stored under the old key.
     */
    private static final String FALLBACK = "GZPhoneFallbackBalance";

    /**
     * Tries the service with the player object, then the service with the name, then the fallback.
     * A service that answers neither form still yields the fallback value.
     */
    public static double balance(ServerPlayer p) {
        if (!PhoneServerConfig.ENABLE_VAULT.get()) return fallbackBalance(p);
        VaultHandle h = vault();
        if (h == null) return fallbackBalance(p);
        Object player = bukkitPlayer(p);
        Double v = invokeBalance(h, player);
        if (v != null) return v;
        v = invokeBalance(h, p.m_36316_().getName());
        return v == null ? fallbackBalance(p) : v;
    }

    public static boolean vaultAvailable() { return PhoneServerConfig.ENABLE_VAULT.get() && vault() != null; }

    /**
     * Refuses zero and negative amounts. Unlike balance, once a service is found a failed call
     * returns false and never touches the fallback balance.
     */
    public static boolean withdraw(ServerPlayer p, double amount) {
        if (amount <= 0) return false;
        if (!PhoneServerConfig.ENABLE_VAULT.get()) return fallbackWithdraw(p, amount);
        VaultHandle h = vault();
        if (h == null) return fallbackWithdraw(p, amount);
        Object player = bukkitPlayer(p);
        Boolean ok = invokeTransaction(h, "withdrawPlayer", player, amount);
        if (ok != null) return ok;
        ok = invokeTransaction(h, "withdrawPlayer", p.m_36316_().getName(), amount);
        return ok != null && ok;
    }

    /**
     * Discards the outcome; callers that need it use depositChecked.
     */
    public static void deposit(ServerPlayer p, double amount) { depositChecked(p, amount); }

    /**
     * The fallback path always reports true. With a service, false means a refused transaction or
     * that neither call form matched.
     */
    public static boolean depositChecked(ServerPlayer p, double amount) {
        if (amount <= 0) return false;
        if (!PhoneServerConfig.ENABLE_VAULT.get()) { fallbackDeposit(p, amount); return true; }
        VaultHandle h = vault();
        if (h == null) { fallbackDeposit(p, amount); return true; }
        Object player = bukkitPlayer(p);
        Boolean ok = invokeTransaction(h, "depositPlayer", player, amount);
        if (ok != null) return ok;
        ok = invokeTransaction(h, "depositPlayer", p.m_36316_().getName(), amount);
        return ok != null && ok;
    }

    private static VaultHandle vault() {
        try {
            // A missing class or method anywhere along this chain lands in the outer catch and
            // yields null, meaning no service.
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Object sm = bukkit.getMethod("getServicesManager").invoke(null);
            if (sm == null) return null;
            Class<?> economy = null;
            // First searches the manager's known services for the Economy class, so the lookup
            // uses the exact Class object it was registered under.
            try {
                Method known = sm.getClass().getMethod("getKnownServices");
                Object all = known.invoke(sm);
                if (all instanceof Collection<?> c) {
                    for (Object o : c) if (o instanceof Class<?> k && "net.milkbowl.vault.economy.Economy".equals(k.getName())) { economy = k; break; }
                }
            } catch (Throwable ignored) {}
            if (economy == null) {
                // Otherwise loads the class by name through three loaders in turn, without
                // initialising it. Null loaders are skipped and the first success wins.
                for (ClassLoader cl : new ClassLoader[]{Thread.currentThread().getContextClassLoader(), bukkit.getClassLoader(), EconomyBridge.class.getClassLoader()}) {
                    if (cl == null) continue;
                    try { economy = Class.forName("net.milkbowl.vault.economy.Economy", false, cl); break; }
                    catch (Throwable ignored) {}
                }
            }
            if (economy == null) return null;
            Object reg = sm.getClass().getMethod("getRegistration", Class.class).invoke(sm, economy);
            if (reg == null) return null;
            Method providerMethod = null;
            // Scans for a no-argument getProvider, so the registration's concrete class needs no
            // compile-time type.
            for (Method m : reg.getClass().getMethods()) if (m.getName().equals("getProvider") && m.getParameterCount() == 0) { providerMethod = m; break; }
            if (providerMethod == null) return null;
            Object provider = providerMethod.invoke(reg);
            if (provider == null) return null;
            return new VaultHandle(economy, provider);
        } catch (Throwable ignored) { return null; }
    }

    /**
     * Prefers the object returned by getBukkitEntity on the player. Failing that, asks Bukkit for
     * an offline player by the player's UUID. If both fail it returns null, which makes the
     * object-based calls below return null.
     */
    private static Object bukkitPlayer(ServerPlayer p) {
        try { Method m = p.getClass().getMethod("getBukkitEntity"); return m.invoke(p); }
        catch (Throwable ignored) {
            try {
                Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
                return bukkit.getMethod("getOfflinePlayer", UUID.class).invoke(null, p.m_20148_());
            } catch (Throwable x) { return null; }
        }
    }

    /**
     * Uses the first getBalance whose single parameter accepts the given object. A non-numeric
     * result returns null at once, without trying another overload.
     */
    private static Double invokeBalance(VaultHandle h, Object player) {
        if (player == null) return null;
        try {
            for (Method m : h.api.getMethods()) {
                if (m.getName().equals("getBalance") && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(player)) {
                    Object r = m.invoke(h.provider, player);
                    return r instanceof Number n ? n.doubleValue() : null;
                }
            }
            return null;
        } catch (Throwable e) { return null; }
    }

    private static Double invokeBalance(VaultHandle h, String name) {
        try {
            for (Method m : h.api.getMethods()) {
                if (m.getName().equals("getBalance") && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
                    Object r = m.invoke(h.provider, name);
                    return r instanceof Number n ? n.doubleValue() : null;
                }
            }
            return null;
        } catch (Throwable e) { return null; }
    }

    /**
     * Matches a two-argument method by name whose first parameter accepts the player and whose
     * second is double or Double. It then reads the outcome through transactionSuccess.
     */
    private static Boolean invokeTransaction(VaultHandle h, String method, Object player, double amount) {
        if (player == null) return null;
        try {
            for (Method m : h.api.getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == 2 && m.getParameterTypes()[0].isInstance(player)
                        && (m.getParameterTypes()[1] == double.class || m.getParameterTypes()[1] == Double.class)) {
                    return transactionSuccess(m.invoke(h.provider, player, amount));
                }
            }
            return null;
        } catch (Throwable e) { return null; }
    }

    private static Boolean invokeTransaction(VaultHandle h, String method, String name, double amount) {
        try {
            for (Method m : h.api.getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == 2 && m.getParameterTypes()[0] == String.class
                        && (m.getParameterTypes()[1] == double.class || m.getParameterTypes()[1] == Double.class)) {
                    return transactionSuccess(m.invoke(h.provider, name, amount));
                }
            }
            return null;
        } catch (Throwable e) { return null; }
    }

    /**
     * A null result counts as failure. A result with no transactionSuccess method, or whose call
     * throws, counts as success.
     */
    private static boolean transactionSuccess(Object r) {
        if (r == null) return false;
        try { return (Boolean) r.getClass().getMethod("transactionSuccess").invoke(r); }
        catch (Throwable ignored) { return true; }
    }

    private static double fallbackBalance(ServerPlayer p) { return p.getPersistentData().m_128459_(FALLBACK); }
    /**
     * Adds to the stored value with no upper bound.
     */
    private static void fallbackDeposit(ServerPlayer p, double amount) { p.getPersistentData().m_128347_(FALLBACK, fallbackBalance(p) + amount); }
    /**
     * Refuses when the balance is below the amount. For example, a balance of 50 with 80 requested
     * returns false and leaves 50; otherwise the difference is stored.
     */
    private static boolean fallbackWithdraw(ServerPlayer p, double amount) {
        double b = fallbackBalance(p);
        if (b < amount) return false;
        p.getPersistentData().m_128347_(FALLBACK, b - amount);
        return true;
    }

    /**
     * api is the class searched for methods; provider is the instance those methods are invoked
     * on.
     */
    private record VaultHandle(Class<?> api, Object provider) {}
    private EconomyBridge() {}
}
