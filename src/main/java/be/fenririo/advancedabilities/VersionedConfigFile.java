/*
 * Wraps one versioned YAML file kept in the plugin's data folder, at the root or in a
 * subdirectory. Construction copies the bundled resource when the file is missing; when its stored
 * version differs, the old file is archived and replaced, with user values merged back if enabled.
 * Getters read the parsed config, and checked ones call ensureKey, which on a missing key backs
 * up, reruns the same loader and reports it.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class VersionedConfigFile
{
	/**
	 * Reassigned at the end of each successful load; if the first load throws before parsing, it
	 * stays null.
	 */
	private FileConfiguration config;
	/**
	 * Null for root files and the subdirectory name otherwise; ensureKey uses it to pick which
	 * loader to rerun.
	 */
	private final String sourceName;
	private final String[] defaultLines;
	private final String fileName;
	/**
	 * Expected version: compared with the file's stored one and stamped into each freshly copied
	 * file.
	 */
	private final String version;
	private final File file;
	private final static AdvancedAbilities plugin = AdvancedAbilities
			.getInstance();
	
	/**
	 * Root-level file: the resource is looked up by file name alone and loadConfig handles
	 * versioning.
	 */
	public VersionedConfigFile(String fileName, String version, String[] defaultLines)
	{
		if (!plugin.getDataFolder().exists())
		{
			plugin.getDataFolder().mkdir();
		}
		this.defaultLines = defaultLines;
		this.fileName = fileName;
		this.file = new File(plugin.getDataFolder(), fileName
				+ MessageDecoder.decode(""));
		this.version = version;
		this.sourceName = null;
		this.loadConfig();
	}
	
	/**
	 * Turns '&' codes in each entry into Bukkit colour codes, e.g. "&aReady" becomes green
	 * "Ready"; a missing key yields a list that stays empty unless the reload restored it.
	 */
	public List<String> getColoredStringList(String ability)
	{
		ensureKey(ability);
		String target;
		ArrayList toReturn = new ArrayList();
		Iterator<String> iterator = config.getStringList(ability).iterator();
		
		while (iterator.hasNext())
		{
			target = iterator.next();
			toReturn.add(ChatColor.translateAlternateColorCodes('&', target));
		}
		return toReturn;
	}
	
	/**
	 * Versioning for subdirectory files, with the resource path prefixed by the directory; only
	 * the global merge setting chooses between merging and replacing.
	 */
	private void loadFromResources(String sourceName)
	{
		try
		{
			// First run: copy the bundled file, overwriting, then stamp this.version into it so
			// later needsUpdate calls match.
			if (!this.file.exists())
			{
				plugin.saveResource(sourceName + MessageDecoder.decode("")
						+ fileName + StringDecoder.decode(""), true);
				TextFile archive = new TextFile(this.file);
				archive.replaceLinesAt(MessageDecoder.decode(""), true,
						new String[]
						{ StringDecoder.decode("") + this.version
								+ MessageDecoder.decode("") });
			} else if (this.needsUpdate(this.file))
			{
				if (Config.settings.getBoolean(StringDecoder.decode("")))
				{
					// The merger must read the old file before saveResource overwrites it, or the
					// user's values would be lost.
					ConfigMerger merger = new ConfigMerger();
					merger.loadOtherConfig(this.file);
					FileArchiver archive1 = new FileArchiver(this.file);
					archive1.archive();
					plugin.saveResource(
							sourceName + MessageDecoder.decode("") + fileName
									+ StringDecoder.decode(""),
							true);
					merger.loadConfig(
							new File(plugin.getDataFolder() + File.separator
									+ sourceName + File.separator + fileName
									+ MessageDecoder.decode("")));
					merger.writeMerged(this.version, this.defaultLines).reset();
				} else
				{
					// Without merging, the old file is only archived and the new copy starts from
					// bundled defaults.
					FileArchiver archive2 = new FileArchiver(this.file);
					archive2.archive();
					plugin.saveResource(sourceName + StringDecoder.decode("")
							+ fileName + MessageDecoder.decode(""), true);
					TextFile archive3 = new TextFile(this.file);
					archive3.replaceLinesAt(StringDecoder.decode(""), true,
							new String[]
							{ MessageDecoder.decode("") + this.version
									+ StringDecoder.decode("") });
				}
			}
			
			this.config = YamlConfiguration.loadConfiguration(this.file);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Unlike getStringChecked, a missing key ends in an unchecked ConfigException after ensureKey
	 * has reloaded and reported.
	 */
	public String getString(String key)
	{
		if (!this.ensureKey(key))
		{
			throw rethrowUnchecked(new ConfigException());
		} else
		{
			return this.config.getString(key);
		}
	}
	
	public int getInt(String key)
	{
		if (!this.ensureKey(key))
		{
			throw rethrowUnchecked(new ConfigException());
		} else
		{
			return this.config.getInt(key);
		}
	}
	
	/**
	 * No presence check: a missing key silently yields Bukkit's default of 0.
	 */
	public int getIntValue(String key)
	{
		return this.config.getInt(key);
	}

	private String getFileName()
	{
		return this.fileName;
	}
	
	/**
	 * ensureKey's result is ignored, so a key still missing after the reload reads as false.
	 */
	public boolean getBoolean(String key)
	{
		ensureKey(key);
		return this.config.getBoolean(key);
	}
	
	public int getIntChecked(String key)
	{
		ensureKey(key);
		return this.config.getInt(key);
	}
	
	public String getStringUnchecked(String key)
	{
		return this.config.getString(key);
	}
	
	public FileConfiguration getConfiguration()
	{
		return this.config;
	}
	
	public double getDouble(String key)
	{
		return this.config.getDouble(key);
	}
	
	/**
	 * True when the version entry is absent or differs; e.g. stored "1.2" against expected "1.3"
	 * triggers an update, while an equal string does not.
	 */
	private boolean needsUpdate(File file)
	{
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		return config.get(MessageDecoder.decode("")) != null
				&& config.getString(StringDecoder.decode("")).equals(this.version)
						? false : true;
	}
	
	public File getFile()
	{
		return this.file;
	}
	
	public String getStringChecked(String key)
	{
		ensureKey(key);
		return this.config.getString(key);
	}
	
	/**
	 * Backs up, reloads through the loader matching the file's origin, then notifies and logs the
	 * key with the file name. Returns false even if the reload restored the key; callers read
	 * config afterwards, so they see reloaded values.
	 */
	private boolean ensureKey(String key)
	{
		if (this.config.get(key) == null)
		{
			BackupManager bm = new BackupManager(this.getFile());
			bm.backup();
			if (this.sourceName != null)
			{
				this.loadFromResources(this.sourceName);
			} else
			{
				this.loadConfig();
			}

			plugin.getNotifier().send(MessageDecoder.decode("") + key
					+ StringDecoder.decode("") + this.getFileName()
					+ MessageDecoder.decode(""));
			plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING,
					StringDecoder.decode("") + key + MessageDecoder.decode("")
							+ this.getFileName() + StringDecoder.decode(""));
			
			return false;
		} else
		{
			return true;
		}
	}
	
	/**
	 * Returns the stored string only when it equals an option exactly, case included; e.g. options
	 * LOW and HIGH with stored "high" give the fallback.
	 */
	public String getStringOneOf(String key, String fallback, String... options)
	{
		ensureKey(key);
		
		for (String target : options)
		{
			if (this.config.getString(key).equals(target))
			{
				return this.config.getString(key);
			}
		}
		return fallback;
	}
	
	/**
	 * Subdirectory variant: the directory is created under the data folder and serves as both
	 * resource prefix and sourceName.
	 */
	public VersionedConfigFile(String directory, String fileName, String version,
			String[] defaultLines)
	{
		if (!plugin.getDataFolder().exists())
		{
			plugin.getDataFolder().mkdir();
		}
		
		File location = new File(
				plugin.getDataFolder().getAbsolutePath() + File.separator
						+ directory);
		if (!location.exists())
		{
			location.mkdir();
		}
		
		this.defaultLines = defaultLines;
		this.fileName = fileName;
		this.file = new File(plugin.getDataFolder(), directory + File.separator
				+ fileName + StringDecoder.decode(""));
		this.version = version;
		this.sourceName = directory;
		this.loadFromResources(directory);
	}
	
	/**
	 * Exceptions are swallowed, so a failed save leaves the change only in memory.
	 */
	private void saveConfig()
	{
		try
		{
			this.config.save(this.file);
		} catch (Exception e)
		{
			;
		}
		
	}
	
	/**
	 * Writes only when the path is absent, so user values are never replaced, and saves
	 * immediately.
	 */
	public void setDefault(String path, Object def)
	{
		if (!this.config.contains(path))
		{
			this.config.set(path, def);
			this.saveConfig();
		}
		
	}
	
	/**
	 * Versioning for root files. One specific file name is replaced outright when one entry exists
	 * and a boolean entry is false, and is otherwise merged regardless of the global setting;
	 * other files follow the global merge setting.
	 */
	private void loadConfig()
	{
		try
		{
			if (!this.file.exists())
			{
				plugin.saveResource(
						fileName + MessageDecoder.decode("") + "", true);
				TextFile archive = new TextFile(this.file);
				archive.replaceLinesAt(StringDecoder.decode(""), true, new String[]
				{ MessageDecoder.decode("") + this.version
						+ StringDecoder.decode("") });
			} else if (this.needsUpdate(this.file))
			{
				if (this.fileName.equalsIgnoreCase(MessageDecoder.decode("")))
				{
					YamlConfiguration merger = YamlConfiguration
							.loadConfiguration(this.file);
					if (merger.get(StringDecoder.decode("")) != null
							&& !merger.getBoolean(MessageDecoder.decode("")))
					{
						FileArchiver merger1 = new FileArchiver(this.file);
						merger1.archive();
						plugin.saveResource(
								fileName + StringDecoder.decode("") + "",
								true);
						TextFile archive3 = new TextFile(this.file);
						archive3.replaceLinesAt(MessageDecoder.decode(""), true,
								new String[]
								{ StringDecoder.decode("") + this.version
										+ MessageDecoder.decode("") });
					} else
					{
						ConfigMerger merger11 = new ConfigMerger();
						merger11.loadOtherConfig(this.file);
						FileArchiver archive4 = new FileArchiver(this.file);
						archive4.archive();
						plugin.saveResource(
								fileName + StringDecoder.decode("") + "",
								true);
						merger11.loadConfig(
								new File(plugin.getDataFolder() + File.separator
										+ this.fileName
										+ MessageDecoder.decode("")));
						merger11.writeMerged(this.version, this.defaultLines)
								.reset();
					}
				} else if (Config.settings.getBoolean(StringDecoder.decode("")))
				{
					ConfigMerger merger2 = new ConfigMerger();
					merger2.loadOtherConfig(this.file);
					FileArchiver merger4 = new FileArchiver(this.file);
					merger4.archive();
					plugin.saveResource(
							fileName + MessageDecoder.decode("") + "",
							true);
					merger2.loadConfig(
							new File(plugin.getDataFolder() + File.separator
									+ this.fileName + StringDecoder.decode("")));
					merger2.writeMerged(this.version, this.defaultLines).reset();
				} else
				{
					FileArchiver merger5 = new FileArchiver(this.file);
					merger5.archive();
					plugin.saveResource(
							fileName + MessageDecoder.decode("") + "",
							true);
					TextFile archive6 = new TextFile(this.file);
					archive6.replaceLinesAt(StringDecoder.decode(""), true, new String[]
					{ MessageDecoder.decode("") + this.version
							+ StringDecoder.decode("") });
				}
			}

			this.config = YamlConfiguration.loadConfiguration(this.file);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public List<String> getStringListChecked(String key)
	{
		ensureKey(key);
		return getConfiguration().getStringList(key);
	}
	
	public List<String> getStringList(String path)
	{
		return getConfiguration().getStringList(path);
	}
	
	public boolean contains(String key)
	{
		return this.config.get(key) != null;
	}
	
	public Object getObject(String entry)
	{
		return this.config.get(entry);
	}
	
	/**
	 * Yields the entry as a double, with Bukkit's default of 0 when it is missing or not numeric.
	 */
	public double getNumber(String key)
	{
		ensureKey(key);
		double number = this.config.getDouble(key);
		
		try
		{
			return Integer.valueOf(String.valueOf(number)).intValue();
		} catch (NumberFormatException e)
		{
			return this.config.getDouble(key);
		}
	}
	
	// Throws the given exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(
			Throwable thrown) throws T
	{
		// The cast to T is erased at run time, so any Throwable, checked or not, leaves without
		// the caller declaring it.
		throw (T) thrown;
	}
	
}
