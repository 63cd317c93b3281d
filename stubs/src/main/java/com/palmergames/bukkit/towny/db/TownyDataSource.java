// Stand-in for the Towny API (not the real plug-in): only what the plug-in calls.
package com.palmergames.bukkit.towny.db;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.Nation;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.TownyWorld;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Towny's registry of residents, towns, nations and worlds (kept in memory). */
public class TownyDataSource {
    /**
     * Everything is kept only in these maps. Nothing is loaded from or saved to storage, unlike
     * Towny, which keeps its data in files or a database.
     */
    private final Map<String, Resident> residents = new LinkedHashMap<>();
    private final Map<String, Town> towns = new LinkedHashMap<>();
    private final Map<String, Nation> nations = new LinkedHashMap<>();
    private final Map<String, TownyWorld> worlds = new LinkedHashMap<>();

    private static String key(final String name) { return name.toLowerCase(Locale.ENGLISH); }

    public synchronized Resident newResident(final String name) { return residents.computeIfAbsent(key(name), k -> new Resident(name)); }

    public synchronized Town newTown(final String name) { return towns.computeIfAbsent(key(name), k -> new Town(name)); }

    public synchronized Nation newNation(final String name) { return nations.computeIfAbsent(key(name), k -> new Nation(name)); }

    /**
     * An unknown world name creates and stores a new world here, whereas Towny's getWorld throws
     * NotRegisteredException for a world it has not registered.
     */
    public synchronized TownyWorld getWorld(final String name) { return worlds.computeIfAbsent(key(name), k -> new TownyWorld(name)); }

    public synchronized Resident getResident(final String name) throws NotRegisteredException {
        final Resident resident = name == null ? null : residents.get(key(name));
        if (resident == null) {
            throw new NotRegisteredException(String.format("The resident '%s' is not registered.", name));
        }
        return resident;
    }

    public synchronized Town getTown(final String name) throws NotRegisteredException {
        final Town town = name == null ? null : towns.get(key(name));
        if (town == null) {
            throw new NotRegisteredException(String.format("The town '%s' is not registered.", name));
        }
        return town;
    }

    public synchronized Nation getNation(final String name) throws NotRegisteredException {
        final Nation nation = name == null ? null : nations.get(key(name));
        if (nation == null) {
            throw new NotRegisteredException(String.format("The nation '%s' is not registered.", name));
        }
        return nation;
    }

    public synchronized List<Town> getTowns() { return new ArrayList<>(towns.values()); }

    public synchronized List<Resident> getResidents() { return new ArrayList<>(residents.values()); }
}
