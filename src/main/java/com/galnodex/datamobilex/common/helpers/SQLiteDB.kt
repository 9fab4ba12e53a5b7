/*
 * Adapts SQLiteOpenHelper to the app's AppDatabase interface. open() fetches the writable database
 * and keeps it in dbConnection, which activeConnection() and the table and column checks read, and
 * close() drops it again. On first creation onCreate runs CreateDbTablesUseCase. When the version
 * rises, onUpgrade runs MigrateDbUseCase with the callback stored by setMigrations, which stays
 * null unless setMigrations ran before the database was opened. restoreDatabase reads the stored
 * version itself and calls onUpgrade when it is below dbVersion.
 */
package com.galnodex.datamobilex.common.helpers

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.database.AppDatabase
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.migration.Migrations
import com.galnodex.datamobilex.domain.interactors.db.CreateDbTablesUseCase
import com.galnodex.datamobilex.domain.interactors.db.MigrateDbUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class SQLiteDB(
  context: Context,
  dbName: String = "dmx.db",
  val dbVersion: Int = DB_VERSION
) : SQLiteOpenHelper(context, dbName, null, dbVersion), AppDatabase {

  //region Init
  private var dbConnection: SQLiteDatabase? = null

  /**
   * Becomes true once open() gets a connection, and false after close() or a failed open.
   */
  private var connectionActive = false
  override fun hasActiveConnection(): Boolean {
    return connectionActive
  }

  override fun open() {
    try {
      if ((dbConnection != null) && dbConnection!!.isOpen) {
        connectionActive = true
      }
      // On the first open, or when the stored version differs, this call runs onCreate or
      // onUpgrade before it returns.
      dbConnection = this.writableDatabase
      dbConnection?.let {
        try {
          // DEBUG: Увеличить скорость транзакций
          it.execSQL("PRAGMA count_changes=false");
          it.execSQL("PRAGMA synchronous=OFF");
        } catch (exc: SQLException) {
          exc.printStackTrace()
        }
      }
      connectionActive = true
    } catch (e: Exception) {
      e.printStackTrace()
      dbConnection = null
      connectionActive = false
    }
  }

  override fun close() {
    try {
      dbConnection?.let {
        it.close()
        dbConnection = null
      }
      // The helper's own close also closes the database it cached for writableDatabase.
      super.close()
      connectionActive = false
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Throws DMException when open() was never called or failed, instead of returning null.
   */
  override fun activeConnection(): SQLiteDatabase {
    if(dbConnection != null)
      return dbConnection!!
    else {
      val exc = DMException("DB not found")
      exc.printStackTrace()
      throw exc
    }
  }
  //endregion

  //region Callbacks & Migrations
  private var dbMigrations: Migrations? = null
  private var migrateCallback: Migrations.MigrateCallback? = null

  override fun setMigrations(migrations: Migrations, migrateCallback: Migrations.MigrateCallback?) {
    this.migrateCallback = migrateCallback
    this.dbMigrations = migrations
  }

  override val migrations: Migrations?
    get() = dbMigrations

  override fun restoreDatabase() {
    this.open()
    // user_version is where SQLiteOpenHelper keeps the schema version; a stored 31 with dbVersion
    // 33 calls onUpgrade(db, 31, 33).
    var cursor = this.dbConnection!!.rawQuery("PRAGMA user_version", null)
    if (cursor.moveToFirst()) {
      if (cursor.getInt(0) < dbVersion) {
        onUpgrade(this.dbConnection!!, cursor.getInt(0), dbVersion)
      }
    }
    cursor.close()
  }

  override fun onCreate(db: SQLiteDatabase) {
    // Stored before the use case runs because writableDatabase has not returned yet, so
    // activeConnection() would otherwise throw.
    dbConnection = db
    runBlocking {
      val createDbTables = CreateDbTablesUseCase(this@SQLiteDB)
      val result = createDbTables.run()
      if (result is Either.Left) {
        val failure = result.a
        // Если ошибка, то выбрасываем исключение
        throw Exception("Не удалось создать БД")
      }
      result
    }
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    this.dbConnection = db
    // Runs before onUpgrade returns, inside the open's transaction: a failed migration throws, and the
    // database keeps its old version, so the next open tries again.
    runBlocking {
      val migrateDbUseCase = MigrateDbUseCase(this@SQLiteDB)
      val params = MigrateDbUseCase.Params(oldVersion, newVersion, migrateCallback)
      val result = migrateDbUseCase.run(params)
      if (result is Either.Left) {
        val failure = result.a
        failure.exception?.printStackTrace()
        // Если ошибка, то выбрасываем исключение
        throw Exception("Не удалось мигрировать БД", failure.exception)
      }
    }
  }

  /**
   * Does nothing when there is no connection.
   */
  override fun setDbVersion(version: Int) {
    if(dbConnection != null)
      dbConnection!!.version = version
  }

  override val name: String
    get() = databaseName
  //endregion

  //region Utils
  fun isFieldExist(tableName: String, fieldName: String): Boolean {
    var isExist = false
    // The table name is inserted into the SQL text, not bound; column 1 of table_info is the
    // column name.
    val res = activeConnection().rawQuery("PRAGMA table_info($tableName)", null)
    // An unknown table yields no rows
    if (res.moveToFirst()) {
      do {
        val currentColumn = res.getString(1)
        // The match is exact and case-sensitive.
        if (currentColumn == fieldName) {
          isExist = true
        }
      } while (res.moveToNext())
    }
    res.close()
    return isExist
  }

  fun isTableExist(tableName: String): Boolean {
    var isExist = false
    // The name is bound as a parameter, and at most one row can match, so the loop runs at most
    // once.
    val query = "SELECT 1 as is_exists FROM sqlite_master WHERE type='table' AND name=?"
    var rows: Cursor? = null
    try {
      rows = activeConnection().rawQuery(query, arrayOf(tableName))
      while (rows.moveToNext()) {
        isExist = rows.getIntValue("is_exists") == 1
      }
    } catch (exc: Exception) {
      exc.printStackTrace()
    } finally {
      rows?.close()
    }
    return isExist
  }
  //endregion

  companion object {
    /**
     * Raising this makes the next open call onUpgrade from the stored version.
     */
    const val DB_VERSION = 33
  }
}
