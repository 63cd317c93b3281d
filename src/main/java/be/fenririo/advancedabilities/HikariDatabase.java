/*
 * Keeps per-player ability data in a SQL database reached through a HikariCP connection pool. The
 * constructor reads connection settings from the config and builds the pool. Only when the pool
 * comes up does it create or extend the table. Later load and save calls each borrow one pooled
 * connection and return it when their try-with-resources block ends. The pool lives in a static
 * field shared by every instance, so close shuts it for all of them.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.pool.HikariPool;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * The schema follows the ability registry: each registered ability has a level column. When the
 * AbilityLevelHandler backend is active it also has a progress column, and load reads exactly
 * those columns back.
 */
public final class HikariDatabase extends AbstractStorage {


    private final String host;
    private final int port;
    private final String database;
    private final String username;
    private final String password;
    /**
     * Decides whether a list-selection column or a special-selection column is managed.
     * createTables and load both branch on it, and list takes precedence over special.
     */
    private final Settings typeSettings;
    /**
     * True only when the backend is an AbilityLevelHandler. It then adds a second, double-valued
     * progress column per ability in createTables, and load reads it back with getDouble.
     */
    private final boolean useDoubles;
    /**
     * Read once, when the class is initialised. load uses this cached flag, while createTables
     * reads the feature flag again on every call.
     */
    private static final boolean hasSpecialType = Config.features.getBoolean(uA.b(""));

    /**
     * Static and shared across instances. Each successful createDataSource replaces it, and close
     * on any instance shuts it.
     */
    private static HikariDataSource dataSource;
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    /**
     * The first super argument is a fixed string. When the configured value is non-empty, a
     * separator and that value are appended to it; when the value is empty, only the fixed string
     * is passed.
     */
    public HikariDatabase(boolean async) {
        super(uA.b("") + (Config.configFile.getString(EA.b("")).equals("") ? "" :
                uA.b("") + Config.configFile.getString(EA.b(""))), async);
        this.typeSettings = plugin.getSettings();
        useDoubles = plugin.getBackendSelector().getBackend() instanceof AbilityLevelHandler;
        final VersionedConfigFile config = Config.configFile;
        this.host = config.getString(uA.b(""));
        this.port = config.getInt(EA.b(""));
        this.database = config.getString(uA.b(""));
        this.username = config.getString(EA.b(""));
        this.password = config.getString(uA.b(""));
        try {
            createDataSource();
        } catch (IllegalArgumentException exPoolE) {
            // Each failure path returns before createTables, so no schema work is tried without a
            // pool. A rejected configuration surfaces here as IllegalArgumentException.
            plugin.getNotifier().report(new PluginException(EA.b("")));
            plugin.getPluginLogger().log(PluginLogger.LoggerType.G, uA.b(""));
            return;
        } catch (final HikariPool.PoolInitializationException exPool) {
            // Raised when the pool cannot open its initial connection, for example when the
            // database is unreachable or the credentials are refused.
            plugin.getNotifier().report(new PluginException(EA.b(""), exPool));
            plugin.getPluginLogger().log(PluginLogger.LoggerType.G, uA.b(""));
            return;
        } catch (final RuntimeException ex) {
            // any other setup failure is reported as a pool failure: there is no data source for the tables
            plugin.getNotifier().report(new PluginException(EA.b(""), ex));
            plugin.getPluginLogger().log(PluginLogger.LoggerType.G, uA.b(""));
            return;
        }
        createTables();
    }

    /**
     * The JDBC URL is assembled as prefix, host, separator, port, separator, database and suffix.
     * The pool keeps 2 to 20 connections. Idle connections are retired after 60,000 ms, and a
     * borrow waits at most 60,000 ms. Validation may take 3,000 ms, and each connection lives at
     * most 60*30*1000 = 1,800,000 ms (30 minutes).
     */
    private synchronized void createDataSource() {
        plugin.getPluginLogger().log(PluginLogger.LoggerType.H, EA.b(""));
        HikariConfig config = new HikariConfig();
        config.setPoolName(uA.b(""));
        config.setDriverClassName(EA.b(""));
        config.setJdbcUrl(uA.b("") + host + EA.b("") + port + uA.b("") + database + EA.b(""));
        config.addDataSourceProperty(uA.b(""), true);
        config.addDataSourceProperty(EA.b(""), 250);
        config.addDataSourceProperty(uA.b(""), 2048);
        config.addDataSourceProperty(EA.b(""), uA.b(""));
        config.addDataSourceProperty(EA.b(""), uA.b(""));
        config.addDataSourceProperty(EA.b(""), uA.b(""));
        config.setMaximumPoolSize(20);
        config.setMinimumIdle(2);
        config.setUsername(this.username);
        config.setPassword(this.password);
        config.setIdleTimeout(60 * 1000);
        config.setConnectionTimeout(60 * 1000);
        config.setValidationTimeout(3000);
        config.setMaxLifetime(60 * 30 * 1000);
        // Auto-commit means every executeUpdate in this class commits on its own, with no
        // transaction spanning several statements.
        config.setAutoCommit(true);
        dataSource = new HikariDataSource(config);
        plugin.getPluginLogger().log(PluginLogger.LoggerType.H, EA.b(""));
    }

    /**
     * Does nothing when no pool was ever built or when it is already closed, so repeated close
     * calls are harmless.
     */
    private synchronized void closeDataSource() {
        if (dataSource != null && !dataSource.isClosed()) {
            dataSource.close();
        }
    }

    /**
     * Synchronized on the instance, so a caller waiting up to the 60-second connection timeout
     * holds this object's lock the whole time. On timeout Hikari throws an SQLException.
     */
    private synchronized Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * Runs the builder's create-table statement, then uses DatabaseMetaData.getColumns to probe
     * for each expected column and issues an extra statement only when the probe finds nothing.
     * Because of this, repeated runs add no columns that already exist.
     */
    public final synchronized void createTables() {
        plugin.getPluginLogger().log(PluginLogger.LoggerType.H, EA.b(""));
        try (Connection connection = getConnection()) {
            final Statement statement = connection.createStatement();
            final DatabaseMetaData data = connection.getMetaData();
            statement.executeUpdate(getSqlBuilder().buildCreateTable());
            final String selectedColumn = EA.b("");

            // getColumns treats the column name as a LIKE pattern, and next() returning true means
            // at least one matching column already exists.
            final ResultSet rsFirst = data.getColumns(null, null, getTableName(), uA.b(""));
            if (!rsFirst.next()) {
                statement.executeUpdate(EA.b("") + getTableName() + uA.b("") + EA.b("") + uA.b("")
                        + EA.b("") + uA.b(""));
            }
            rsFirst.close();
            final ResultSet rsSecond = data.getColumns(null, null, getTableName(), EA.b(""));
            if (!rsSecond.next()) {
                statement.executeUpdate(uA.b("") + getTableName() + EA.b("") + uA.b("") + EA.b("")
                        + uA.b("") + EA.b(""));
            }
            rsSecond.close();

            // last column added or checked; verified once more after all ability columns
            String previousColumn = uA.b("");
            // Only one selection column is managed. When list mode is on, the special column is
            // not checked, even if special mode and its feature flag are also on.
            if (typeSettings.isTypeEnabled(Settings.TYPES.LIST)) {
                final ResultSet rsSelected = data.getColumns(null, null, getTableName(), selectedColumn);
                if (!rsSelected.next()) {
                    statement.executeUpdate(EA.b("") + getTableName() + uA.b("") + selectedColumn
                            + EA.b("") + uA.b("") + EA.b(""));
                }
                previousColumn = selectedColumn;
                rsSelected.close();
            } else if (typeSettings.isTypeEnabled(Settings.TYPES.SPECIAL) && Config.features.getBoolean(uA.b(""))) {
                final String specialColumn = EA.b("");
                final ResultSet rsSpecial = data.getColumns(null, null, getTableName(), specialColumn);
                if (!rsSpecial.next()) {
                    statement.executeUpdate(uA.b("") + getTableName() + EA.b("") + specialColumn
                            + uA.b("") + EA.b("") + uA.b(""));
                }
                previousColumn = specialColumn;
                rsSpecial.close();
            }
            final ArrayList<Ability2> abilities = new ArrayList<>(AbilityRegistry.getAbilities());
            for (int i = 0; i < abilities.size(); i++) {
                // Two probes per ability: the level column, and the progress column when
                // useDoubles is set. rsLevelHandler stays null otherwise, which closeResultSet
                // tolerates.
                ResultSet rsAbility = data.getColumns(null, null, getTableName(), abilities.get(i).getId() + EA.b(""));
                ResultSet rsLevelHandler = useDoubles ? data.getColumns(null, null, getTableName(),
                        abilities.get(i).getId() + uA.b("")) : null;
                // The first ability has no predecessor, so its statements name only its own id.
                // Later abilities also name the previous ability's id.
                if (i == 0) {
                    if (!rsAbility.next()) {
                        statement.executeUpdate(EA.b("") + getTableName() + uA.b("") + abilities.get(i).getId()
                                + EA.b("") + uA.b("") + EA.b(""));
                        previousColumn = abilities.get(i).getId() + uA.b("");
                    }
                    if (useDoubles) {
                        if (!rsLevelHandler.next()) {
                            statement.executeUpdate(EA.b("") + getTableName() + uA.b("") +
                                    abilities.get(i).getId() + EA.b("") + abilities.get(i).getId() + uA.b(""));
                            previousColumn = abilities.get(i).getId() + EA.b("");
                        } else if (shouldMigrateProgress()) {
                            statement.executeUpdate(uA.b("") + getTableName() + EA.b("") +
                                    abilities.get(i).getId() + uA.b(""));
                        }
                    }
                } else {
                    if (!rsAbility.next()) {
                        // For ability i, the statement names ability i-1's id with a suffix that
                        // depends on useDoubles. This ties each new column to registry order, so
                        // reordering the registry changes which column is referenced.
                        statement.executeUpdate(EA.b("") + getTableName() + uA.b("") + abilities.get(i).getId()
                                + EA.b("") + abilities.get(i - 1).getId()
                                + (useDoubles ? uA.b("") : EA.b("")) + uA.b(""));
                        // previousColumn only advances when a column is actually added. If every
                        // column exists, it keeps the selection column or its initial value.
                        previousColumn = abilities.get(i).getId() + EA.b("");
                    }
                    if (useDoubles) {
                        if (!rsLevelHandler.next()) {
                            statement.executeUpdate(uA.b("") + getTableName() + EA.b("") +
                                    abilities.get(i).getId() + uA.b("") + abilities.get(i).getId() + EA.b(""));
                            previousColumn = abilities.get(i).getId() + uA.b("");
                        } else {
                            if (shouldMigrateProgress()) {
                                statement.executeUpdate(EA.b("") + getTableName() + uA.b("") +
                                        abilities.get(i).getId() + EA.b(""));
                            }
                        }
                    }
                }
                closeResultSet(rsAbility);
                closeResultSet(rsLevelHandler);
            }
            // Final probe on the last column recorded. If it is still missing, one more statement
            // is issued against it.
            if (!data.getColumns(null, null, getTableName(), previousColumn).next()) {
                statement.executeUpdate(uA.b("") + getTableName() + EA.b("") + previousColumn + uA.b(""));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            plugin.getNotifier().report(new PluginException(EA.b(""), e));
        }
        plugin.getPluginLogger().log(PluginLogger.LoggerType.H, uA.b(""));
    }

    /**
     * Not synchronized, unlike load. The builder produces the complete SQL text from the holder,
     * so the prepared statement has no parameters to bind.
     */
    @Override
    public final void save(final PlayerData holder) {
        String sqlCommand;
        try (Connection connection = getConnection()) {
            PreparedStatement statement = null;
            sqlCommand = getSqlBuilder().buildSave(holder);
            try {
                statement = connection.prepareStatement(sqlCommand);
                statement.executeUpdate();
            } catch (SQLException e) {
                // A failed update is printed and logged together with the exact SQL text. The
                // outer catch handles failures to obtain a connection.
                e.printStackTrace();
                AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.G,
                        uA.b("") + sqlCommand +
                                EA.b(""));
            } finally {
                closeStatement(statement);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A found row fills levels, optional progress, disabled abilities and selection data. With no
     * row, a fresh row is inserted and everything is reset to defaults.
     */
    @Override
    public final synchronized void load(final PlayerData holder) {
        ResultSet resultSet;
        try (Connection connection = getConnection()) {
            PreparedStatement statement = connection.prepareStatement(getSqlBuilder().buildLoad(holder));
            statement.execute();
            resultSet = statement.getResultSet();
            // If the player is no longer registered as online under this id and name, the holder
            // is left untouched.
            if (!OnlinePlayerRegistry.isRegistered(holder.getPlayerId(), holder.getName3())) {
                return;
            }
            if (resultSet.next()) {
                for (final Ability2 ability : AbilityRegistry.getAbilities()) {
                    holder.getLevelTracker().setAbilityLevel(ability, resultSet.getInt(ability.getId() + EA.b("")), false);
                    if (useDoubles) {
                        holder.getLevelTracker().setAbilityProgress(ability, resultSet.getDouble(ability.getId() +
                                uA.b("")), false);
                    }
                }
                // The disabled-ability text is split into entries and mapped to abilities. The
                // same list goes to the level tracker and into the holder's value map.
                final ArrayList<Ability2> data = ConfigValueParser.toAbilityList(ConfigValueParser.splitEntries(resultSet.getString(EA.b(""))));
                holder.getLevelTracker().setDisabledAbilities(data);
                holder.getValues().put(uA.b(""), data);
                if (typeSettings.isTypeEnabled(Settings.TYPES.LIST)) {
                    final String selected = resultSet.getString(EA.b(""));
                    if (selected != null && !selected.equals("")) {
                        // When the stored selection carries a second field, Integer.valueOf parses
                        // it, so a non-numeric field throws NumberFormatException. That exception
                        // is not caught by the SQLException handler below.
                        final String ser = ConfigValueParser.secondField(selected);
                        final String abilityString;
                        if (ser != null) {
                            holder.getValues().put(EA.b(""), Integer.valueOf(ser));
                            // The second field, wrapped in the two fixed delimiter strings, is
                            // removed from the text, leaving only the ability entries to split.
                            abilityString = selected.replace(uA.b("") + ser + EA.b(""), "");
                        } else {
                            abilityString = selected;
                            if (!holder.getValues().containsKey(uA.b(""))) {
                                holder.getValues().put(EA.b(""), 1);
                            }
                        }
                        final ArrayList<Ability2> selectedAbilities = ConfigValueParser.toAbilityList(ConfigValueParser.splitEntries(abilityString));
                        holder.getValues().put(uA.b(""), selectedAbilities);
                        // Only when that key is absent does the selection take effect. An empty
                        // selection stores 1 under another key instead of applying abilities.
                        if (!holder.getValues().containsKey(EA.b(""))) {
                            if (selectedAbilities.isEmpty()) {
                                holder.getValues().put(uA.b(""), 1);
                            } else {
                                holder.getLevelTracker().setAbilities(selectedAbilities, false);
                            }
                        }
                    } else {
                        if (!holder.getValues().containsKey(uA.b(""))) {
                            holder.getValues().put(EA.b(""), 1);
                        }
                        holder.getValues().put(uA.b(""), new ArrayList<Ability2>());
                    }
                } else if (typeSettings.isTypeEnabled(Settings.TYPES.SPECIAL) && hasSpecialType) {
                    final String selected = resultSet.getString(EA.b(""));
                    // A non-empty special selection is kept as raw text and also parsed by
                    // ClassMenu into abilities for the holder. An empty one stores 1.
                    if (selected != null && !selected.equals("")) {
                        holder.getValues().put(EA.b(""), selected);
                        holder.getValues().put(uA.b(""), ClassMenu.parseAbilities(holder, selected));
                    } else {
                        holder.getValues().put(uA.b(""), 1);
                    }
                }
            } else {
                // String.format fills the insert template with the name first, then the player id,
                // so the template's placeholders must follow that order.
                statement = connection.prepareStatement(String.format(getSqlBuilder().buildInsertTemplate(),
                        holder.getName3(), holder.getPlayerId()));
                statement.executeUpdate();
                for (final Ability2 ability : AbilityRegistry.getAbilities()) {
                    holder.getLevelTracker().setAbilityLevel(ability, 0, false);
                    // Progress is reset to 0.0 for every ability even when useDoubles is false,
                    // matching the zero level.
                    holder.getLevelTracker().setAbilityProgress(ability, 0.0, false);
                }
                holder.getValues().put(EA.b(""), new ArrayList<>());
                if (typeSettings.isTypeEnabled(Settings.TYPES.LIST)) {
                    if (!holder.getValues().containsKey(uA.b(""))) {
                        holder.getValues().put(EA.b(""), 1);
                    }
                    holder.getValues().put(uA.b(""), new ArrayList<>());
                } else if (typeSettings.isTypeEnabled(Settings.TYPES.SPECIAL) && hasSpecialType) {
                    holder.getValues().put(EA.b(""), 1);
                }
                // New players get the inventory manager's levels applied on top of the zero
                // defaults, but only when that manager reports it is allowed.
                if (plugin.getSessionManager().getInventoryManager().isAllowed()) {
                    plugin.getSessionManager().getInventoryManager().applyLevels(holder);
                }
            }
            // On the new-player path, statement refers to the insert statement by this point.
            resultSet.close();
            statement.close();
        } catch (SQLException e) {
            // Failures are reported and logged. The holder keeps whatever values were set before
            // the failing call.
            plugin.getNotifier().report(new PluginException(uA.b(""), e));
            plugin.getPluginLogger().log(PluginLogger.LoggerType.G, EA.b(""));
        }
    }

    /**
     * Shuts the shared pool first, then sends a message through the plugin's messenger, logging
     * before and after.
     */
    @Override
    public final void close() {
        plugin.getPluginLogger().log(PluginLogger.LoggerType.H, uA.b(""));
        closeDataSource();
        plugin.getMessageSender().send(plugin.getMessenger(), new String[]{EA.b("")});
        plugin.getPluginLogger().log(PluginLogger.LoggerType.H, uA.b(""));
    }

    @Override
    public final void flush() {

    }

    /**
     * Accepts null because the progress-column probe is null when useDoubles is false.
     */
    private void closeResultSet(final ResultSet set) {
        if (set != null) {
            try {
                set.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * statement is still null here when prepareStatement threw before assignment.
     */
    private void closeStatement(final Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (final SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
