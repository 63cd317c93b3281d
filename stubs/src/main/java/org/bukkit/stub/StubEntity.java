// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/** An entity in a stand-in world: its place, motion, passengers, name, flags and metadata are kept here. */
public class StubEntity implements Entity {
    private final UUID uniqueId;
    private final EntityType type;
    private final StubMetadata metadata = new StubMetadata();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Location location;
    private Vector velocity = new Vector();
    private Entity vehicle;
    private boolean dead;
    private boolean op;
    private int fireTicks;
    private EntityDamageEvent lastDamageCause;
    private String customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean invulnerable;
    private boolean silent;

    public StubEntity(final EntityType type, final Location location) {
        this(type, location, UUID.randomUUID());
    }

    public StubEntity(final EntityType type, final Location location, final UUID uniqueId) {
        this.type = type;
        this.location = location == null ? null : location.clone();
        this.uniqueId = uniqueId;
    }

    /** Creates the stand-in entity of that type (not yet in a world: StubWorld.addEntity puts it there). */
    public static StubEntity create(final EntityType type, final Location location) {
        switch (type) {
            case DROPPED_ITEM:
                return new StubItem(location, null);
            case EXPERIENCE_ORB:
                return new StubExperienceOrb(location, 0);
            case ARROW:
                return new StubArrow(location);
            case SNOWBALL:
                return new StubProjectile.Snowball(location);
            case EGG:
                return new StubProjectile.Egg(location);
            case ENDER_PEARL:
                return new StubProjectile.EnderPearl(location);
            case FIREBALL:
                return new StubFireball.Large(location);
            case SMALL_FIREBALL:
                return new StubFireball.Small(location);
            case SPLASH_POTION:
                return new StubThrownPotion(location);
            case PRIMED_TNT:
                return new StubTNTPrimed(location, null);
            case FALLING_BLOCK:
                return new StubFallingBlock(location, org.bukkit.Material.SAND, (byte) 0);
            case FIREWORK:
                return new StubFirework(location);
            case LIGHTNING:
                return new StubLightning(location);
            case CREEPER:
                return new StubMonster.Creeper(location);
            case SKELETON:
                return new StubMonster.Skeleton(location);
            case ZOMBIE:
            case PIG_ZOMBIE:
                return new StubMonster.Zombie(type, location);
            case SLIME:
            case MAGMA_CUBE:
                return new StubSlime(type, location);
            case WOLF:
                return new StubWolf(location);
            case HORSE:
                return new StubHorse(location);
            case VILLAGER:
                return new StubAgeable(type, location);
            case SNOWMAN:
            case IRON_GOLEM:
                return new StubCreature(type, location);
            case PLAYER:
            case UNKNOWN:
                throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
            // Other types become a plain monster or animal only when the type's entity class is
            // exactly Monster or Animals, and otherwise a plain living entity, so the result lacks
            // that type's own interface, which a real spawn would have.
            default:
                if (type.getEntityClass() == org.bukkit.entity.Monster.class) {
                    return new StubMonster(type, location);
                }
                if (type.getEntityClass() == org.bukkit.entity.Animals.class) {
                    return new StubAnimal(type, location);
                }
                return new StubLivingEntity(type, location);
        }
    }

    /** Delivers an event to the plug-ins when a server is running (a world used alone fires nothing). */
    static void callEvent(final Event event) {
        if (Bukkit.getServer() != null) {
            Bukkit.getPluginManager().callEvent(event);
        }
    }

    // ---- place and motion

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public Location getLocation(final Location loc) {
        if (loc != null) {
            loc.setWorld(location.getWorld());
            loc.setX(location.getX());
            loc.setY(location.getY());
            loc.setZ(location.getZ());
            loc.setYaw(location.getYaw());
            loc.setPitch(location.getPitch());
        }
        return loc;
    }

    /** Moves the entity without any event (what a test or the world's own motion does). */
    public void setLocation(final Location loc) {
        final World from = location == null ? null : location.getWorld();
        this.location = loc.clone();
        if (from != loc.getWorld()) {
            if (from instanceof StubWorld) {
                ((StubWorld) from).removeEntity(this);
            }
            if (loc.getWorld() instanceof StubWorld && !dead) {
                ((StubWorld) loc.getWorld()).addEntity(this);
            }
        }
        for (final Entity passenger : new ArrayList<>(passengers)) {
            if (passenger instanceof StubEntity) {
                ((StubEntity) passenger).setLocation(loc);
            }
        }
    }

    @Override
    public void setVelocity(final Vector velocity) { this.velocity = velocity.clone(); }

    @Override
    public Vector getVelocity() { return velocity.clone(); }

    @Override
    public boolean isOnGround() {
        final World world = location.getWorld();
        // Ground is a point test on the block 0.05 below the feet, so standing at y 64.0 checks
        // the block at y 63. A real server takes an on-ground flag from its collision physics, so
        // results can differ at block edges or on partial blocks.
        return world != null && world.getBlockAt(location.getBlockX(), (int) Math.floor(location.getY() - 0.05), location.getBlockZ()).getType().isSolid();
    }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(final Location destination) {
        if (dead || destination == null || destination.getWorld() == null) {
            return false;
        }
        if (vehicle != null) {
            leaveVehicle();
        }
        setLocation(destination);
        return true;
    }

    @Override
    public boolean teleport(final Entity destination) { return teleport(destination.getLocation()); }

    @Override
    public List<Entity> getNearbyEntities(final double x, final double y, final double z) {
        final List<Entity> found = new ArrayList<>();
        if (location.getWorld() == null) {
            return found;
        }
        for (final Entity other : location.getWorld().getEntities()) {
            if (other == this) {
                continue;
            }
            final Location l = other.getLocation();
            // Distance is measured from this entity's position to each other entity's position,
            // whereas a real server grows this entity's bounding box by x, y and z and takes the
            // entities it touches.
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z) {
                found.add(other);
            }
        }
        return found;
    }

    // ---- life

    @Override
    public UUID getUniqueId() { return uniqueId; }

    @Override
    public EntityType getType() { return type; }

    @Override
    public int getFireTicks() { return fireTicks; }

    @Override
    public void setFireTicks(final int ticks) { this.fireTicks = ticks; }

    @Override
    public void remove() {
        dead = true;
        if (vehicle != null) {
            leaveVehicle();
        }
        eject();
        if (location != null && location.getWorld() instanceof StubWorld) {
            ((StubWorld) location.getWorld()).removeEntity(this);
        }
    }

    /** Marks the entity dead or alive again (a player's death and respawn). */
    protected void setDead(final boolean dead) { this.dead = dead; }

    @Override
    public boolean isDead() { return dead; }

    @Override
    public boolean isValid() {
        return !dead && location != null && location.getWorld() != null && location.getWorld().getEntities().contains(this);
    }

    /** One server tick of this entity (StubWorld.tick calls it for every entity). */
    public void tick() {
        // In this class only burning counts down: the stored velocity never moves the entity,
        // unlike on a real server, which moves entities each tick.
        if (fireTicks > 0) {
            fireTicks--;
        }
    }

    @Override
    public void setLastDamageCause(final EntityDamageEvent event) { this.lastDamageCause = event; }

    @Override
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }

    // ---- passengers and vehicles

    @Override
    public Entity getPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }

    @Override
    public boolean setPassenger(final Entity passenger) {
        if (passenger == this) {
            throw new IllegalArgumentException("Entity cannot ride itself.");
        }
        eject();
        return passenger == null || addPassenger(passenger);
    }

    public boolean addPassenger(final Entity passenger) {
        if (passenger == this || passengers.contains(passenger)) {
            return false;
        }
        if (passenger.isInsideVehicle()) {
            passenger.leaveVehicle();
        }
        passengers.add(passenger);
        if (passenger instanceof StubEntity) {
            ((StubEntity) passenger).vehicle = this;
            ((StubEntity) passenger).location = getLocation();
        }
        return true;
    }

    @Override
    public boolean removePassenger(final Entity passenger) {
        if (!passengers.remove(passenger)) {
            return false;
        }
        if (passenger instanceof StubEntity) {
            ((StubEntity) passenger).vehicle = null;
        }
        return true;
    }

    @Override
    public boolean isEmpty() { return passengers.isEmpty(); }

    @Override
    public boolean eject() {
        if (passengers.isEmpty()) {
            return false;
        }
        for (final Entity passenger : new ArrayList<>(passengers)) {
            removePassenger(passenger);
        }
        return true;
    }

    @Override
    public boolean isInsideVehicle() { return vehicle != null; }

    @Override
    public boolean leaveVehicle() { return vehicle != null && vehicle.removePassenger(this); }

    // ---- name and flags

    @Override
    public void setCustomName(final String name) {
        this.customName = name != null && name.length() > 256 ? name.substring(0, 256) : name;
    }

    @Override
    public String getCustomName() { return customName; }

    @Override
    public void setCustomNameVisible(final boolean flag) { this.customNameVisible = flag; }

    @Override
    public boolean isCustomNameVisible() { return customNameVisible; }

    @Override
    public void setGlowing(final boolean flag) { this.glowing = flag; }

    @Override
    public boolean isGlowing() { return glowing; }

    @Override
    public void setInvulnerable(final boolean flag) { this.invulnerable = flag; }

    @Override
    public boolean isInvulnerable() { return invulnerable; }

    @Override
    public boolean isSilent() { return silent; }

    @Override
    public void setSilent(final boolean flag) { this.silent = flag; }

    // ---- CommandSender

    @Override
    public String getName() {
        // Without a custom name the name is built from the type constant, so IRON_GOLEM gives
        // IronGolem; a real server gives the game's own display name.
        if (customName != null) {
            return customName;
        }
        final StringBuilder name = new StringBuilder();
        for (final String part : type.name().toLowerCase(Locale.ENGLISH).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name.toString();
    }

    /**
     * Messages are kept for getMessages, whereas a real non-player entity discards what it is
     * sent.
     */
    @Override
    public void sendMessage(final String message) { messages.add(message); }

    @Override
    public void sendMessage(final String[] lines) {
        for (final String line : lines) {
            sendMessage(line);
        }
    }

    /** Every message this sender has received, oldest first. */
    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** The last message received, or null. */
    public String getLastMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public void clearMessages() { messages.clear(); }

    @Override
    public Server getServer() { return Bukkit.getServer(); }

    @Override
    public boolean hasPermission(final String name) {
        final Boolean set = permissions.get(name.toLowerCase(Locale.ENGLISH));
        // An unset node falls back to operator status, whereas a real server uses the default
        // registered with the permission, so there an operator is denied a node whose default is
        // false.
        return set != null ? set : isOp();
    }

    public boolean isPermissionSet(final String name) { return permissions.containsKey(name.toLowerCase(Locale.ENGLISH)); }

    /** Grants (true) or denies (false) a permission node; null unsets it. */
    public void setPermission(final String name, final Boolean value) {
        if (value == null) {
            permissions.remove(name.toLowerCase(Locale.ENGLISH));
        } else {
            permissions.put(name.toLowerCase(Locale.ENGLISH), value);
        }
    }

    @Override
    public boolean isOp() { return op; }

    @Override
    public void setOp(final boolean value) { this.op = value; }

    // ---- Metadatable

    @Override
    public void setMetadata(final String key, final MetadataValue value) { metadata.setMetadata(key, value); }

    @Override
    public List<MetadataValue> getMetadata(final String key) { return metadata.getMetadata(key); }

    @Override
    public boolean hasMetadata(final String key) { return metadata.hasMetadata(key); }

    @Override
    public void removeMetadata(final String key, final Plugin owningPlugin) { metadata.removeMetadata(key, owningPlugin); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{" + type + ", " + uniqueId + ", " + location + "}"; }
}
