/* Stand-in for Minecraft's FormattedCharSink (net.minecraft.util.FormattedCharSink), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives styled code points one by one; returns false to stop. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
