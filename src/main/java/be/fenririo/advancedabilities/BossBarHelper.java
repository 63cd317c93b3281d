/*
 * Shows a boss bar to a player's session. The bar is either kept in the player's temp data under
 * the BOSSBAR_TASK key or removed by a ScheduledTask after a number of seconds. b2 gives a stored
 * bar with no timer that later calls update. b alone gives a timed bar that later calls update
 * while it is stored, and neither flag gives a new untracked timed bar on each call. Runnables
 * placed in temp data clear the stored bar.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;

public final class BossBarHelper
{
	private final String bossBarTaskKey;
	
	public BossBarHelper() {
		this.bossBarTaskKey = "BOSSBAR_TASK";
	}
	
	/**
	 * s is the title with '&' colour codes and n is the progress. s2 and s3 must be BarColor and
	 * BarStyle constant names, or valueOf throws IllegalArgumentException. n2 is the lifetime in
	 * seconds for timed bars.
	 */
	public final void showBossBar(final PlayerData abilityHolder2, final String s, final double n, final String s2, final String s3, final int n2, final boolean b, final boolean b2) {
		if (b2) {
			// Only the first call creates and stores a bar, and later calls with b2 skip to the
			// title and progress update below.
			if (!abilityHolder2.hasKey(this.bossBarTaskKey)) {
				final BossBar bossBar;
				(bossBar = Bukkit.createBossBar(ChatColor.translateAlternateColorCodes('&', s), BarColor.valueOf(s2), BarStyle.valueOf(s3), new BarFlag[0])).setProgress(n);
				bossBar.addPlayer(abilityHolder2.getSession().getPlayer());
				abilityHolder2.getTempData().put(this.bossBarTaskKey, bossBar);
				((ArrayList)abilityHolder2.getTempData().get(AbilityModule2.decodeString(""))).add(new Runnable() {
					@Override
					public void run() {
						bossBar.removeAll();
					}
				});
				// This runnable also drops the BOSSBAR_TASK entry, so after it runs the next b2
				// call builds a fresh bar.
				abilityHolder2.getTempData().put(AbilityGroup.xorDecode(""), new Runnable() {
					@Override
					public void run() {
						if (bossBar != null) {
							bossBar.removeAll();
						}
						abilityHolder2.getTempData().remove(BossBarHelper.this.bossBarTaskKey);
					}
				});
				return;
			}
			final BossBar bossBar;
			(bossBar = (BossBar)abilityHolder2.getTempData().get(this.bossBarTaskKey)).setTitle(ChatColor.translateAlternateColorCodes('&', s));
			bossBar.setProgress(n);
		}
		else if (!b) {
			// If AdvancedAbilities has no instance, this fails with NullPointerException before
			// any bar is created.
			if (AdvancedAbilities.getInstance() == null) {
				throw new NullPointerException(AbilityModule2.decodeString(""));
			}
			final BossBar bossBar;
			(bossBar = Bukkit.createBossBar(ChatColor.translateAlternateColorCodes('&', s), BarColor.valueOf(s2), BarStyle.valueOf(s3), new BarFlag[0])).setProgress(n);
			bossBar.addPlayer(abilityHolder2.getSession().getPlayer());
			// Seconds become ticks at 20 per second, so n2 = 3 gives a 60-tick delay. The bar is
			// never stored, so every call adds another bar.
			new ScheduledTask(true, (long)(n2 * 20)) {
				@Override
				public void run() {
					bossBar.removeAll();
				}
			};
		}
		else if (abilityHolder2.hasKey(this.bossBarTaskKey)) {
			final BossBar bossBar;
			(bossBar = (BossBar)abilityHolder2.getTempData().get(this.bossBarTaskKey)).setTitle(ChatColor.translateAlternateColorCodes('&', s));
			bossBar.setProgress(n);
		}
		else {
			if (AdvancedAbilities.getInstance() == null) {
				throw new NullPointerException(AbilityGroup.xorDecode(""));
			}
			final BossBar bossBar;
			(bossBar = Bukkit.createBossBar(ChatColor.translateAlternateColorCodes('&', s), BarColor.valueOf(s2), BarStyle.valueOf(s3), new BarFlag[0])).setProgress(n);
			bossBar.addPlayer(abilityHolder2.getSession().getPlayer());
			abilityHolder2.getTempData().put(this.bossBarTaskKey, bossBar);
			new ScheduledTask(true, (long)(n2 * 20)) {
				@Override
				public void run() {
					bossBar.removeAll();
					// Removing the key when the timer fires lets the next call create a new timed
					// bar.
					abilityHolder2.getTempData().remove(BossBarHelper.this.bossBarTaskKey);
				}
			};
		}
	}
	
	// Walks the string from its last character backwards, XOR-ing with two alternating keys
	public static String decodeString(final Object o) {
		final int spareKey = 4 << 4 ^ (2 ^ 5);
		final String s;
		// This uses the same backward, two-key walk as AbilityEvents.unscramble with its own key
		// values, and it has the same cast and null behaviour.
		final int length = (s = (String)o).length();
		final char[] array = new char[length];
		final int secondKey = 5 << 4 ^ (2 << 2 ^ 1);
		final int firstKey = (3 ^ 5) << 3 ^ 3;
		int n = length - 1;
		while (n >= 0) {
			array[n] = (char)(s.charAt(n) ^ firstKey);
			n--;
			if (n < 0) {
				break;
			}
			array[n] = (char)(s.charAt(n) ^ secondKey);
			n--;
		}
		return new String(array);
	}
}
