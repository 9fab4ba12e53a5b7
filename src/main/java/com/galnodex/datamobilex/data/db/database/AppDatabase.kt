/*
 * Defines the contract for the app's SQLite database holder: opening and closing it, handing out
 * the active SQLiteDatabase connection, restoring it, and configuring migrations and the schema
 * version, plus default file-name constants.
 */
package com.galnodex.datamobilex.data.db.database

import android.database.sqlite.SQLiteDatabase

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.data.db.migration.Migrations

interface AppDatabase {
    val name: String
    val migrations: Migrations?

    @Throws(DMException::class)
    fun activeConnection(): SQLiteDatabase
    fun restoreDatabase()
    fun setMigrations(
        migrations: Migrations,
        migrateCallback: Migrations.MigrateCallback? = null
    )
    fun setDbVersion(version: Int)

    /**
     * Open database.
     */
    fun open()

    /**
     * Close database.
     */
    fun close()

    /**
     * Returns whether the database has an active connection.
     */
    fun hasActiveConnection(): Boolean

    companion object {
        const val DB_EXTENSION = "db"
        const val DB_DEFAULT_NAME = "dmx"
        /**
         * Built from the two constants above, so it evaluates to dmx.db.
         */
        const val DB_DEFAULT_FULL_NAME = "$DB_DEFAULT_NAME.$DB_EXTENSION"
    }
}
