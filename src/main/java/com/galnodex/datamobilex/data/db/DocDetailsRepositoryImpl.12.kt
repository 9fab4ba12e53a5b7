package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatWithoutParamtersMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToLogDocDetailsMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToMapCountOfSelectInsertTasksMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToTaskDocDetailsMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfSelectAndInsertTasksSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsByEmptyPackSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsByTaskForTaskRemovingSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLeftToCompleteTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectNotSentDocLogsByDocOutIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumQtyByDocArtBcFromLogSql

import java.sql.SQLException

class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {

    override fun getTotalSumOfPositionsByDocEither(
        typeTask: OperationType,
        docId: String
    ): Either<Failure, Float> {
        // Wraps the throwing query in Either. Each known SQLite exception maps to its own LocalDb
        // failure, and anything else becomes UnknownFailure. The stack trace is printed before the
        // Left is returned, so nothing is rethrown.
        return try {
            Either.Right(getTotalSumOfPositionsByDoc(typeTask, docId))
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

    @Throws(DMException::class)
    override fun getTaskRowsCount(docIdList: List<String>): Map<OperationType, Int> {
        // If no map is read, both SELECT and INSERT are reported as 0. Callers can therefore look
        // up either key without a null check.
        return QueryExecutor.getItem(
            db = getDb().activeConnection(),
            sql = SelectCountOfSelectAndInsertTasksSql(docIdList),
            mapper = CursorToMapCountOfSelectInsertTasksMapper()
        ) ?: mapOf(
            OperationType.SELECT to 0,
            OperationType.INSERT to 0,
        )
    }

    /**
     * Same error mapping as the other Either wrappers in this class, applied to the per-type task
     * row counts.
     */
    override fun getTaskRowsCountEither(docIdList: List<String>): Either<Failure, Map<OperationType, Int>> {
        return try {
            Either.Right(getTaskRowsCount(docIdList))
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

    @Throws(DMException::class)
    override fun howManyLeftToCompleteTask(
        docOutId: String,
        artId: String,
        isWithEmptyBarcodeFull: Boolean
    ): Int {
        // If no value is read, 0 is returned instead of null.
        return QueryExecutor.getItem(
            db = getDb().activeConnection(),
            sql = SelectLeftToCompleteTaskSql(docOutId, artId, isWithEmptyBarcodeFull),
            mapper = CursorToIntMapper()
        ) ?: 0
    }

    override fun howManyLeftToCompleteTaskEither(
        docOutId: String,
        artId: String,
        isWithEmptyBarcodeFull: Boolean
    ): Either<Failure, Int> {
        return try {
            Either.Right(howManyLeftToCompleteTask(docOutId, artId, isWithEmptyBarcodeFull))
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

    /**
     * With checkBarcode false, barcode is still passed to the SQL builder. How it is used there is
     * decided by SelectSumQtyByDocArtBcFromLogSql.
     */
    @Throws(DMException::class)
    override fun getSumQtyFromLogByDocIdArtIdBarcode(
        typeTask: OperationType,
        docOutIDs: List<String>,
        artId: String,
        barcode: String,
        checkBarcode: Boolean
    ): Float {
        // SQL SUM over no matching rows yields NULL, and that case, like any other missing value,
        // comes back as 0.0f.
        return QueryExecutor.getItem(
            db = getDb().activeConnection(),
            sql = SelectSumQtyByDocArtBcFromLogSql(
                typeTask,
                docOutIDs,
                artId,
                barcode,
                checkBarcode,
            ),
            mapper = CursorToFloatWithoutParamtersMapper()
        ) ?: 0.0f
    }

    @Throws(DMException::class)
    override fun getLogsByEmptyPack(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        docId: String,
        isUseEgais: Boolean
    ): List<DocDetails> {
        return QueryExecutor.getList(
            db = getDb().activeConnection(),
            sql = SelectDocLogsByEmptyPackSql(
                typeTask,
                docId,
            ),
            mapper = CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
        )
    }

    override fun getLogsByEmptyPackEither(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        docId: String,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getLogsByEmptyPack(markingLocator, typeTask, docId, isUseEgais))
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

    @Throws(DMException::class)
    override fun getNotSentRows(
        markingLocator: MarkingLocator,
        docOutId: String,
        typeTask: OperationType,
        isEgais: Boolean
    ): List<DocDetails> {
        // An empty docOutId returns an empty list without touching the database.
        return if (docOutId.isNotEmpty()) {
            QueryExecutor.getList(
                db = getDb().activeConnection(),
                sql = SelectNotSentDocLogsByDocOutIdSql(
                    typeTask,
                    docOutId,
                    isEgais,
                ),
                mapper = CursorToLogDocDetailsMapper(markingLocator, isEgais)
            ).onEach { row ->
                row.operationType = typeTask
            }
        } else {
            emptyList()
        }
    }

    override fun getNotSentRowsEither(
        markingLocator: MarkingLocator,
        docOutId: String,
        typeTask: OperationType,
        isEgais: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getNotSentRows(markingLocator, docOutId, typeTask, isEgais))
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

    @Throws(DMException::class)
    override fun removeTasks(operationType: OperationType, docId: String, artId: String) {
        // This deletes task rows matching all three columns at once. trimMargin strips the leading
        // "|" from each line, so the WHERE clause reads as three ANDed conditions.
        getDb().activeConnection().delete(
            DbDocTaskConst.TABLE,
            """|${DbDocTaskConst.OPERATION_TYPE} = ?
            |AND ${DbDocTaskConst.DOC_ID} = ?
            |AND ${DbDocTaskConst.ART_ID} = ?
        """.trimMargin(),
            arrayOf(operationType.value.toString(), docId, artId)
        )
    }

    /**
     * Right(Unit) is returned only after removeTasks completes without throwing.
     */
    override fun removeTasksEither(operationType: OperationType, docId: String, artId: String): Either<Failure, Unit> {
        return try {
            removeTasks(operationType, docId, artId)
            Either.Right(Unit)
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

    @Throws(DMException::class)
    override fun getLogsByTaskForTaskRemoving(
        taskItem: DocDetails,
        docId: String,
        operationType: OperationType
    ): List<DocDetails> {
        return QueryExecutor.getList(
            db = getDb().activeConnection(),
            sql = SelectDocLogsByTaskForTaskRemovingSql(operationType, taskItem, docId),
            mapper = CursorToTaskDocDetailsMapper()
        )
    }

    override fun getLogsByTaskForTaskRemovingEither(
        taskItem: DocDetails,
        docId: String,
        operationType: OperationType
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getLogsByTaskForTaskRemoving(taskItem, docId, operationType))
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

}
