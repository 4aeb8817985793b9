/* Stand-in for Forge's ForgeConfigSpec (net.minecraftforge.common.ForgeConfigSpec), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * A config layout built with Builder: sections, commented values with defaults and ranges. Once loaded from its
 * TOML file (night-config) the values read and write that file's data; before that they answer their defaults.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = List.copyOf(values);
        this.comments = new LinkedHashMap<>(comments);
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public boolean isLoaded() { return config != null; }

    /** Writes the current values to the file (no-op before the file is loaded). */
    public synchronized void save() { if (config != null) config.save(); }

    /**
     * Host hook (what Forge's config tracker does): read the TOML file, put every value in spec order with its
     * comment, replacing missing or invalid entries by the default, and write the corrected file back.
     */
    public synchronized void standinLoad(Path file) {
        try { Files.createDirectories(file.toAbsolutePath().getParent()); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
        CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder()
                .writingMode(WritingMode.REPLACE).build();
        cfg.load();
        Map<List<String>, Object> read = new HashMap<>();
        for (ConfigValue<?> v : values) read.put(v.path, cfg.get(v.path));
        cfg.clear();
        cfg.clearComments();
        for (ConfigValue<?> v : values) {
            for (int i = 1; i < v.path.size(); i++) {           // sections first, so their comments attach
                List<String> sec = v.path.subList(0, i);
                if (!(cfg.get(sec) instanceof CommentedConfig)) cfg.set(sec, cfg.createSubConfig());
                String c = comments.get(sec);
                if (c != null) cfg.setComment(sec, c);
            }
            Object raw = read.get(v.path);
            cfg.set(v.path, v.valid(raw) ? v.convert(raw) : v.defaultValue);
            String c = comments.get(v.path);
            String range = v.rangeComment();
            if (c != null || range != null) cfg.setComment(v.path, c == null ? range : range == null ? c : c + "\n" + range);
        }
        cfg.save();
        config = cfg;
    }

    /** Host hook: forget the file (values answer defaults again). */
    public synchronized void standinUnload() { if (config != null) config.close(); config = null; }

    public List<ConfigValue<?>> standinValues() { return values; }

    // ----------------------------------------------------------------------------------------------------

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String pending;

        public Builder comment(String comment) { pending = comment; return this; }
        public Builder comment(String... comment) { pending = String.join("\n", comment); return this; }

        public Builder push(String path) { return push(List.of(path.split("\\."))); }
        public Builder push(List<String> path) {
            current.addAll(path);
            if (pending != null) { comments.put(List.copyOf(current), pending); pending = null; }
            return this;
        }
        public Builder pop() { return pop(1); }
        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalArgumentException("Attempted to pop " + count + " times, but only " + current.size() + " pushes");
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            for (ConfigValue<?> o : values) if (o.path.equals(v.path)) throw new IllegalArgumentException("Config value " + v.path + " defined twice");
            if (pending != null) { comments.put(v.path, pending); pending = null; }
            values.add(v);
            return v;
        }
        private List<String> path(String name) { List<String> p = new ArrayList<>(current); p.addAll(List.of(name.split("\\."))); return List.copyOf(p); }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(path(path), defaultValue, type::isInstance, null));
        }
        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(path), defaultValue, validator, null));
        }
        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(path(path), defaultValue)); }
        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return add(new IntValue(path(path), defaultValue, min, max)); }
        public LongValue defineInRange(String path, long defaultValue, long min, long max) { return add(new LongValue(path(path), defaultValue, min, max)); }
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) { return add(new DoubleValue(path(path), defaultValue, min, max)); }

        public ForgeConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Config sections still open at build: " + current);
            return new ForgeConfigSpec(values, comments);
        }
    }

    /** One value: its path, default and check; get/set go to the loaded file's data. */
    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        private final Predicate<Object> validator;
        private final Object[] range;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, Object[] range) {
            this.path = path; this.defaultValue = defaultValue; this.validator = validator; this.range = range;
        }

        public List<String> getPath() { return path; }
        public T getDefault() { return defaultValue; }

        boolean valid(Object raw) { return raw != null && validator.test(convert(raw)); }
        /** File data to this value's type (numbers come back from TOML as Integer/Long/Double). */
        Object convert(Object raw) { return raw; }
        String rangeComment() { return range == null ? null : "Range: " + range[0] + " ~ " + range[1]; }

        @SuppressWarnings("unchecked")
        public T get() {
            ForgeConfigSpec s = spec;
            if (s == null || s.config == null) return defaultValue;
            Object raw;
            synchronized (s) { raw = s.config.get(path); }
            return valid(raw) ? (T) convert(raw) : defaultValue;
        }
        public void set(T value) {
            ForgeConfigSpec s = spec;
            if (s == null || s.config == null) throw new IllegalStateException("Cannot set config value " + path + " before the config is loaded");
            synchronized (s) { s.config.set(path, value); }
        }
        public void save() { if (spec != null) spec.save(); }
        /**
         * Empty in this stub, unlike Forge, where get caches the value it reads and clearCache
         * drops that cache; here get reads the loaded file's data on every call, so there is no
         * cache to clear.
         */
        public void clearCache() {}
        @Override public String toString() { return String.join(".", path) + "=" + get(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) { super(path, def, o -> o instanceof Boolean, null); }
        @Override Object convert(Object raw) { return raw instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) ? Boolean.valueOf(s) : raw; }
    }
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max) { super(path, def, o -> o instanceof Integer i && i >= min && i <= max, new Object[] { min, max }); }
        @Override Object convert(Object raw) { return raw instanceof Number n && n.doubleValue() == n.intValue() ? (Object) n.intValue() : raw; }
    }
    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long def, long min, long max) { super(path, def, o -> o instanceof Long l && l >= min && l <= max, new Object[] { min, max }); }
        @Override Object convert(Object raw) { return raw instanceof Number n && n.doubleValue() == n.longValue() ? (Object) n.longValue() : raw; }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max) { super(path, def, o -> o instanceof Double d && d >= min && d <= max, new Object[] { min, max }); }
        @Override Object convert(Object raw) { return raw instanceof Number n ? (Object) n.doubleValue() : raw; }
    }
}
