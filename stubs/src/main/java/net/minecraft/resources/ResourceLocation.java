/* Stand-in for Minecraft's ResourceLocation (net.minecraft.resources.ResourceLocation), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.resources;

/** A namespaced id "namespace:path"; the namespace defaults to "minecraft". */
public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace == null || namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        // Throws IllegalArgumentException where Minecraft throws ResourceLocationException, so
        // code that catches only the latter will not catch this failure.
        if (!validNamespace(this.namespace) || path == null || !validPath(path))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + this.namespace + ":" + path);
    }

    public ResourceLocation(String id) { this(split(id)[0], split(id)[1]); }

    private static String[] split(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new String[] { "minecraft", id } : new String[] { id.substring(0, i), id.substring(i + 1) };
    }

    private static boolean validNamespace(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')); }
    private static boolean validPath(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')); }

    /** tryParse: null when the text is no valid id. */
    public static ResourceLocation m_135820_(String id) {
        try { return id == null ? null : new ResourceLocation(id); } catch (IllegalArgumentException e) { return null; }
    }

    /** getNamespace */
    public String m_135827_() { return namespace; }
    /** getPath */
    public String m_135815_() { return path; }
    /** toLanguageKey(prefix): "prefix.namespace.path" with '/' made '.' */
    public String m_214298_(String prefix) { return prefix + "." + namespace + "." + path.replace('/', '.'); }

    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
