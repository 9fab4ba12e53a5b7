/*
 * Reads and writes selective-check pack log rows in the local SQLite database and reports each
 * outcome as an Either instead of throwing. The two readers build a query object from the pack,
 * document IDs and optional cell and tare filters, run it on db.activeConnection() through
 * QueryExecutor, and map each cursor row into SelectiveCheckPackDetails. insertLog stamps and
 * stores one row, and insertList wraps several insertLog calls in one transaction. insertList
 * reports any thrown exception as LocalDbFailure, while the other methods sort SQLite exceptions
 * into matching MainFailure.LocalDb cases.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.data.db.consts.DbSelectiveCheckLogConst
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectiveCheckPackLogEntityMapper
import com.galnodex.datamobilex.data.db.mappers.SelectiveCheckPackLogEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docSelectiveCheckLogRepository.SelectDocLogsWithSelectiveCheckPackLogsSql
import com.galnodex.datamobilex.data.db.sql.docSelectiveCheckLogRepository.SelectSelectiveCheckPackLogsSql
import com.galnodex.datamobilex.domain.entities.SelectiveCheckPackDetails
import android.database.SQLException

class SelectiveCheckPackLogsRepositoryImpl(
    databaseSource: DatabaseSource,
) : BaseLocalDbRepository(databaseSource), SelectiveCheckPackLogsRepository {

    /**
     * Returns the pack's log rows as filtered by SelectSelectiveCheckPackLogsSql, passing the
     * nullable cell and tare on unchanged. isUseEgais goes both to the query and to the cursor
     * mapper, so the selection and the row reading work in the same mode.
     */
    override fun getList(
        pack: String,
        docOutIdList: List<String>,
        cell: String?,
        tare: String?,
        isUseEgais: Boolean,
    ): Either<Failure, List<SelectiveCheckPackDetails>> {
        return try {
            val sql = SelectSelectiveCheckPackLogsSql(
                pack = pack,
                docOutIdList = docOutIdList,
                cell = cell,
                tare = tare,
                isUseEgais = isUseEgais
            )

            // The list is built inside the try, so an exception raised while the query runs or
            // while rows are mapped is caught below.
            val list = QueryExecutor.getList(db.activeConnection(), sql, CursorToSelectiveCheckPackLogEntityMapper(isUseEgais))

            Right(list)
        } catch (ex: SQLiteDatatypeMismatchException) {
            // The SQLite subclasses are caught before android.database.SQLException because they
            // extend it; in the reverse order they would all end up as SqlError.
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: SQLException) {
            // Catches SQLite errors that have no dedicated case, such as a full disk, and reports
            // them as SqlError; exceptions outside SQL fall through to UnknownFailure.
            ex.printStackTrace()
            Left(MainFailure.LocalDb.SqlError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Left(MainFailure.UnknownFailure(ex))
        }
    }

    /**
     * Has the same flow and failure mapping as getList, but
     * SelectDocLogsWithSelectiveCheckPackLogsSql also takes an optional operationType. The same
     * mapper reads the rows, so both methods return the same row shape.
     */
    override fun getLogsWithTask(
        pack: String,
        docOutIdList: List<String>,
        operationType: OperationType?,
        cell: String?,
        tare: String?,
        isUseEgais: Boolean,
    ): Either<Failure, List<SelectiveCheckPackDetails>> {
        return try {
            val sql = SelectDocLogsWithSelectiveCheckPackLogsSql(
                pack = pack,
                docOutIdList = docOutIdList,
                operationType = operationType,
                cell = cell,
                tare = tare,
                isUseEgais = isUseEgais
            )

            val list = QueryExecutor.getList(db.activeConnection(), sql, CursorToSelectiveCheckPackLogEntityMapper(isUseEgais))

            Right(list)
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Left(MainFailure.LocalDb.SqlError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Left(MainFailure.UnknownFailure(ex))
        }
    }

    /**
     * Inserts one row and returns its new row ID. It overwrites log.createdAt with the current
     * time in seconds, so the caller's object changes even if the insert then fails.
     */
    override fun insertLog(log: SelectiveCheckPackDetails): Either<Failure, Long> {
        return try {
            val timestamp = timestampInSeconds()
            log.createdAt = timestamp
            val contentValues = SelectiveCheckPackLogEntityToContentValuesMapper().map(log)
            // Writes the same timestamp explicitly, so CREATED_AT is set whatever the mapper puts
            // there.
            contentValues.put(DbSelectiveCheckLogConst.CREATED_AT, timestamp)

            // On failure, insertOrThrow throws an SQLException instead of returning -1, which lets
            // the catches turn a rejected row, such as a constraint violation, into a Left.
            Right(db.activeConnection().insertOrThrow(DbSelectiveCheckLogConst.TABLE, null, contentValues))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Left(MainFailure.LocalDb.SqlError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Left(MainFailure.UnknownFailure(ex))
        }
    }

    /**
     * Inserts every log inside one transaction. A Left from runBeforeLeft is rewrapped and
     * returned, and a Right carries the Boolean that decides the commit. insertLog catches its own
     * exceptions, so insert failures reach this method as values rather than as thrown exceptions.
     */
    @Throws(DMException::class)
    override fun insertList(logs: List<SelectiveCheckPackDetails>): Either<Failure, Boolean> {
        return try {
            db.activeConnection().beginTransaction()

            // The inner braces build a list of lambdas, not results, so no insert runs until
            // runBeforeLeft invokes them.
            val fnList = logs.map { { insertLog(it) } }
            return when (val res = runBeforeLeft(fnList)) {
                is Left -> Left(res.a)
                is Right -> {
                    val isSuccess = res.b
                    if (isSuccess)
                        // Only a true result marks the transaction successful; with false or a
                        // Left, endTransaction rolls back every row inserted so far.
                        db.activeConnection().setTransactionSuccessful()

                    Right(isSuccess)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any exception thrown here, including one from beginTransaction, becomes the broader
            // LocalDbFailure rather than a specific LocalDb case.
            toLeft(MainFailure.LocalDbFailure(ex))
        } finally {
            // The finally block runs even after the return inside when, so endTransaction is
            // called on every path and commits only if setTransactionSuccessful was called.
            db.activeConnection().endTransaction()
        }
    }

    /**
     * Deletes the rows whose doc_out_id equals docOutId and returns how many were removed, so 0
     * means none matched. docOutId is bound as a ? argument and is never pasted into the clause.
     */
    override fun deleteRowsByDocOutId(docOutId: String): Either<Failure, Int> {
        return try {
            val rowsAffected: Int = db.activeConnection().delete(
                DbSelectiveCheckLogConst.TABLE,
                "doc_out_id = ?", arrayOf(docOutId)
            )

            Right(rowsAffected)
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Left(MainFailure.LocalDb.SqlError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Left(MainFailure.UnknownFailure(ex))
        }
    }
}
