// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;

public class StubExperienceOrb extends StubEntity implements ExperienceOrb {
    private int experience;

    public StubExperienceOrb(final Location location, final int experience) {
        super(EntityType.EXPERIENCE_ORB, location);
        this.experience = experience;
    }

    @Override
    public int getExperience() { return experience; }

    @Override
    public void setExperience(final int value) { this.experience = value; }
}
