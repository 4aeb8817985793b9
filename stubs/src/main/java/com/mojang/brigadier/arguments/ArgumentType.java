/* Stand-in for Brigadier's ArgumentType (com.mojang.brigadier.arguments.ArgumentType), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value from the command line. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
