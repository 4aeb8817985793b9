/* Stand-in for Forge's OnlyIn (net.minecraftforge.api.distmarker.OnlyIn), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.api.distmarker;

import java.lang.annotation.*;

/** Marker only: the stand-in host is the client dist, so nothing is stripped. */
@Retention(RetentionPolicy.CLASS) @Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.PACKAGE})
public @interface OnlyIn { Dist value(); }
