/* Stand-in for Mojang's blaze3d's BufferBuilder (com.mojang.blaze3d.vertex.BufferBuilder), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
}
