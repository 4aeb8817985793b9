/* Stand-in for Mojang's logging's LogUtils (com.mojang.logging.LogUtils), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.logging;

public class LogUtils {
}
