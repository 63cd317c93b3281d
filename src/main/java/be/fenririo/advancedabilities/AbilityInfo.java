/*
 * Holds a named ability's description: its name, target types, optional aliases and owning plugin,
 * all set once in the constructor. describe() builds one text line from these fields, using join()
 * to list the arrays and decoded text pieces around them. xorReverse is a static helper that other
 * code can call without an instance.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.custom.TargetType;

import org.bukkit.plugin.Plugin;

public final class AbilityInfo
{
  /**
   * Appends a separator after every element, then cuts the last two characters off the result;
   * Math.max keeps an empty array from giving a negative end index, so it yields substring(0, 0).
   */
  private String join(Object[] paramArrayOfObject) {
	    StringBuilder localStringBuilder = new StringBuilder();
	    for (Object localObject : paramArrayOfObject) {
	      localStringBuilder.append(localObject).append(ConfigValueParser.xorReverse(""));
	    }
	    return new StringBuilder(localStringBuilder.substring(0, Math.max(0, localStringBuilder.length() - 2))).toString();
	  }

  private final String name;
  private final TargetType[] targetTypes;
  private final String[] aliases;
  private final Plugin plugin;
  
  public final String getName()
  {
    return this.name;
  }
  
  /**
   * Returns the stored array itself, so changes made by a caller show up in later calls and in
   * describe().
   */
  public final TargetType[] getTargetTypes()
  {
    return this.targetTypes;
  }
  
  public final Plugin getPlugin()
  {
    return this.plugin;
  }
  
  /**
   * A null targetTypes array is replaced by fallback text, and a null aliases array drops that
   * whole section; plugin must not be null, or getName() throws a NullPointerException.
   */
  public final String describe()
  {
    return ConfigValueParser.xorReverse("") + this.name + AbilityArguments.decode("") + (this.targetTypes != null ? join(this.targetTypes) : ConfigValueParser.xorReverse("")) + AbilityArguments.decode("") + (this.aliases != null ? new StringBuilder().insert(0, ConfigValueParser.xorReverse("")).append(join(this.aliases)).append(AbilityArguments.decode("")).toString() : "") + ConfigValueParser.xorReverse("") + this.plugin.getName() + AbilityArguments.decode("");
  }
  
  public AbilityInfo(String paramString, TargetType[] paramArrayOfTargetType, String[] paramArrayOfString, Plugin paramPlugin)
  {
    this.name = paramString;
    this.targetTypes = paramArrayOfTargetType;
    this.aliases = paramArrayOfString;
    this.plugin = paramPlugin;
  }
  // Walks the string from its end, xoring characters alternately with 13 and 3
  public static String xorReverse(Object paramObject) {
	    String str = (String)paramObject;
	    int length = str.length();
	    char[] chars = new char[length];
	    int i = length - 1;
	    while (i >= 0) {
	      chars[i] = (char)(str.charAt(i) ^ 13);
	      i--;
	      if (i < 0) {
	        break;
	      }
	      chars[i] = (char)(str.charAt(i) ^ 3);
	      i--;
	    }
	    return new String(chars);
	  }
}
