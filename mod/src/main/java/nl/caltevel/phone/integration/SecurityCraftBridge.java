package nl.caltevel.phone.integration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.registries.ForgeRegistries;

import nl.caltevel.phone.data.PhoneData;

/**
 * Reaches SecurityCraft blocks only through the block registry, their "securitycraft" namespace
 * and reflection, with no direct reference to that mod's classes.
 */
public final class SecurityCraftBridge {
    public record Result(boolean success, String message) {}
    public record Target(BlockPos pos, String name, int tier, double distance) {}

    /**
     * Probes on every call; any throwable, linkage errors included, counts as not loaded.
     */
    public static boolean loaded() {
        try {
            Class.forName("net.geforcemods.securitycraft.SecurityCraft");
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The cube half-size is clamped to 2..16, but the sphere test uses the unclamped radius:
     * radius 30 still visits only offsets up to 16, and radius 1 visits offsets up to 2 but keeps
     * only those within 1. Results are limited to blocks the player's hack tier allows, sorted
     * nearest first and cut to maxResults.
     */
    public static List<Target> scan(ServerPlayer player, double radius, int maxResults) {
        List<Target> out = new ArrayList<>();
        if (!loaded()) return out;
        int range = (int) Math.ceil(Math.max(2.0, Math.min(16.0, radius)));
        BlockPos center = player.m_20183_();
        double radiusSquared = radius * radius;
        int phoneTier = PhoneData.hackTier(player);
        for (int dx = -range; dx <= range; dx++) for (int dy = -range; dy <= range; dy++) for (int dz = -range; dz <= range; dz++) {
            if (dx*dx + dy*dy + dz*dz > radiusSquared) continue;
            BlockPos pos = center.m_7918_(dx, dy, dz);
            BlockState state = player.m_9236_().m_8055_(pos);
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
            if (id == null || !"securitycraft".equals(id.m_135827_())) continue;
            int tier = requiredTier(id.m_135815_());
            if (tier < 0 || phoneTier < tier) continue;
            out.add(new Target(pos, id.m_135815_(), tier, Math.sqrt(center.m_123331_(pos))));
        }
        out.sort(Comparator.comparingDouble(Target::distance));
        if (out.size() > maxResults) return new ArrayList<>(out.subList(0, maxResults));
        return out;
    }

    /**
     * Escalates in order: reflective activate, then a check whether the door or nearest door is
     * already open, then a power pulse for keypads, and finally a direct write of the open state.
     * Each success returns before the next step. The tier is the caller's value, not read from
     * PhoneData as scan does.
     */
    public static Result tryHack(ServerPlayer player, BlockPos pos, int phoneTier) {
        BlockState state = player.m_9236_().m_8055_(pos);
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null || !"securitycraft".equals(id.m_135827_())) return new Result(false, "Not a SecurityCraft target");
        // Lowercased so the "keypad" and "door" tests below ignore letter case.
        String path = id.m_135815_().toLowerCase();
        int required = requiredTier(path);
        if (required < 0) return new Result(false, "This SecurityCraft device is not hackable");
        if (phoneTier < required) return new Result(false, "Hack T" + required + " required");

        boolean activated = activateBlockEntity(player, pos);
        BlockPos access = resolveAccessTarget(player, pos);
        if (access != null && isOpen(player, access)) {
            syncDoorParts(player, access);
            forceWorldUpdate(player, access);
            return new Result(true, "Security access opened");
        }

        // The pulse is only for keypads that are not doors themselves and whose activate call
        // failed. The target is resolved again because the pulse may have opened a door.
        if (path.contains("keypad") && !path.contains("door") && !activated) {
            pulsePoweredState(player, pos);
            access = resolveAccessTarget(player, pos);
            if (access != null && isOpen(player, access)) return new Result(true, "Security access opened");
        }

        if (access != null && forceOpenAccess(player, access)) return new Result(true, "Security access opened");
        return new Result(false, "SecurityCraft access did not open");
    }

    /**
     * Calls a public activate(Player) looked up by reflection. Returns false when there is no
     * block entity, no such method, or the call throws.
     */
    private static boolean activateBlockEntity(ServerPlayer player, BlockPos pos) {
        BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
        if (blockEntity == null) return false;
        try {
            Method method = blockEntity.getClass().getMethod("activate", Player.class);
            method.invoke(blockEntity, player);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Sets f_61448_ to true if needed, notifies the block and all six neighbours, and schedules
     * m_186460_ with delay 60. Returns whether the block still reads f_61448_ as true afterwards.
     */
    private static boolean pulsePoweredState(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        if (!state.m_61138_(BlockStateProperties.f_61448_)) return false;
        try {
            if (!state.m_61143_(BlockStateProperties.f_61448_)) {
                player.m_9236_().m_7731_(pos, state.m_61124_(BlockStateProperties.f_61448_, true), 3);
            }
            BlockState powered = player.m_9236_().m_8055_(pos);
            // Passes the state from before the change as the old state, so listeners see a
            // transition even though the state was read again.
            player.m_9236_().m_7260_(pos, state, powered, 3);
            player.m_9236_().m_46672_(pos, powered.m_60734_());
            for (Direction direction : Direction.values()) player.m_9236_().m_46672_(pos.m_121945_(direction), powered.m_60734_());
            player.m_284548_().m_186460_(pos, powered.m_60734_(), 60);
            return player.m_9236_().m_8055_(pos).m_61138_(BlockStateProperties.f_61448_)
                    && player.m_9236_().m_8055_(pos).m_61143_(BlockStateProperties.f_61448_);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the selected block itself when it is a door, otherwise the nearest openable
     * SecurityCraft door within 8 blocks of it.
     */
    private static BlockPos resolveAccessTarget(ServerPlayer player, BlockPos selected) {
        BlockState state = player.m_9236_().m_8055_(selected);
        if (isSecurityAccessState(state)) return canonicalDoorPos(player, selected);
        return findNearbyAccessDoor(player, selected, 8);
    }

    /**
     * Visits a cube of side 2*radius+1, which is 4913 positions for radius 8. Only doors whose
     * required tier is at most the player's hack tier qualify, and on equal distance the first one
     * found is kept.
     */
    private static BlockPos findNearbyAccessDoor(ServerPlayer player, BlockPos center, int radius) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int dx = -radius; dx <= radius; dx++) for (int dy = -radius; dy <= radius; dy++) for (int dz = -radius; dz <= radius; dz++) {
            BlockPos candidate = center.m_7918_(dx, dy, dz);
            BlockState state = player.m_9236_().m_8055_(candidate);
            // getKey is not null-checked here because isSecurityAccessState already confirmed a
            // non-null SecurityCraft key.
            if (!isSecurityAccessState(state) || requiredTier(ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135815_()) > PhoneData.hackTier(player)) continue;
            BlockPos canonical = canonicalDoorPos(player, candidate);
            // The distance is measured to the lower half, so both halves of one door score the
            // same.
            double distance = center.m_123331_(canonical);
            if (distance < bestDistance) {
                best = canonical.m_7949_();
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Requires the f_61446_ property and a SecurityCraft id containing "door". Any id containing
     * "trapdoor" also contains "door".
     */
    private static boolean isSecurityAccessState(BlockState state) {
        if (!state.m_61138_(BlockStateProperties.f_61446_)) return false;
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null || !"securitycraft".equals(key.m_135827_())) return false;
        String path = key.m_135815_().toLowerCase();
        return path.contains("door") || path.contains("trapdoor");
    }

    /**
     * The upper half of a two-part door maps to the block below it, and every other position is
     * returned unchanged. All door reads and writes go through this, so a door is always handled
     * at its lower half.
     */
    private static BlockPos canonicalDoorPos(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        if (state.m_61138_(DoorBlock.f_52730_) && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
            return pos.m_7495_();
        }
        return pos;
    }

    /**
     * Tries the block's own open method first. Exceptions are swallowed so the direct state write
     * still runs, and the result is read back from the world rather than assumed.
     */
    private static boolean forceOpenAccess(ServerPlayer player, BlockPos rawPos) {
        BlockPos pos = canonicalDoorPos(player, rawPos);
        BlockState state = player.m_9236_().m_8055_(pos);
        if (!isSecurityAccessState(state)) return false;

        try {
            if (state.m_60734_() instanceof DoorBlock door) door.m_153165_(player, player.m_9236_(), state, pos, true);
            else if (state.m_60734_() instanceof TrapDoorBlock && !state.m_61143_(BlockStateProperties.f_61446_))
                player.m_9236_().m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, true), 3);
        } catch (Throwable ignored) {}

        if (!isOpen(player, pos)) forceWriteOpenState(player, pos);
        syncDoorParts(player, pos);
        forceWorldUpdate(player, pos);
        return isOpen(player, pos);
    }

    /**
     * Writes f_61446_ as true on the lower half, then on the block above only if it is the same
     * block and has that property. The explicit m_7260_ and m_46672_ calls follow the writes.
     */
    private static void forceWriteOpenState(ServerPlayer player, BlockPos rawPos) {
        BlockPos pos = canonicalDoorPos(player, rawPos);
        BlockState lower = player.m_9236_().m_8055_(pos);
        if (!lower.m_61138_(BlockStateProperties.f_61446_)) return;

        BlockPos upperPos = null;
        BlockState upper = null;
        if (lower.m_61138_(DoorBlock.f_52730_)) {
            upperPos = pos.m_7494_();
            upper = player.m_9236_().m_8055_(upperPos);
        }

        BlockState openLower = lower.m_61124_(BlockStateProperties.f_61446_, true);
        player.m_9236_().m_7731_(pos, openLower, 2);
        if (upperPos != null && upper != null && upper.m_60734_() == lower.m_60734_() && upper.m_61138_(BlockStateProperties.f_61446_)) {
            player.m_9236_().m_7731_(upperPos, upper.m_61124_(BlockStateProperties.f_61446_, true), 2);
            player.m_9236_().m_7260_(upperPos, upper, player.m_9236_().m_8055_(upperPos), 3);
        }
        player.m_9236_().m_7260_(pos, lower, player.m_9236_().m_8055_(pos), 3);
        player.m_9236_().m_46672_(pos, openLower.m_60734_());
        if (upperPos != null) player.m_9236_().m_46672_(upperPos, openLower.m_60734_());
    }

    private static void forceWorldUpdate(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        player.m_9236_().m_7260_(pos, state, state, 3);
        player.m_9236_().m_46672_(pos, state.m_60734_());
    }

    /**
     * Opens the upper half if it is still closed, then opens any door with the same id directly
     * north, south, east or west, so paired doors open together. Neighbours are only ever opened,
     * never closed.
     */
    private static void syncDoorParts(ServerPlayer player, BlockPos rawPos) {
        BlockPos pos = canonicalDoorPos(player, rawPos);
        BlockState state = player.m_9236_().m_8055_(pos);
        if (!state.m_61138_(BlockStateProperties.f_61446_)) return;
        if (state.m_61138_(DoorBlock.f_52730_)) {
            BlockPos otherPos = pos.m_7494_();
            BlockState other = player.m_9236_().m_8055_(otherPos);
            if (other.m_60734_() == state.m_60734_() && other.m_61138_(BlockStateProperties.f_61446_) && !other.m_61143_(BlockStateProperties.f_61446_)) {
                player.m_9236_().m_7731_(otherPos, other.m_61124_(BlockStateProperties.f_61446_, true), 2);
                player.m_9236_().m_7260_(otherPos, other, player.m_9236_().m_8055_(otherPos), 3);
            }
        }
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        for (Direction dir : new Direction[] { Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST }) {
            BlockPos neighborPos = pos.m_121945_(dir);
            BlockState neighbor = player.m_9236_().m_8055_(neighborPos);
            ResourceLocation nid = ForgeRegistries.BLOCKS.getKey(neighbor.m_60734_());
            if (id == null || !id.equals(nid) || !neighbor.m_61138_(BlockStateProperties.f_61446_)) continue;
            BlockPos canonicalNeighbor = canonicalDoorPos(player, neighborPos);
            BlockState canonicalNeighborState = player.m_9236_().m_8055_(canonicalNeighbor);
            if (!canonicalNeighborState.m_61143_(BlockStateProperties.f_61446_)) forceWriteOpenState(player, canonicalNeighbor);
        }
    }

    /**
     * True only when the lower half is open and, for two-part doors, the block above is the same
     * block and also open.
     */
    private static boolean isOpen(ServerPlayer player, BlockPos pos) {
        BlockPos canonical = canonicalDoorPos(player, pos);
        BlockState state = player.m_9236_().m_8055_(canonical);
        if (!state.m_61138_(BlockStateProperties.f_61446_) || !state.m_61143_(BlockStateProperties.f_61446_)) return false;
        if (state.m_61138_(DoorBlock.f_52730_)) {
            BlockState upper = player.m_9236_().m_8055_(canonical.m_7494_());
            return upper.m_60734_() == state.m_60734_() && upper.m_61138_(BlockStateProperties.f_61446_) && upper.m_61143_(BlockStateProperties.f_61446_);
        }
        return true;
    }

    /**
     * Returns -1 when the device is not hackable. The checks run in order: names with "retinal" or
     * "scanner" are tier 3, and any "keypad" name is tier 2 before the reinforced iron checks. For
     * example, "reinforced_iron_trapdoor" gives 4 and "keypad_door" gives 2.
     */
    public static int requiredTier(String path) {
        if (path == null) return -1;
        String lower = path.toLowerCase();
        if (lower.contains("retinal") || lower.contains("scanner")) return 3;

        // Ordinary SecurityCraft doors, keypads, and trapdoors are soft targets.
        return lower.contains("keypad") ? 2 : (lower.contains("reinforced_iron_door") || lower.contains("reinforced_iron_trapdoor")) ? 4 : (lower.contains("door") || lower.contains("trapdoor") ? 2 : -1);
    }

    private SecurityCraftBridge() {}
}
