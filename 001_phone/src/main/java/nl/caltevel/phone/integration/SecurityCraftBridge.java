/*
 * Finds and opens door-like blocks near a server player, gating each block by a phone tier. scan
 * walks a clamped cube around the player and keeps positions inside the requested sphere. It folds
 * upper door halves onto the lower half and returns the nearest targets with their required tier.
 * tryHack checks one block's tier, activates SecurityCraft devices through reflection, opens the
 * block, then forces closed doors within five blocks. requiredTier maps a block id to a tier for
 * both paths.
 */
package nl.caltevel.phone.integration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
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

/**
 * Optional, reflection-based SecurityCraft validation and interaction.
 *
 * This bridge doesn't link to SecurityCraft classes at compile time, so the
 * phone still loads if SecurityCraft is absent or its API changes.
 */
public final class SecurityCraftBridge {
    /**
     * pos is always the lower half of a door, name is namespace:path, and distance is the
     * straight-line distance from the player's block position to pos.
     */
    public record Target(BlockPos pos, String name, int tier, double distance) {}
    public record Result(boolean success, String message) {}

    /**
     * True when the SecurityCraft main class can be loaded; any failure, including linkage errors,
     * counts as absent.
     */
    public static boolean loaded() {
        try { Class.forName("net.geforcemods.securitycraft.SecurityCraft"); return true; }
        catch (Throwable ignored) { return false; }
    }

    public static List<Target> scan(ServerPlayer p, double radius, int maxResults) {
        List<Target> out = new ArrayList<>();
        // The loop cube is clamped to 2..16 blocks, while the sphere test below uses the requested
        // radius; for radius 5.5, r is 6 and r2 is 30.25, so offset (3,4,2) with 29 is kept and
        // (4,4,2) with 36 is skipped.
        int r = (int)Math.ceil(Math.max(2, Math.min(16, radius)));
        BlockPos center = p.m_20183_();
        double r2 = radius * radius;
        Set<BlockPos> seen = new HashSet<>();

        for (int dx=-r; dx<=r; dx++) for (int dy=-r; dy<=r; dy++) for (int dz=-r; dz<=r; dz++) {
            if ((dx*dx+dy*dy+dz*dz) > r2) continue;
            BlockPos pos = center.m_7918_(dx,dy,dz);
            BlockState state = p.m_9236_().m_8055_(pos);
            if (!hackable(state)) continue;
            BlockPos base = normalizeDoorPos(pos, state);
            // Both halves of a door map to the same base, so the set lets each door appear once.
            if (!seen.add(base)) continue;
            BlockState bs = p.m_9236_().m_8055_(base);
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(bs.m_60734_());
            if (id == null) continue;
            int tier = requiredTier(id.m_135827_(), id.m_135815_(), bs);
            out.add(new Target(base, id.m_135827_()+":"+id.m_135815_(), tier, Math.sqrt(center.m_123331_(base))));
        }
        out.sort(Comparator.comparingDouble(Target::distance));
        // Sorted nearest first and cut to maxResults as a new list; a maxResults of 0 gives an
        // empty list.
        return out.size() > maxResults ? new ArrayList<>(out.subList(0, maxResults)) : out;
    }

    public static Result tryHack(ServerPlayer player, BlockPos pos, int phoneTier) {
        BlockState state = player.m_9236_().m_8055_(pos);
        if (!hackable(state)) return new Result(false, "Target is not an openable door/device");
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // Blocks without a registry id fall back to tier 2.
        int required = id == null ? 2 : requiredTier(id.m_135827_(), id.m_135815_(), state);
        if (phoneTier < required) return new Result(false, "Hack T" + required + " required");

        // Device activation runs before opening, and the hack counts as successful when either
        // step worked, so a device that activates but has no open property still reports success
        // with zero doors.
        boolean activated = activateDevice(player, pos, state);
        int opened = openState(player, pos, state) ? 1 : 0;
        // The nearby pass only opens doors whose base is still closed, so a target already opened
        // here is not counted again.
        opened += forceNearbyDoors(player, pos, 5, phoneTier);
        boolean success = opened > 0 || activated;
        return new Result(success, success ? ("ACCESS GRANTED - " + opened + " door(s) forced open") : "Breach completed but target could not be opened");
    }

    private static boolean hackable(BlockState s) {
        return s.m_61138_(BlockStateProperties.f_61446_) || s.m_60734_() instanceof DoorBlock || s.m_60734_() instanceof TrapDoorBlock;
    }

    /**
     * Only blocks in the securitycraft namespace are tried; a failed lookup or call is swallowed
     * and leaves activated false.
     */
    private static boolean activateDevice(ServerPlayer player, BlockPos pos, BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null || !"securitycraft".equals(id.m_135827_())) return false;
        boolean activated = false;

        // Try the block entity's activate(Player) first.
        BlockEntity be = player.m_9236_().m_7702_(pos);
        if (be != null) {
            try {
                // getMethod only finds public methods, including inherited ones.
                Method m = be.getClass().getMethod("activate", Player.class);
                m.setAccessible(true);
                m.invoke(be, player);
                activated = true;
            } catch (Throwable ignored) {}
        }

        // Fallback: the block's four-argument activate(state, level, pos, 80).
        if (!activated) {
            // Every public four-parameter activate is tried in turn with the literal 80 as the
            // last argument; a candidate whose parameter types do not match throws, and the loop
            // moves on to the next.
            for (Method m : state.m_60734_().getClass().getMethods()) {
                if (!m.getName().equals("activate") || m.getParameterCount() != 4) continue;
                try {
                    m.setAccessible(true);
                    m.invoke(state.m_60734_(), state, player.m_9236_(), pos, 80);
                    activated = true;
                    break;
                } catch (Throwable ignored) {}
            }
        }
        return activated;
    }

    /**
     * Scans a full cube, not a sphere, so with radius 5 it checks 11 x 11 x 11 = 1331 positions
     * around origin, applying the same per-door tier rule as tryHack.
     */
    private static int forceNearbyDoors(ServerPlayer player, BlockPos origin, int radius, int phoneTier) {
        int opened = 0;
        Set<BlockPos> seen = new HashSet<>();
        for (int dx=-radius; dx<=radius; dx++) for (int dy=-radius; dy<=radius; dy++) for (int dz=-radius; dz<=radius; dz++) {
            BlockPos p = origin.m_7918_(dx,dy,dz);
            BlockState s = player.m_9236_().m_8055_(p);
            if (!hackable(s)) continue;
            BlockPos base = normalizeDoorPos(p, s);
            BlockState bs = player.m_9236_().m_8055_(base);
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(bs.m_60734_());
            // seen.add runs first, so a door is marked seen even when its tier is too high and it
            // is skipped.
            if (!seen.add(base) || phoneTier < (id == null ? 2 : requiredTier(id.m_135827_(), id.m_135815_(), bs))) continue;
            if (bs.m_61138_(BlockStateProperties.f_61446_) && !bs.m_61143_(BlockStateProperties.f_61446_) && openState(player, base, bs)) opened++;
        }
        return opened;
    }

    private static BlockPos normalizeDoorPos(BlockPos pos, BlockState state) {
        // The upper half of a door maps to the block below it; trapdoors and other blocks stay
        // where they are.
        if (state.m_61138_(DoorBlock.f_52730_) && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) return pos.m_7495_();
        return pos;
    }

    private static boolean openState(ServerPlayer player, BlockPos pos, BlockState state) {
        BlockPos base = normalizeDoorPos(pos, state);
        BlockState baseState = player.m_9236_().m_8055_(base);
        // Returns false at once when the lower block has no open property to set.
        if (!baseState.m_61138_(BlockStateProperties.f_61446_)) return false;

        // Try the block's own setDoorState(Level, BlockPos, BlockState, boolean)
        // first, then set the open property directly on both door halves.
        for (Method m : baseState.m_60734_().getClass().getMethods()) {
            if (!m.getName().equals("setDoorState") || m.getParameterCount() != 4) continue;
            try {
                m.setAccessible(true);
                // The first setDoorState that accepts these arguments wins; the state is reread
                // afterwards either way, so the direct write below covers blocks without such a
                // method.
                m.invoke(baseState.m_60734_(), player.m_9236_(), base, baseState, true);
                break;
            } catch (Throwable ignored) {}
        }

        BlockState now = player.m_9236_().m_8055_(base);
        if (now.m_61138_(BlockStateProperties.f_61446_) && !now.m_61143_(BlockStateProperties.f_61446_)) {
            // Flag 3 makes the write notify neighbours and send the change to clients.
            player.m_9236_().m_7731_(base, now.m_61124_(BlockStateProperties.f_61446_, true), 3);
        }

        now = player.m_9236_().m_8055_(base);
        if (now.m_61138_(DoorBlock.f_52730_)) {
            // Doors keep the open flag on each half, so the block above the base is also opened
            // when it is the same block and still closed.
            BlockPos otherPos = base.m_7494_();
            BlockState other = player.m_9236_().m_8055_(otherPos);
            if (other.m_60734_() == now.m_60734_() && other.m_61138_(BlockStateProperties.f_61446_)
                    && !other.m_61143_(BlockStateProperties.f_61446_)) {
                player.m_9236_().m_7731_(otherPos, other.m_61124_(BlockStateProperties.f_61446_, true), 3);
            }
        }

        // Notify neighbours of the changed door.
        try { player.m_9236_().m_46672_(base, now.m_60734_()); } catch (Throwable ignored) {}

        BlockState check = player.m_9236_().m_8055_(base);
        // Success is judged from the state actually in the world after all writes.
        return check.m_61138_(BlockStateProperties.f_61446_) && check.m_61143_(BlockStateProperties.f_61446_);
    }

    /** Minimum phone hack tier required to open a block. */
    private static int requiredTier(String namespace, String path, BlockState state) {
        String p = path == null ? "" : path.toLowerCase();
        if ("securitycraft".equals(namespace)) {
            // Order matters: a path containing retinal or scanner gets 3 before the
            // reinforced_iron check, so only other reinforced iron blocks get 4;
            // reinforced_iron_trapdoor gives 4, keypad_door gives 2.
            if (p.contains("retinal") || p.contains("scanner")) return 3;
            if (p.contains("reinforced_iron")) return 4;
            if (p.contains("keypad")) return 2;
            // Other SecurityCraft blocks.
            return 2;
        }
        // Outside SecurityCraft, iron doors and trapdoors need 2 and everything else, such as an
        // oak door, needs 1; the state argument is not read.
        if (p.contains("iron_door") || p.contains("iron_trapdoor")) return 2;
        return 1;
    }

    /**
     * Treats any path as a SecurityCraft block id.
     */
    public static int requiredTier(String path) { return requiredTier("securitycraft", path, null); }

    private SecurityCraftBridge() {}
}
