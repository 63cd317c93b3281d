/*
 * Shows a stack of text lines to one player by building version-specific server entities through
 * reflection and sending their packets over that player's connection. The static block resolves
 * classes and constructors once from the running server's package name. Each instance needs apply
 * for the owning PlayerData and describe for the lines before activate runs. activate first
 * resends the id objects kept from the previous activation, then builds one entity per line,
 * stepping downward, and sends them. It keeps a new id object per line for the next update.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.Abilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class PacketHologram extends PlayerHologram
{
    /**
     * Per-instance flag set after the first naming attempt on the probed path, so later lines
     * reuse the cached useAltName answer.
     */
    private boolean methodProbed;
    private final Location origin;
    /**
     * Assigned in the static block before any instance exists.
     */
    private static final AdvancedAbilities plugin;
    /**
     * One object per line of the last activation, built from the line's entity id; update resends
     * them and activate clears them.
     */
    private final List<Object> spawnedEntities;
    private static Constructor<?> entityConstructor; // fetched once, reused per entity
    private static Constructor<?> entityIdConstructor; // fetched once, reused per call
    private static Class<?> craftWorldClass; // cached once, reused per call
    /**
     * Lines from describe, in top-to-bottom order; activate reads its size and iterates it, so
     * describe must be called first.
     */
    private List<String> names;
    /**
     * Set by apply; every packet is addressed to its owner's player.
     */
    private PlayerData context;
    private static Class<?> nmsEntityClass; // cached once, reused per call
    private static Class<?> packetClass; // cached once, reused per call
    private static Class<?> craftEntityClass; // cached once, reused per call
    private static Class<?> entityWrapperClass; // cached once, reused per call
    /**
     * Resolves a class name under packagePrefix; a missing class prints a stack trace and yields
     * null.
     */
    private Class<?> lookupClass(final String name) {
        try {
            return Class.forName(this.packagePrefix + name);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * An int[] is not an Object[], so newInstance receives the ids as one argument matching the
     * cached int[] constructor. Any reflective failure prints a trace and returns null.
     */
    private Object createIdObject(final int... ids) {
        try {
            return PacketHologram.entityIdConstructor.newInstance(ids);
        }
        catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * Assigned 0.23 in the static block; activate uses it only for the starting height.
     */
    private static final double VERTICAL_SPACING;
    private final String packagePrefix;
    private boolean useAltName = false;
    
    public PacketHologram(final Location origin, final int n) {
        super(origin, n);
        // The prefix takes element 3 of the split, modified server package name and wraps it in
        // decoded pieces. A package name that splits into fewer than four parts throws
        // ArrayIndexOutOfBoundsException.
        this.packagePrefix = Abilities.decodeString("") + ((Object)Bukkit.getServer()).getClass().getPackage().getName().replace(Abilities.decodeString(""), Abilities.decodeString("")).split(Abilities.decodeString(""))[3] + Abilities.decodeString("");
        this.methodProbed = false;
        this.origin = origin;
        this.spawnedEntities = new ArrayList<Object>();
    }
    
    /**
     * Builds one more packet for a spawned entity from a constructor taking an int, a version
     * class and a boolean. The packet is filled with the entity's id getter, its data getter and
     * false. Any failure is printed and swallowed, so that line just lacks this packet.
     */
    private void registerSpawnedEntity(final Object entity) {
        final String name = ((Object)Bukkit.getServer()).getClass().getPackage().getName();
        // The version is the package text after the last decoded separator; if the separator is
        // absent, lastIndexOf gives -1 and the whole name is used.
        final String version = name.substring(name.lastIndexOf(Abilities.decodeString("")) + 1);
        try {
            final Constructor<?> constructor = Class.forName(Abilities.decodeString("") + version + Abilities.decodeString("")).getConstructor(Integer.TYPE, Class.forName(Abilities.decodeString("") + version + Abilities.decodeString("")), Boolean.TYPE);
            final Method dataGetter = entity.getClass().getMethod(Abilities.decodeString(""));
            final Method idGetter = entity.getClass().getMethod(Abilities.decodeString(""));
            sendPacket(this.context.getOwner().getPlayer(), constructor.newInstance((int)idGetter.invoke(entity), dataGetter.invoke(entity), false));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the wrapper alone, or the wrapper and the raw entity for two marked version groups;
     * on a reflective failure it logs and returns null.
     */
    private Object[] spawnEntity(final World world, final double x, final double y, final double z, final String name) {
        try {
            // The world is cast to the cached craftWorldClass, and a no-arg method on it supplies
            // the world argument for the entity constructor.
            final Object craftWorld = PacketHologram.craftWorldClass.cast(world);
            final Method handleGetter = craftWorld.getClass().getMethod(Abilities.decodeString(""));
            Object entity;
            // the entity constructor signature depends on the server version
            if (this.packagePrefix.contains(Abilities.decodeString("")) || this.packagePrefix.contains(Abilities.decodeString("")) || this.packagePrefix.contains(Abilities.decodeString(""))) {
                entity = PacketHologram.entityConstructor.newInstance(handleGetter.invoke(craftWorld), x, y, z);
            }
            else {
                entity = PacketHologram.entityConstructor.newInstance(handleGetter.invoke(craftWorld));
            }
            // Prefixes matching this four-marker group take the probed naming path; all others set
            // the name with a String directly.
            if (this.packagePrefix.contains(Abilities.decodeString("")) || this.packagePrefix.contains(Abilities.decodeString("")) || this.packagePrefix.contains(Abilities.decodeString("")) || this.packagePrefix.contains(Abilities.decodeString(""))) {
                // probe once whether the entity still accepts a plain string name
                if (!this.methodProbed) {
                    // The probe itself names the entity when the String setter exists. Only
                    // NoSuchMethodException switches the instance to useAltName; other failures
                    // propagate to the outer catch.
                    try {
                        entity.getClass().getMethod(Abilities.decodeString(""), String.class).invoke(entity, name);
                    }
                    catch (NoSuchMethodException e) {
                        this.useAltName = true;
                    }
                    this.methodProbed = true;
                }
                if (this.useAltName) {
                    // Without the String setter, a static factory on the first nested class of a
                    // looked-up class builds a name object from the decorated line text. That
                    // object goes to a setter typed by another looked-up class.
                    final Object nameComponent = this.lookupClass("").getDeclaredClasses()[0].getMethod("", String.class).invoke(this.lookupClass("").getDeclaredClasses()[0], Abilities.decodeString("") + name + Abilities.decodeString(""));
                    entity.getClass().getMethod(Abilities.decodeString(""), this.lookupClass("")).invoke(entity, nameComponent);
                }
                else {
                    entity.getClass().getMethod(Abilities.decodeString(""), String.class).invoke(entity, name);
                }
            }
            else {
                entity.getClass().getMethod(Abilities.decodeString(""), String.class).invoke(entity, name);
            }
            // A boolean property declared on nmsEntityClass is set true on the entity.
            PacketHologram.nmsEntityClass.getMethod(Abilities.decodeString(""), Boolean.TYPE).invoke(entity, true);
            Method method;
            // Two method names are tried for the next boolean flag, the second only when the first
            // is missing; whichever exists is set false.
            try {
                method = entity.getClass().getMethod(Abilities.decodeString(""), Boolean.TYPE);
            }
            catch (NoSuchMethodException e) {
                method = entity.getClass().getMethod(Abilities.decodeString(""), Boolean.TYPE);
            }
            method.invoke(entity, false);
            // Places the entity at x, y, z with both float arguments zero.
            entity.getClass().getMethod(Abilities.decodeString(""), Double.TYPE, Double.TYPE, Double.TYPE, Float.TYPE, Float.TYPE).invoke(entity, x, y, z, 0.0f, 0.0f);
            entity.getClass().getMethod(Abilities.decodeString(""), Boolean.TYPE).invoke(entity, true);
            // The entity is wrapped through a constructor declared to take craftEntityClass.
            final Object instance = PacketHologram.entityWrapperClass.getConstructor(PacketHologram.craftEntityClass).newInstance(entity);
            // Only these two version groups return the raw entity. activate reads array[1] only
            // under the same two-marker test, so the two checks must stay aligned.
            if (this.packagePrefix.contains(Abilities.decodeString("")) || this.packagePrefix.contains(Abilities.decodeString(""))) {
                return new Object[] { instance, entity };
            }
            return new Object[] { instance };
        }
        catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            ex.printStackTrace();
            PacketHologram.plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, Abilities.decodeString("") + ex.getMessage() + Abilities.decodeString(""));
            return null;
        }
    }
    
    @Override
    public final void update() {
        for (final Object packet : this.spawnedEntities) {
            this.sendPacket(this.context.getOwner().getPlayer(), packet);
        }
    }
    
    /**
     * Reaches the connection reflectively: a player method gives a handle, a public field on the
     * handle gives the connection, and a method taking packetClass sends o. Exceptions inside the
     * try are logged and printed, not thrown.
     */
    private void sendPacket(final Player player, final Object o) {
        try {
            final Object handle = player.getClass().getMethod(Abilities.decodeString("")).invoke(player);
            final Object connection = handle.getClass().getField(Abilities.decodeString("")).get(handle);
            connection.getClass().getMethod(Abilities.decodeString(""), PacketHologram.packetClass).invoke(connection, o);
        }
        catch (Exception ex) {
            PacketHologram.plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, Abilities.decodeString("") + ex.getMessage() + Abilities.decodeString(""));
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void apply(final PlayerData context) {
        this.context = context;
    }
    
    @Override
    public final void describe(final ArrayList<String> names) {
        this.names = names;
    }
    
    @Override
    public final void activate() {
        // Starting height is 0.23 × lines − 1.97 from the origin: three lines start at −1.28 and
        // step to −1.51 and −1.74.
        Location location = this.origin.clone().add(0.0, PacketHologram.VERTICAL_SPACING * this.names.size() - 1.97, 0.0);
        // update runs before clear, so the previous activation's id objects go out before the list
        // is replaced.
        this.update();
        this.spawnedEntities.clear();
        final ArrayList<Object[]> list = new ArrayList<Object[]>();
        for (final String s : this.names) {
            final Object[] spawned = this.spawnEntity(this.origin.getWorld(), location.getX(), location.getY(), location.getZ(), s);
            list.add(spawned);
            try {
                final Field declaredField = PacketHologram.entityWrapperClass.getDeclaredField("");
                declaredField.setAccessible(true);
                this.spawnedEntities.add(this.createIdObject((int)declaredField.get(spawned[0])));
            }
            catch (Exception ex) {
                // a line whose id cannot be read is not tracked for removal
            }
            // Location.add changes this location and returns it, so each line sits 0.23 below the
            // previous one.
            location = location.add(0.0, -0.23, 0.0);
        }
        // All entities are built before any is sent. For the two marked version groups, each
        // wrapper packet is followed by registerSpawnedEntity on the raw entity.
        for (final Object[] array : list) {
            this.sendPacket(this.context.getOwner().getPlayer(), array[0]);
            if (!this.packagePrefix.contains(Abilities.decodeString("")) && !this.packagePrefix.contains(Abilities.decodeString(""))) {
                continue;
            }
            this.registerSpawnedEntity(array[1]);
        }
    }
    
    static {
        // Runs once when the class loads. If a class or constructor is not found, the statics
        // after it stay null, the error is logged, and class loading still succeeds.
        plugin = AdvancedAbilities.getInstance();
        VERTICAL_SPACING = 0.23;
        final String name = ((Object)Bukkit.getServer()).getClass().getPackage().getName();
        final String version = name.substring(name.lastIndexOf(Abilities.decodeString("")) + 1);
        try {
            final Class<?> entityType = Class.forName(Abilities.decodeString("") + version + Abilities.decodeString(""));
            final Class<?> worldType = Class.forName(Abilities.decodeString("") + version + Abilities.decodeString(""));
            PacketHologram.nmsEntityClass = Class.forName(Abilities.decodeString("") + version + Abilities.decodeString(""));
            PacketHologram.craftWorldClass = Class.forName(Abilities.decodeString("") + version + Abilities.decodeString(""));
            PacketHologram.entityWrapperClass = Class.forName(Abilities.decodeString("") + version + Abilities.decodeString(""));
            PacketHologram.craftEntityClass = Class.forName(Abilities.decodeString("") + version + Abilities.decodeString(""));
            // Picks the four-argument world-and-coordinates constructor for three version markers
            // and the world-only constructor otherwise.
            if (version.contains(Abilities.decodeString("")) || version.contains(Abilities.decodeString("")) || version.contains(Abilities.decodeString(""))) {
                PacketHologram.entityConstructor = entityType.getConstructor(worldType, Double.TYPE, Double.TYPE, Double.TYPE);
            }
            else {
                PacketHologram.entityConstructor = entityType.getConstructor(worldType);
            }
            // The id constructor takes a single int[], matching createIdObject.
            PacketHologram.entityIdConstructor = Class.forName(Abilities.decodeString("") + version + Abilities.decodeString("")).getConstructor(int[].class);
            PacketHologram.packetClass = Class.forName(Abilities.decodeString("") + version + Abilities.decodeString(""));
        }
        catch (ClassNotFoundException | NoSuchMethodException | SecurityException e) {
            e.printStackTrace();
            plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, Abilities.decodeString("") + e.getMessage() + Abilities.decodeString(""));
        }
    }
}
