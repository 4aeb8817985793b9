/* Stand-in for a Bukkit economy plugin behind Vault (e.g. EssentialsX Economy): an in-memory ledger, one balance per player. */
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

/** Balances start at 0; a withdrawal above the balance or a negative amount fails and changes nothing. */
public final class VaultLedger implements Economy {
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    @Override public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0D); }

    @Override public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Cannot deposit negative funds");
        double after = balances.merge(player.getUniqueId(), amount, Double::sum);
        return new EconomyResponse(amount, after, ResponseType.SUCCESS, null);
    }

    @Override public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double before = getBalance(player);
        if (amount < 0) return new EconomyResponse(0, before, ResponseType.FAILURE, "Cannot withdraw negative funds");
        if (before < amount) return new EconomyResponse(0, before, ResponseType.FAILURE, "Insufficient funds");
        balances.put(player.getUniqueId(), before - amount);
        return new EconomyResponse(amount, before - amount, ResponseType.SUCCESS, null);
    }
}
