/* Stand-in for Brigadier's IntegerArgumentType (com.mojang.brigadier.arguments.IntegerArgumentType), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.brigadier.arguments;

public class IntegerArgumentType {
}
