/*
 * Builds the SQLite open helper from a configuration, passing its context, name, callback,
 * no-backup-directory flag and data-loss-on-recovery flag straight through. A null configuration
 * throws first.
 */
package viet.dev.apps.autochangewallpaper;

public final class OpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        return new SQLiteOpenHelperImpl(configuration.context, configuration.name, configuration.callback, configuration.useNoBackupDirectory, configuration.allowDataLossOnRecovery);
    }
}
