package be.fenririo.api.advancedabilities.ability.event.custom;

/**
 * The kinds of target a custom trigger can hand to the abilities it runs.
 */
public enum TargetType {
    BLOCK,
    PLAYER,
    PROJECTILE,
    ENTITY,
    POTION,
    ITEM
}
