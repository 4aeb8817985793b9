/* Stand-in for Bukkit's ServicesManager (org.bukkit.plugin.ServicesManager): own code, only the members EconomyBridge calls. */
package org.bukkit.plugin;

import java.util.*;

/** The services plugins provide, one provider per service class. */
public final class ServicesManager {
    /**
     * Re-registering replaces; Bukkit keeps all, returning highest priority.
     */
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new LinkedHashMap<>();

    public Collection<Class<?>> getKnownServices() { return List.copyOf(services.keySet()); }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return (RegisteredServiceProvider<T>) services.get(service); }

    /** A plugin registers its provider (stand-in helper for Bukkit's register). */
    public <T> void standinRegister(Class<T> service, T provider) { services.put(service, new RegisteredServiceProvider<>(service, provider)); }
}
