/*
 * Keeps player ability data in one JDBC table reached through a single shared connection. The
 * constructor opens the connection and then brings the table up to date, adding any missing column
 * for list or JSON data and for each registered ability. load reads a player's row into their
 * session, or inserts a fresh row and zeroed values. save writes the session back with one update.
 * Failures are printed and swallowed, leaving whatever state was reached.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.Abilities;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public final class SqlStorage extends AbstractStorage {
	/**
	 * Read once when the class loads; load combines it with the JSON setting to decide whether the
	 * JSON column is read.
	 */
	private static final boolean supportsJson = Config.SETTINGS.getBoolean(Abilities.decodeString(""));
	/**
	 * True when the active backend is an AbilityLevelHandler; then each ability also gets a
	 * double-valued column, which createTables adds and load reads.
	 */
	private final boolean storesDoubles = AdvancedAbilities.getInstance().getBackendSelector().getBackend() instanceof AbilityLevelHandler;
	private static final String password;
	private final Settings settings = AdvancedAbilities.getInstance().getSettings();
	/**
	 * Set by connect and released by close; it stays null when connecting fails, so later
	 * statements throw and are caught by their own handlers.
	 */
	private Connection connection;
	private static final AdvancedAbilities plugin;

	static {
		password = "";
		plugin = AdvancedAbilities.getInstance();
	}

	/**
	 * Loads the driver class by name before asking DriverManager for a connection whose URL joins
	 * a fixed prefix, the plugin's name, another fixed string and the password; any failure is
	 * only printed.
	 */
	private void connect() {
		try {
			Class.forName(Abilities.decodeString(""));
			this.connection = DriverManager.getConnection(ProgressBar.decodeString("")
					+ AdvancedAbilities.getInstance().getName() + Abilities.decodeString("") + password);
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	private void disconnect() {
		try {
			// Skipping a null or already closed connection lets close be called more than once.
			if (this.connection != null && !this.connection.isClosed()) {
				this.connection.close();
			}
			return;
		} catch (SQLException sQLException) {
			sQLException.printStackTrace();
			return;
		}
	}

	private void closeStatement(Statement s) {
		if (s != null) {
			try {
				s.close();
				return;
			} catch (SQLException sQLException) {
				sQLException.printStackTrace();
			}
		}
	}

	public final synchronized Connection getConnection() {
		return this.connection;
	}

	/**
	 * connect must run before createTables, which uses the connection at once.
	 */
	public SqlStorage(boolean value) {
		super(ProgressBar.decodeString(""), value);
		this.connect();
		this.createTables();
	}

	/**
	 * Runs the builder's create statement, then asks the metadata for each expected column and
	 * issues an update only when that lookup returns no row, so repeated runs add only missing
	 * columns.
	 */
	public final synchronized void createTables() {
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = this.connection.createStatement();
			DatabaseMetaData metaData = this.connection.getMetaData();
			statement.executeUpdate(this.getSqlBuilder().buildCreateTable());
			String tableName = this.getTableName();
			resultSet = metaData.getColumns(null, null, tableName, ProgressBar.decodeString(""));
			if (!resultSet.next()) {
				statement.executeUpdate(Abilities.decodeString("") + tableName + ProgressBar.decodeString(""));
			}
			resultSet.close();
			resultSet = metaData.getColumns(null, null, tableName, Abilities.decodeString(""));
			if (!resultSet.next()) {
				statement.executeUpdate(ProgressBar.decodeString("") + tableName + Abilities.decodeString(""));
			}
			resultSet.close();
			// Only one of the list or JSON columns is checked, with the list taking precedence
			// when both settings are on; the JSON column also needs the config flag, read again
			// here.
			if (this.settings.isEnabled(Settings.TYPES.LIST)) {
				resultSet = metaData.getColumns(null, null, tableName, ProgressBar.decodeString(""));
				if (!resultSet.next()) {
					statement.executeUpdate(Abilities.decodeString("") + tableName + ProgressBar.decodeString(""));
				}
				resultSet.close();
			} else if (this.settings.isEnabled(Settings.TYPES.JSON) && Config.SETTINGS.getBoolean(Abilities.decodeString(""))) {
				resultSet = metaData.getColumns(null, null, tableName, ProgressBar.decodeString(""));
				if (!resultSet.next()) {
					statement.executeUpdate(Abilities.decodeString("") + tableName + ProgressBar.decodeString(""));
				}
				resultSet.close();
			}
			// Each registered ability needs its own column, so abilities added since the last run
			// get their columns the next time this runs.
			for (Ability2 ability : AbilityRegistry.getAbilities()) {
				String column = ability.getId() + Abilities.decodeString("");
				resultSet = metaData.getColumns(null, null, tableName, column);
				if (!resultSet.next()) {
					statement.executeUpdate(ProgressBar.decodeString("") + tableName + Abilities.decodeString("") + column + ProgressBar.decodeString(""));
				}
				resultSet.close();
				// The double column is checked only when storesDoubles holds, matching when load
				// reads it.
				if (this.storesDoubles) {
					String doubleColumn = ability.getId() + Abilities.decodeString("");
					resultSet = metaData.getColumns(null, null, tableName, doubleColumn);
					if (!resultSet.next()) {
						statement.executeUpdate(ProgressBar.decodeString("") + tableName + Abilities.decodeString("") + doubleColumn + ProgressBar.decodeString(""));
					}
					resultSet.close();
				}
			}
			resultSet = metaData.getColumns(null, null, tableName, Abilities.decodeString(""));
			if (!resultSet.next()) {
				statement.executeUpdate(ProgressBar.decodeString("") + tableName + Abilities.decodeString(""));
			}
			resultSet.close();
			statement.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			this.closeResultSet(resultSet);
			this.closeStatement(statement);
		}
	}

	/**
	 * Runs the builder's load query for the player; an existing row fills levels, amounts,
	 * disabled abilities and the list or JSON values, while a missing row leads to an insert and
	 * defaults.
	 */
	@Override
	public final synchronized void load(PlayerData playerSession) {
		PreparedStatement statement = null;
		PreparedStatement insertStatement = null;
		ResultSet resultSet = null;
		try {
			statement = this.connection.prepareStatement(this.getSqlBuilder().buildLoad(playerSession));
			statement.execute();
			resultSet = statement.getResultSet();
			if (resultSet.next()) {
				for (Ability2 ability : AbilityRegistry.getAbilities()) {
					playerSession.getLevelTracker().setLevel(ability, resultSet.getInt(ability.getId() + ProgressBar.decodeString("")), false);
					if (this.storesDoubles) {
						playerSession.getLevelTracker().setAmount(ability, resultSet.getDouble(ability.getId() + Abilities.decodeString("")), false);
					}
				}
				// The same parsed list is both set as the tracker's disabled abilities and stored
				// in the values map.
				ArrayList loadProgressList = ConfigValueParser.toAbilityList(ConfigValueParser.splitEntries(resultSet.getString(ProgressBar.decodeString(""))));
				playerSession.getLevelTracker().setDisabledAbilities(loadProgressList);
				playerSession.getValues().put(Abilities.decodeString(""), loadProgressList);
				if (this.settings.isEnabled(Settings.TYPES.LIST)) {
					String string = resultSet.getString(ProgressBar.decodeString(""));
					// A null or empty list column stores defaults instead of being parsed.
					if (string != null && !string.equals("")) {
						String field = ConfigValueParser.secondField(string);
						String remaining;
						// A present second field is stored as an Integer and removed, wrapped in
						// two fixed strings, from the text before the rest is parsed;
						// Integer.valueOf throws on non-numeric text, which aborts the load
						// through the catch.
						if (field != null) {
							playerSession.getValues().put(ProgressBar.decodeString(""), Integer.valueOf(field));
							remaining = string.replace(Abilities.decodeString("") + field + ProgressBar.decodeString(""), "");
						} else {
							// Without that field, a default of 1 is stored only if the checked key
							// is still absent.
							if (!playerSession.getValues().containsKey(Abilities.decodeString(""))) {
								playerSession.getValues().put(ProgressBar.decodeString(""), 1);
							}
							remaining = string;
						}
						ArrayList abilities = ConfigValueParser.toAbilityList(ConfigValueParser.splitEntries(remaining));
						playerSession.getValues().put(Abilities.decodeString(""), abilities);
						// If the checked key is absent, an empty ability list stores 1 and a
						// non-empty one goes to setEntries.
						if (!playerSession.getValues().containsKey(ProgressBar.decodeString(""))) {
							if (abilities.isEmpty()) {
								playerSession.getValues().put(Abilities.decodeString(""), 1);
							} else {
								playerSession.getLevelTracker().setEntries(abilities, false);
							}
						}
					} else {
						if (!playerSession.getValues().containsKey(Abilities.decodeString(""))) {
							playerSession.getValues().put(ProgressBar.decodeString(""), 1);
						}
						playerSession.getValues().put(Abilities.decodeString(""), new ArrayList<>());
					}
				} else if (this.settings.isEnabled(Settings.TYPES.JSON) && supportsJson) {
					String string = resultSet.getString(ProgressBar.decodeString(""));
					if (string != null && !string.equals("")) {
						playerSession.getValues().put(ProgressBar.decodeString(""), string);
						playerSession.getValues().put(Abilities.decodeString(""), ClassMenu.parseAbilities(playerSession, string));
					} else {
						playerSession.getValues().put(Abilities.decodeString(""), 1);
					}
				}
			} else {
				// With no row, one is inserted from the builder's template formatted with the
				// player's name and id, and every registered ability is reset to level 0 and
				// amount 0.0, whether or not double columns exist.
				insertStatement = this.connection.prepareStatement(String.format(this.getSqlBuilder().buildInsertTemplate(), playerSession.getName3(), playerSession.getPlayerId()));
				insertStatement.executeUpdate();
				for (Ability2 ability : AbilityRegistry.getAbilities()) {
					playerSession.getLevelTracker().setLevel(ability, 0, false);
					playerSession.getLevelTracker().setAmount(ability, 0.0, false);
				}
				playerSession.getValues().put(ProgressBar.decodeString(""), new ArrayList<>());
				if (this.settings.isEnabled(Settings.TYPES.LIST)) {
					if (!playerSession.getValues().containsKey(Abilities.decodeString(""))) {
						playerSession.getValues().put(ProgressBar.decodeString(""), 1);
					}
					playerSession.getValues().put(Abilities.decodeString(""), new ArrayList<>());
				} else if (this.settings.isEnabled(Settings.TYPES.JSON) && supportsJson) {
					playerSession.getValues().put(ProgressBar.decodeString(""), 1);
				}
				// Levels are only applied through the inventory manager when it reports isAllowed.
				if (plugin.getSessionManager().getInventoryManager().isAllowed()) {
					plugin.getSessionManager().getInventoryManager().applyLevels(playerSession);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		} finally {
			this.closeResultSet(resultSet);
			this.closeStatement(statement);
			this.closeStatement(insertStatement);
		}
	}

	/**
	 * Nothing is buffered here, since save writes each session at once.
	 */
	@Override
	public final void flush() {
	}

	@Override
	public final void save(PlayerData playerSession) {
		PreparedStatement statement = null;
		try {
			// One update built by the builder from the whole session; the statement is closed in
			// finally, even on failure.
			statement = this.connection.prepareStatement(this.getSqlBuilder().buildSave(playerSession));
			statement.executeUpdate();
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		} finally {
			this.closeStatement(statement);
		}
	}

	private void closeResultSet(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
				return;
			} catch (SQLException sQLException) {
				sQLException.printStackTrace();
			}
		}
	}

	@Override
	public final void close() {
		this.disconnect();
	}
}
