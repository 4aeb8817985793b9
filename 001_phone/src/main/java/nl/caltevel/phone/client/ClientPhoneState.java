/*
 * Mirrors the latest server snapshot in static fields that read as zero or empty until the first
 * apply.
 */
package nl.caltevel.phone.client;

import nl.caltevel.phone.network.PhoneNetwork;

public final class ClientPhoneState {
    public static double money; public static int raceTokens, crypto, cryptoPrice, hackTier, corner;
    public static String number="", job="", guild="", leaderboard="", messages="", integrations="", status="";
    private ClientPhoneState() {}
    /**
     * Overwrites every field from the packet except status-independent defaults, so no value from
     * an older snapshot survives.
     */
    public static void apply(PhoneNetwork.SnapshotPacket p) { money=p.money(); raceTokens=p.raceTokens(); crypto=p.crypto(); cryptoPrice=p.cryptoPrice(); hackTier=p.hackTier(); number=p.number(); job=p.job(); guild=p.guild(); corner=p.corner(); leaderboard=p.leaderboard(); messages=p.messages(); integrations=p.integrations(); status=p.status(); }
}
