/* Stand-in for Forge's DistExecutor (net.minecraftforge.fml.DistExecutor), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Runs code only on the named physical side (FMLEnvironment.dist; CLIENT in the stand-in host). */
public class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) toRun.get().run();
    }
    public static <T> T unsafeCallWhenOn(Dist dist, Supplier<Callable<T>> toRun) {
        if (FMLEnvironment.dist != dist) return null;
        // Unchecked exceptions pass through unwrapped here; Forge wraps every exception in a new
        // RuntimeException.
        try { return toRun.get().call(); } catch (RuntimeException e) { throw e; } catch (Exception e) { throw new RuntimeException(e); }
    }
}
