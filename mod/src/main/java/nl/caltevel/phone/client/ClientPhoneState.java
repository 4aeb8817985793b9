package nl.caltevel.phone.client;

import nl.caltevel.phone.network.PhoneNetwork;

public final class ClientPhoneState {
    private ClientPhoneState() {}

    public static double money;
    
    // Once a vault balance has been applied, snapshot money no longer overwrites it.
    public static boolean authoritativeVaultBalance;
    
    public static int raceTokens, crypto, cryptoPrice, hackTier, corner;
    public static String number = "", job = "", guild = "", leaderboard = "", messages = "", integrations = "", status = "";

    public static void apply(PhoneNetwork.SnapshotPacket p) {
        if (!authoritativeVaultBalance) money = p.money();
        // These fields are overwritten by every snapshot without any blank check.
        raceTokens = p.raceTokens(); crypto = p.crypto(); cryptoPrice = p.cryptoPrice(); hackTier = p.hackTier();
        number = p.number(); job = p.job(); guild = p.guild(); corner = p.corner();
        leaderboard = p.leaderboard();
        // Keep the cached message history when a snapshot carries an empty message field.
        if (p.messages() != null && !p.messages().isBlank()) messages = p.messages();
        integrations = p.integrations(); status = p.status();
    }

    public static void applyVaultBalance(double balance, String vaultStatus) {
        money = balance;
        // Nothing here ever resets this flag, so after the first vault balance, snapshots never
        // change money again.
        authoritativeVaultBalance = true;
        // A blank vault status keeps the previous status.
        if (vaultStatus != null && !vaultStatus.isBlank()) status = vaultStatus;
    }
}
