/* Stand-in for Forge's DeferredRegister (net.minecraftforge.registries.DeferredRegister), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.registries;

public class DeferredRegister {
}
