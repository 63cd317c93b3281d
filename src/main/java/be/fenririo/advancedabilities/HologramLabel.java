/*
 * Keeps a text hologram above a location that only chosen players can see. The constructor creates
 * it 4.7 blocks up; describe() stores the lines and activate() writes them, so describe must run
 * first for text to appear. apply() reveals it to one player's session player, and update()
 * deletes it.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.VisibilityManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public final class HologramLabel extends PlayerHologram implements AliasProvider {
	private final Hologram hologram;
	private final List<String> lines;
	
	@Override
	public final String[] getAliases()
	  {
	    return new String[] { AbilityModule2.decodeString(
	      ""), 
	      PlayerAbilityApi.decodeString(
	      "") };
	  }
	
	public HologramLabel(Location paramLocation, int paramInt)
	  {
	    super(paramLocation, paramInt);
	    // clone() keeps add() from moving the caller's Location, since Bukkit's add changes the
	    // location in place.
	    this.hologram = HologramsAPI.createHologram(AdvancedAbilities.getInstance(), paramLocation.clone().add(0.0D, 4.7D, 0.0D));
	    this.lines = new ArrayList<>();
	  }
	  /**
	   * Builds a new array on each call, holding the same two decoded values as getAliases().
	   */
	  public static String[] getNames() {
		    return new String[] { AbilityModule2.decodeString(""), 
		      PlayerAbilityApi.decodeString("") };
		  }

	@Override
	public final void update() {
		this.hologram.delete();
	}
	@Override
	public final void apply(PlayerData paramPlayerAbilityHolder) {
		VisibilityManager localVisibilityManager = this.hologram.getVisibilityManager();
		localVisibilityManager.showTo(paramPlayerAbilityHolder.getSession().getPlayer());
		// Turning off default visibility after showTo leaves only the players shown so far able to
		// see it.
		localVisibilityManager.setVisibleByDefault(false);
	}
	@Override
	public final void describe(ArrayList<String> paramArrayList) {
		// Clearing first makes each call replace the stored lines rather than add to them.
		this.lines.clear();
		this.lines.addAll(paramArrayList);
	}
	@Override
	public final void activate() {
		// Clearing before appending keeps repeated calls from stacking duplicate lines.
		this.hologram.clearLines();
		for (String str : this.lines)
			this.hologram.appendTextLine(str);
	}
}
