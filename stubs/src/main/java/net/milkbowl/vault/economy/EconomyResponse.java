/* Stand-in for Vault's EconomyResponse (net.milkbowl.vault.economy.EconomyResponse): own code, only what EconomyBridge reads. */
package net.milkbowl.vault.economy;

/** The outcome of one transaction: the amount, the balance after it, and whether it went through. */
public class EconomyResponse {
    public enum ResponseType { SUCCESS, FAILURE }
    public final double amount, balance;
    public final ResponseType type;
    public final String errorMessage;

    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
        this.amount = amount; this.balance = balance; this.type = type; this.errorMessage = errorMessage;
    }
    public boolean transactionSuccess() { return type == ResponseType.SUCCESS; }
}
