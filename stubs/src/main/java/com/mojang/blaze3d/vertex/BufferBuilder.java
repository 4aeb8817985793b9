/* Stand-in for Mojang's blaze3d's BufferBuilder (com.mojang.blaze3d.vertex.BufferBuilder), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    /** The initial capacity in bytes does not matter here: nothing is stored. */
    public BufferBuilder(int capacity) {}
}
