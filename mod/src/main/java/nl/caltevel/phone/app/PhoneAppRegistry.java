/*
 * Keeps a shared, insertion-ordered table of phone app definitions keyed by id, seeded with twelve
 * defaults by bootstrapDefaults. register adds or replaces by id, all returns a fixed snapshot,
 * and get looks one up, returning null for an unknown id.
 */
package nl.caltevel.phone.app;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PhoneAppRegistry {
    private static final Map<String, PhoneAppDefinition> APPS = new LinkedHashMap<>();

    private PhoneAppRegistry() {
    }

    /**
     * The empty check makes repeat calls do nothing, and if any app was registered first, none of
     * the defaults are added.
     */
    public static synchronized void bootstrapDefaults() {
        if (!APPS.isEmpty()) {
            return;
        }
        register(new PhoneAppDefinition("calls", "Calls", true));
        register(new PhoneAppDefinition("messages", "Messages", true));
        register(new PhoneAppDefinition("camera", "Camera", true));
        register(new PhoneAppDefinition("wallet", "Wallet", true));
        register(new PhoneAppDefinition("market", "Market", true));
        register(new PhoneAppDefinition("jobs", "Jobs", true));
        register(new PhoneAppDefinition("guild", "Guild", true));
        // Only "corner" and "hacks" are not unlocked by default.
        register(new PhoneAppDefinition("corner", "Corner", false));
        register(new PhoneAppDefinition("hacks", "Hacks", false));
        register(new PhoneAppDefinition("games", "Arcade", true));
        register(new PhoneAppDefinition("leaderboards", "Leaderboards", true));
        register(new PhoneAppDefinition("notes", "Notes", true));
    }

    /**
     * Re-registering an id replaces its definition but keeps its original place in the
     * LinkedHashMap order.
     */
    public static synchronized void register(PhoneAppDefinition app) {
        APPS.put(app.id(), app);
    }

    /**
     * The copy keeps registration order and does not change when apps are registered later.
     */
    public static Collection<PhoneAppDefinition> all() {
        return List.copyOf(APPS.values());
    }

    public static PhoneAppDefinition get(String id) {
        return APPS.get(id);
    }

    public record PhoneAppDefinition(String id, String displayName, boolean unlockedByDefault) {
    }
}
