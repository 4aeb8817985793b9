/*
 * Builds the phone's farmer screen and forwards contract actions to a separately loaded farmer
 * mod. It reaches that mod only through reflection, so this code does not need the mod at compile
 * or run time. sendPhoneView sends begin, row and end messages through PhoneExtrasNetwork.legacy
 * on each of its paths: classes missing, normal answers, or a failure. accept, cancel and turnIn
 * return at once when the classes are absent.
 */
package nl.caltevel.phone.integration;

import java.lang.reflect.Method;
import java.util.List;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import nl.caltevel.phone.network.PhoneExtrasNetwork;

public final class FarmerBridge {
    /**
     * The one-argument Class.forName initialises the class, unlike IntegrationManager.classExists.
     */
    public static boolean loaded() { try { Class.forName("nl.caltevel.farmer.FarmerProgress"); return true; } catch (Throwable ignored) { return false; } }

    public static void sendPhoneView(ServerPlayer p) {
        if (!loaded()) {
            PhoneExtrasNetwork.legacy(p, "begin", "farmer|Farmer|CalteVel Farmer not loaded|1");
            // Rows carry seven bar-separated fields. Here the last two are "none" and "-", where
            // contract offer rows put farmer_accept and the contract id.
            PhoneExtrasNetwork.legacy(p, "row", "farmer|seed|Farmer unavailable|Install CalteVelFarmer on server|-|none|-");
            PhoneExtrasNetwork.legacy(p, "end", "");
            return;
        }
        try {
            Class<?> progress = Class.forName("nl.caltevel.farmer.FarmerProgress");
            // Each getter must be a static method taking a Player whose result unboxes to int. Any
            // other signature or return type throws and lands in the catch below.
            int level = (int) progress.getMethod("getLevel", Player.class).invoke(null, p);
            int xp = (int) progress.getMethod("getXp", Player.class).invoke(null, p);
            int harvested = (int) progress.getMethod("getHarvested", Player.class).invoke(null, p);
            int into = (int) progress.getMethod("xpIntoCurrentLevel", Player.class).invoke(null, p);
            int need = (int) progress.getMethod("xpNeededForCurrentLevel", Player.class).invoke(null, p);
            Class<?> manager = Class.forName("nl.caltevel.farmer.FarmerContractManager");
            // String.valueOf turns a null result into the text "null", which is why the check two
            // lines down also compares against that string.
            String active = String.valueOf(manager.getMethod("activeContract", ServerPlayer.class).invoke(null, p));
            // For example, level 3 with 40 of 100 XP gives the subtitle "Level 3 • 40/100 XP".
            PhoneExtrasNetwork.legacy(p, "begin", "farmer|Farmer|Level " + level + " • " + into + "/" + need + " XP|1");
            PhoneExtrasNetwork.legacy(p, "row", "farmer|profile|Farmer Profile|Level " + level + " • Total XP " + xp + "|Harvested " + harvested + "|none|-");
            PhoneExtrasNetwork.legacy(p, "row", "farmer|contract|Active Contract|" + (active == null || active.equals("null") || active.isBlank() ? "No active contract" : active) + "|-|none|-");
            Class<?> contracts = Class.forName("nl.caltevel.farmer.FarmerContracts");
            // Offers are requested for the player's current level. A result that is not a List
            // adds no offer rows.
            Object daily = contracts.getMethod("dailyContracts", int.class).invoke(null, level);
            if (daily instanceof List<?> list) {
                int shown = 0;
                for (Object c : list) {
                    // Stops at the first null entry or after four contracts. shown is compared
                    // before it is incremented, so values 0–3 pass and the fifth entry breaks.
                    if (c == null || shown++ >= 4) break;
                    // Methods are looked up by name on each entry's runtime class, so any object
                    // with public title, id, requestedCount and requestedItem methods works.
                    Method title = c.getClass().getMethod("title"); Method id = c.getClass().getMethod("id"); Method count = c.getClass().getMethod("requestedCount"); Method item = c.getClass().getMethod("requestedItem");
                    String t = String.valueOf(title.invoke(c)); String cid = String.valueOf(id.invoke(c)); String it = String.valueOf(item.invoke(c)); int n = (int) count.invoke(c);
                    // Text pieces pass through enc so a bar inside them cannot shift the field
                    // split.
                    PhoneExtrasNetwork.legacy(p, "row", "farmer|contract|" + enc(t) + "|Deliver " + n + "x " + enc(it) + "|Available|farmer_accept|" + enc(cid));
                }
            }
            PhoneExtrasNetwork.legacy(p, "end", "");
        } catch (Throwable e) {
            LogUtils.getLogger().warn("CalteVel Farmer bridge failed", e);
            PhoneExtrasNetwork.legacy(p, "begin", "farmer|Farmer|Bridge error|1");
            PhoneExtrasNetwork.legacy(p, "row", "farmer|alert|Farmer data unavailable|Check server log|-|none|-");
            PhoneExtrasNetwork.legacy(p, "end", "");
        }
    }

    /**
     * A failure is logged together with the contract id. cancel and turnIn below discard their
     * failures without logging.
     */
    public static void accept(ServerPlayer p, String id) { if (!loaded()) return; try { Class<?> c = Class.forName("nl.caltevel.farmer.FarmerContractManager"); c.getMethod("accept", ServerPlayer.class, String.class).invoke(null, p, id); } catch (Throwable e) { LogUtils.getLogger().warn("CalteVel Farmer contract {} could not be accepted", id, e); } }
    public static void cancel(ServerPlayer p) { if (!loaded()) return; try { Class.forName("nl.caltevel.farmer.FarmerContractManager").getMethod("cancel", ServerPlayer.class).invoke(null, p); } catch (Throwable ignored) {} }
    public static void turnIn(ServerPlayer p) { if (!loaded()) return; try { Class.forName("nl.caltevel.farmer.FarmerContractManager").getMethod("turnIn", ServerPlayer.class).invoke(null, p); } catch (Throwable ignored) {} }
    /**
     * For example, "Wheat|Bulk~x" becomes "Wheat/Bulk x", and null becomes empty.
     */
    private static String enc(String s) { return s == null ? "" : s.replace('|', '/').replace('~', ' '); }
    private FarmerBridge() {}
}
