/* Stand-in for Forge's RegisterKeyMappingsEvent (net.minecraftforge.client.event.RegisterKeyMappingsEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus during client setup: mods add their key mappings to the options. */
public class RegisterKeyMappingsEvent extends Event {
    private final Options options;
    public RegisterKeyMappingsEvent(Options options) { this.options = options; }
    public void register(KeyMapping key) { if (!options.f_92059_.contains(key)) options.f_92059_.add(key); }
}
