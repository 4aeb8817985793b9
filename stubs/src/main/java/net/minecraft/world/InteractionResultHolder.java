/* Stand-in for Minecraft's InteractionResultHolder (net.minecraft.world.InteractionResultHolder), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world;

/** An interaction result with the object it produced (usually the item stack now in hand). */
public class InteractionResultHolder<T> {
    /**
     * Nothing reads this result; Minecraft has getResult, and fail, absent here.
     */
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }

    /** getObject */
    public T m_19095_() { return object; }

    /** success */
    public static <T> InteractionResultHolder<T> m_19090_(T o) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, o); }
    /** consume */
    public static <T> InteractionResultHolder<T> m_19096_(T o) { return new InteractionResultHolder<>(InteractionResult.CONSUME, o); }
    /** pass */
    public static <T> InteractionResultHolder<T> m_19098_(T o) { return new InteractionResultHolder<>(InteractionResult.PASS, o); }
    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T o, boolean clientSide) { return clientSide ? m_19090_(o) : m_19096_(o); }

    @Override public String toString() { return result + "(" + object + ")"; }
}
