/*
 * Base for player-data storage backends. Subclasses implement load, save, flush and close for
 * PlayerData. The base holds the table name, a PlayerFormatter built from it, and the rewritten
 * flag.
 */
package be.fenririo.advancedabilities;

public abstract class AbstractStorage {
    private final String tableName;
    private final PlayerFormatter sqlBuilder;
    // whether the storage line of the config was rewritten when this storage was chosen
    private final boolean rewritten;

    public AbstractStorage(final String tableName, final boolean rewritten) {
        this.tableName = tableName;
        this.rewritten = rewritten;
        this.sqlBuilder = new PlayerFormatter(tableName);
    }

    public abstract void load(PlayerData holder);

    public abstract void save(PlayerData holder);

    public abstract void flush();

    public abstract void close();

    public final PlayerFormatter getSqlBuilder() {
        return this.sqlBuilder;
    }

    public final String getTableName() {
        return this.tableName;
    }

    /**
     * Returns the flag fixed at construction, so the answer never changes for this instance.
     */
    public final boolean shouldMigrateProgress() {
        return this.rewritten;
    }
}
