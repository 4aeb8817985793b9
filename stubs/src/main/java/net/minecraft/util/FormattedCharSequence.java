/* Stand-in for Minecraft's FormattedCharSequence (net.minecraft.util.FormattedCharSequence), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.util;

public interface FormattedCharSequence {
}
