/* Stand-in for Minecraft's Commands (net.minecraft.commands.Commands), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.commands;

public class Commands {
}
