/* Stand-in for Minecraft's Input (net.minecraft.client.player.Input), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.player;

/** The movement input of the local player for one tick. */
public class Input {
    public float f_108566_, f_108567_;
    public boolean f_108568_, f_108569_, f_108570_, f_108571_, f_108572_, f_108573_;
}
