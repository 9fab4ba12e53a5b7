/*
 * Writes dashboard widget rows to local SQLite through the platform SQLiteDatabase API and reports
 * each single-row outcome as an Either instead of throwing. Every single-row method opens a try
 * block, runs one insert, update or delete on activeConnection(), and maps thrown exceptions to
 * Failure subtypes. The list methods wrap insertItem or updateItem calls in lambdas and hand them
 * to runBeforeLeft. The class declares no fields of its own.
 */
package com.galnodex.datamobilex.data.db.dashboard

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.data.db.BaseLocalDbRepository
import com.galnodex.datamobilex.data.db.consts.DbDashboardWidgetConst
import com.galnodex.datamobilex.data.db.mappers.DashboardWidgetEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardWidgetEntity

import java.sql.SQLException

class DashboardWidgetRepositoryImpl(
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource),
    DashboardWidgetRepository {

    // Insert
    override fun insertItem(item: DashboardWidgetEntity): Either<Failure, Long> = try {
        // insertOrThrow throws on failure rather than returning -1, so a Right here always carries
        // the row id of the newly inserted widget.
        val result = db.activeConnection().insertOrThrow(
            DbDashboardWidgetConst.TABLE,
            null,
            DashboardWidgetEntityToContentValuesMapper(false).map(item)
        )
        Either.Right(result)
    } catch (e: SQLException) {
        // Each catch branch prints the stack trace and returns a Left, so no Exception escapes
        // this method; callers must inspect the Either to learn what happened.
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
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
        // This general branch must stay last; placed earlier, it would take the SQLite-specific
        // exceptions and the more precise Failure types would never be produced.
        e.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(e))
    }

    // Update
    override fun updateItem(item: DashboardWidgetEntity): Either<Failure, Int> = try {
        // The id goes into the WHERE text through toSql() and whereArgs is null, so no
        // placeholders are bound. update returns the matched row count, passed through unchanged:
        // 0 means no row had this id and is still a Right.
        val result = db.activeConnection().update(
            DbDashboardWidgetConst.TABLE,
            DashboardWidgetEntityToContentValuesMapper(true).map(item),
            "id = ${item.id.toSql()}",
            null
        )
        Either.Right(result)
    } catch (e: SQLException) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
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

    override fun updateParams(
        typeCode: String,
        params: String,
        updatedAt: Long
    ): Either<Failure, Boolean> = try {
        // Only params and the updated-at column are written, and every row whose type_code matches
        // is changed. For example, two widgets sharing a type code are both updated and result is
        // 2.
        val result = db.activeConnection().update(
            DbDashboardWidgetConst.TABLE,
            ContentValues().also { contentValues ->
                contentValues.put("params", params)
                contentValues.put(DbDashboardWidgetConst.UPDATED_AT, updatedAt)
            },
            "type_code = ${typeCode.toSql()}",
            null
        )
        // Any positive count becomes true; zero matching rows gives Right(false), not a Left.
        Either.Right(result > 0)
    } catch (e: SQLException) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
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

    // Insert list of DashboardWidgetEntity
    override fun insertList(list: List<DashboardWidgetEntity>) {
        // The inner braces build one lambda per entity, so map performs no insert itself; the
        // lambdas run only when runBeforeLeft invokes them. An empty list produces no lambdas.
        list.map { { insertItem(it) } }
            .runBeforeLeft()
    }

    // Update list of DashboardWidgetEntity
    override fun updateList(list: List<DashboardWidgetEntity>) {
        // Same deferred pattern as insertList. The Either results are not returned, so this method
        // gives its caller no success or failure signal.
        list.map { { updateItem(it) } }
            .runBeforeLeft()
    }

    // Delete DashboardWidgetEntity by id
    override fun deleteById(id: Long): Either<Failure, Boolean> = try {
        // delete returns the number of removed rows, so an id with no row yields Right(false)
        // rather than a Left.
        val result = db.activeConnection().delete(
            DbDashboardWidgetConst.TABLE,
            "id = ${id.toSql()}",
            null
        )
        Either.Right(result > 0)
    } catch (e: SQLException) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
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
