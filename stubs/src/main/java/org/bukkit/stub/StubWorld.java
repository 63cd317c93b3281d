// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * A stand-in world: a superflat ground (bedrock at y 0, dirt, grass at y 3) whose blocks are made on demand, the entities in it,
 * and a record of the sounds and effects played.
 */
public class StubWorld implements World {
    public static final int GROUND = 3;
    private static final int MAX_HEIGHT = 256;

    /** A sound or effect played in the world. */
    public static final class Played {
        public final Location location;
        public final String name;
        public final float volume;
        public final float pitch;
        public final Object data;

        Played(final Location location, final String name, final float volume, final float pitch, final Object data) {
            this.location = location;
            this.name = name;
            this.volume = volume;
            this.pitch = pitch;
            this.data = data;
        }

        @Override
        public String toString() { return name + "@" + location.getX() + "," + location.getY() + "," + location.getZ(); }
    }

    private final String name;
    private final UUID uid;
    private final Map<Long, StubBlock> blocks = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final List<Played> sounds = new CopyOnWriteArrayList<>();
    private final List<Played> effects = new CopyOnWriteArrayList<>();
    private final StubMetadata metadata = new StubMetadata();
    private final Random random = new Random();
    private Location spawn;

    public StubWorld(final String name) {
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
        this.spawn = new Location(this, 0.5, GROUND + 1, 0.5);
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUID() { return uid; }

    // ---- blocks

    private static long key(final int x, final int y, final int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (long) y & 0xFFF;
    }

    private static Material generated(final int y) {
        if (y == 0) {
            return Material.BEDROCK;
        }
        if (y > 0 && y < GROUND) {
            return Material.DIRT;
        }
        return y == GROUND ? Material.GRASS_BLOCK : Material.AIR;
    }

    @Override
    public Block getBlockAt(final int x, final int y, final int z) {
        return blocks.computeIfAbsent(key(x, y, z), k -> new StubBlock(this, x, y, z, generated(y)));
    }

    @Override
    public Block getBlockAt(final Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    private Material typeAt(final int x, final int y, final int z) {
        final StubBlock block = blocks.get(key(x, y, z));
        return block != null ? block.getType() : generated(y);
    }

    @Override
    public Chunk getChunkAt(final Location location) { return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4); }

    @Override
    public Chunk getChunkAt(final int x, final int z) { return new StubChunk(this, x, z); }

    // ---- world state

    @Override
    public Location getSpawnLocation() { return spawn.clone(); }

    /** One server tick: every entity ticks (potion effects, fuses, fire...); dead entities leave. */
    public void tick() {
        for (final Entity entity : entities) {
            if (entity instanceof StubEntity) {
                ((StubEntity) entity).tick();
            }
        }
        entities.removeIf(e -> e.isDead() && !(e instanceof Player));
    }

    // ---- entities

    @Override
    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    @Override
    public List<Player> getPlayers() {
        final List<Player> list = new ArrayList<>();
        for (final Entity e : entities) {
            if (e instanceof Player) {
                list.add((Player) e);
            }
        }
        return list;
    }

    @Override
    public Collection<Entity> getNearbyEntities(final Location location, final double x, final double y, final double z) {
        final List<Entity> list = new ArrayList<>();
        for (final Entity e : entities) {
            final Location l = e.getLocation();
            // Only each entity's location point is tested against the box, whereas Bukkit checks
            // whether the entity's bounding box overlaps it, so a wide entity just outside the
            // range is missed here.
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z) {
                list.add(e);
            }
        }
        return list;
    }

    /** Puts an entity into this world (no event: what spawning and teleporting do underneath). */
    public <T extends Entity> T addEntity(final T entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        if (entity instanceof StubEntity && entity.getWorld() != this) {
            final Location moved = entity.getLocation();
            moved.setWorld(this);
            ((StubEntity) entity).setLocation(moved);
        }
        return entity;
    }

    /** Takes an entity out of this world. */
    public void removeEntity(final Entity entity) { entities.remove(entity); }

    /** The entity type whose class is (or implements) the given one. */
    public static EntityType typeOf(final Class<?> clazz) {
        for (final EntityType type : EntityType.values()) {
            if (type.getEntityClass() == clazz) {
                return type;
            }
        }
        for (final EntityType type : EntityType.values()) {
            if (type.getEntityClass() != null && clazz.isAssignableFrom(type.getEntityClass()) && type.isSpawnable()) {
                return type;
            }
        }
        return null;
    }

    private <T extends StubEntity> T spawned(final T entity) {
        addEntity(entity);
        // Every kind of entity gets the plain EntitySpawnEvent, whereas the server fires
        // CreatureSpawnEvent for living entities and ItemSpawnEvent for dropped items, so
        // listeners on those subtypes do not receive it here.
        final EntitySpawnEvent event = new EntitySpawnEvent(entity);
        StubEntity.callEvent(event);
        if (event.isCancelled()) {
            entity.remove();
        }
        return entity;
    }

    private Location here(final Location location) {
        final Location l = location.clone();
        l.setWorld(this);
        return l;
    }

    @Override
    public Entity spawnEntity(final Location location, final EntityType type) {
        return spawned(StubEntity.create(type, here(location)));
    }

    @Override
    public <T extends Entity> T spawn(final Location location, final Class<T> clazz) {
        final EntityType type = typeOf(clazz);
        if (type == null || !type.isSpawnable()) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        }
        return clazz.cast(spawnEntity(location, type));
    }

    @Override
    public Item dropItem(final Location location, final ItemStack item) {
        return spawned(new StubItem(here(location), item));
    }

    @Override
    public Item dropItemNaturally(final Location location, final ItemStack item) {
        final Location l = here(location).add(random.nextFloat() * 0.5 - 0.25, random.nextFloat() * 0.5 - 0.25, random.nextFloat() * 0.5 - 0.25);
        return dropItem(l, item);
    }

    @Override
    public Arrow spawnArrow(final Location location, final Vector direction, final float speed, final float spread) {
        final StubArrow arrow = new StubArrow(here(location));
        // The spread argument is ignored, so the arrow flies exactly along the direction, whereas
        // Bukkit adds a random deviation that grows with spread.
        arrow.setVelocity(direction.clone().normalize().multiply(speed));
        return spawned(arrow);
    }

    @Override
    public FallingBlock spawnFallingBlock(final Location location, final Material material, final byte data) {
        return spawned(new StubFallingBlock(here(location), material, data));
    }

    @Override
    public LightningStrike strikeLightning(final Location loc) {
        final StubLightning lightning = addEntity(new StubLightning(here(loc)));
        for (final Entity e : getNearbyEntities(loc, 3, 3, 3)) {
            if (e instanceof StubLivingEntity) {
                ((StubLivingEntity) e).damage(DamageCause.LIGHTNING, 5, lightning);
                e.setFireTicks(Math.max(e.getFireTicks(), 160));
            }
        }
        final Block block = getBlockAt(loc);
        if (block.getType().isAir() && block.getRelative(0, -1, 0).getType().isSolid()) {
            block.setType(Material.FIRE);
        }
        return lightning;
    }

    // ---- explosions

    @Override
    public boolean createExplosion(final double x, final double y, final double z, final float power) {
        return createExplosion(x, y, z, power, false, true);
    }

    @Override
    public boolean createExplosion(final double x, final double y, final double z, final float power, final boolean setFire) {
        return createExplosion(x, y, z, power, setFire, true);
    }

    @Override
    public boolean createExplosion(final double x, final double y, final double z, final float power, final boolean setFire, final boolean breakBlocks) {
        return explode(null, new Location(this, x, y, z), power, setFire, breakBlocks);
    }

    @Override
    public boolean createExplosion(final Location loc, final float power) { return createExplosion(loc, power, false); }

    @Override
    public boolean createExplosion(final Location loc, final float power, final boolean setFire) {
        return createExplosion(loc.getX(), loc.getY(), loc.getZ(), power, setFire);
    }

    /**
     * An explosion of the given power (source may be null): the blocks in reach are listed, EntityExplodeEvent (with a source) or
     * BlockExplodeEvent (without) may cancel it or change the list, then those blocks break and living entities in reach are hurt.
     */
    public boolean explode(final Entity source, final Location center, final float power, final boolean setFire, final boolean breakBlocks) {
        final List<Block> inReach = new ArrayList<>();
        if (power > 0 && breakBlocks) {
            final int r = (int) Math.ceil(power);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // Every breakable block inside a sphere of radius power is listed, whereas
                        // the real server casts rays whose strength falls off randomly and with
                        // each block's blast resistance, so real blasts have ragged edges and
                        // tough blocks weaken them.
                        if (dx * dx + dy * dy + dz * dz > power * power) {
                            continue;
                        }
                        final int bx = center.getBlockX() + dx, by = center.getBlockY() + dy, bz = center.getBlockZ() + dz;
                        if (by < 0 || by >= MAX_HEIGHT) {
                            continue;
                        }
                        final Material type = typeAt(bx, by, bz);
                        if (!type.isAir() && type != Material.BEDROCK && type != Material.OBSIDIAN && type != Material.BARRIER
                                && type != Material.WATER && type != Material.LAVA && type != Material.END_PORTAL_FRAME) {
                            inReach.add(getBlockAt(bx, by, bz));
                        }
                    }
                }
            }
        }
        final float yield = power > 0 ? 1f / power : 1f;
        final List<Block> toBreak;
        if (source != null) {
            final EntityExplodeEvent event = new EntityExplodeEvent(source, center.clone(), inReach, yield);
            StubEntity.callEvent(event);
            if (event.isCancelled()) {
                return false;
            }
            toBreak = event.blockList();
        } else {
            final BlockExplodeEvent event = new BlockExplodeEvent(getBlockAt(center), inReach, yield);
            StubEntity.callEvent(event);
            if (event.isCancelled()) {
                return false;
            }
            toBreak = event.blockList();
        }
        for (final Block block : new ArrayList<>(toBreak)) {
            // Blocks simply turn to air with nothing dropped, whereas the server drops each broken
            // block's items, using the event's yield as the chance.
            block.setType(Material.AIR);
        }
        if (setFire) {
            final Block middle = getBlockAt(center);
            if (middle.getType().isAir()) {
                middle.setType(Material.FIRE);
            }
        }
        final double reach = power * 2.0;
        final DamageCause cause = source == null ? DamageCause.BLOCK_EXPLOSION : DamageCause.ENTITY_EXPLOSION;
        for (final Entity e : entities) {
            if (e == source || !(e instanceof StubLivingEntity) || e.isDead()) {
                continue;
            }
            final double distance = e.getLocation().distance(center);
            if (reach <= 0 || distance > reach) {
                continue;
            }
            final double impact = 1.0 - distance / reach;
            // No blocks shield an entity here, so the full impact always counts, whereas the
            // server scales it by how exposed the entity is. For example, power 4 gives reach 8;
            // at distance 4 the impact is 0.5 and the damage is (0.25 + 0.5) / 2 × 7 × 8 + 1 = 22.
            final double damage = (int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            ((StubLivingEntity) e).damage(cause, damage, source);
        }
        sounds.add(new Played(center.clone(), Sound.ENTITY_GENERIC_EXPLODE.name(), 4f, 1f, null));
        return true;
    }

    // ---- sounds and effects

    @Override
    public void playSound(final Location location, final Sound sound, final float volume, final float pitch) {
        if (location != null && sound != null) {
            sounds.add(new Played(location.clone(), sound.name(), volume, pitch, null));
        }
    }

    @Override
    public void playSound(final Location location, final String sound, final float volume, final float pitch) {
        if (location != null && sound != null) {
            sounds.add(new Played(location.clone(), sound, volume, pitch, null));
        }
    }

    @Override
    public void playEffect(final Location location, final Effect effect, final int data) { playEffect(location, effect, data, 64); }

    @Override
    public void playEffect(final Location location, final Effect effect, final int data, final int radius) {
        effects.add(new Played(location.clone(), effect.name(), radius, 1f, data));
    }

    @Override
    public <T> void playEffect(final Location location, final Effect effect, final T data) { playEffect(location, effect, data, 64); }

    @Override
    public <T> void playEffect(final Location location, final Effect effect, final T data, final int radius) {
        effects.add(new Played(location.clone(), effect.name(), radius, 1f, data));
    }

    /** The sounds played in this world so far (oldest first). */
    public List<Played> getPlayedSounds() { return Collections.unmodifiableList(sounds); }

    /** The effects played in this world so far (oldest first). */
    public List<Played> getPlayedEffects() { return Collections.unmodifiableList(effects); }

    // ---- metadata

    @Override
    public void setMetadata(final String key, final MetadataValue value) { metadata.setMetadata(key, value); }

    @Override
    public List<MetadataValue> getMetadata(final String key) { return metadata.getMetadata(key); }

    @Override
    public boolean hasMetadata(final String key) { return metadata.hasMetadata(key); }

    @Override
    public void removeMetadata(final String key, final Plugin owningPlugin) { metadata.removeMetadata(key, owningPlugin); }

    @Override
    public String toString() { return "StubWorld{name=" + name + "}"; }
}
