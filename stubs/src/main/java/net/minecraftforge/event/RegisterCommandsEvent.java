/* Stand-in for Forge's RegisterCommandsEvent (net.minecraftforge.event.RegisterCommandsEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.event;

public class RegisterCommandsEvent {
}
