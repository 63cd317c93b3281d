// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM("item", Item.class, 1, false),
    EXPERIENCE_ORB("experience_orb", ExperienceOrb.class, 2, false),
    ARROW("arrow", Arrow.class, 10, false),
    SNOWBALL("snowball", Snowball.class, 11, false),
    FIREBALL("fireball", LargeFireball.class, 12, false),
    SMALL_FIREBALL("small_fireball", SmallFireball.class, 13, false),
    ENDER_PEARL("ender_pearl", EnderPearl.class, 14, false),
    SPLASH_POTION("potion", ThrownPotion.class, 16, false),
    PRIMED_TNT("tnt", TNTPrimed.class, 20, false),
    FALLING_BLOCK("falling_block", FallingBlock.class, 21, false),
    FIREWORK("firework_rocket", Firework.class, 22, false),
    CREEPER("creeper", Creeper.class, 50, true),
    SKELETON("skeleton", Skeleton.class, 51, true),
    SPIDER("spider", Monster.class, 52, true),
    GIANT("giant", Monster.class, 53, true),
    ZOMBIE("zombie", Zombie.class, 54, true),
    SLIME("slime", Slime.class, 55, true),
    GHAST("ghast", LivingEntity.class, 56, true),
    PIG_ZOMBIE("zombie_pigman", Zombie.class, 57, true),
    ENDERMAN("enderman", Monster.class, 58, true),
    CAVE_SPIDER("cave_spider", Monster.class, 59, true),
    SILVERFISH("silverfish", Monster.class, 60, true),
    BLAZE("blaze", Monster.class, 61, true),
    MAGMA_CUBE("magma_cube", Slime.class, 62, true),
    ENDER_DRAGON("ender_dragon", LivingEntity.class, 63, true),
    WITHER("wither", Monster.class, 64, true),
    BAT("bat", LivingEntity.class, 65, true),
    WITCH("witch", Monster.class, 66, true),
    PIG("pig", Animals.class, 90, true),
    SHEEP("sheep", Animals.class, 91, true),
    COW("cow", Animals.class, 92, true),
    CHICKEN("chicken", Animals.class, 93, true),
    SQUID("squid", LivingEntity.class, 94, true),
    WOLF("wolf", Wolf.class, 95, true),
    MUSHROOM_COW("mooshroom", Animals.class, 96, true),
    SNOWMAN("snow_golem", Creature.class, 97, true),
    OCELOT("ocelot", Animals.class, 98, true),
    IRON_GOLEM("iron_golem", Creature.class, 99, true),
    HORSE("horse", Horse.class, 100, true),
    RABBIT("rabbit", Animals.class, 101, true),
    VILLAGER("villager", Ageable.class, 120, true),
    EGG("egg", Egg.class, -1, false),
    LIGHTNING("lightning_bolt", LightningStrike.class, -1, false),
    PLAYER("player", Player.class, -1, true),
    UNKNOWN(null, null, -1, false);

    private final String name;
    private final Class<? extends Entity> clazz;
    private final short typeId;
    private final boolean living;

    EntityType(final String name, final Class<? extends Entity> clazz, final int typeId, final boolean living) {
        this.name = name;
        this.clazz = clazz;
        this.typeId = (short) typeId;
        this.living = living;
    }

    @Deprecated
    public String getName() { return name; }

    /**
     * SPIDER gives Monster and GHAST gives LivingEntity here, where Bukkit returns Spider and
     * Ghast.
     */
    public Class<? extends Entity> getEntityClass() { return clazz; }

    /**
     * Only the class and the PLAYER and LIGHTNING checks decide this, so DROPPED_ITEM and
     * FALLING_BLOCK count as spawnable here, while Bukkit reports them as not spawnable.
     */
    public boolean isSpawnable() { return clazz != null && this != PLAYER && this != LIGHTNING; }

    @Deprecated
    public static EntityType fromName(final String name) {
        if (name == null) {
            return null;
        }
        for (final EntityType t : values()) {
            if (t.name != null && t.name.equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }
}
