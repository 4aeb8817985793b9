/* Stand-in for Bukkit's RegisteredServiceProvider (org.bukkit.plugin.RegisteredServiceProvider): own code, only the members EconomyBridge calls. */
package org.bukkit.plugin;

public final class RegisteredServiceProvider<T> {
    private final Class<T> service;
    private final T provider;

    /**
     * Bukkit's constructor also takes priority and plugin.
     */
    public RegisteredServiceProvider(Class<T> service, T provider) { this.service = service; this.provider = provider; }
    public Class<T> getService() { return service; }
    public T getProvider() { return provider; }
}
