/*
 * Implements kit storage on the active connection obtained from BaseLocalDbRepository. Each method
 * runs one database call inside the same chain of catches. That chain prints the stack trace and
 * turns the exception into a Failure by its type: SQL error, datatype mismatch, locked database,
 * corrupt database, constraint violation, and anything else as UnknownFailure. Successful results
 * come back as Right holding a row id, a row count or a boolean.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.mappers.ArtKitDbEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.artKitsRepository.SelectCountFromArtsInKitSql
import com.galnodex.datamobilex.domain.entities.ArtKitDbEntity

import java.sql.SQLException

class ArtKitsRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource),
    ArtKitsRepository {

    /**
     * insertOrThrow raises an exception on failure instead of returning -1 as insert does. That
     * lets the catch chain turn a failed insert into a Failure. The entity first passes through
     * checkTimestampFields and is mapped without the created-at column; the Right holds the new
     * row id.
     */
    override fun insert(artKit: ArtKitDbEntity): Either<Failure, Long> =
        try {
            Either.Right(
                db.activeConnection().insertOrThrow(
                    DbArtKitConst.TABLE,
                    null,
                    ArtKitDbEntityToContentValuesMapper(withCreatedAt = false).map(
                        artKit.checkTimestampFields()
                    )
                )
            )
        } catch (e: SQLException) {
            // Every handler prints the stack trace before wrapping, so the error is logged even if
            // the caller ignores the Left.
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
            // The catch-all must stay last, or the specific SQLite handlers above it would never
            // receive their exceptions.
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }

    /**
     * Delegates clearing the kit table to the base class helper.
     */
    override fun removeAll(): Either<Failure, Int> = removeAllEither(DbArtKitConst.TABLE)

    override fun hasArtsByParentArtId(parentArtId: String): Either<Failure, Boolean> =
        try {
            // Runs a count query for kits under parentArtId; the mapped count can be null.
            val count: Int? = QueryExecutor.getItem(
                db.activeConnection(), SelectCountFromArtsInKitSql(parentArtId), CursorToIntMapper()
            )
            // A null count is treated as 0, so a count of 0 or null gives false and a count of 3
            // gives true.
            Either.Right((count ?: 0) > 0)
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

    override fun deleteByParentArtId(parentArtId: String): Either<Failure, Int> =
        try {
            // The id goes into the where clause through toSql() with no bind arguments passed.
            val num = db.activeConnection().delete(
                DbArtKitConst.TABLE,
                "parent_art_id = " + parentArtId.toSql(),
                null
            )

            // num is the number of deleted rows, 0 when no kit has that parent id, which still
            // counts as success.
            Either.Right(num)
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
