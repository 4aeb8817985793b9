/* Stand-in for Bukkit's static server access (org.bukkit.Bukkit), which the phone reaches by reflection for Vault: own code, only the members EconomyBridge calls. */
package org.bukkit;

import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.plugin.ServicesManager;
import standin.VaultLedger;

/**
 * A Bukkit side (as on an Arclight server) with Vault and an economy plugin: the economy service is a
 * {@link VaultLedger}. Started with the system property standin.vault=off, the server has no Vault: no economy is
 * registered (the property is read on each call).
 */
public final class Bukkit {
    private static final ServicesManager WITH_VAULT = new ServicesManager(), WITHOUT_VAULT = new ServicesManager();
    static { WITH_VAULT.standinRegister(Economy.class, new VaultLedger()); }

    public static ServicesManager getServicesManager() { return "off".equalsIgnoreCase(System.getProperty("standin.vault")) ? WITHOUT_VAULT : WITH_VAULT; }

    public static OfflinePlayer getOfflinePlayer(UUID id) { return () -> id; }

    private Bukkit() {}
}
