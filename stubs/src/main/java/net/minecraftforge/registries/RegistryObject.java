/* Stand-in for Forge's RegistryObject (net.minecraftforge.registries.RegistryObject), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A reference to an entry a DeferredRegister creates when its registry event fires. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    void bind(T value) { this.value = value; }

    @Override public T get() {
        T v = value;
        if (v == null) throw new NullPointerException("Registry Object not present: " + id);
        return v;
    }
    public ResourceLocation getId() { return id; }
    public boolean isPresent() { return value != null; }
    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
