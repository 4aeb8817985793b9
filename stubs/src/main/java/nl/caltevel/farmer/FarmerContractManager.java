/* Stand-in for the CalteVel Farmer mod's FarmerContractManager (nl.caltevel.farmer), which cannot be had here: the members FarmerBridge calls. */
package nl.caltevel.farmer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** One active contract per farmer (kept in the player's persistent data); turning in takes the goods and gives the XP. */
public final class FarmerContractManager {
    public static String activeContract(ServerPlayer p) {
        FarmerContracts.Contract c = FarmerContracts.byId(FarmerProgress.data(p).m_128461_("active"));
        return c == null ? null : c.title() + " - deliver " + c.requestedCount() + "x " + c.requestedItem();
    }

    public static void accept(ServerPlayer p, String id) {
        FarmerContracts.Contract c = FarmerContracts.byId(id);
        if (activeContract(p) != null) { p.m_5661_(Component.m_237113_("[Farmer] Finish or cancel your active contract first."), false); return; }
        if (c == null || !FarmerContracts.dailyContracts(FarmerProgress.getLevel(p)).contains(c)) { p.m_5661_(Component.m_237113_("[Farmer] That contract is not on today's board."), false); return; }
        FarmerProgress.data(p).m_128359_("active", c.id());
        p.m_5661_(Component.m_237113_("[Farmer] Contract accepted: " + c.title()), false);
    }

    public static void cancel(ServerPlayer p) {
        if (activeContract(p) == null) return;
        FarmerProgress.data(p).m_128473_("active");
        p.m_5661_(Component.m_237113_("[Farmer] Contract cancelled."), false);
    }

    public static void turnIn(ServerPlayer p) {
        FarmerContracts.Contract c = FarmerContracts.byId(FarmerProgress.data(p).m_128461_("active"));
        if (c == null) return;
        var inv = p.m_150109_();
        int have = 0;
        for (int i = 0; i < inv.m_6643_(); i++) if (matches(inv.m_8020_(i), c)) have += inv.m_8020_(i).m_41613_();
        if (have < c.requestedCount()) { p.m_5661_(Component.m_237113_("[Farmer] You need " + (c.requestedCount() - have) + " more " + c.requestedItem() + "."), false); return; }
        int left = c.requestedCount();
        for (int i = 0; i < inv.m_6643_() && left > 0; i++) if (matches(inv.m_8020_(i), c)) { int n = Math.min(left, inv.m_8020_(i).m_41613_()); inv.m_7407_(i, n); left -= n; }
        FarmerProgress.addHarvest(p, c.requestedCount(), c.rewardXp());
        FarmerProgress.data(p).m_128473_("active");
        p.m_5661_(Component.m_237113_("[Farmer] Contract complete: +" + c.rewardXp() + " XP"), false);
    }

    private static boolean matches(ItemStack s, FarmerContracts.Contract c) {
        return !s.m_41619_() && c.requestedItem().equals(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(s.m_41720_())));
    }

    private FarmerContractManager() {}
}
