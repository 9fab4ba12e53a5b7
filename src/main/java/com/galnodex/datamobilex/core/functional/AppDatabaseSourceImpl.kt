/*
 * Keeps a single AppDatabase handle and replaces it whenever another database is opened or
 * selected. The file name comes from the profile. Each switch first closes the current handle if
 * it has an active connection. It then builds a new SQLiteDB, registers the migration list on it
 * with the given callback, and opens it on request. The handle made in the constructor has no
 * migrations set and is not opened there.
 */
package com.galnodex.datamobilex.core.functional

import android.content.Context
import com.galnodex.datamobilex.common.helpers.SQLiteDB
import com.galnodex.datamobilex.data.db.database.AppDatabase
import com.galnodex.datamobilex.data.db.migration.Migrations
import com.galnodex.datamobilex.data.db.migration.SqliteMigrationProvider
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

class AppDatabaseSourceImpl(
    private val context: Context,
    appProfile: AppProfile,
) : AppDatabaseSource {

    private var db: AppDatabase

    init {
        db = SQLiteDB(context, getDatabaseNameByProfile(appProfile))
    }

    override fun activeDatabase(): AppDatabase {
        return db
    }

    private fun initDb(name: String, migrateCallback: Migrations.MigrateCallback?) {
        db = SQLiteDB(context, name)
        db.setMigrations(SqliteMigrationProvider.datamobileMigrations, migrateCallback)
    }

    override fun open(profile: AppProfile, migrateCallback: Migrations.MigrateCallback?) {
        open(getDatabaseNameByProfile(profile), migrateCallback)
    }

    override fun open(name: String, migrateCallback: Migrations.MigrateCallback?) {
        if (hasActiveConnection())
            closeAppDatabase()

        initDb(name, migrateCallback)
        db.open()
    }

    override fun changeDatabaseByProfile(profile: AppProfile, needOpen: Boolean) {
        if (hasActiveConnection())
            closeAppDatabase()

        // Swaps the handle, and opens it only when needOpen is set.
        initDb(getDatabaseNameByProfile(profile), null)
        if (needOpen)
            db.open()
    }

    /**
     * Delete database file by profile.
     * @param profile profile to delete database file
     */
    override fun deleteDb(profile: AppProfile) {
        // Removes the file through Context.deleteDatabase and leaves the current handle alone,
        // even when that handle points at the same file.
        context.deleteDatabase(getDatabaseNameByProfile(profile))
    }

    private fun hasActiveConnection(): Boolean {
        return db.hasActiveConnection()
    }

    private fun closeAppDatabase() {
        db.close()
    }

    /**
     * The default profile maps to dmx.db, and any other profile puts its id in front. For example,
     * id 7 gives 7_dmx.db.
     */
    private fun getDatabaseNameByProfile(profile: AppProfile): String {
        return buildString {
            if (!profile.isDefault) {
                append(profile.id)
                append("_")
            }
            append("dmx.db")
        }
    }

}
