/*
 * Implements PacksRepository on the local database connection taken from BaseLocalDbRepository's
 * db. Each read builds a query object from the sql package, runs it through QueryExecutor on
 * db.activeConnection() and maps the cursor to an Int or PackEntity; the only write passes
 * UpdatePackInLogSql's query text to execSQL. Most operations come in pairs: a plain method that
 * lets exceptions escape, and an Either twin that calls it inside runCatchingLocalDb so failures
 * come back as Either.Left instead of being thrown. getAllUniquePacksByDocId exists only in the
 * Either form.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToPackEntityMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.packsRepository.SelectAllUniquePacksByDocId
import com.galnodex.datamobilex.data.db.sql.packsRepository.SelectQtySumInPackSql
import com.galnodex.datamobilex.data.db.sql.packsRepository.SelectSumQtyInPackEgaisSql
import com.galnodex.datamobilex.data.db.sql.packsRepository.UpdatePackInLogSql
import com.galnodex.datamobilex.data.db.sql.select.SelectLogRowsCountByPackInDocSql
import com.galnodex.datamobilex.data.db.sql.select.SelectPackInfoSql
import com.galnodex.datamobilex.domain.entities.PackEntity

import java.sql.SQLException

class PacksRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource),
    PacksRepository {

    @Throws(DMException::class)
    override fun getSumQtyInPack(docOutId: String, pack: String, docType: OperationType): Int {
        // Reads one Int for the pack in the document; when getItem yields null the result becomes
        // 0, so a pack with no matching data reports a sum of 0 rather than null.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectQtySumInPackSql(
                docOutId = docOutId,
                pack = pack,
                docType = docType
            ),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getSumQtyInPackEither(
        docOutId: String,
        pack: String,
        docType: OperationType
    ): Either<Failure, Int> {
        // Delegates to getSumQtyInPack; a thrown exception comes back as Either.Left, a normal
        // result as Either.Right.
        return runCatchingLocalDb {
            getSumQtyInPack(
                docOutId = docOutId,
                pack = pack,
                docType = docType
            )
        }
    }

    @Throws(DMException::class)
    override fun getSumQtyInPackEgais(docOutId: String, pack: String, alcocode: String): Int {
        // Same shape as getSumQtyInPack but filtered by alcocode instead of docType; a null item
        // also reads as 0.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectSumQtyInPackEgaisSql(
                docOutId = docOutId,
                pack = pack,
                alcocode = alcocode
            ),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getSumQtyInPackEgaisEither(
        docOutId: String,
        pack: String,
        alcocode: String
    ): Either<Failure, Int> {
        return runCatchingLocalDb {
            getSumQtyInPackEgais(
                docOutId = docOutId,
                pack = pack,
                alcocode = alcocode
            )
        }
    }

    @Throws(DMException::class)
    override fun getLastPack(docOutId: String, docType: OperationType): PackEntity? {
        // Unlike the sum readers there is no fallback here, so the caller receives null when
        // getItem finds nothing.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectPackInfoSql(
                docOutId = docOutId,
                docType = docType
            ),
            CursorToPackEntityMapper()
        )
    }

    override fun getLastPackEither(
        docOutId: String,
        docType: OperationType
    ): Either<Failure, List<PackEntity>> {
        // Turns the nullable single pack into a list of zero or one element: no pack gives
        // Right(emptyList()), one pack gives Right(listOf(pack)).
        return runCatchingLocalDb {
            getLastPack(
                docOutId = docOutId,
                docType = docType
            )?.let { pack -> listOf(pack) } ?: listOf()
        }
    }

    override fun getAllUniquePacksByDocId(
        docId: String,
        taskType: OperationType,
    ): Either<Failure, List<PackEntity>> {
        return runCatchingLocalDb {
            // Every row the query returns is mapped by CursorToPackEntityMapper into the list;
            // database errors become Either.Left.
            QueryExecutor.getList(
                db.activeConnection(),
                SelectAllUniquePacksByDocId(docId = docId, taskType = taskType),
                CursorToPackEntityMapper()
            )
        }
    }

    override fun getLogRowsCountByPack(
        docOutId: String,
        pack: String,
        docTypeTask: OperationType
    ): Int {
        // Counts log rows for the pack in the document; null from getItem is reported as 0.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectLogRowsCountByPackInDocSql(
                operationType = docTypeTask,
                docOutId = docOutId,
                pack = pack
            ),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getLogRowsCountByPackEither(
        docOutId: String,
        pack: String,
        docTypeTask: OperationType
    ): Either<Failure, Int> {
        return runCatchingLocalDb {
            getLogRowsCountByPack(
                docOutId = docOutId,
                pack = pack,
                docTypeTask = docTypeTask
            )
        }
    }

    @Throws(DMException::class)
    override fun updatePackInDocLog(
        operationType: OperationType,
        pack: PackEntity,
        isSend: Boolean,
        rowId: Int
    ): Boolean {
        // execSQL returns nothing, so no affected-row count is available to this method.
        db.activeConnection().execSQL(
            UpdatePackInLogSql(
                operationType = operationType,
                pack = pack,
                isSend = isSend,
                rowId = rowId
            ).query
        )
        // true only means execSQL returned without throwing; it does not confirm that the row with
        // rowId was changed.
        return true
    }

    override fun updatePackInDocLogEither(
        operationType: OperationType,
        pack: PackEntity,
        isSend: Boolean,
        rowId: Int
    ): Either<Failure, Boolean> {
        return runCatchingLocalDb {
            updatePackInDocLog(
                operationType = operationType,
                pack = pack,
                isSend = isSend,
                rowId = rowId
            )
        }
    }

    // Runs the block and maps local database exceptions to the matching Failure.
    private inline fun <T> runCatchingLocalDb(block: () -> T): Either<Failure, T> {
        // block() runs inside the try so its exceptions reach these handlers; the specific
        // exception types come before the final catch of Exception, which would otherwise take
        // them all as UnknownFailure.
        return try {
            Either.Right(block())
        } catch (e: SQLException) {
            // Each handler prints the stack trace and keeps the original exception inside the
            // Failure so the caller still has the cause.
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
}
