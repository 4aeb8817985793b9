/* Stand-in for Minecraft's ClipContext (net.minecraft.world.level.ClipContext), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another, for Level.clip. */
public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLBACK_COLLIDER }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }

    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }

    /** getFrom */
    public Vec3 m_45702_() { return from; }
    /** getTo */
    public Vec3 m_45693_() { return to; }
    public Block standinBlockMode() { return block; }
    public Fluid standinFluidMode() { return fluid; }
    public Entity standinEntity() { return entity; }
}
