/*
 * Contract for a database holder that opens, closes and restores the database, exposes the active
 * SQLiteDatabase, reports whether a connection exists and carries optional migrations.
 */
package com.galnodex.datamobilex.data.db.database

import android.database.sqlite.SQLiteDatabase
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.data.db.migration.Migrations

interface DatamobileDatabase {
    var migrations: Migrations?
    fun open()
    fun close()
    fun restoreDatabase()
    @Throws(DMException::class)
    fun activeDatabase(): SQLiteDatabase?
    fun hasActiveConnection(): Boolean
}
