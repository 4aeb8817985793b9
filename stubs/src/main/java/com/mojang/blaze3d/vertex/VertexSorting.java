/* Stand-in for Mojang's blaze3d's VertexSorting (com.mojang.blaze3d.vertex.VertexSorting), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting f_276450_ = new VertexSorting() { @Override public String toString() { return "DISTANCE_TO_ORIGIN"; } };
    VertexSorting f_276633_ = new VertexSorting() { @Override public String toString() { return "ORTHOGRAPHIC_Z"; } };
}
