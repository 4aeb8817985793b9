/* Stand-in for Minecraft's TooltipFlag (net.minecraft.world.item.TooltipFlag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

/** Whether a tooltip shows the advanced (F3+H) details. */
public interface TooltipFlag {
    /** NORMAL */
    TooltipFlag f_256752_ = () -> false;
    /** ADVANCED */
    TooltipFlag f_256730_ = () -> true;

    /** isAdvanced */
    boolean m_7050_();
    /** isCreative */
    default boolean m_257552_() { return false; }
}
