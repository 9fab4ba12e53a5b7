package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.mappers.TaskEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailArtForPrintMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.LogEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForPrintFromTaskSql
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.entities.TaskEntity
import java.sql.SQLException
import java.util.Date

class DocDetailsRepositoryImpl(
    private val resourcesProvider: ResourcesProvider,
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), DocDetailsRepository {

    /**
     * The query takes useAllBarcode before isOnlyUnprinted, the reverse of this method's parameter
     * order. Keep that order when changing either signature. Errors are thrown here; the Either
     * variant below maps them to Failure.
     */
    @Throws(DMException::class)
    override fun getArtsForPrintFromTask(typeTask: OperationType, docId: String, isOnlyUnprinted: Boolean, useAllBarcode: Boolean, filter: String): List<DocDetails> = QueryExecutor.getList(getDb().activeConnection(), SelectArtsForPrintFromTaskSql(typeTask, docId, useAllBarcode, isOnlyUnprinted, filter), CursorToDocDetailArtForPrintMapper())

    override fun getArtsForPrintFromTaskEither(typeTask: OperationType, docId: String, isOnlyUnprinted: Boolean, useAllBarcode: Boolean, filter: String): Either<Failure, List<DocDetails>> =
        try {
            Either.Right(
                getArtsForPrintFromTask(
                    typeTask,
                    docId,
                    isOnlyUnprinted,
                    useAllBarcode,
                    filter
                )
            )
        } catch (e: SQLException) {
            // These SQLite exception types are handled before the final Exception catch, which
            // turns anything else into UnknownFailure.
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

    /**
     * Deletes every task row with operation type SELECT and returns the number of rows removed (0
     * if none matched). The type value is bound as a string argument.
     */
    override fun removeAllSelectTask(): Either<Failure, Int> = try {
        Either.Right(
            getDb().activeConnection().delete(
                DbDocTaskConst.TABLE,
                "${DbDocTaskConst.OPERATION_TYPE} = ?",
                arrayOf("${OperationType.SELECT.value}")
            )
        )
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

    /**
     * This is the same as removeAllSelectTask, but it runs against the log table.
     */
    override fun removeAllSelectLog(): Either<Failure, Int> = try {
        Either.Right(
            getDb().activeConnection().delete(
                DbDocLogConst.TABLE,
                "${DbDocLogConst.OPERATION_TYPE} = ?",
                arrayOf("${OperationType.SELECT.value}")
            )
        )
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

    /**
     * Deletes every task row with operation type INSERT and returns the count removed.
     */
    override fun removeAllInsertTask(): Either<Failure, Int> = try {
        Either.Right(
            getDb().activeConnection().delete(
                DbDocTaskConst.TABLE,
                "${DbDocTaskConst.OPERATION_TYPE} = ?",
                arrayOf("${OperationType.INSERT.value}")
            )
        )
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

    /**
     * This is the same as removeAllInsertTask, but it runs against the log table.
     */
    override fun removeAllInsertLog(): Either<Failure, Int> = try {
        Either.Right(
            getDb().activeConnection().delete(
                DbDocLogConst.TABLE,
                "${DbDocLogConst.OPERATION_TYPE} = ?",
                arrayOf("${OperationType.INSERT.value}")
            )
        )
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

    override fun addLog(logEntity: LogEntity): Either<Failure, Long> {
        // This is set outside the try, so the caller's entity is changed even when the insert
        // fails.
        logEntity.createdAt = timestampInSeconds()
        return try {
            // insertOrThrow returns the new row id and throws on failure instead of returning -1,
            // so a failed insert reaches the catch blocks below.
            Either.Right(
                getDb().activeConnection().insertOrThrow(
                    DbDocLogConst.TABLE,
                    null,
                    LogEntityToContentValuesMapper().map(logEntity).apply {
                        // This is added after mapping, so this CREATED_AT always wins over the
                        // mapper's output.
                        put(DbDocLogConst.CREATED_AT, logEntity.createdAt)
                    }
                )
            )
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
     * Добавляет задание в базу локальных данных.
     * @param taskEntity Задание для добавления.
     * @return Либо ошибка или id добавленной записи.
     */
    override fun addTask(taskEntity: TaskEntity): Either<Failure, Long> = try {
        // The timestamp is written back into the caller's entity, so after the call it holds the
        // same createdAt that was stored.
        taskEntity.createdAt = timestampInSeconds()
        val values = TaskEntityToContentValuesMapper().map(taskEntity).apply {
            // This is put after mapping, so it overrides any CREATED_AT value the mapper may have
            // produced.
            put(DbDocTaskConst.CREATED_AT, taskEntity.createdAt)
        }
        Either.Right(getDb().activeConnection().insertOrThrow(DbDocTaskConst.TABLE, null, values))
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

    /**
     * Добавляет список заданий в базу локальных данных.
     * @param list Список заданий для добавления.
     * @return Либо ошибка или результат добавления (true - успешно, false - не успешно).
     */
    @Throws(DMException::class)
    override fun addTaskList(list: List<TaskEntity>): Either<Failure, Boolean> = try {
        // Everything inserted below belongs to this one transaction. Rows are kept only if
        // setTransactionSuccessful runs before endTransaction in the finally block; otherwise all
        // of them are rolled back.
        getDb().activeConnection().beginTransaction()
        // Each insert is wrapped in a lambda instead of being called directly, so runBeforeLeft
        // decides how many inserts run. addTask catches its own exceptions, so insert failures
        // arrive here as Left rather than being thrown.
        when (val result = list.map { taskEntity ->
            {
                addTask(
                    taskEntity
                )
            }
        }
            .runBeforeLeft()) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                // A Left, or a Right(false), never marks the transaction successful, so
                // endTransaction rolls back every row already inserted. A Right(false) is still
                // returned as Right(false), not as a Left.
                if (result.b) getDb().activeConnection().setTransactionSuccessful()
                result.b.toRight()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Failures thrown here are reported as a single LocalDbFailure and are not split by SQLite
        // error kind as in the other methods.
        Failure.MainFailure.LocalDbFailure(e).toLeft()
    } finally {
        // Runs on every path, including after a Left or a thrown exception. This closes the
        // transaction opened above.
        getDb().activeConnection().endTransaction()
    }

    /**
     * Сохраняет ячейку как завершенную.
     *
     * @param docOutId ID документа отгрузки.
     * @param cell Ячейка.
     * @param docTypeTask Тип операции задания.
     * @return Количество обновленных строк.
     */
    @Throws(DMException::class)
    override fun saveCellAsFinish(docOutId: String, cell: String, docTypeTask: OperationType): Int {
        val values = ContentValues().apply {
            // Android binds a Boolean as the integer 1 when storing it.
            put(DbDocTaskConst.IS_FINISHED_CELL, true)
            put(DbDocTaskConst.UPDATED_AT, Date().toSqlTimestamp()) // Обновление даты
        }

        // Matches on operation type, document and cell together, so the same cell in another
        // document or operation is left untouched. The result is 0 when nothing matches; no
        // exception is thrown for that.
        return getDb().activeConnection().update(
            DbDocTaskConst.TABLE,
            values,
            "${DbDocTaskConst.OPERATION_TYPE} = ? AND " +
                    "${DbDocTaskConst.DOC_ID} = ? AND " +
                    "${DbDocTaskConst.CELL} = ?",
            arrayOf(docTypeTask.value.toString(), docOutId, cell)
        )
    }

    /**
     * Сохраняет ячейку как завершенную. Безопасная версия с результатом в виде Either.
     *
     * @param docOutId ID документа отгрузки.
     * @param cell Ячейка.
     * @param docTypeTask Тип операции задания.
     * @return Либо ошибка или количество обновленных строк.
     */
    override fun saveCellAsFinishEither(
        docOutId: String,
        cell: String,
        docTypeTask: OperationType
    ): Either<Failure, Int> = try {
        // Exceptions from saveCellAsFinish are mapped to Failure here rather than propagated.
        Either.Right(saveCellAsFinish(docOutId, cell, docTypeTask))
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

    /**
     * Сохраняет тару как завершенную.
     *
     * @param docOutId ID документа отгрузки.
     * @param cell Ячейка.
     * @param tare Номер тары.
     * @param docTypeTask Тип операции задания.
     * @return Количество обновленных строк.
     */
    @Throws(DMException::class)
    override fun saveTareAsFinish(
        docOutId: String,
        cell: String,
        tare: String,
        docTypeTask: OperationType
    ): Int {
        val values = ContentValues().apply {
            // This sets the same cell-finished flag as saveCellAsFinish, but only on rows of the
            // given tare in that cell.
            put(DbDocTaskConst.IS_FINISHED_CELL, true)
            put(DbDocTaskConst.UPDATED_AT, Date().toSqlTimestamp()) // Обновление даты
        }

        // The added TARE condition means other tares in the same cell keep their current flag.
        return getDb().activeConnection().update(
            DbDocTaskConst.TABLE,
            values,
            "${DbDocTaskConst.OPERATION_TYPE} = ? AND " +
                    "${DbDocTaskConst.DOC_ID} = ? AND " +
                    "${DbDocTaskConst.CELL} = ? AND " +
                    "${DbDocTaskConst.TARE} = ?", // Дополнительное условие
            arrayOf(docTypeTask.value.toString(), docOutId, cell, tare)
        )
    }

}
