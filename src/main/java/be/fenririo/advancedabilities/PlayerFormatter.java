package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Bukkit;

public final class PlayerFormatter extends BaseBehavior
{

  /**
   * Configuration flag read once when the class is loaded
   */
  private static final boolean supportsRichText = Config.settings.getBoolean(PotionUtil.decode(""));
  /**
   * Whether this server runs in online mode
   */
  private final boolean onlineMode;
  /**
   * the settings of the plugin
   */
  private final Settings settings;
  /**
   * Whether the data service is an AbilityLevelHandler
   */
  private final boolean extendedFormat = AdvancedAbilities.getInstance().getBackendSelector().getBackend() instanceof AbilityLevelHandler;
  /**
   * The name inserted into every format
   */
  private final String name;

  /**
   * Formats a player data set
   *
   * @param holder the holder to format
   *
   * @return a formatted <code>holder</code>
   */
  public final String buildLoad(final PlayerData holder)
  {
    // Online mode was read from the server once in the constructor, so a change needs a new
    // instance. The online form carries the UUID and the offline form carries getName3.
    if (this.onlineMode)
    {
      return PotionUtil.decode("") + this.name
              + AbilityTargets.decodeString("") + holder.getPlayerId().toString() + PotionUtil.decode("");
    }
    else
    {
      return AbilityTargets.decodeString("") + this.name + PotionUtil.decode("") + holder.getName3() + AbilityTargets.decodeString("");
    }
  }

  /**
   * Formats the name
   *
   * @return a formatted name
   */
  public final String formatName()
  {
    return PotionUtil.decode("") + this.name + AbilityTargets.decodeString("");
  }

  /**
   * Formats the ability list of an ability holder
   *
   * @param holder the holder to format
   *
   * @return a formatted <code>holder</code>
   */
  public final String formatList(final PlayerData holder)
  {
    final StringBuilder nameBuilder = new StringBuilder();
    // Each ability adds one entry, or two when extendedFormat is set: three registered abilities
    // give three entries, or six.
    for (final Ability2 ability : AbilityRegistry.getAbilities())
    {
      nameBuilder.append(AbilityTargets.decodeString("")).append(ability.getId()).append(PotionUtil.decode(""));
      if (this.extendedFormat)
      {
        nameBuilder.append(AbilityTargets.decodeString("")).append(ability.getId()).append(PotionUtil.decode(""));
      }
    }
    if (this.onlineMode)
    {
      return AbilityTargets.decodeString("") + (this.settings.isEnabled(Settings.TYPES.I)
          ? PotionUtil.decode("")
          : this.settings.isEnabled(Settings.TYPES.G)
          ? AbilityTargets.decodeString("") : "") + PotionUtil.decode("") + nameBuilder.toString()
          + AbilityTargets.decodeString("") + this.name + PotionUtil.decode("") + holder.getPlayerId().toString() + AbilityTargets.decodeString("");
    }
    else
    {
      // Same layout decision as the online branch, with getName3 in place of the UUID at the end.
      return PotionUtil.decode("") + (this.settings.isEnabled(Settings.TYPES.I)
          ? AbilityTargets.decodeString("")
          : this.settings.isEnabled(Settings.TYPES.G)
          ? PotionUtil.decode("") : "")
          + AbilityTargets.decodeString("") + nameBuilder.toString() + PotionUtil.decode("") + this.name + AbilityTargets.decodeString("") + holder.getName3()
          + PotionUtil.decode("");
    }
  }

  /**
   * Formats the ability list without a holder
   *
   * @return a formatted string of all abilities
   */
  public final String buildInsertTemplate()
  {
    // Builds the same kind of per-ability entries as formatList, but from the registry alone, with
    // no holder involved.
    final StringBuilder nameBuilder = new StringBuilder();
    for (final Ability2 ability : AbilityRegistry.getAbilities())
    {
      nameBuilder.append(PotionUtil.decode("")).append(ability.getId()).append(AbilityTargets.decodeString(""))
              .append(PotionUtil.decode(""));
      if (this.extendedFormat)
      {
        nameBuilder.append(AbilityTargets.decodeString("")).append(ability.getId()).append(PotionUtil.decode(""))
                .append(AbilityTargets.decodeString(""));
      }
    }
    if (this.onlineMode)
    {
      return PotionUtil.decode("")
              + this.name + AbilityTargets.decodeString("") + (this.settings.isEnabled(Settings.TYPES.I)
              ? PotionUtil.decode("")
              : this.settings.isEnabled(Settings.TYPES.G)
              ? AbilityTargets.decodeString("") : "") + nameBuilder.toString() + PotionUtil.decode("");
    }
    else
    {
      return AbilityTargets.decodeString("") + this.name + PotionUtil.decode("") + (this.settings.isEnabled(Settings.TYPES.I)
          ? AbilityTargets.decodeString("")
          : this.settings.isEnabled(Settings.TYPES.G)
          ? PotionUtil.decode("") : "") + nameBuilder.toString() + AbilityTargets.decodeString("");
    }
  }

  /**
   * Formats the details of a player
   *
   * @param holder the holder to format
   *
   * @return a formatted <code>holder</code>
   */
  public final String buildSave(final PlayerData holder)
  {
    final StringBuilder nameBuilder = new StringBuilder();
    // cont is a first-entry flag shared by both loops. It turns to 1 after the very first entry
    // and never goes back, so only that entry takes the separator-after form. Every later entry
    // takes the separator-before form, including all extended entries whenever any ability exists.
    int cont = 0;
    for (final Ability2 ability : AbilityRegistry.getAbilities())
    {
      if (cont == 0)
      {
        // The first entry holds the ability id and its level from the holder's level tracker. For
        // abilities A and B, A is written in this form and B in the else form.
        nameBuilder.append(ability.getId()).append(AbilityTargets.decodeString(""))
                .append(PotionUtil.decode("")).append(holder.getLevelTracker().getLevelOf(ability));
        cont++;
        nameBuilder.append(AbilityTargets.decodeString(""));
      }
      else
      {
        nameBuilder.append(PotionUtil.decode("")).append(ability.getId()).append(AbilityTargets.decodeString(""))
                .append(PotionUtil.decode("")).append(holder.getLevelTracker().getLevelOf(ability))
                .append(AbilityTargets.decodeString(""));
      }
    }
    // Extended mode appends a second pass with each ability's progress, passed through
    // RoundingUtil.roundTo with 1 as its first argument.
    if (this.extendedFormat)
    {
      for (final Ability2 ability : AbilityRegistry.getAbilities())
      {
        if (cont == 0)
        {
          nameBuilder.append(ability.getId()).append(PotionUtil.decode("")).append(AbilityTargets.decodeString(""))
                  .append(RoundingUtil.roundTo(1, holder.getLevelTracker().getProgressOf(ability)));
          cont++;
          nameBuilder.append(PotionUtil.decode(""));
        }
        else
        {
          nameBuilder.append(AbilityTargets.decodeString("")).append(ability.getId()).append(PotionUtil.decode(""))
                  .append(AbilityTargets.decodeString(""))
                  .append(RoundingUtil.roundTo(1, holder.getLevelTracker().getProgressOf(ability)))
                  .append(PotionUtil.decode(""));
        }
      }
    }
    if (this.onlineMode)
    {
      return AbilityTargets.decodeString("") + this.name + PotionUtil.decode("") + (nameBuilder.toString().equals("")
          ? nameBuilder.toString() + AbilityTargets.decodeString("")
          : nameBuilder.toString() + PotionUtil.decode("")) + ConfigValueParser.joinEntries(
              ConfigValueParser.collectIds(holder.getLevelTracker().getDisabledAbilities())
      ) + AbilityTargets.decodeString("") + (this.settings.isEnabled(Settings.TYPES.I)
          ? PotionUtil.decode("")
          + ConfigValueParser.joinEntries(ConfigValueParser.collectIds(holder.getLevelTracker().getEnabledAbilities()))
          + (holder.getMetadata().containsKey(AbilityTargets.decodeString(""))
          ? PotionUtil.decode("") + holder.getMetadata().get(AbilityTargets.decodeString("")) + PotionUtil.decode("") : "") + AbilityTargets.decodeString("")
          : this.settings.isEnabled(Settings.TYPES.G) && PlayerFormatter.supportsRichText
          ? PotionUtil.decode("") + (holder.getMetadata().containsKey(AbilityTargets.decodeString("")) && (holder.getMetadata().get(PotionUtil.decode("")) instanceof ClassMenu.AbilityInfo)
          ? ((ClassMenu.AbilityInfo) holder.getMetadata().get(AbilityTargets.decodeString(""))).getDisplayName(true) : "") + PotionUtil.decode("") : "") + AbilityTargets.decodeString("")
              + holder.getName3()
              + PotionUtil.decode("") + holder.getPlayerId().toString() + AbilityTargets.decodeString("");
    }
    else
    {
      // Offline mirror of the online layout that ends with getName3 instead of the UUID.
      return PotionUtil.decode("") + this.name + AbilityTargets.decodeString("")
              + (nameBuilder.toString().equals("") ? nameBuilder.toString() + PotionUtil.decode("")
              : nameBuilder.toString() + AbilityTargets.decodeString(""))
              + ConfigValueParser.joinEntries(ConfigValueParser.collectIds(holder.getLevelTracker().getDisabledAbilities()))
              + PotionUtil.decode("") + (this.settings.isEnabled(Settings.TYPES.I)
          ? AbilityTargets.decodeString("")
          + ConfigValueParser.joinEntries(ConfigValueParser.collectIds(holder.getLevelTracker().getEnabledAbilities()))
          + (holder.getMetadata().containsKey(PotionUtil.decode(""))
          ? AbilityTargets.decodeString("") + holder.getMetadata().get(PotionUtil.decode(""))
          + AbilityTargets.decodeString("") : "") + PotionUtil.decode("") : this.settings.isEnabled(Settings.TYPES.G)
          && PlayerFormatter.supportsRichText
          ? AbilityTargets.decodeString("")
          + (holder.getMetadata().containsKey(PotionUtil.decode(""))
          && (holder.getMetadata().get(AbilityTargets.decodeString("")) instanceof ClassMenu.AbilityInfo)
          ? ((ClassMenu.AbilityInfo) holder.getMetadata().get(PotionUtil.decode(""))).getDisplayName(true) : "")
          + AbilityTargets.decodeString("") : "") + PotionUtil.decode("")
              + holder.getName3()
              + AbilityTargets.decodeString("");
    }
  }

  /**
   * Formats a header listing all abilities
   *
   * @return a formatted header
   */
  public final String buildCreateTable()
  {
    final StringBuilder nameBuilder = new StringBuilder();
    for (final Ability2 ability : AbilityRegistry.getAbilities())
    {
      nameBuilder.append(PotionUtil.decode("")).append(ability.getId()).append(AbilityTargets.decodeString(""))
              .append(PotionUtil.decode(""));
      if (this.extendedFormat)
      {
        nameBuilder.append(AbilityTargets.decodeString("")).append(ability.getId()).append(PotionUtil.decode("")).append(AbilityTargets.decodeString(""));
      }
    }
    // Unlike the other builders this one has no online or offline split, and the name appears
    // three times.
    return PotionUtil.decode("")
            + this.name + AbilityTargets.decodeString("") + (this.settings.isEnabled(Settings.TYPES.I)
            ? PotionUtil.decode("")
            : this.settings.isEnabled(Settings.TYPES.G)
            ? AbilityTargets.decodeString("") : "") + nameBuilder
            + PotionUtil.decode("") + this.name + AbilityTargets.decodeString("")
            + this.name + PotionUtil.decode("");
  }

  /**
   * Constructs a new PlayerFormatter instance
   *
   * @param name the name to set
   */
  public PlayerFormatter(String name)
  {
    // Settings come from the running plugin instance, so AdvancedAbilities.getInstance() must
    // already be set when a formatter is built. The extendedFormat field initializer needs it too
    // and runs before this body.
    this.settings = AdvancedAbilities.getInstance().getSettings();
    this.name = name;
    // Read once here; every builder reuses this value instead of asking the server again.
    this.onlineMode = Bukkit.getServer().getOnlineMode();
  }
}
