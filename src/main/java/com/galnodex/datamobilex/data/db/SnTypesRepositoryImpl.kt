/*
 * Stores sn type rows in a local SQLite table through the connection that the base repository
 * supplies, and offers insert, update, delete, lookup and count operations on it. Every public
 * method turns database exceptions into a Failure on the Left of an Either: specific SQLite
 * exception types map to the matching LocalDb failures and anything else maps to UnknownFailure.
 * Write paths stamp timestamps onto the passed entity before mapping it to ContentValues.
 * insertList and updateOrInsert are built on insert and updateSnType, so changing either of those
 * two also changes batch and upsert behavior.
 */
package com.galnodex.datamobilex.data.db

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb.ConstraintError
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb.DatabaseCorrupt
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb.DatabaseLocked
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb.DatatypeMismatch
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb.SqlError
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDbFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.UnknownFailure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.consts.DbSnTypesConst
import com.galnodex.datamobilex.data.db.mappers.CursorToSnTypeEntityMapper
import com.galnodex.datamobilex.data.db.mappers.SnTypeEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.snTypeRepository.SelectSnTypeByIdSql
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import android.database.SQLException

/**
 * db comes from BaseLocalDbRepository, and each operation asks it for activeConnection() again
 * rather than keeping a connection in a field.
 */
class SnTypesRepositoryImpl(databaseSource: DatabaseSource) :
    BaseLocalDbRepository(databaseSource), SnTypesRepository {

    /**
     * Hands row deletion for this table to the base class's removeAll, and the Right holds the Int
     * that call returns.
     */
    override fun removeAll(): Either<Failure, Int> {
        return try {
            val result = removeAll(DbSnTypesConst.TABLE)
            result.toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            ConstraintError(e).toLeft()
        } catch (e: SQLException) {
            e.printStackTrace()
            SqlError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun insert(snType: SnTypeEntity): Either<Failure, Long> {
        // The timestamp is in seconds and is written onto the caller's entity as well as into the
        // ContentValues, so the passed object is changed even if the insert later fails.
        val date = timestampInSeconds()
        snType.createdAt = date
        val insertValues = SnTypeEntityToContentValuesMapper().map(snType).apply {
            // ContentValues.put replaces any value the mapper already stored under CREATED_AT, so
            // this date is the one written.
            put(DbSnTypesConst.CREATED_AT, date)
        }

        return try {
            // insertOrThrow raises SQLException on failure instead of returning -1, which sends
            // errors into the catches below; the Right holds the new row ID.
            val res = db.activeConnection().insertOrThrow(DbSnTypesConst.TABLE, null, insertValues)
            res.toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            ConstraintError(e).toLeft()
        } catch (e: SQLException) {
            e.printStackTrace()
            SqlError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    /**
     * Inserts every entity inside one transaction that commits only when runBeforeLeft yields
     * Right(true); in every other case endTransaction in finally rolls all the inserts back.
     */
    @Throws(DMException::class)
    override fun insertList(list: List<SnTypeEntity>): Either<Failure, Boolean> {
        try {
            db.activeConnection().beginTransaction()

            // Each insert is wrapped in a lambda, so runBeforeLeft decides how many of them
            // actually run.
            val resFunList = arrayListOf<() -> Either<Failure, Long>>()

            for (i in list) {
                resFunList.add { insert(i) }
            }

            val insertResultResult = resFunList.runBeforeLeft()
            return when (insertResultResult) {
                is Either.Left -> {
                    insertResultResult.a.toLeft()
                }
                is Either.Right -> {
                    val result = insertResultResult.b
                    if (result) {
                        // Without this call endTransaction discards the inserts made above, so a
                        // Right(false) result also leaves the table unchanged.
                        db.activeConnection().setTransactionSuccessful()
                    }
                    result.toRight()
                }
            }
        } catch (e: Exception) {
            // insert already turns its own exceptions into a Left, so this catch only sees errors
            // raised outside insert, such as from the transaction calls or runBeforeLeft, and
            // reports them as a generic LocalDbFailure.
            e.printStackTrace()
            return LocalDbFailure(e).toLeft()
        } finally {
            // Runs on every return and catch path, so the transaction begun above is closed
            // whichever branch is taken.
            db.activeConnection().endTransaction()
        }
    }

    override fun clearSnTypes(): Either<Failure, Int> = try {
        // A null where clause deletes every row; the Right holds the number of rows removed, which
        // is 0 for an empty table.
        db.activeConnection().delete(DbSnTypesConst.TABLE, null, null).toRight()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        ConstraintError(e).toLeft()
    } catch (e: SQLException) {
        e.printStackTrace()
        SqlError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        UnknownFailure(e).toLeft()
    }

    override fun getSnType(id: String): Either<Failure, List<SnTypeEntity>> {
        return try {
            // Filters by a single id but still returns a list, holding whatever rows
            // QueryExecutor.getList maps for this query.
            val query = SelectSnTypeByIdSql(id)
            val list = QueryExecutor.getList(db.activeConnection(), query, CursorToSnTypeEntityMapper())
            list.toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            ConstraintError(e).toLeft()
        } catch (e: SQLException) {
            e.printStackTrace()
            SqlError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun getSnTypes(ids: List<String>): Either<Failure, List<SnTypeEntity>> = try {
        // Runs one query per id and drops ids for which getItem returns null, so the result keeps
        // the order of ids but can be shorter. Example: ids [a, b, c] with no row for b gives
        // [rowA, rowC]. Any exception abandons the whole lookup and returns only the failure.
        val list = ids.mapNotNull {
            val query = SelectSnTypeByIdSql(it)
            QueryExecutor.getItem(db.activeConnection(), query, CursorToSnTypeEntityMapper())
        }
        list.toRight()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        ConstraintError(e).toLeft()
    } catch (e: SQLException) {
        e.printStackTrace()
        SqlError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        UnknownFailure(e).toLeft()
    }

    override fun removeSnType(snType: SnTypeEntity): Either<Failure, Int> {
        // The id goes into the where clause through toSql, and no bind arguments are passed; the
        // result is the number of rows deleted, 0 when none matched.
        val whereCondition = "id = ${snType.id.toSql()}"
        return try {
            db.activeConnection().delete(DbSnTypesConst.TABLE, whereCondition, null).toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            ConstraintError(e).toLeft()
        } catch (e: SQLException) {
            e.printStackTrace()
            SqlError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun updateSnType(snType: SnTypeEntity): Either<Failure, Int> {
        // As in insert, the caller's entity gets updatedAt set before the write, and put forces
        // the same value into UPDATED_AT.
        val date = timestampInSeconds()
        snType.updatedAt = date
        val updateValues = SnTypeEntityToContentValuesMapper().map(snType).apply {
            put(DbSnTypesConst.UPDATED_AT, date)
        }

        val whereCondition = "id = ${snType.id.toSql()}"
        return try {
            // Returns the number of rows changed; 0 means no row has this id, and updateOrInsert
            // relies on that to decide to insert.
            db.activeConnection().update(DbSnTypesConst.TABLE, updateValues, whereCondition, null).toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            ConstraintError(e).toLeft()
        } catch (e: SQLException) {
            e.printStackTrace()
            SqlError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    /**
     * Every entity is processed even after a failure, and only the first Left is returned. There
     * is no transaction, so rows written before and after a failing one remain. Example: with
     * three entities where the second fails, the result is Left(secondFailure), and the first and
     * third are still written if they succeed.
     */
    override fun updateOrAddSnTypes(snTypes: List<SnTypeEntity>): Either<Failure, UseCase.None> = try {
        var failure: Either<Failure, UseCase.None>? = null
        for (snType in snTypes) {
            val result = updateOrInsert(snType)
            if (failure == null && result is Either.Left) failure = result
        }
        failure ?: UseCase.None.toRight()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        ConstraintError(e).toLeft()
    } catch (e: SQLException) {
        e.printStackTrace()
        SqlError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        UnknownFailure(e).toLeft()
    }

    /**
     * getOrElse(0) treats a failed update the same as zero rows matched, so an update error still
     * leads to an insert attempt. Example: Right(1) skips the insert and returns Right(None);
     * Right(0) or a Left runs insert, and only a Left from insert is returned.
     */
    override fun updateOrInsert(snType: SnTypeEntity): Either<Failure, UseCase.None> = try {
        // Insert only when no existing row was updated
        val inserted = if (updateSnType(snType).getOrElse(0) == 0) insert(snType) else null
        // inserted is null when the update matched a row, and that case falls to the Right branch.
        if (inserted is Either.Left) inserted.a.toLeft() else UseCase.None.toRight()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        ConstraintError(e).toLeft()
    } catch (e: SQLException) {
        e.printStackTrace()
        SqlError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        UnknownFailure(e).toLeft()
    }

    /**
     * queryNumEntries counts every row in the table, and the result is Right(true) only when that
     * count is exactly zero.
     */
    override fun checkSnTypesIsEmpty(): Either<Failure, Boolean> = try {
        (DatabaseUtils.queryNumEntries(db.activeConnection(), DbSnTypesConst.TABLE) == 0L).toRight()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        ConstraintError(e).toLeft()
    } catch (e: SQLException) {
        e.printStackTrace()
        SqlError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        UnknownFailure(e).toLeft()
    }
}
