package com.galnodex.datamobilex.common.helpers

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.core.functional.AppDatabaseSourceImpl
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A migration that fails leaves the database at its old version, so the next open tries it again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SQLiteDBTest {

    @Test
    fun failedMigrationKeepsTheOldVersion() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val file = context.getDatabasePath("broken_dmx.db").apply { parentFile!!.mkdirs() }
        // a version-32 database without the arts table that 32 -> 33 alters
        SQLiteDatabase.openOrCreateDatabase(file, null).use { it.version = 32 }
        val source = AppDatabaseSourceImpl(context, AppProfile("default", "", 0, true, true))

        source.open("broken_dmx.db")
        assertFalse(source.activeDatabase().hasActiveConnection())
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            assertEquals(32, it.version)
            it.execSQL("CREATE TABLE arts (id nvarchar)")
        }

        // the cause gone, the next start migrates it
        source.open("broken_dmx.db")
        val db = source.activeDatabase() as SQLiteDB
        assertTrue(db.hasActiveConnection())
        assertEquals(SQLiteDB.DB_VERSION, db.activeConnection().version)
        assertTrue(db.isFieldExist("arts", "print_template_name"))
        db.close()
    }
}
