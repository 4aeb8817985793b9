/* Stand-in for Mojang's blaze3d's VertexSorting (com.mojang.blaze3d.vertex.VertexSorting), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
}
