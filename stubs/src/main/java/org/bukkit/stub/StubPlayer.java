// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player on the stand-in server: inventory, held items, game mode, movement flags, food, level and experience, the inventory
 * view open and the sounds received. Every message received is kept and printed as "name: message".
 */
public class StubPlayer extends StubLivingEntity implements Player {
    private final String name;
    private final StubPlayerInventory inventory = new StubPlayerInventory(this);
    private final StubInventoryView craftingView;
    private final StubEntityEquipment equipment = new StubEntityEquipment(this, inventory);
    private final List<StubWorld.Played> heardSounds = Collections.synchronizedList(new ArrayList<>());
    private InventoryView openView;
    private ItemStack cursor;
    private String displayName;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean online = true;
    private boolean sneaking;
    private boolean sprinting;
    private boolean flying;
    private boolean allowFlight;
    private boolean blocking;
    private float exp;
    private int level;
    private int lastLevel;
    private int totalExperience;
    private int foodLevel = 20;
    private String resourcePack;

    public StubPlayer(final String name, final UUID uniqueId, final World world) {
        super(EntityType.PLAYER, world.getSpawnLocation(), uniqueId);
        this.name = name;
        this.displayName = name;
        this.craftingView = new StubInventoryView(new StubInventory(this, InventoryType.CRAFTING, 5, "Crafting"), inventory, this);
        this.openView = craftingView;
        if (world instanceof StubWorld) {
            ((StubWorld) world).addEntity(this);
        }
    }

    // ---- messages

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(final String message) {
        super.sendMessage(message);
        StubServer.printReceived(name, message);
    }

    @Override
    public void chat(final String msg) {
        if (msg.startsWith("/")) {
            performCommand(msg.substring(1));
        } else if (Bukkit.getServer() instanceof StubServer) {
            ((StubServer) Bukkit.getServer()).chat(this, msg);
        }
    }

    @Override
    public boolean performCommand(final String command) {
        if (Bukkit.getServer() instanceof StubServer) {
            return ((StubServer) Bukkit.getServer()).performCommand(this, command);
        }
        return Bukkit.dispatchCommand(this, command);
    }

    /** The title last shown (null if none or reset). */

    /** The subtitle last shown (null if none or reset). */

    @Override
    public void kickPlayer(final String message) {
        if (message != null) {
            StubServer.printReceived(name, message);
        }
        if (Bukkit.getServer() instanceof StubServer) {
            ((StubServer) Bukkit.getServer()).quit(this);
        } else {
            disconnect();
        }
    }

    /** The player leaves the server: no longer online, inventory closed, out of the world. */
    public void disconnect() {
        closeInventory();
        online = false;
        if (getWorld() instanceof StubWorld) {
            ((StubWorld) getWorld()).removeEntity(this);
        }
    }

    // ---- names and identity

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public void setDisplayName(final String name) { this.displayName = name == null ? this.name : name; }

    @Override
    public boolean isOnline() { return online; }

    @Override
    public Player getPlayer() { return online ? this : null; }

    @Override
    public void setResourcePack(final String url) { this.resourcePack = url; }

    public String getResourcePack() { return resourcePack; }

    // ---- movement

    @Override
    public boolean teleport(final Location destination) {
        if (isDead() || destination == null || destination.getWorld() == null) {
            return false;
        }
        final Location from = getLocation();
        final PlayerTeleportEvent event = new PlayerTeleportEvent(this, from, destination.clone(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        StubEntity.callEvent(event);
        if (event.isCancelled() || event.getTo() == null) {
            return false;
        }
        if (isInsideVehicle()) {
            leaveVehicle();
        }
        setLocation(event.getTo());
        if (from.getWorld() != event.getTo().getWorld()) {
            StubEntity.callEvent(new PlayerChangedWorldEvent(this, from.getWorld()));
        }
        return true;
    }

    @Override
    public boolean isSneaking() { return sneaking; }

    @Override
    public void setSneaking(final boolean sneak) { this.sneaking = sneak; }

    @Override
    public boolean isSprinting() { return sprinting; }

    @Override
    public void setSprinting(final boolean sprinting) { this.sprinting = sprinting; }

    @Override
    public boolean getAllowFlight() { return allowFlight; }

    @Override
    public void setAllowFlight(final boolean flight) {
        if (!flight) {
            flying = false;
        }
        this.allowFlight = flight;
    }

    @Override
    public boolean isFlying() { return flying; }

    @Override
    public void setFlying(final boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        this.flying = value;
    }

    @Override
    public double getEyeHeight() { return sneaking ? 1.54 : 1.62; }

    @Override
    public boolean isBlocking() { return blocking; }

    /** Whether the player is raising a shield. */
    public void setBlocking(final boolean blocking) { this.blocking = blocking; }

    // ---- game mode

    @Override
    public GameMode getGameMode() { return gameMode; }

    @Override
    public void setGameMode(final GameMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("Mode cannot be null");
        }
        // No PlayerGameModeChangeEvent is fired here, so listeners cannot see or cancel the change
        // as they can on a server.
        this.gameMode = mode;
        final boolean flies = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        setAllowFlight(flies);
        if (mode == GameMode.SPECTATOR) {
            flying = true;
        }
    }

    @Override
    protected boolean canBeDamaged() { return gameMode == GameMode.SURVIVAL || gameMode == GameMode.ADVENTURE; }

    // ---- experience and food

    @Override
    public int getExpToLevel() {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    @Override
    public void giveExp(final int amount) {
        exp += (float) amount / (float) getExpToLevel();
        totalExperience = Math.max(0, totalExperience + amount);
        while (exp >= 1.0f) {
            exp = (exp - 1.0f) * getExpToLevel();
            level++;
            exp /= getExpToLevel();
        }
        // A negative amount that takes progress below zero only resets progress to 0 here and
        // keeps the level; a server instead takes away levels.
        if (exp < 0) {
            exp = 0;
        }
    }

    @Override
    public float getExp() { return exp; }

    @Override
    public void setExp(final float exp) {
        if (exp < 0 || exp > 1) {
            throw new IllegalArgumentException("Experience progress must be between 0.0 and 1.0 (" + exp + ")");
        }
        this.exp = exp;
    }

    @Override
    public int getLevel() { return level; }

    @Override
    public void setLevel(final int level) {
        if (level < 0) {
            throw new IllegalArgumentException("Experience level must not be negative (" + level + ")");
        }
        this.level = level;
    }

    @Override
    public int getTotalExperience() { return totalExperience; }

    @Override
    public void setTotalExperience(final int exp) {
        if (exp < 0) {
            throw new IllegalArgumentException("Total experience points must not be negative (" + exp + ")");
        }
        this.totalExperience = exp;
    }

    @Override
    public int getFoodLevel() { return foodLevel; }

    @Override
    public void setFoodLevel(final int value) { this.foodLevel = value; }

    /** A tick of the player: effects and fire as any entity, and PlayerLevelChangeEvent when the level has changed. */
    @Override
    public void tick() {
        super.tick();
        if (lastLevel != level) {
            final int old = lastLevel;
            lastLevel = level;
            StubEntity.callEvent(new PlayerLevelChangeEvent(this, old, level));
        }
    }

    // ---- death and respawn

    @Override
    protected void die() {
        setDead(true);
        setHealth(0);
        final List<ItemStack> drops = new ArrayList<>();
        for (final ItemStack item : inventory.getContents()) {
            if (item != null) {
                drops.add(item);
            }
        }
        // The death message is always the fixed "<name> died" here, while a server words it from
        // the cause of death.
        final PlayerDeathEvent event = new PlayerDeathEvent(this, drops, Math.min(level * 7, 100), name + " died");
        StubEntity.callEvent(event);
        if (!event.getKeepInventory()) {
            inventory.clear();
            dropAll(event.getDrops(), event.getDroppedExp());
        }
        if (!event.getKeepLevel()) {
            level = 0;
            exp = 0;
            totalExperience = 0;
        }
        closeInventory();
        final String message = event.getDeathMessage();
        if (message != null && !message.isEmpty() && Bukkit.getServer() != null) {
            Bukkit.broadcastMessage(message);
        }
    }

    /** A dead player respawns: PlayerRespawnEvent (at the world's spawn), then full health and food at the chosen place. */
    public void respawn() {
        if (!isDead()) {
            return;
        }
        final PlayerRespawnEvent event = new PlayerRespawnEvent(this, getWorld().getSpawnLocation(), false);
        StubEntity.callEvent(event);
        setDead(false);
        setHealth(getMaxHealth());
        foodLevel = 20;
        setFireTicks(0);
        for (final org.bukkit.potion.PotionEffect effect : getActivePotionEffects()) {
            removePotionEffect(effect.getType());
        }
        final World from = getWorld();
        setLocation(event.getRespawnLocation());
        if (from != getWorld()) {
            StubEntity.callEvent(new PlayerChangedWorldEvent(this, from));
        }
    }

    // ---- inventory

    @Override
    public PlayerInventory getInventory() { return inventory; }

    @Override
    public EntityEquipment getEquipment() { return equipment; }

    @Override
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }

    @Override
    public void setItemInHand(final ItemStack item) { inventory.setItemInMainHand(item); }

    @Override
    public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }

    @Override
    public void setItemOnCursor(final ItemStack item) { this.cursor = item == null ? null : item.clone(); }

    @Override
    public InventoryView getOpenInventory() { return openView; }

    @Override
    public InventoryView openInventory(final Inventory inv) {
        return openInventory0(new StubInventoryView(inv, inventory, this));
    }

    @Override
    public void openInventory(final InventoryView view) {
        openInventory0(view);
    }

    private InventoryView openInventory0(final InventoryView view) {
        if (openView != craftingView) {
            closeInventory();
        }
        final InventoryOpenEvent event = new InventoryOpenEvent(view);
        StubEntity.callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        openView = view;
        view.getTopInventory().getViewers().add(this);
        return view;
    }

    @Override
    public void closeInventory() {
        // Closing fires no InventoryCloseEvent in this stub, unlike a server, and the same holds
        // when opening a new view closes the old one.
        if (openView != craftingView) {
            openView.getTopInventory().getViewers().remove(this);
            openView = craftingView;
        }
    }

    /** The player clicks a raw slot of the open view: InventoryClickEvent is fired and returned (a test checks what it did). */
    public InventoryClickEvent click(final int rawSlot, final ClickType click) {
        final int top = openView.getTopInventory().getSize();
        final InventoryType.SlotType slotType = rawSlot == InventoryView.OUTSIDE ? InventoryType.SlotType.OUTSIDE
                : rawSlot >= top && openView.convertSlot(rawSlot) < 9 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
        // Only the event is fired: whether it is cancelled or not, no item moves, while a server
        // carries out the click unless it is cancelled.
        final InventoryClickEvent event = new InventoryClickEvent(openView, slotType, rawSlot, click);
        StubEntity.callEvent(event);
        return event;
    }

    // ---- sounds, effects, visibility

    @Override
    public void playSound(final Location location, final Sound sound, final float volume, final float pitch) {
        if (location != null && sound != null) {
            heardSounds.add(new StubWorld.Played(location.clone(), sound.name(), volume, pitch, null));
        }
    }

    @Override
    public void playSound(final Location location, final String sound, final float volume, final float pitch) {
        if (location != null && sound != null) {
            heardSounds.add(new StubWorld.Played(location.clone(), sound, volume, pitch, null));
        }
    }

    @Override
    public void playEffect(final Location loc, final Effect effect, final int data) {
        heardSounds.add(new StubWorld.Played(loc.clone(), effect.name(), 1f, 1f, data));
    }

    @Override
    public <T> void playEffect(final Location loc, final Effect effect, final T data) {
        heardSounds.add(new StubWorld.Played(loc.clone(), effect.name(), 1f, 1f, data));
    }

    /** The sounds and effects played to this player alone (oldest first). */
    public List<StubWorld.Played> getHeardSounds() {
        synchronized (heardSounds) {
            return new ArrayList<>(heardSounds);
        }
    }

    @Override
    public String toString() { return "StubPlayer{name=" + name + "}"; }
}
