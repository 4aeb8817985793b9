/* Stand-in for the CalteVel Farmer mod's FarmerProgress (nl.caltevel.farmer), which cannot be had here: the members FarmerBridge calls. */
package nl.caltevel.farmer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/** A farmer's total XP and harvest count, kept in the player's persistent data; level L needs 100*L XP to reach L+1. */
public final class FarmerProgress {
    static CompoundTag data(Player p) {
        CompoundTag root = p.getPersistentData();
        if (!root.m_128441_("CalteVelFarmer")) root.m_128365_("CalteVelFarmer", new CompoundTag());
        return root.m_128469_("CalteVelFarmer");
    }

    public static int getXp(Player p) { return data(p).m_128451_("xp"); }
    public static int getHarvested(Player p) { return data(p).m_128451_("harvested"); }
    public static int getLevel(Player p) { int level = 1, left = getXp(p); while (left >= 100 * level) left -= 100 * level++; return level; }
    public static int xpNeededForCurrentLevel(Player p) { return 100 * getLevel(p); }
    public static int xpIntoCurrentLevel(Player p) { int left = getXp(p); for (int l = 1; l < getLevel(p); l++) left -= 100 * l; return left; }

    static void addHarvest(Player p, int items, int xp) {
        CompoundTag d = data(p);
        d.m_128405_("harvested", d.m_128451_("harvested") + items);
        d.m_128405_("xp", d.m_128451_("xp") + xp);
    }

    private FarmerProgress() {}
}
