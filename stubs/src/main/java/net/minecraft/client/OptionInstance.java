/* Stand-in for Minecraft's OptionInstance (net.minecraft.client.OptionInstance), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

/** One option value. */
public class OptionInstance<T> {
    private final String key; private T value;
    public OptionInstance(String key, T initial) { this.key = key; this.value = initial; }
    public T m_231551_() { return value; }
    @Override public String toString() { return key + "=" + value; }
}
