// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final ConfigurationSection parent;
    private final String path;
    private final String fullPath;

    protected MemorySection() {
        if (!(this instanceof Configuration)) {
            throw new IllegalStateException("Cannot construct a root MemorySection when not a Configuration");
        }
        this.path = "";
        this.fullPath = "";
        this.parent = null;
        this.root = (Configuration) this;
    }

    protected MemorySection(final ConfigurationSection parent, final String path) {
        this.path = path;
        this.parent = parent;
        this.root = parent.getRoot();
        this.fullPath = createPath(parent, path);
    }

    private static char separator() {
        // Fixed at '.' in this stub; Bukkit reads the separator from the root configuration's
        // options, where '.' is only the default.
        return '.';
    }

    public static String createPath(final ConfigurationSection section, final String key) {
        final Configuration root = section.getRoot();
        final StringBuilder builder = new StringBuilder();
        for (ConfigurationSection parent = section; parent != null && parent != root; parent = parent.getParent()) {
            if (builder.length() > 0) {
                builder.insert(0, separator());
            }
            builder.insert(0, parent.getName());
        }
        if (key != null && key.length() > 0) {
            if (builder.length() > 0) {
                builder.append(separator());
            }
            builder.append(key);
        }
        return builder.toString();
    }

    @Override
    public Set<String> getKeys(final boolean deep) {
        final Set<String> result = new LinkedHashSet<>();
        // Only this section's own entries are listed; Bukkit also adds the keys of the matching
        // default section when the root's copyDefaults option is on.
        mapChildrenKeys(result, this, deep);
        return result;
    }

    @Override
    public Map<String, Object> getValues(final boolean deep) {
        final Map<String, Object> result = new LinkedHashMap<>();
        // As with getKeys, default values are never merged in, whatever Bukkit's copyDefaults
        // option would do.
        mapChildrenValues(result, this, deep);
        return result;
    }

    @Override
    public boolean contains(final String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(final String path) {
        // Bukkit's isSet falls back to contains, and so counts defaults, when the root's
        // copyDefaults option is on; this stub has no such option and always ignores defaults.
        return get(path, null) != null;
    }

    @Override
    public String getCurrentPath() {
        return fullPath;
    }

    @Override
    public String getName() {
        return path;
    }

    @Override
    public Configuration getRoot() {
        return root;
    }

    @Override
    public ConfigurationSection getParent() {
        return parent;
    }

    @Override
    public Object get(final String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(final String path, final Object def) {
        if (path == null) {
            throw new IllegalArgumentException("Path cannot be null");
        }
        if (path.length() == 0) {
            return this;
        }
        final int last = path.lastIndexOf(separator());
        if (last < 0) {
            final Object result = map.get(path);
            return result == null ? def : result;
        }
        // The parent path is resolved without creating anything; Bukkit's get walks it through
        // getConfigurationSection, which creates an empty section when only the defaults hold one
        // there.
        final ConfigurationSection section = getConfigurationSection(path.substring(0, last), false);
        return section == null ? def : section.get(path.substring(last + 1), def);
    }

    private ConfigurationSection getConfigurationSection(final String path, final boolean create) {
        ConfigurationSection section = this;
        int i1 = -1;
        int i2;
        while ((i1 = path.indexOf(separator(), i2 = i1 + 1)) != -1) {
            final String node = path.substring(i2, i1);
            final ConfigurationSection subSection = section instanceof MemorySection ? ((MemorySection) section).getLocalSection(node) : section.getConfigurationSection(node);
            if (subSection == null) {
                if (!create) {
                    return null;
                }
                section = section.createSection(node);
            } else {
                section = subSection;
            }
        }
        final String key = path.substring(i2);
        final ConfigurationSection subSection = section instanceof MemorySection ? ((MemorySection) section).getLocalSection(key) : section.getConfigurationSection(key);
        if (subSection == null) {
            return create ? section.createSection(key) : null;
        }
        return subSection;
    }

    private ConfigurationSection getLocalSection(final String key) {
        final Object value = map.get(key);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    @Override
    public void set(final String path, final Object value) {
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("Cannot set to an empty path");
        }
        final int last = path.lastIndexOf(separator());
        if (last >= 0) {
            final ConfigurationSection section = getConfigurationSection(path.substring(0, last), value != null);
            if (section != null) {
                section.set(path.substring(last + 1), value);
            }
            return;
        }
        if (value == null) {
            map.remove(path);
        } else if (value instanceof Map) {
            // A Map becomes a nested section here; Bukkit's set stores the Map itself as the
            // value, and only createSection with a map turns maps into sections.
            createSection(path, (Map<?, ?>) value);
        } else {
            map.put(path, value);
        }
    }

    @Override
    public ConfigurationSection createSection(final String path) {
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("Cannot create section at empty path");
        }
        final int last = path.lastIndexOf(separator());
        if (last >= 0) {
            return getConfigurationSection(path.substring(0, last), true).createSection(path.substring(last + 1));
        }
        final MemorySection result = new MemorySection(this, path);
        map.put(path, result);
        return result;
    }

    @Override
    public ConfigurationSection createSection(final String path, final Map<?, ?> values) {
        final ConfigurationSection section = createSection(path);
        for (final Map.Entry<?, ?> entry : values.entrySet()) {
            section.set(String.valueOf(entry.getKey()), entry.getValue());
        }
        return section;
    }

    @Override
    public String getString(final String path) {
        final Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    @Override
    public String getString(final String path, final String def) {
        final Object val = get(path, def);
        return val != null ? val.toString() : def;
    }

    @Override
    public int getInt(final String path) {
        final Object def = getDefault(path);
        return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    @Override
    public int getInt(final String path, final int def) {
        final Object val = get(path, def);
        return val instanceof Number ? ((Number) val).intValue() : def;
    }

    @Override
    public boolean getBoolean(final String path) {
        final Object def = getDefault(path);
        return getBoolean(path, def instanceof Boolean && (Boolean) def);
    }

    @Override
    public boolean getBoolean(final String path, final boolean def) {
        final Object val = get(path, def);
        return val instanceof Boolean ? (Boolean) val : def;
    }

    @Override
    public double getDouble(final String path) {
        final Object def = getDefault(path);
        return getDouble(path, def instanceof Number ? ((Number) def).doubleValue() : 0);
    }

    @Override
    public double getDouble(final String path, final double def) {
        final Object val = get(path, def);
        return val instanceof Number ? ((Number) val).doubleValue() : def;
    }

    @Override
    public List<?> getList(final String path) {
        final Object def = getDefault(path);
        return getList(path, def instanceof List ? (List<?>) def : null);
    }

    @Override
    public List<?> getList(final String path, final List<?> def) {
        final Object val = get(path, def);
        return val instanceof List ? (List<?>) val : def;
    }

    @Override
    public List<String> getStringList(final String path) {
        final List<?> list = getList(path);
        final List<String> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (final Object object : list) {
            // Any Number passes here, such as a BigDecimal, while Bukkit keeps only strings and
            // the primitive wrapper types.
            if (object instanceof String || object instanceof Number || object instanceof Boolean || object instanceof Character) {
                result.add(String.valueOf(object));
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(final String path) {
        Object val = get(path, null);
        if (val != null) {
            return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
        }
        val = get(path, getDefault(path));
        return val instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public boolean isConfigurationSection(final String path) {
        return get(path) instanceof ConfigurationSection;
    }

    protected Object getDefault(final String path) {
        final Configuration defaults = root == null ? null : root.getDefaults();
        return defaults == null ? null : defaults.get(createPath(this, path));
    }

    private void mapChildrenKeys(final Set<String> output, final ConfigurationSection section, final boolean deep) {
        if (section instanceof MemorySection) {
            for (final Map.Entry<String, Object> entry : ((MemorySection) section).map.entrySet()) {
                output.add(createPath(section, entry.getKey(), this));
                if (deep && entry.getValue() instanceof ConfigurationSection) {
                    mapChildrenKeys(output, (ConfigurationSection) entry.getValue(), deep);
                }
            }
        } else {
            for (final String key : section.getKeys(deep)) {
                output.add(createPath(section, key, this));
            }
        }
    }

    private void mapChildrenValues(final Map<String, Object> output, final ConfigurationSection section, final boolean deep) {
        if (section instanceof MemorySection) {
            for (final Map.Entry<String, Object> entry : ((MemorySection) section).map.entrySet()) {
                output.put(createPath(section, entry.getKey(), this), entry.getValue());
                if (deep && entry.getValue() instanceof ConfigurationSection) {
                    mapChildrenValues(output, (ConfigurationSection) entry.getValue(), deep);
                }
            }
        } else {
            for (final Map.Entry<String, Object> entry : section.getValues(deep).entrySet()) {
                output.put(createPath(section, entry.getKey(), this), entry.getValue());
            }
        }
    }

    private static String createPath(final ConfigurationSection section, final String key, final ConfigurationSection relativeTo) {
        final StringBuilder builder = new StringBuilder();
        for (ConfigurationSection parent = section; parent != null && parent != relativeTo; parent = parent.getParent()) {
            if (builder.length() > 0) {
                builder.insert(0, separator());
            }
            builder.insert(0, parent.getName());
        }
        if (key != null && key.length() > 0) {
            if (builder.length() > 0) {
                builder.append(separator());
            }
            builder.append(key);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "', root='" + (root == null ? null : root.getClass().getSimpleName()) + "']";
    }
}
