/* Stand-in for Mojang's logging's LogUtils (com.mojang.logging.LogUtils), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /** The SLF4J logger named after the calling class. */
    public static Logger getLogger() { return LoggerFactory.getLogger(WALKER.getCallerClass()); }
}
