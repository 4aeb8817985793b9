/* Stand-in for a vehicle of the CalteVel car mod (not part of this project): an entity whose lock that mod keeps in Forge's persistent data. */
package standin;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A car: the car mod locks it with "GZCarLockTier" (security tier) and "GZCarLockOwner" (owner's name) in its persistent data. */
public class Vehicle extends Entity {
    public Vehicle(Level level, double x, double y, double z, int lockTier, String owner) {
        super(level);
        m_6034_(x, y, z);
        if (lockTier > 0) { getPersistentData().m_128405_("GZCarLockTier", lockTier); getPersistentData().m_128359_("GZCarLockOwner", owner); }
    }
    @Override public Component m_7755_() { return Component.m_237113_("Vehicle"); }
    @Override protected float standinWidth() { return 2f; }
    @Override protected float standinHeight() { return 1.5f; }
    @Override public String toString() { return "vehicle #" + m_19879_() + " at " + (int) m_20185_() + "," + (int) m_20186_() + "," + (int) m_20189_() + " " + getPersistentData(); }
}
