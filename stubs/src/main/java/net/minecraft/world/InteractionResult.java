/* Stand-in for Minecraft's InteractionResult (net.minecraft.world.InteractionResult), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world;

/** The outcome of using an item or block. */
public enum InteractionResult {
    /**
     * Lacks Minecraft's consumesAction and shouldSwing.
     */
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    /** sidedSuccess(isClientSide): SUCCESS on the client, CONSUME on the server */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
