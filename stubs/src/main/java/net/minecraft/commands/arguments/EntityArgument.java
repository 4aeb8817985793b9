/* Stand-in for Minecraft's EntityArgument (net.minecraft.commands.arguments.EntityArgument), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.commands.arguments;

public class EntityArgument {
}
