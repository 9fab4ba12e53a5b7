package com.galnodex.datamobilex.data.db.sql

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The count of a list's rows, as the books and templates lists ask for it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountItemsSqlTest {

    @Test
    fun theCountOfAQueryWithBoundValuesCountsItsRows() {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE w (name TEXT)")
        db.execSQL("INSERT INTO w VALUES ('Main'), ('Main'), ('Other')")
        val byName = object : Query {
            override val query = "SELECT * FROM w WHERE name = ?"
            override val args = arrayOf("Main")
        }

        // the two rows named Main, not 0 (a placeholder left unbound matches nothing)
        assertEquals(2, QueryExecutor.getItem(db, CountItemsSql(byName), CursorToQtyMapper()))
    }
}
