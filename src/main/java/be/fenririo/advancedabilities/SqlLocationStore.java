/*
 * Loads stored world locations from one SQL table into the hologram cache, creating one hologram
 * per row. The constructor gets a connection and then creates the table and adds any missing
 * columns. It reuses the plugin's SqlStorage connection when that is the active storage, and
 * otherwise opens its own through DriverManager. The cache fills only when loadLocations is
 * called. release closes the connection only when SqlStorage is not the active storage.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public final class SqlLocationStore extends AbilityModule2 {

    /**
     * plugin and dbUrlSuffix are assigned once, in the static block, when the class initializes.
     * AdvancedAbilities.getInstance() must already return the plugin at that point.
     */
    private static final AdvancedAbilities plugin;
    private final HologramManager cache;
    private final String tableName;
    /**
     * Stays null until connect sets it.
     */
    private Connection connection;
    static { dbUrlSuffix = ""; plugin = AdvancedAbilities.getInstance(); }
    private static final String dbUrlSuffix;

    /**
     * The table name is placed between a decoded prefix and a decoded suffix.
     */
    private String buildSelectQuery() {
        return new StringBuilder()
                .insert(0, PlayerTicker.decodeXorString(""))
                .append(tableName)
                .append(AbilityInfo.xorReverse(""))
                .toString();
    }

    public final Connection getConnection() {
        return connection;
    }

    public void loadLocations() {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery(buildSelectQuery());

            // Each row gives a world name, three coordinates and an id.
            while (rs.next()) {
                String worldName = rs.getString(AbilityInfo.xorReverse(""));
                double x = rs.getDouble(PlayerTicker.decodeXorString(""));
                double y = rs.getDouble(AbilityInfo.xorReverse(""));
                double z = rs.getDouble(PlayerTicker.decodeXorString(""));
                int id = rs.getInt(AbilityInfo.xorReverse(""));

                // Bukkit.getWorld returns null for a world that is not loaded, so rows for such
                // worlds are skipped without any message.
                World world = Bukkit.getWorld(worldName);

                if (world != null) {
                    // The list for a world is created on the first row for that world, so worlds
                    // with no rows get no entry.
                    if (!cache.getWorldInstances().containsKey(world)) {
                        cache.getWorldInstances().put(world, new ArrayList<>());

                    }
                    ((ArrayList) cache.getWorldInstances().get(world))
                            .add(plugin.getHologramFactory().create(new Location(world, x, y, z), id));
                }
            }
        } catch (SQLException ex) {
            // An SQL error is printed and stops the load. Holograms added before the error stay in
            // the cache.
            ex.printStackTrace();
        } finally {
            closeStatement(stmt);
            closeResultSet(rs);
        }
    }

    public SqlLocationStore(HologramManager cache, String tableName) {
        super(PRIORITY.LOW, PRIORITY.HIGH);
        this.cache = cache;
        this.tableName = tableName;
        // connect must run first, because ensureColumns uses the connection it sets.
        connect();
        ensureColumns();
    }

    private String buildCreateQuery() {
        return new StringBuilder()
                .insert(0, AbilityInfo.xorReverse(""))
                .append(tableName)
                .append(PlayerTicker.decodeXorString(""))
                .append(tableName)
                .append(AbilityInfo.xorReverse(""))
                .toString();
    }

    private void connect() {
        // The storage type is checked here and again in release, which uses the same test to
        // decide whether to close the connection.
        if (AdvancedAbilities.getInstance().getStorageLoader().getStorage() instanceof SqlStorage) {
            SqlStorage storage = (SqlStorage) AdvancedAbilities.getInstance().getStorageLoader().getStorage();
            connection = storage.getConnection();
        } else {
            try {
                // The JDBC driver class is loaded by name before DriverManager is asked for a
                // connection. The URL puts the plugin name between decoded parts and ends with
                // dbUrlSuffix. A failure is printed and leaves the connection null.
                Class.forName(PlayerTicker.decodeXorString(""));
                connection = DriverManager.getConnection(
                        AbilityInfo.xorReverse("")
                        + AdvancedAbilities.getInstance().getName()
                        + PlayerTicker.decodeXorString("")
                        + dbUrlSuffix
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onInit() {
        // no-op
    }

    @Override
    public final void release() {
        // When SqlStorage is the active storage, the connection is left open here.
        if (!(AdvancedAbilities.getInstance().getStorageLoader().getStorage() instanceof SqlStorage)) {
            closeConnection();
        }
    }

    public final String getTableName() {
        return new StringBuilder()
                .insert(0, PlayerTicker.decodeXorString(""))
                .append(tableName)
                .append(AbilityInfo.xorReverse(""))
                .toString();
    }

    /**
     * Creates the table first. It then checks four columns one at a time with
     * DatabaseMetaData.getColumns, where an empty result means the column is missing, and runs one
     * update for each missing column. Example: if only the second column is missing, only the
     * second update runs.
     */
    private synchronized void ensureColumns() {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.createStatement();
            DatabaseMetaData meta = connection.getMetaData();

            stmt.executeUpdate(buildCreateQuery());

            String table = tableName;

            rs = meta.getColumns(null, null, table, PlayerTicker.decodeXorString(""));
            if (!rs.next()) {
                stmt.executeUpdate(
                        AbilityInfo.xorReverse("")
                        + table
                        + PlayerTicker.decodeXorString("")
                );
            }

            rs.close();
            rs = meta.getColumns(null, null, table, AbilityInfo.xorReverse(""));
            if (!rs.next()) {
                stmt.executeUpdate(
                        new StringBuilder()
                        .insert(0, PlayerTicker.decodeXorString(""))
                        .append(table)
                        .append(AbilityInfo.xorReverse(""))
                        .toString()
                );
            }

            rs = meta.getColumns(null, null, table, PlayerTicker.decodeXorString(""));
            if (!rs.next()) {
                stmt.executeUpdate(
                        new StringBuilder()
                        .insert(0, AbilityInfo.xorReverse(""))
                        .append(table)
                        .append(PlayerTicker.decodeXorString(""))
                        .toString()
                );
            }

            rs = meta.getColumns(null, null, table, AbilityInfo.xorReverse(""));
            if (!rs.next()) {
                stmt.executeUpdate(
                        new StringBuilder()
                        .insert(0, PlayerTicker.decodeXorString(""))
                        .append(table)
                        .append(AbilityInfo.xorReverse(""))
                        .toString()
                );
            }

            // rs and stmt are closed again in finally. In JDBC, closing an already closed
            // ResultSet or Statement has no effect.
            rs.close();
            stmt.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            closeResultSet(rs);
            closeStatement(stmt);
        }
    }

    /**
     * Accepts null, and prints close errors instead of throwing them, so cleanup inside a finally
     * block cannot replace an earlier exception.
     */
    public void closeStatement(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public final String getQualifiedName() {
        return new StringBuilder()
                .insert(0, PlayerTicker.decodeXorString(""))
                .append(tableName)
                .append(AbilityInfo.xorReverse(""))
                .toString();
    }

    public final String getDataKey() {
        return new StringBuilder()
                .insert(0, PlayerTicker.decodeXorString(""))
                .append(tableName)
                .append(AbilityInfo.xorReverse(""))
                .toString();
    }

    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Skips a connection that is null or already closed. Errors while closing are printed.
     */
    private void closeConnection() {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
