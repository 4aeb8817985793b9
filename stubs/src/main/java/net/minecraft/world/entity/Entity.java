/* Stand-in for Minecraft's Entity (net.minecraft.world.entity.Entity), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Something in a level: id, UUID, position, rotation, tick count, Forge's persistent data. */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float xRot, yRot;
    private boolean shiftKeyDown, removed;
    private CompoundTag persistentData;
    /** tickCount */
    public int f_19797_;

    protected Entity(Level level) { this.level = level; }

    /** getId */
    public int m_19879_() { return id; }
    /** getUUID */
    public UUID m_20148_() { return f_19820_; }

    /** level() */
    public Level m_9236_() { return level; }
    /** Moves the entity to another level object (stand-in helper; does not add it there). */
    public void standinSetLevel(Level l) { level = l; }
    /** getServer: null on the client */
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }

    // ---- position and rotation
    /** getX */
    public double m_20185_() { return x; }
    /** getY */
    public double m_20186_() { return y; }
    /** getZ */
    public double m_20189_() { return z; }
    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    /** setPos */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** getXRot (pitch) */
    public float m_146909_() { return xRot; }
    /** getYRot (yaw) */
    public float m_146908_() { return yRot; }
    /** setYRot */
    public void m_146922_(float v) { yRot = v; }
    /** getViewXRot(partialTick) */
    public float m_5686_(float partial) { return xRot; }
    /** getViewYRot(partialTick) */
    public float m_5675_(float partial) { return yRot; }
    /** turn: mouse movement into rotation, pitch clamped to [-90, 90] */
    public void m_19884_(double dYaw, double dPitch) {
        xRot = Mth.m_14036_(xRot + (float) dPitch * 0.15f, -90f, 90f);
        yRot += (float) dYaw * 0.15f;
    }
    /** getEyeHeight */
    public float m_20192_() { return standinHeight() * 0.85f; }
    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float partial) { return new Vec3(x, y + m_20192_(), z); }
    protected float standinWidth() { return 0.6f; }
    protected float standinHeight() { return 1.8f; }
    /** getBoundingBox */
    public AABB m_20191_() { float w = standinWidth() / 2; return new AABB(x - w, y, z - w, x + w, y + standinHeight(), z + w); }
    /** distanceToSqr(entity) */
    public double m_20280_(Entity o) { return m_20275_(o.x, o.y, o.z); }
    /** distanceToSqr(x, y, z) */
    public double m_20275_(double ox, double oy, double oz) { double dx = x - ox, dy = y - oy, dz = z - oz; return dx * dx + dy * dy + dz * dz; }

    // ---- state
    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    /** setShiftKeyDown */
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    /** isAlive */
    public boolean m_6084_() { return !removed; }
    /** discard: removes the entity from its level */
    public void m_146870_() { removed = true; if (level != null) level.standinRemoveEntity(this); }
    /** getPermissionLevel: 0, players have their operator level */
    protected int m_8088_() { return 0; }
    /** hasPermissions(level) */
    public boolean m_20310_(int permissionLevel) { return m_8088_() >= permissionLevel; }
    /** createCommandSourceStack: commands run as this entity, with its permission level */
    public CommandSourceStack m_20203_() { return new CommandSourceStack(m_20194_(), this, m_8088_(), m_7755_().getString()); }
    /** getName */
    public Component m_7755_() { return Component.m_237113_(getClass().getSimpleName()); }
    /** sendSystemMessage: only players show messages */
    public void m_213846_(Component message) {}
    /** tick */
    public void m_8119_() { f_19797_++; }

    /** Forge's persistent data: a compound saved with the entity under "ForgeData". */
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    // ---- saving
    /** saveWithoutId: position, rotation, UUID, Forge data, then the subclass's data */
    public CompoundTag m_20240_(CompoundTag out) {
        ListTag pos = new ListTag(); pos.add(DoubleTag.valueOf(x)); pos.add(DoubleTag.valueOf(y)); pos.add(DoubleTag.valueOf(z));
        out.m_128365_("Pos", pos);
        ListTag rot = new ListTag(); rot.add(FloatTag.valueOf(yRot)); rot.add(FloatTag.valueOf(xRot));
        out.m_128365_("Rotation", rot);
        out.m_128362_("UUID", f_19820_);
        if (persistentData != null) out.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(out);
        return out;
    }
    /** load */
    public void m_20258_(CompoundTag in) {
        ListTag pos = in.m_128437_("Pos", 6), rot = in.m_128437_("Rotation", 5);
        if (pos.size() == 3) m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        if (rot.size() == 2) { yRot = (float) rot.m_128772_(0); xRot = (float) rot.m_128772_(1); }
        if (in.m_128403_("UUID")) f_19820_ = in.m_128342_("UUID");
        if (in.m_128425_("ForgeData", 10)) persistentData = in.m_128469_("ForgeData").m_6426_();
        m_7378_(in);
    }
    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag out) {}
    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag in) {}

    @Override public String toString() { return getClass().getSimpleName() + "[" + m_7755_().getString() + " #" + id + " at " + m_20182_() + "]"; }
}
