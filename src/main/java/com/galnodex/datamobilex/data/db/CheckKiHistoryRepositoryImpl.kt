/*
 * Stores and reads CheckKi history items in a local SQLite table and reports every outcome as an
 * Either instead of throwing. Each method runs one operation on the active connection and wraps
 * the result in Right. Reads go through QueryExecutor with a cursor mapper: one returns a page of
 * items and one returns the row count. Writes use SQLiteDatabase calls directly to insert one
 * item, delete rows past a limit, or clear the table. Every method ends in the same catch chain,
 * which prints the stack trace and turns the exception class into a matching Failure.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.consts.checkKi.CheckKiHistoryDbConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.checkKi.CheckKiHistoryItemToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.checkKi.CursorToCheckKiHistoryItemMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.checkKi.DeleteRowsMoreThanLimitFromCheckKiHistoryWhereClause
import com.galnodex.datamobilex.data.db.sql.checkKi.SelectCheckKiHistoryItemsSql
import com.galnodex.datamobilex.data.db.sql.checkKi.SelectCountOfCheckKiHistoryItemsSql
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem

import java.sql.SQLException

/**
 * Holds no state of its own. Every method asks the inherited db for its active connection at the
 * moment it runs, so the calls need no set order.
 */
class CheckKiHistoryRepositoryImpl(
    databaseSource: AppDatabaseSource
) : BaseLocalDbRepository(databaseSource), CheckKiHistoryRepository {
    /**
     * Passes limit and offset unchanged to SelectCheckKiHistoryItemsSql and builds each item from
     * a cursor row with CursorToCheckKiHistoryItemMapper. Row order and paging come entirely from
     * that SQL object.
     */
    override fun getCheckKiHistoryPagedList(
        limit: Int,
        offset: Int
    ): Either<Failure, List<CheckKiHistoryItem>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectCheckKiHistoryItemsSql(limit, offset),
                    CursorToCheckKiHistoryItemMapper()
                )
            )
        } catch (sqlException: SQLException) {
            // java.sql.SQLException is not part of Android's SQLiteException hierarchy. This
            // branch therefore does not hide the branches below, and each of those maps one
            // Android SQLite exception class to its own LocalDb failure.
            sqlException.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            // Anything not matched above becomes UnknownFailure, including other
            // android.database.SQLException types. As a result, no Exception leaves the method;
            // only Errors can.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * A null result from QueryExecutor.getItem is reported as Right(0) rather than as a failure,
     * so a successful call always carries a number.
     */
    override fun getRowsCount(): Either<Failure, Int> {
        return try {
            Either.Right(
                QueryExecutor.getItem(
                    db.activeConnection(),
                    SelectCountOfCheckKiHistoryItemsSql(),
                    CursorToIntMapper()
                ) ?: 0
            )
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * insertOrThrow throws on failure where insert would return -1, so a rejected row ends up as a
     * Left. A constraint violation, such as a duplicate key, arrives as SQLiteConstraintException
     * and maps to ConstraintError. The new row id it returns is discarded.
     */
    override fun insert(checkKiHistoryItem: CheckKiHistoryItem): Either<Failure, UseCase.None> {
        return try {
            val contentValues = CheckKiHistoryItemToContentValuesMapper().map(checkKiHistoryItem)
            db.activeConnection()
                .insertOrThrow(CheckKiHistoryDbConst.TABLE, null, contentValues)
            Either.Right(UseCase.None)
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * The where clause text comes wholly from DeleteRowsMoreThanLimitFromCheckKiHistoryWhereClause
     * with the limit built in, because no selection arguments are bound. The count of deleted rows
     * is ignored, so Right(None) comes back even when nothing was over the limit.
     */
    override fun deleteMoreThanLimit(limit: Int): Either<Failure, UseCase.None> {
        return try {
            val whereClause = DeleteRowsMoreThanLimitFromCheckKiHistoryWhereClause(limit).whereClause

            db.activeConnection().delete(CheckKiHistoryDbConst.TABLE, whereClause, null)
            Either.Right(UseCase.None)
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row while keeping the table. As
     * with deleteMoreThanLimit, success does not say how many rows were removed.
     */
    override fun deleteAll(): Either<Failure, UseCase.None> {
        return try {
            db.activeConnection().delete(CheckKiHistoryDbConst.TABLE, null, null)
            Either.Right(UseCase.None)
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }
}
