/*
 * Implements kit log storage over the local SQLite database, reached through the db connection of
 * the base repository. Each method runs one statement (an insert, a row or count query through
 * QueryExecutor, or a delete) and wraps the outcome in Either.Right. Failures pass through the
 * same catch ladder in every method: the specific SQLite exceptions map to matching LocalDb
 * failures, other SQLExceptions to SqlError and anything else to UnknownFailure, with the stack
 * trace printed first. GetDocKitLogsSql and SelectCountDocKitLogsSql build the queries and cursor
 * mappers shape the rows, so changes to row layout belong there.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToKitLogDbEntityMapper
import com.galnodex.datamobilex.data.db.mappers.doc.log.kit.DocKitLogDbEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.doc.log.kit.GetDocKitLogsSql
import com.galnodex.datamobilex.data.db.sql.doc.log.kit.SelectCountDocKitLogsSql
import com.galnodex.datamobilex.domain.entities.doc.log.kit.DocKitLogDbEntity
import android.database.SQLException

/**
 * Holds no state of its own: the connection comes from BaseLocalDbRepository through db, and each
 * call fetches activeConnection again.
 */
class DocKitLogsRepositoryImpl(
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), DocKitLogsRepository {

    override fun insert(log: DocKitLogDbEntity): Either<Failure, Long> {
        return try {
            // insertOrThrow raises an SQLException on failure rather than returning -1, so a
            // failed insert ends in a Left and a Right always carries the new row ID. The entity
            // passes through checkTimestampFields before it is turned into ContentValues.
            val id = db.activeConnection().insertOrThrow(
                DbDocKitLogsConst.TABLE,
                null,
                DocKitLogDbEntityToContentValuesMapper().map(log.checkTimestampFields())
            )
            Either.Right(id)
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
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun deleteAll(): Either<Failure, Int> {
        // Clearing is delegated to the shared removeAllEither helper of the base class, with the
        // kit log table as its target.
        return removeAllEither(tableName = DbDocKitLogsConst.TABLE)
    }

    override fun getItem(
        docId: String,
        operationType: OperationType,
        artId: String
    ): Either<Failure, DocKitLogDbEntity?> {
        // Lookup without a barcode. The executor's result is wrapped as it is, so Right(null)
        // means no row was mapped.
        return try {
            val item = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = GetDocKitLogsSql(docId, artId, operationType),
                cursorToDataMapper = CursorToKitLogDbEntityMapper()
            )
            Either.Right(item)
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
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun getItem(
        docId: String,
        operationType: OperationType,
        artId: String,
        barcodeFull: String
    ): Either<Failure, DocKitLogDbEntity?> {
        return try {
            // Same as the three-argument overload, but the full barcode is also passed to
            // GetDocKitLogsSql to narrow the match.
            val item = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = GetDocKitLogsSql(docId, artId, operationType, barcodeFull),
                cursorToDataMapper = CursorToKitLogDbEntityMapper()
            )
            Either.Right(item)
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
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Unlike in getItem, barcodeFull may be null here, and it is handed to
     * SelectCountDocKitLogsSql unchanged.
     */
    override fun exists(
        docId: String, operationType: OperationType, artId: String, barcodeFull: String?
    ): Either<Failure, Boolean> {
        return try {
            // Runs a count query and reads its value with CursorToIntMapper. A missing result is
            // treated as zero below.
            val count = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectCountDocKitLogsSql(docId, artId, operationType, barcodeFull),
                cursorToDataMapper = CursorToIntMapper()
            )
            // For example, a count of 2 gives true, while a count of 0 or null gives false.
            Either.Right((count ?: 0) > 0)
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
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Removes the kit log rows of one document for a single operation type. The clause must keep
     * both terms, or rows of other operations for that document would be deleted too.
     */
    override fun deleteByDocId(docId: String, operationType: OperationType): Either<Failure, Int> {
        return try {
            // The operation type value and the document ID are written into the clause through
            // toSql, so delete receives no bind arguments. The trimmed multi-line text keeps both
            // conditions joined by AND.
            val whereClause = """
                ${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value.toSql()}
                    AND ${DbDocKitLogsConst.DOC_ID} = ${docId.toSql()}
                """.trimIndent()
            // delete returns the number of rows removed, or 0 when nothing matched, and that count
            // is passed on unchanged.
            val count = db.activeConnection().delete(DbDocKitLogsConst.TABLE, whereClause, null)
            Either.Right(count)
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
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun deleteByDocId(docId: String): Either<Failure, Int> {
        return try {
            // Without an operation type the clause matches on document ID alone, so records of
            // every operation type for that document are removed.
            val whereClause = "${DbDocKitLogsConst.DOC_ID} = ${docId.toSql()}"
            val count = db.activeConnection().delete(DbDocKitLogsConst.TABLE, whereClause, null)
            Either.Right(count)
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
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }
}
