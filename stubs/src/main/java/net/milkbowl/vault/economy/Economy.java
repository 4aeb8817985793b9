/* Stand-in for Vault's economy API (net.milkbowl.vault.economy.Economy): own code, only the members EconomyBridge calls. */
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);
    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
