/* Stand-in for Mojang's blaze3d's RenderSystem (com.mojang.blaze3d.systems.RenderSystem), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
