/* Stand-in for Forge's RegistryObject (net.minecraftforge.registries.RegistryObject), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.registries;

public class RegistryObject {
}
