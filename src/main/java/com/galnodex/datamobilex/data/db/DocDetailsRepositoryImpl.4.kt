package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailsWithArtsAndBarcodesMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToTaskDocDetailsMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.InsertCloneRowForCancelSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectAllTaskRowsFromDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsByArtIdForDetailsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsByBarcodeForDetailsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfArtByPdfInSelectTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfMatrixInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyByPdfBarcodeOrArtInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyRowsInTaskByDocIdSql

import java.sql.SQLException

/**
 * Every query has a form that throws DMException and an Either form that wraps it, so callers can
 * choose either exceptions or Failure values.
 */
class DocDetailsRepositoryImpl : BaseLocalDbRepository()
, DocDetailsRepository {

    /** @inheritDoc */
    override fun getQtyRowsInLogEither(
        typeTask: OperationType,
        docOutIdList: List<String>,
        isDeleted: Boolean?,
        needUseParentId: Boolean
    ): Either<Failure, Int> {
        // The first clause catches java.sql.SQLException, which the Android SQLite exceptions do
        // not extend, so they fall through to their own clauses. If this were changed to
        // android.database.SQLException, that clause would catch all four SQLite cases first and
        // they would all become SqlError.
        return try {
            Either.Right(getQtyRowsInLog(typeTask, docOutIdList, isDeleted, needUseParentId))
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace();
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (typeMismatchEx: SQLiteDatatypeMismatchException) {
            typeMismatchEx.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(typeMismatchEx))
        } catch (sqLiteLocked: SQLiteDatabaseLockedException) {
            sqLiteLocked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(sqLiteLocked))
        } catch (sqLiteCorrupt: SQLiteDatabaseCorruptException) {
            sqLiteCorrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(sqLiteCorrupt))
        } catch (sqLiteConstraint: SQLiteConstraintException) {
            sqLiteConstraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(sqLiteConstraint))
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Anything not listed ends up here, including SQLite errors without their own clause,
            // such as disk I/O. The exception is always printed and returned as a Left, never
            // rethrown.
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    /** @inheritDoc */
    @Throws(DMException::class)
    override fun getQtyRowsInTask(typeTask: OperationType, docOutIdList: List<String>): Int {
        // getItem yields null when the query returns no row. That is reported as 0 rows rather
        // than as an error.
        return QueryExecutor.getItem(
            getDb().activeConnection(),
            SelectQtyRowsInTaskByDocIdSql(
                typeTask,
                docOutIdList
            ),
            CursorToIntMapper()
        ) ?: 0
    }

    /** @inheritDoc */
    override fun getQtyRowsInTaskEither(
        typeTask: OperationType,
        docOutIdList: List<String>
    ): Either<Failure, Int> {
        // The exception-to-Failure mapping matches getQtyRowsInLogEither. The clause order matters
        // in the same way.
        return try {
            Either.Right(getQtyRowsInTask(typeTask, docOutIdList))
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace();
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (typeMismatchEx: SQLiteDatatypeMismatchException) {
            typeMismatchEx.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(typeMismatchEx))
        } catch (sqLiteLocked: SQLiteDatabaseLockedException) {
            sqLiteLocked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(sqLiteLocked))
        } catch (sqLiteCorrupt: SQLiteDatabaseCorruptException) {
            sqLiteCorrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(sqLiteCorrupt))
        } catch (sqLiteConstraint: SQLiteConstraintException) {
            sqLiteConstraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(sqLiteConstraint))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    /** @inheritDoc */
    @Throws(DMException::class)
    override fun isArtInSelectTaskByPdf(docOutId: String, artId: String, pdfBarcode: String): Boolean {
        // A count above zero means the art is present. A missing result counts as 0, giving false,
        // so "not found" and "no row returned" look the same to the caller.
        return (QueryExecutor.getItem(
            getDb().activeConnection(),
            SelectCountOfArtByPdfInSelectTaskSql(
                docOutId,
                artId,
                pdfBarcode
            ),
            CursorToIntMapper()
        ) ?: 0) > 0
    }

    /** @inheritDoc */
    override fun isArtInSelectTaskByPdfEither(
        docOutId: String,
        artId: String,
        pdfBarcode: String
    ): Either<Failure, Boolean> {
        // The exception mapping matches the other Either forms. A Left here means the check
        // failed, not that the art is absent.
        return try {
            Either.Right(isArtInSelectTaskByPdf(docOutId, artId, pdfBarcode))
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace();
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (typeMismatchEx: SQLiteDatatypeMismatchException) {
            typeMismatchEx.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(typeMismatchEx))
        } catch (sqLiteLocked: SQLiteDatabaseLockedException) {
            sqLiteLocked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(sqLiteLocked))
        } catch (sqLiteCorrupt: SQLiteDatabaseCorruptException) {
            sqLiteCorrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(sqLiteCorrupt))
        } catch (sqLiteConstraint: SQLiteConstraintException) {
            sqLiteConstraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(sqLiteConstraint))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    /** @inheritDoc */
    @Throws(DMException::class)
    override fun getQtyByPdfBarcodeOrArtInLog(docOutId: String, artId: String, barcode: String, typeTask: OperationType): Int {
        // A missing result means a quantity of 0. The caller cannot tell a zero sum from an empty
        // log.
        return QueryExecutor.getItem(
            getDb().activeConnection(),
            SelectQtyByPdfBarcodeOrArtInLogSql(
                docOutId,
                artId,
                barcode,
                typeTask
            ),
            CursorToIntMapper()
        ) ?: 0
    }

    /** @inheritDoc */
    override fun getQtyByPdfBarcodeOrArtInLogEither(
        docOutId: String,
        artId: String,
        barcode: String,
        typeTask: OperationType
    ): Either<Failure, Int> {
        return try {
            Either.Right(getQtyByPdfBarcodeOrArtInLog(docOutId, artId, barcode, typeTask))
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace();
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (typeMismatchEx: SQLiteDatatypeMismatchException) {
            typeMismatchEx.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(typeMismatchEx))
        } catch (sqLiteLocked: SQLiteDatabaseLockedException) {
            sqLiteLocked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(sqLiteLocked))
        } catch (sqLiteCorrupt: SQLiteDatabaseCorruptException) {
            sqLiteCorrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(sqLiteCorrupt))
        } catch (sqLiteConstraint: SQLiteConstraintException) {
            sqLiteConstraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(sqLiteConstraint))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    /**
     * Получение количество строк в логе по штрихкоду матрикс
     *
     * @param docOutID ID документа
     * @param dataMatrix Data Matrix (DM)
     * @param logTable Лог
     * @param operationType Типа операции
     *
     * @return Возвращает кол-во строк в логе
     */
    @Throws(DMException::class)
    private fun getCountOfMatrixInLog(
        docOutID: String,
        dataMatrix: String,
        logTable: IDocLogConst,
        operationType: OperationType
    ): Int {
        // Same null-to-0 rule as the other count queries.
        return QueryExecutor.getItem(
            getDb().activeConnection(),
            SelectCountOfMatrixInDocSql(
                docOutID,
                dataMatrix,
                logTable,
                operationType
            ),
            CursorToIntMapper()
        ) ?: 0
    }

    /** @inheritDoc */
    @Throws(DMException::class)
    override fun getAllTaskRowsFromDoc(docOutIDList: List<String>): List<DocDetails> {
        return QueryExecutor.getList(
            getDb().activeConnection(),
            SelectAllTaskRowsFromDocSql(docOutIDList),
            CursorToTaskDocDetailsMapper()
        )
    }

    /** @inheritDoc */
    override fun getAllTaskRowsFromDocEither(docOutIDList: List<String>): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getAllTaskRowsFromDoc(docOutIDList))
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace();
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (typeMismatchEx: SQLiteDatatypeMismatchException) {
            typeMismatchEx.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(typeMismatchEx))
        } catch (sqLiteLocked: SQLiteDatabaseLockedException) {
            sqLiteLocked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(sqLiteLocked))
        } catch (sqLiteCorrupt: SQLiteDatabaseCorruptException) {
            sqLiteCorrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(sqLiteCorrupt))
        } catch (sqLiteConstraint: SQLiteConstraintException) {
            sqLiteConstraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(sqLiteConstraint))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    /** @inheritDoc */
    @Throws(DMException::class)
    override fun getDocDetailsWithArtAndBarcodeByBarcode(barcode: String): ArrayList<DocDetails> {
        val items = QueryExecutor.getList(
            getDb().activeConnection(),
            SelectArtsByBarcodeForDetailsSql(barcode),
            CursorToDocDetailsWithArtsAndBarcodesMapper()
        )
        // Every row carries the barcode that was searched for, replacing whatever the mapper
        // filled in. This requires each DocDetails to have a non-null barcode object.
        items.forEach { docDetails -> docDetails.barcode.barcode = barcode }
        // The result is copied into an ArrayList to match the declared return type. Later changes
        // to the returned list do not affect items.
        return ArrayList(items)
    }

    /** @inheritDoc */
    override fun getDocDetailsWithArtAndBarcodeByBarcodeEither(barcode: String): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getDocDetailsWithArtAndBarcodeByBarcode(barcode))
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace();
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (typeMismatchEx: SQLiteDatatypeMismatchException) {
            typeMismatchEx.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(typeMismatchEx))
        } catch (sqLiteLocked: SQLiteDatabaseLockedException) {
            sqLiteLocked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(sqLiteLocked))
        } catch (sqLiteCorrupt: SQLiteDatabaseCorruptException) {
            sqLiteCorrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(sqLiteCorrupt))
        } catch (sqLiteConstraint: SQLiteConstraintException) {
            sqLiteConstraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(sqLiteConstraint))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    /** @inheritDoc */
    @Throws(DMException::class)
    override fun getDocDetailsWithArtByArtId(artId: String): ArrayList<DocDetails> {
        val items = QueryExecutor.getList(
            getDb().activeConnection(),
            SelectArtsByArtIdForDetailsSql(artId),
            CursorToDocDetailsWithArtsAndBarcodesMapper()
        )
        // These rows were found by art id, not by a scanned barcode, so the barcode field is
        // blanked instead of keeping the mapper's value.
        items.forEach { docDetails -> docDetails.barcode.barcode = "" }
        return ArrayList(items)
    }

    /** @inheritDoc */
    override fun getDocDetailsWithArtByArtIdEither(artId: String): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getDocDetailsWithArtByArtId(artId))
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace();
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (typeMismatchEx: SQLiteDatatypeMismatchException) {
            typeMismatchEx.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(typeMismatchEx))
        } catch (sqLiteLocked: SQLiteDatabaseLockedException) {
            sqLiteLocked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(sqLiteLocked))
        } catch (sqLiteCorrupt: SQLiteDatabaseCorruptException) {
            sqLiteCorrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(sqLiteCorrupt))
        } catch (sqLiteConstraint: SQLiteConstraintException) {
            sqLiteConstraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(sqLiteConstraint))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    @Throws(DMException::class)
    override fun setLogRowAsDeleted(rowId: Int, isSent: Boolean) {
        // The statement is built from the row id, the current time in seconds and the sent flag.
        // The time is read once here, so a retry gets a new timestamp.
        val sql = InsertCloneRowForCancelSql(rowId, timestampInSeconds(), isSent)
        // execSQL returns nothing, so this call cannot report how many rows changed. An id with no
        // matching row still returns normally.
        getDb().activeConnection().execSQL(sql.getQuery())
    }

    override fun setLogRowAsDeletedEither(rowId: Int, isSent: Boolean): Either<Failure, Unit> {
        return try {
            // setLogRowAsDeleted returns Unit, so success is Right(Unit).
            Either.Right(setLogRowAsDeleted(rowId, isSent))
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace();
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sqlException))
        } catch (typeMismatchEx: SQLiteDatatypeMismatchException) {
            typeMismatchEx.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(typeMismatchEx))
        } catch (sqLiteLocked: SQLiteDatabaseLockedException) {
            sqLiteLocked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(sqLiteLocked))
        } catch (sqLiteCorrupt: SQLiteDatabaseCorruptException) {
            sqLiteCorrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(sqLiteCorrupt))
        } catch (sqLiteConstraint: SQLiteConstraintException) {
            sqLiteConstraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(sqLiteConstraint))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }
}
