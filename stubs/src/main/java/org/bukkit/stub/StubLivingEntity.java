// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/** A living entity: health, air, potion effects, equipment, damage and death (with their events). */
public class StubLivingEntity extends StubEntity implements LivingEntity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;
    private double maxHealth = 20;
    private boolean gliding;
    private boolean collidable = true;
    private EntityEquipment equipment;

    public StubLivingEntity(final EntityType type, final Location location) {
        super(type, location);
    }

    protected StubLivingEntity(final EntityType type, final Location location, final java.util.UUID uniqueId) {
        super(type, location, uniqueId);
    }

    // ---- health and damage

    @Override
    public double getHealth() { return health; }

    @Override
    public void setHealth(final double health) {
        if (health < 0 || health > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
        }
        this.health = health;
        if (health == 0 && !isDead()) {
            die();
        }
    }

    @Override
    public double getMaxHealth() { return maxHealth; }

    @Override
    public void setMaxHealth(final double health) {
        if (health <= 0) {
            throw new IllegalArgumentException("Max health must be greater than 0");
        }
        this.maxHealth = health;
        if (this.health > health) {
            this.health = health;
        }
    }

    @Override
    public void damage(final double amount) { damage(amount, null); }

    @Override
    public void damage(final double amount, final Entity source) {
        final DamageCause cause = source == null ? DamageCause.CUSTOM : source instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK;
        damage(cause, amount, source);
    }

    /** Damage of the given cause (source may be null): the damage event, then the health lost and death at zero. */
    public boolean damage(final DamageCause cause, final double amount, final Entity source) {
        if (isDead() || isInvulnerable() && cause != DamageCause.VOID || !canBeDamaged()) {
            return false;
        }
        final EntityDamageEvent event = source == null ? new EntityDamageEvent(this, cause, amount)
                : new EntityDamageByEntityEvent(source, this, cause, amount);
        StubEntity.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        setLastDamageCause(event);
        health = Math.max(0, health - event.getFinalDamage());
        if (health <= 0) {
            die();
        }
        return true;
    }

    /** Whether damage reaches this entity at all (a creative player's does not). */
    protected boolean canBeDamaged() { return true; }

    /** Death: EntityDeathEvent, drops fall, and the entity leaves the world. */
    protected void die() {
        health = 0;
        setDead(true);
        // Every death here starts with an empty drop list and zero experience, so a mob drops
        // nothing unless a listener adds to the event; a server fills both from the entity's loot
        // and experience before firing it.
        final EntityDeathEvent event = new EntityDeathEvent(this, new ArrayList<>(), 0);
        StubEntity.callEvent(event);
        dropAll(event.getDrops(), event.getDroppedExp());
        remove();
    }

    protected void dropAll(final List<ItemStack> drops, final int exp) {
        if (!(getWorld() instanceof StubWorld)) {
            return;
        }
        final StubWorld world = (StubWorld) getWorld();
        for (final ItemStack drop : drops) {
            if (drop != null && !drop.getType().isAir()) {
                world.dropItemNaturally(getLocation(), drop);
            }
        }
        if (exp > 0) {
            world.addEntity(new StubExperienceOrb(getLocation(), exp));
        }
    }

    @Override
    public Player getKiller() {
        // The killer comes only from the last damage event, as its damager or that projectile's
        // shooter; a server instead remembers the player who last hurt the entity for a limited
        // time, whatever damaged it afterwards.
        final EntityDamageEvent cause = getLastDamageCause();
        if (cause instanceof EntityDamageByEntityEvent) {
            final Entity damager = ((EntityDamageByEntityEvent) cause).getDamager();
            if (damager instanceof Player) {
                return (Player) damager;
            }
            if (damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Player) {
                return (Player) ((Projectile) damager).getShooter();
            }
        }
        return null;
    }

    @Override
    public void tick() {
        super.tick();
        synchronized (effects) {
            for (final PotionEffect effect : new ArrayList<>(effects.values())) {
                if (effect.getDuration() <= 1) {
                    effects.remove(effect.getType());
                } else {
                    effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier(),
                            effect.isAmbient(), effect.hasParticles(), effect.hasIcon()));
                }
            }
        }
    }

    // ---- potion effects

    @Override
    public boolean addPotionEffect(final PotionEffect effect) { return addPotionEffect(effect, false); }

    @Override
    public boolean addPotionEffect(final PotionEffect effect, final boolean force) {
        if (effect == null || isDead()) {
            return false;
        }
        final PotionEffectType type = effect.getType();
        if (type.equals(PotionEffectType.HEAL)) {
            setHealth(Math.min(maxHealth, health + (4 << effect.getAmplifier())));
            return true;
        }
        if (type.equals(PotionEffectType.HARM)) {
            damage(DamageCause.MAGIC, 6 << effect.getAmplifier(), null);
            return true;
        }
        synchronized (effects) {
            final PotionEffect old = effects.get(type);
            if (old != null && !force && (old.getAmplifier() > effect.getAmplifier()
                    || old.getAmplifier() == effect.getAmplifier() && old.getDuration() > effect.getDuration())) {
                return false;
            }
            effects.put(type, effect);
        }
        return true;
    }

    @Override
    public boolean hasPotionEffect(final PotionEffectType type) {
        synchronized (effects) {
            return effects.containsKey(type);
        }
    }

    @Override
    public PotionEffect getPotionEffect(final PotionEffectType type) {
        synchronized (effects) {
            return effects.get(type);
        }
    }

    @Override
    public void removePotionEffect(final PotionEffectType type) {
        synchronized (effects) {
            effects.remove(type);
        }
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        synchronized (effects) {
            return new ArrayList<>(effects.values());
        }
    }

    // ---- eyes and sight

    @Override
    public double getEyeHeight() { return getType() == EntityType.PLAYER ? 1.62 : 0.85 * 1.8; }

    @Override
    public Location getEyeLocation() {
        final Location loc = getLocation();
        loc.setY(loc.getY() + getEyeHeight());
        return loc;
    }

    @Override
    public Block getTargetBlock(final Set<Material> transparent, final int maxDistance) {
        final Location eye = getEyeLocation();
        final Vector step = eye.getDirection().normalize().multiply(0.05);
        final int distance = Math.min(maxDistance <= 0 ? 100 : maxDistance, 120);
        Block block = eye.getBlock();
        for (double walked = 0; walked <= distance; walked += 0.05) {
            block = eye.getBlock();
            final boolean seeThrough = transparent == null ? block.getType().isAir() : transparent.contains(block.getType());
            if (!seeThrough) {
                break;
            }
            eye.add(step);
        }
        return block;
    }

    // ---- projectiles

    @Override
    public <T extends Projectile> T launchProjectile(final Class<? extends T> projectile) {
        return launchProjectile(projectile, null);
    }

    @Override
    public <T extends Projectile> T launchProjectile(final Class<? extends T> projectile, final Vector velocity) {
        final EntityType type = StubWorld.typeOf(projectile);
        if (type == null || !Projectile.class.isAssignableFrom(type.getEntityClass())) {
            throw new IllegalArgumentException("Cannot launch " + projectile.getSimpleName());
        }
        final Location eye = getEyeLocation();
        final Vector direction = eye.getDirection();
        final StubEntity entity = StubEntity.create(type, eye.clone().add(direction.clone().multiply(0.5)));
        final StubProjectile launched = (StubProjectile) entity;
        launched.setShooter(this);
        if (launched instanceof StubFireball) {
            ((StubFireball) launched).setDirection(direction);
        }
        launched.setVelocity(velocity != null ? velocity : direction.multiply(launched instanceof StubArrow ? 3.0 : 1.5));
        if (getWorld() instanceof StubWorld) {
            ((StubWorld) getWorld()).addEntity(launched);
        }
        final ProjectileLaunchEvent event = new ProjectileLaunchEvent(launched);
        StubEntity.callEvent(event);
        if (event.isCancelled()) {
            launched.remove();
        }
        return projectile.cast(launched);
    }

    // ---- the rest

    @Override
    public EntityEquipment getEquipment() {
        if (equipment == null) {
            equipment = new StubEntityEquipment(this);
        }
        return equipment;
    }

    @Override
    public boolean isGliding() { return gliding; }

    @Override
    public void setGliding(final boolean gliding) { this.gliding = gliding; }

    @Override
    public void setCollidable(final boolean collidable) { this.collidable = collidable; }

    @Override
    public boolean isCollidable() { return collidable; }
}
