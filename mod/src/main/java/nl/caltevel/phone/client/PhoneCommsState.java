/*
 * Holds the last received JSON object in shared static data, with readers that default to empty
 * values; clear also empties other client state.
 */
package nl.caltevel.phone.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class PhoneCommsState {
    public static JsonObject data = new JsonObject();

    public static void receive(String json) {
        // Text that fails to parse or isn't an object leaves data unchanged.
        try { data = JsonParser.parseString(json).getAsJsonObject(); } catch (Exception ignored) {}
    }

    public static JsonArray rows(String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    public static String str(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    public static void clear() {
        data = new JsonObject();
        ClientExtraState.contacts.clear(); ClientExtraState.nearby.clear();
        ClientPhoneState.messages = "";
    }
}
