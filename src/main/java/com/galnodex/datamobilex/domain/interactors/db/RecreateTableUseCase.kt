/*
 * Rebuilds a table under a new schema while keeping its rows. The table is renamed to a temp name,
 * the new definition is created, every row is copied across by the old column names, and the temp
 * table is dropped. Any exception from these steps is printed and returned as a
 * RecreateDbTableFailure instead of being thrown.
 */
package com.galnodex.datamobilex.domain.interactors.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToMapMapper
import com.galnodex.datamobilex.data.db.sql.DropTableSql
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.SelectColumnsFromTableSql

class RecreateTableUseCase(
    val db: SQLiteDatabase
) : UseCase<UseCase.None, RecreateTableUseCase.Params>() {

    data class Params(
        val tableName: String,
        val createTableQuery: String
    )

    /**
     * The coroutine entry point only delegates to the blocking execute, so both paths give the
     * same result.
     */
    override suspend fun run(params: Params): Either<Failure, UseCase.None> = execute(params)

    override fun execute(params: Params): Either<Failure, UseCase.None> {
        return try {
            val (tableName, createTableQuery) = params
            // The steps run in one transaction, so after any failure the table keeps its name and
            // rows, and no temp table is left.
            db.beginTransaction()
            try {
                // The rename must come first so createTableQuery can create the original name
                // again, for example orders becoming orders_temp. The rows are then copied into
                // tableName, so the query has to create that name.
                val tempTableName = renameTableToTemp(tableName)
                createTable(createTableQuery)
                copyRowsFromTable(tempTableName, tableName)
                // Reached only if every row was copied.
                dropTable(tempTableName)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            UseCase.None.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.RecreateDbTableFailure(e).toLeft()
        }
    }

    private fun renameTableToTemp(originalTableName: String): String {
        // If a table with this name already exists, the rename fails and the whole rebuild returns
        // a Left.
        val tempTableName = "${originalTableName}_temp"
        db.execSQL("ALTER TABLE $originalTableName RENAME TO $tempTableName")
        return tempTableName
    }

    private fun createTable(createTableQuery: String) {
        db.execSQL(createTableQuery)
    }

    private fun copyRowsFromTable(
        fromTableName: String,
        toTableName: String
    ) {
        // The columns come from the old table, so each one must also exist in the new schema. A
        // dropped column makes insertOrThrow fail and the transaction roll back.
        val oldTableColumns = getColumnNamesOfTable(fromTableName)
        QueryExecutor.getList(
            db,
            SelectColumnsFromTableSql(oldTableColumns, fromTableName),
            CursorToMapMapper(oldTableColumns)
        ).forEach {
            ContentValues().apply {
                it.entries.forEach {
                    put(it.key, it.value)
                }
            }.also { values ->
                db.insertOrThrow(toTableName, null, values)
            }
        }
    }

    // Reads the column names of the table via PRAGMA table_info
    private fun getColumnNamesOfTable(table: String): List<String> {
        val query = "PRAGMA table_info($table)"
        val cursor = db.rawQuery(query, null)
        val columnNames = mutableListOf<String>()
        try {
            // A read error stops the loop, and the names gathered so far are returned, possibly
            // none. The cursor is closed either way.
            while (cursor.moveToNext()) {
                val columnName = cursor.getStringValue("name")
                columnNames.add(columnName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return columnNames
    }

    private fun dropTable(tableName: String) {
        db.execSQL(DropTableSql(tableName).query)
    }
}
