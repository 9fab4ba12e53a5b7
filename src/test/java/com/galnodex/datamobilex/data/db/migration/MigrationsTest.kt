/*
 * Runs the app's schema migrations through AppDatabaseSourceImpl against a hand-built version-1
 * database. It then checks that tables and a column added by later steps exist and that the user
 * row got an id. The fixture file is written and closed before the source opens it. The migration
 * reports its progress through a callback, so the test waits on a latch until the final version is
 * reached. A second test gives RecreateTableUseCase rows that break the new primary key and checks
 * that the use case returns a Left and leaves the table as it was.
 */
package com.galnodex.datamobilex.data.db.migration

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.helpers.SQLiteDB
import com.galnodex.datamobilex.core.functional.AppDatabaseSourceImpl
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.domain.interactors.db.RecreateTableUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A profile database left at schema version 1 is brought to the current version by the app's migrations. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MigrationsTest {

    @Test
    fun version1DatabaseIsMigratedToTheCurrentVersion() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // The tables and columns of a version-1 dmx.db that the migrations read or alter.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old_dmx.db").apply { parentFile!!.mkdirs() }, null).use { db ->
            version1Tables.forEach { (table, columns) -> db.execSQL("CREATE TABLE $table ($columns)") }
            // is_admin and is_can_edit_arts are NOT NULL in the fixture, so the insert must give
            // them values; the password is empty but not null.
            db.execSQL("INSERT INTO users (user_name, login, password, is_admin, is_can_edit_arts) VALUES ('Storekeeper', 'sk', '', 0, 0)")
            // Setting db.version writes SQLite's user_version, the version the migrations start
            // from. The use block then closes this handle so the source opens the file on its own.
            db.version = 1
        }

        // It is counted down only when a step reaches SQLiteDB.DB_VERSION, so earlier onMigrated
        // calls leave it at 1.
        val done = CountDownLatch(1)
        val source = AppDatabaseSourceImpl(context, AppProfile("default", "", 0, true, true))
        source.open("old_dmx.db", object : Migrations.MigrateCallback {
            override suspend fun onMigrated(from: Int, to: Int) { if (to == SQLiteDB.DB_VERSION) done.countDown() }
        })
        // await returns false after 20 seconds if the final step never reports, which fails with
        // this message instead of hanging.
        assertTrue("the migration to ${SQLiteDB.DB_VERSION} did not finish", done.await(20, TimeUnit.SECONDS))

        // The cast gives access to activeConnection, isTableExist and isFieldExist for the checks
        // below.
        val db = source.activeDatabase() as SQLiteDB
        val connection = db.activeConnection()
        // Reading user_version checks that the final version was written, not only that the
        // callback fired.
        assertEquals(SQLiteDB.DB_VERSION, connection.version)
        // Each table name is the assert message, so a failure names the missing table.
        listOf("roles", "user_to_roles", "dashboard_block", "art_kits", "doc_kit_logs", "printer_to_template",
            "check_ki_history", "operation_statistics").forEach { assertTrue(it, db.isTableExist(it)) }
        assertTrue(db.isFieldExist("arts", "print_template_name"))
        // 14 -> 15 gave the user that had no id one
        assertEquals("1", connection.rawQuery("SELECT id FROM users WHERE login = 'sk'", null).use { it.moveToFirst(); it.getString(0) })
        source.activeDatabase().close()
    }

    @Test
    fun aTableWhoseRowsTheNewDefinitionRefusesIsLeftAsItWas() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("recreate.db").apply { parentFile!!.mkdirs() }, null).use { db ->
            // form_contents before 8 -> 9 gave it a key: the same value of a form twice
            db.execSQL("CREATE TABLE form_contents (id nvarchar, value nvarchar, form_parent_id nvarchar, created_at integer, updated_at integer)")
            // Both rows share id and form_parent_id, so copying them into a table keyed on (id,
            // form_parent_id) must fail with a constraint violation.
            db.execSQL("INSERT INTO form_contents (id, value, form_parent_id) VALUES ('G1', 'Gate 1', 'F4'), ('G1', 'Gate 1', 'F4')")
            // Params takes the table name and the full CREATE statement of the new definition.
            val result = RecreateTableUseCase(db).execute(RecreateTableUseCase.Params("form_contents",
                "CREATE TABLE form_contents (id nvarchar NOT NULL, value nvarchar, form_parent_id nvarchar NOT NULL, " +
                    "created_at INTEGER DEFAULT NULL, updated_at INTEGER DEFAULT NULL, PRIMARY KEY (id, form_parent_id))"))
            assertTrue(result.toString(), result.isLeft)
            // nothing half done: the table keeps its name and both rows, and no temp table is left for a later try to trip on
            assertEquals(2, db.rawQuery("SELECT COUNT(*) FROM form_contents", null).use { it.moveToFirst(); it.getInt(0) })
            assertEquals(0, db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE name = 'form_contents_temp'", null).use { it.moveToFirst(); it.getInt(0) })
        }
    }

    /**
     * The map is keyed by table name, and each value goes verbatim between the parentheses of
     * CREATE TABLE. users has no id column here, which is why the inserted row has none until the
     * migrations add it.
     */
    private val version1Tables = mapOf(
        "arts" to "id nvarchar",
        "barcodes" to "id nvarchar",
        "barcode_templates" to "id nvarchar",
        "barcode_template_serials" to "id nvarchar",
        "cells" to "id nvarchar",
        "docs" to "id nvarchar",
        "doc_tasks" to "id nvarchar",
        "doc_logs" to "doc_id nvarchar, operation_type integer",
        "doc_filters" to "id nvarchar",
        "doc_forms" to "id nvarchar",
        "doc_form_contents" to "id nvarchar",
        "doc_view_settings" to "id nvarchar",
        "fast_access_functions" to "function nvarchar",
        "form_contents" to "id nvarchar, value nvarchar, form_parent_id nvarchar, created_at integer, updated_at integer",
        "sn_types" to "id nvarchar",
        "templates" to "id nvarchar",
        "template_filters" to "id nvarchar",
        "template_part_settings" to "id nvarchar",
        "template_settings" to "id nvarchar, is_use_online_arts_catalog integer",
        "users" to "user_name nvarchar, login nvarchar, password nvarchar, is_admin integer not null, is_can_edit_arts integer not null, created_at integer, updated_at integer",
    )
}
