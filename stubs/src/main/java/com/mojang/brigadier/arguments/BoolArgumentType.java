/* Stand-in for Brigadier's BoolArgumentType (com.mojang.brigadier.arguments.BoolArgumentType), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.brigadier.arguments;

public class BoolArgumentType {
}
