package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.ability.stats.Ability;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

public final class PlayerAbilityApi
{
    private final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
    
    /**
     * Get the amount of abilities the player has access to.
     * 
     * @param player the player to check
     * 
     * @return the amount of abilities the player has access to
     */
    public final int getAbilityCount(final Player player)
    {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringCipher.decode("") });
            return 0;
        }
        
        final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        
        if (data.getData().containsKey(StringDecoder.decode("")))
        {
            if (data.getData().get(StringCipher.decode("")).equals(StringDecoder.decode("")))
            {
                return AbilityRegistry.getAbilities().size();
            }
            
            if (data.getData().get(StringCipher.decode("")) instanceof Integer)
            {
                return (int) data.getData().get(StringDecoder.decode(""));
            }
        }
        
        return 0;
    }
    
    /**
     * Disable an ability for this user.
     * 
     * @param player the player to disable the ability for
     * @param ability the name of the ability to disable
     */
    public final void disableAbility(final Player player, final String ability)
    {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringCipher.decode("") });
            return;
        }
        
        final Ability2 abilityObject = AbilityRegistry.getAbility(ability);
        
        if (abilityObject == null)
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringDecoder.decode("") });
            return;
        }
        
        final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        
        data.getLevelTracker().disable(abilityObject);
    }
    
    /**
     * @param player the player to get energy from
     * 
     * @return the amount of energy the player currently has
     */
    public final double getEnergy(final Player player)
    {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringCipher.decode("") });
            return 0;
        }
        
        final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        
        if (!data.getData().containsKey(""))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringCipher.decode("") });
            return 0;
        }
        
        return (double) data.getData().get("");
    }
    
    /**
     * Set the modifier of an ability to a new value.
     * 
     * @param player the player to set the modifier of
     * @param abilityName the name of the ability
     * @param value the new modifier value 
     * (which replaces the default)
     */
    public final void setAbilityValue(final Player player, final String abilityName, final double value)
    {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringCipher.decode("") });
            return;
        }
        
        final Ability2 ability = AbilityRegistry.getAbility(abilityName);
        
        if (ability == null)
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringDecoder.decode("") });
            return;
        }
        
        final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        
        data.getLevelTracker().setValue(ability, value, true);
    }
    
    /**
     * Set the level of an ability to a new value.
     * 
     * @param player the player to set the level of
     * @param abilityName the name of the ability
     * @param value the new level (which replaces the default)
     */
    public final void setAbilityLevel(final Player player, final String abilityName, final int value)
    {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringCipher.decode("") });
            return;
        }
        
        final Ability2 ability = AbilityRegistry.getAbility(abilityName);
        
        if (ability == null)
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringDecoder.decode("") });
            return;
        }
        
        final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        
        data.getLevelTracker().setLevel(ability, value, true);
    }
    
    /**
     * @param player the player to get the ability level of
     * @param abilityName the ability name to get the level from
     * 
     * @return the level of the ability, or 0 if the player 
     * isn't loaded or the ability doesn't exist
     */
    public final int getAbilityLevel(final Player player, final String abilityName)
    {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringCipher.decode("") });
            return 0;
        }
        
        final Ability2 ability = AbilityRegistry.getAbility(abilityName);
        
        if (ability == null)
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringDecoder.decode("") });
            return 0;
        }
        
        final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        
        return data.getLevelTracker().getLevel(ability);
    }
    
    /**
     * Get the maximum amount of energy this 
     * player can store.
     * 
     * @param player the player to get it of
     * 
     * @return the maximum amount of energy
     */
    public final double getMaxEnergy(final Player player)
    {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringDecoder.decode("") });
            return 0;
        }
        
        final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        
        if (!data.getData().containsKey(StringDecoder.decode("")))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringDecoder.decode("") });
            return 0;
        }
        
        return (double) data.getData().get(StringCipher.decode(""));
    }
    
    /**
     * XOR-decodes a string from its last character backwards, 
     * alternating between two keys.
     * 
     * @param encoded the encoded string
     * 
     * @return the decoded string
     */
    public static String decodeString(final Object encoded)
    {
        int unusedKey = (3 ^ 5) << 4 ^ 5 << 1;
        final String text = (String) encoded;
        final int length = text.length();
        final char[] chars = new char[length];
        final int secondKey = 2 << 3;
        int index = length - 1;
        final int firstKey = (3 ^ 5) << 3 ^ 3;
        
        while (index >= 0)
        {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            
            if (index < 0)
            {
                break;
            }
            
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        
        return new String(chars);
    }
    
    /**
     * Remove an ability from this player's disabled abilities.
     * 
     * @param player the player to enable the ability for
     * @param ability the ability to enable
     */
    public final void enableAbility(final Player player, final String ability)
    {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringCipher.decode("") });
            return;
        }
        
        final Ability2 abilityObject = AbilityRegistry.getAbility(ability);
        
        if (abilityObject == null)
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringDecoder.decode("") });
            return;
        }
        
        final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        
        data.getLevelTracker().enable(abilityObject);
    }
    
    /**
     * Get all the abilities from this player in the form 
     * of a set.
     * 
     * @param player the player to get the abilities from
     * 
     * @return all the abilities from this player in a set, 
     * or null if the player isn't loaded
     */
    public final Set<Ability> getAbilities(final Player player)
    {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringCipher.decode("") });
            return null;
        }
        
        final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        
        final Set<Ability> abilityArray = new HashSet<Ability>();
        
        if (data.getGroupMenu() != null)
        {
            for (final Ability2 ability : data.getGroupMenu().getSelected().getAbilities())
            {
                switch (ability.getAbilityType())
                {
                case HANDLE:
                    final AbilityHandle handle = (AbilityHandle) ability;
                    final Ability abilityObject = new Ability(ability.getId(), handle.getDisplayName(), false);
                    abilityArray.add(abilityObject);
                    break;
                case CREATOR:
                    final AbilityCreator creator = (AbilityCreator) ability;
                    final AbilityDefinition definition = (AbilityDefinition) creator.getConfiguration();
                    abilityArray.add(new Ability(ability.getId(), definition.getName(), true));
                    break;
                default:
                    break;
                }
            }
        }
        else if (data.getSingleMenu() != null)
        {
            if (!data.getData().containsKey(StringDecoder.decode(""))
                    || !data.getData().get(StringCipher.decode("")).equals(StringDecoder.decode("")))
            {
                for (final Ability2 ability : data.getSingleMenu().getSelected())
                {
                    switch (ability.getAbilityType())
                    {
                    case HANDLE:
                        final AbilityHandle handle = (AbilityHandle) ability;
                        final Ability abilityObject = new Ability(ability.getId(), handle.getDisplayName(), false);
                        abilityArray.add(abilityObject);
                        break;
                    case CREATOR:
                        final AbilityCreator creator = (AbilityCreator) ability;
                        final AbilityDefinition definition = (AbilityDefinition) creator.getConfiguration();
                        abilityArray.add(new Ability(ability.getId(), definition.getName(), true));
                        break;
                    default:
                        break;
                    }
                }
            }
            else
            {
                for (final Ability2 ability : AbilityRegistry.getAbilities())
                {
                    switch (ability.getAbilityType())
                    {
                    case HANDLE:
                        final AbilityHandle handle = (AbilityHandle) ability;
                        final Ability abilityObject = new Ability(ability.getId(), handle.getDisplayName(), false);
                        abilityArray.add(abilityObject);
                        break;
                    case CREATOR:
                        final AbilityCreator creator = (AbilityCreator) ability;
                        final AbilityDefinition definition = (AbilityDefinition) creator.getConfiguration();
                        abilityArray.add(new Ability(ability.getId(), definition.getName(), true));
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        
        return abilityArray;
    }
    
    /**
     * Get the modifier of an ability.
     * 
     * @param player the player to get the modifier of
     * @param abilityName the name of the ability
     * 
     * @return the modifier of the ability for the player
     */
    public final double getAbilityValue(final Player player, final String abilityName)
    {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringCipher.decode("") });
            return 0;
        }
        
        final Ability2 ability = AbilityRegistry.getAbility(abilityName);
        
        if (ability == null)
        {
            plugin.getMessageSender().sendMessage(plugin.getMessenger(), new String[] { StringDecoder.decode("") });
            return 0;
        }
        
        final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        
        return data.getLevelTracker().getProgress(ability);
    }
    
}
