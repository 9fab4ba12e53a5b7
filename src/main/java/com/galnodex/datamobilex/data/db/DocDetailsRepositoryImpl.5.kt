package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatWithoutParamtersMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToLogDocDetailsMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectChangedPriceForArtFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfEanInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsByScanCounterSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectKizsAlreadyInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPriceFromTasksSql

import java.sql.SQLException
import java.util.Date

class DocDetailsRepositoryImpl() : BaseLocalDbRepository(), DocDetailsRepository {

    // Обновляет изменную цену для артикула
    override fun updateChangedPriceInLogEither(
        rowId: Int,
        artId: String,
        cell: String?,
        docOutId: String,
        price: Float
    ): Either<Failure, Boolean> =
        try {
            // Each Either wrapper maps known SQLite errors to their own Failure types and anything
            // else to UnknownFailure. The catch-all Exception has to stay last, or the specific
            // branches before it would never be reached.
            Either.Right(updateChangedPriceInLog(rowId, artId, cell, docOutId, price))
        } catch (e: SQLException) {
            // The stack trace is printed and the error is returned as Left rather than thrown
            // further.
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

    // Обновляет изменную цену для артикула
    @Throws(DMException::class)
    override fun updateChangedPriceInLog(
        rowId: Int,
        artId: String,
        cell: String?,
        docOutId: String,
        price: Float
    ): Boolean = with(DbDocLogConst) {
        // Only the send flag, the changed price and the update time are written; other columns
        // keep their values.
        val values = ContentValues()
        // IS_SEND is reset to 0 so the row with the new price counts as not yet sent and goes to
        // the server again.
        values.put(IS_SEND, 0)
        values.put(CHANGED_PRICE, price)
        // The update time is taken when the call runs, not passed in by the caller.
        values.put(UPDATED_AT, Date().toSqlTimestamp())

        val where: String = """
            |$ID = ${rowId.toSql()}
            |AND $DOC_ID = ${docOutId.toSql()}
            |AND $ART_ID = ${artId.toSql()}
            |${if (cell.isNullOrEmpty()) "" else "AND $CELL = ${cell.toSql()}"}
         """.trimMargin()

        // The number of updated rows is not checked, so a where clause that matches nothing still
        // ends in success.
        getDb().activeConnection().update(
            TABLE,
            values,
            where,
            null
        )

        // Always true once the update returns without throwing; false is never returned.
        true
    }

    // Меняет флаг отправки строки лога на сервер
    override fun updateIsSendInLogEither(
        operationType: OperationType?,
        rowId: Int,
        isSend: Boolean
    ): Either<Failure, Boolean> =
        try {
            // Same mapping as the other wrappers; a null operationType ends up in the last branch.
            Either.Right(updateIsSendInLog(operationType, rowId, isSend))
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

    // Меняет флаг отправки строки лога на сервер
    @Throws(DMException::class)
    override fun updateIsSendInLog(
        operationType: OperationType?,
        rowId: Int,
        isSend: Boolean
    ): Boolean = with(DbDocLogConst) {
        val values = ContentValues().apply {
            // A Boolean goes into SQLite as 1 or 0, the same form as the 0 written in
            // updateChangedPriceInLog.
            put(IS_SEND, isSend)
            put(UPDATED_AT, Date().toSqlTimestamp())
        }
        getDb().activeConnection().update(
            TABLE,
            values,
            "$OPERATION_TYPE = ? AND $ID = ?",
            arrayOf(operationType!!.value.toString(), "$rowId")
        )
        // Always true once the update returns without throwing, even when no log row matched.
        true
    }

    // Меняет флаг завершения артикула в строке задании
    override fun updateIsFinishedArtInTaskEither(
        docId: String,
        artId: String,
        operationType: OperationType,
        isFinished: Boolean
    ): Either<Failure, Boolean> =
        try {
            Either.Right(updateIsFinishedArtInTask(docId, artId, operationType, isFinished))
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

    // Меняет флаг завершения артикула в задании
    @Throws(DMException::class)
    override fun updateIsFinishedArtInTask(
        docId: String,
        artId: String,
        operationType: OperationType,
        isFinished: Boolean
    ): Boolean = with(DbDocTaskConst) {
        // Only the finished flag and the update time are written; other task columns keep their
        // values.
        val values = ContentValues().apply {
            put(IS_FINISHED_ART, isFinished)
            put(UPDATED_AT, Date().toSqlTimestamp())
        }

        getDb().activeConnection().update(
            TABLE,
            values,
            "$DOC_ID = ? AND $ART_ID = ? AND $OPERATION_TYPE = ${operationType.value}",
            arrayOf(docId, artId)
        )
        // Always true once the update returns without throwing, even when no task row matched.
        true
    }

    // Возвращает измененную цену у артикула
    override fun getChangedPriceForArtEither(
        operationType: OperationType,
        artId: String,
        docOutIdList: List<String>,
        cell: String?
    ): Either<Failure, Float> =
        try {
            Either.Right(getChangedPriceForArt(operationType, artId, docOutIdList, cell))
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

    // Возвращает измененную цену у артикула
    @Throws(DMException::class)
    override fun getChangedPriceForArt(
        operationType: OperationType,
        artId: String,
        docOutIdList: List<String>,
        cell: String?
    ): Float = QueryExecutor.getItem(
        getDb().activeConnection(),
        SelectChangedPriceForArtFromLogSql(operationType, artId, docOutIdList, cell),
        CursorToFloatWithoutParamtersMapper()
    ) ?: 0f

    // Ретёрнит кизы из списка которые уже имеются в логе
    override fun getKizsAlreadyInLogEither(
        docId: String,
        operationType: OperationType?,
        kizsFromPack: List<String>
    ): Either<Failure, List<String>> =
        try {
            // Same mapping as the other wrappers; a null operationType ends up in the last branch.
            Either.Right(getKizsAlreadyInLog(docId, operationType, kizsFromPack))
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

    // Ретёрнит кизы из списка которые уже имеются в логе
    @Throws(DMException::class)
    override fun getKizsAlreadyInLog(
        docId: String,
        operationType: OperationType?,
        kizsFromPack: List<String>
    ): List<String> {
        // A null operationType throws here before any query, and the Either wrapper maps it to
        // UnknownFailure.
        val sql = SelectKizsAlreadyInLogSql(operationType!!, docId, kizsFromPack)
        return QueryExecutor.getList(
            getDb().activeConnection(),
            sql,
            CursorToStringMapper()
        )
    }

    // Проверяет наличие ean в документе
    override fun checkEanInLogEither(
        docId: String,
        ean: String,
        operationType: OperationType?
    ): Either<Failure, Boolean> =
        try {
            // Same mapping as the other wrappers; a null operationType ends up in the last branch.
            Either.Right(checkEanInLog(docId, ean, operationType))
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

    // Проверяет наличие ean в документе
    @Throws(DMException::class)
    override fun checkEanInLog(
        docId: String,
        ean: String,
        operationType: OperationType?
    ): Boolean {
        val sql = SelectCountOfEanInLogSql(docId, ean, operationType!!)
        val count = QueryExecutor.getItem(
            getDb().activeConnection(),
            sql,
            CursorToIntMapper()
        ) ?: 0
        return count != 0
    }

    // Ретёрнит цену с задания
    override fun getPriceFromTaskEither(
        docId: String,
        artId: String,
        artPrice: Float,
        selectedArtPrice: Float
    ): Either<Failure, Float> =
        try {
            Either.Right(getPriceFromTask(docId, artId, artPrice, selectedArtPrice))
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

    // Ретёрнит цену с задания
    @Throws(DMException::class)
    override fun getPriceFromTask(
        docId: String,
        artId: String,
        artPrice: Float,
        selectedArtPrice: Float
    ): Float {
        var price = 0f
        val receivedQnt = QueryExecutor.getItem(
            getDb().activeConnection(),
            SelectPriceFromTasksSql(docId, artId),
            CursorToFloatWithoutParamtersMapper()
        ) ?: 0f
        // The first nonzero value wins: the task value, then artPrice, then selectedArtPrice. For
        // example task 0, artPrice 0 and selectedArtPrice 12.5 give 12.5, and task 40 gives 40
        // whatever the others hold. Zero means "not set", so a real price of zero falls through to
        // the next source.
        if (receivedQnt != 0f) price = receivedQnt
        else if (artPrice != 0f) price = artPrice
        else price = selectedArtPrice
        return price
    }

    // Выбирает с лога лог вместе с альтернативным
    @Throws(DMException::class)
    override fun getLogRowsByScanCounterForCancelling(
        markingLocator: MarkingLocator,
        docDetails: DocDetails,
        currentTypeTask: OperationType?,
        isUseEgais: Boolean
    ): List<DocDetails> {
        // The passed row is always first, so the list is never empty even when no other rows are
        // found.
        val result = mutableListOf<DocDetails>()
        result.add(docDetails)
        // A scanCounter of -1 means no related rows are looked up and only the passed row is
        // returned.
        if (docDetails.scanCounter != -1L) {
            val sql =
                SelectDocLogsByScanCounterSql(docDetails, currentTypeTask)
            val logs = QueryExecutor.getList(
                getDb().activeConnection(),
                sql,
                CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
            )
            // Rows from the log come after the passed row, in the order the query returns them.
            result.addAll(logs)
        }
        return result
    }
}
