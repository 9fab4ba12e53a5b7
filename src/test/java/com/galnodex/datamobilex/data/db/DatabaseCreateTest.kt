/*
 * Opens a fresh SQLiteDB under Robolectric and reads sqlite_master to check the created schema.
 * Both the documents table and the operation statistics table must be present, and the
 * connection's user_version must equal SQLiteDB.DB_VERSION.
 */
package com.galnodex.datamobilex.data.db

import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.helpers.SQLiteDB
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.statistics.OperationStatisticsDbConst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A new profile's database is created whole, at schema version 33. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatabaseCreateTest {

    @Test
    fun newDatabaseHasEveryTableAtTheCurrentVersion() {
        val db = SQLiteDB(ApplicationProvider.getApplicationContext(), "test-create.db")
        db.open()
        assertTrue(db.hasActiveConnection())
        val connection = db.activeConnection()
        // Filtering on type 'table' leaves indexes and views out, and generateSequence stops at
        // the first moveToNext that returns false.
        val tables = connection.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
        // The whole set is the failure message, so a missing table shows which tables were made
        // instead.
        assertTrue(tables.toString(), DbDocConst.TABLE in tables)
        assertTrue(tables.toString(), OperationStatisticsDbConst.TABLE in tables)
        assertEquals(SQLiteDB.DB_VERSION, connection.version)
        db.close()
    }
}
