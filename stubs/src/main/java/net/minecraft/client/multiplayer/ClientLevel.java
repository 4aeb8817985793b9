/* Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer.ClientLevel), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The level as the client sees it. */
public class ClientLevel extends Level {
    public ClientLevel() { super(true); }
}
