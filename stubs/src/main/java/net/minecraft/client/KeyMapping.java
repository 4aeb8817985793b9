/* Stand-in for Minecraft's KeyMapping (net.minecraft.client.KeyMapping), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

public class KeyMapping {
}
