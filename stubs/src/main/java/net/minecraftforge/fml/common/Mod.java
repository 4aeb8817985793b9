/* Stand-in for Forge's Mod (net.minecraftforge.fml.common.Mod), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml.common;

import java.lang.annotation.*;

import net.minecraftforge.api.distmarker.Dist;

/** The mod's entry class; its value is the mod id. Constructed by FMLJavaModLoadingContext.standinLoad. */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Mod {
    String value();

    /** A class whose static @SubscribeEvent methods are registered on a bus when the mod loads, for the listed dists. */
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };
        String modid() default "";
        Bus bus() default Bus.FORGE;

        enum Bus { FORGE, MOD }
    }
}
