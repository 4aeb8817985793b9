/* Stand-in for Brigadier's StringArgumentType (com.mojang.brigadier.arguments.StringArgumentType), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
