/* Stand-in for Mojang's blaze3d's VertexConsumer (com.mojang.blaze3d.vertex.VertexConsumer), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.vertex;

/** Receives vertices; nothing is drawn here. */
public interface VertexConsumer {
}
