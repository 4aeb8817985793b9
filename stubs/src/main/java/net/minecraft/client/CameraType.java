/* Stand-in for Minecraft's CameraType (net.minecraft.client.CameraType), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT
}
