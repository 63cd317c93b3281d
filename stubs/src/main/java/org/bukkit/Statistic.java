// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit;

/**
 * Holds only some of Bukkit's constants, so values() returns fewer.
 */
public enum Statistic {
    DAMAGE_DEALT, DAMAGE_TAKEN, DEATHS, MOB_KILLS, PLAYER_KILLS, FISH_CAUGHT, ANIMALS_BRED, LEAVE_GAME, JUMP, DROP_COUNT,
    PLAY_ONE_MINUTE, WALK_ONE_CM, SWIM_ONE_CM, FALL_ONE_CM, SNEAK_TIME, CLIMB_ONE_CM, FLY_ONE_CM, SPRINT_ONE_CM,
    MINE_BLOCK(Type.BLOCK), USE_ITEM(Type.ITEM), BREAK_ITEM(Type.ITEM), CRAFT_ITEM(Type.ITEM), PICKUP(Type.ITEM), DROP(Type.ITEM),
    KILL_ENTITY(Type.ENTITY), ENTITY_KILLED_BY(Type.ENTITY);

    private final Type type;

    Statistic() { this(Type.UNTYPED); }

    Statistic(final Type type) { this.type = type; }

    public Type getType() { return type; }

    public boolean isBlock() { return type == Type.BLOCK; }

    public enum Type { UNTYPED, ITEM, BLOCK, ENTITY }
}
