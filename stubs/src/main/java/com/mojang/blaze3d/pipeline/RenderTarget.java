/* Stand-in for Mojang's blaze3d's RenderTarget (com.mojang.blaze3d.pipeline.RenderTarget), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}
