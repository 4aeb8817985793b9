/*
 * Records once per server start which optional mods and classes are present, then answers lookups
 * from that record.
 */
package nl.caltevel.phone.integration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

public final class IntegrationManager {
    /**
     * Insertion order is kept, so the logged line lists entries in the order they were added.
     */
    private static final Map<String, Boolean> STATUS = new LinkedHashMap<>();

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Cleared first, so a later start rebuilds the record instead of keeping stale entries.
        STATUS.clear();
        STATUS.put("voicechat", ModList.get().isLoaded("voicechat"));
        // Either of two mod ids counts as present.
        STATUS.put("picturecam", ModList.get().isLoaded("camera") || ModList.get().isLoaded("picturecam"));
        STATUS.put("racing", ModList.get().isLoaded("caltevel_racing"));
        STATUS.put("securitycraft", ModList.get().isLoaded("securitycraft"));
        STATUS.put("bukkit", classExists("org.bukkit.Bukkit"));
        STATUS.put("vault", classExists("net.milkbowl.vault.economy.Economy"));
        STATUS.put("essentials", classExists("com.earth2me.essentials.Essentials"));
        STATUS.put("phonevoice", classExists("nl.caltevel.phonevoice.PhoneVoiceBridge"));
        System.out.println("[CalteVelPhone] integrations=" + STATUS);
    }

    /**
     * Unknown keys, and every key before the first start event, read as false.
     */
    public static boolean available(String k) { return STATUS.getOrDefault(k, false); }
    public static Map<String, Boolean> snapshot() { return Map.copyOf(STATUS); }
    static boolean classExists(String n) {
        // Loads without initialising, through this class's loader. Any error counts as absent.
        try { Class.forName(n, false, IntegrationManager.class.getClassLoader()); return true; } catch (Throwable ignored) { return false; }
    }
    private IntegrationManager() {}
}
