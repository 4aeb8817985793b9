/*
 * Accepts a group-call invite and then moves both phones to the active phase: after
 * GroupCallRuntime accepts, it finds the caller and calls PhoneExtrasNetwork.sendCallPhase with
 * "ACTIVE" for each side.
 */
package nl.caltevel.phone.network;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class GroupCallAcceptHook {
    public static boolean acceptAndActivate(ServerPlayer player, String callerUuid) {
        // A failed accept returns false; once the accept succeeds, every path returns true.
        if (!GroupCallRuntime.acceptIfInvited(player, callerUuid)) return false;
        try {
            // A null or malformed callerUuid throws here and is swallowed, so the accept stays in
            // place without the phase update.
            UUID owner = UUID.fromString(callerUuid);
            ServerPlayer ownerPlayer = player.f_8924_.m_6846_().m_11259_(owner);
            if (ownerPlayer == null) return true;
            // sendCallPhase is not public, so it is invoked reflectively.
            Method m = PhoneExtrasNetwork.class.getDeclaredMethod("sendCallPhase", ServerPlayer.class, ServerPlayer.class, String.class);
            m.setAccessible(true);
            m.invoke(null, player, ownerPlayer, "ACTIVE");
            m.invoke(null, ownerPlayer, player, "ACTIVE");
        } catch (Throwable ignored) {}
        return true;
    }
    private GroupCallAcceptHook() {}
}
