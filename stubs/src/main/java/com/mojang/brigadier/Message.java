/* Stand-in for Brigadier's Message (com.mojang.brigadier.Message), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.brigadier;

/** A message text (Minecraft's Component is one too). */
@FunctionalInterface
public interface Message { String getString(); }
