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
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtFilterMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailsForClearEgaisBoxMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToLogDocDetailsMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfLogRowsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocDetailsByPackFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogByRowIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsByRowIdListSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogByIEANproductTypeByTaskIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogByPackNumberByTaskIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogRowIdsBySelectedArtSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogRowIdsForSelectedBySNdocOutIdartIdDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogRowsByScanCounterForCancellingSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPdfCountInLogForGroupDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPdfCountInLogSql

import java.sql.SQLException

/**
 * Repository over the document log table. Each query has a throwing form and an Either form. The
 * Either form runs the throwing one and turns any Exception into a Failure. Errors that are not
 * Exceptions still propagate.
 */
class DocDetailsRepositoryImpl(
) : BaseLocalDbRepository(), DocDetailsRepository {

    /**
     * Lists all log rows of the document with the given pack code for the given task. An empty
     * list means no match, not a failure.
     */
    @Throws(Throwable::class)
    override fun getByPackNumberAndTaskId(
        markingLocator: MarkingLocator,
        packCode: String,
        docId: String,
        taskId: OperationType,
        isUseEgais: Boolean
    ): List<DocDetails> {
        // The mapper gets markingLocator and isUseEgais, so the same rows can map to differently
        // filled DocDetails depending on those arguments.
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectLogByPackNumberByTaskIdSql(packCode, docId, taskId),
            CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
        ).toList()
    }

    override fun getByPackNumberAndTaskIdEither(
        markingLocator: MarkingLocator,
        packCode: String,
        docId: String,
        taskId: OperationType,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>> {
        // The Android SQLite exceptions are RuntimeExceptions outside the java.sql.SQLException
        // hierarchy. Each needs its own clause, placed before the java.lang.Exception catch-all,
        // or it would be reported as UnknownFailure. The same mapping is repeated in every Either
        // method below, so a new Failure kind must be added to each.
        return try {
            val items = getByPackNumberAndTaskId(markingLocator, packCode, docId, taskId, isUseEgais)
            Either.Right(items)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Same as getByPackNumberAndTaskId, but rows are matched on ieanProduct instead of a pack
     * code.
     */
    @Throws(Throwable::class)
    override fun getByIEANproductTypeAndTaskId(
        markingLocator: MarkingLocator,
        ieanProduct: String,
        docId: String,
        taskId: OperationType,
        isUseEgais: Boolean
    ): List<DocDetails> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectLogByIEANproductTypeByTaskIdSql(ieanProduct, docId, taskId),
            CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
        ).toList()
    }

    /**
     * Failures map exactly as in getByPackNumberAndTaskIdEither.
     */
    override fun getByIEANproductTypeAndTaskIdEither(
        markingLocator: MarkingLocator,
        ieanProduct: String,
        docId: String,
        taskId: OperationType,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            val items = getByIEANproductTypeAndTaskId(markingLocator, ieanProduct, docId, taskId, isUseEgais)
            Either.Right(items)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Returns only row ids. sn is nullable, and how a null sn narrows the match is decided by the
     * SQL class.
     */
    @Throws(Throwable::class)
    override fun getLogRowIdsForSelectedBySNdocOutIdartIdDoc(
        docOutId: String,
        artId: String,
        sn: String?
    ): List<Int> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectLogRowIdsForSelectedBySNdocOutIdartIdDocSql(docOutId, artId, sn),
            CursorToIntMapper()
        ).toList()
    }

    /**
     * Failures map exactly as in getByPackNumberAndTaskIdEither.
     */
    override fun getLogRowIdsForSelectedBySNdocOutIdartIdDocEither(
        docOutId: String,
        artId: String,
        sn: String?
    ): Either<Failure, List<Int>> {
        return try {
            val items = getLogRowIdsForSelectedBySNdocOutIdartIdDoc(docOutId, artId, sn)
            Either.Right(items)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Deletes each entry by rowID, one statement per entry, so deletions before a failing entry
     * stay applied. Nothing here catches the failure, so it reaches the caller. The result is
     * always true: an empty list, or ids that match no row, still return true.
     */
    override fun deleteLogEntries(currentDocDet: List<DocDetails>): Boolean {
        db.activeConnection().apply {
            currentDocDet.forEach {
                d(
                    "TEST_CANCEL",
                    "Удаление строки, rowid:${it.rowID}, ean13:${it.ean13}, sn:${it.sn} "
                )
                // Only rowID selects the row. ean13 and sn in the entry have no effect on what is
                // deleted.
                delete(
                    DbDocLogConst.TABLE,
                    "${DbDocLogConst.ID} = ?",
                    arrayOf(it.rowID.toString())
                )
            }
        }
        return true
    }

    /**
     * Only ean13 and sn of docDetails go into the query, together with the task type. Its rowID is
     * ignored, so every log row sharing that code and serial number can come back.
     */
    @Throws(DMException::class)
    override fun getLogRowsByScanCounterForCancelling(
        markingLocator: MarkingLocator,
        docDetails: DocDetails,
        currentTypeTask: OperationType,
        isUseEgais: Boolean
    ): List<DocDetails> {

        val sql = SelectLogRowsByScanCounterForCancellingSql(
            typeTask = currentTypeTask,
            ean13 = docDetails.ean13,
            sn = docDetails.sn
        )

        return QueryExecutor.getList(
            db.activeConnection(), sql, CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
        ).toList()
    }

    /**
     * Failures map exactly as in getByPackNumberAndTaskIdEither.
     */
    override fun getLogRowsByScanCounterForCancellingEither(
        markingLocator: MarkingLocator,
        docDetails: DocDetails,
        currentTypeTask: OperationType,
        isUseEgais: Boolean,
    ): Either<Failure, List<DocDetails>> {
        return try {
            val items = getLogRowsByScanCounterForCancelling(markingLocator, docDetails, currentTypeTask, isUseEgais)
            Either.Right(items)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Has no throwing form; the query runs inside the try, so failures map as in the other Either
     * methods. A null sn is passed through to the SQL class unchanged.
     */
    override fun getLogRowIdsBySelectedArt(
        operationType: OperationType,
        docOutId: String,
        artId: String, sn: String?
    ): Either<Failure, List<Int>> {
        return try {
            val sql = SelectLogRowIdsBySelectedArtSql(
                docOutId = docOutId, typeTask = operationType, artId = artId, sn = sn
            )

            // The query result goes into Right as returned, with no toList call as in the other
            // list methods.
            Either.Right(QueryExecutor.getList(db.activeConnection(), sql, CursorToIntMapper()))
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Deletes at most the row whose id equals docDetails.rowID. The deleted-row count from delete
     * is discarded, so a missing row is not reported.
     */
    @Throws(DMException::class)
    override fun removeLog(docDetails: DocDetails) {
        db.activeConnection().delete(
            DbDocLogConst.TABLE,
            "${DbDocLogConst.ID} = ?",
            arrayOf(docDetails.rowID.toString())
        )
    }

    /**
     * Right(Unit) only says no exception occurred; it does not say a row was removed.
     */
    override fun removeLogEither(docDetails: DocDetails): Either<Failure, Unit> {
        return try {
            removeLog(docDetails)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * operationType is nullable in the signature but required here. A null throws
     * NullPointerException before any query runs, and the Either form reports it as
     * UnknownFailure.
     */
    @Throws(DMException::class)
    override fun getDocDetailsForClearingEgaisBox(
        operationType: OperationType?,
        docOutId: String,
        currentPack: String,
    ): List<DocDetails> {
        // The mapper is not given the task, so each mapped item gets operationType set afterwards.
        // onEach returns the same list.
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectDocDetailsByPackFromLogSql(
                docOutId = docOutId, typeTask = operationType!!, currentPack = currentPack
            ),
            CursorToDocDetailsForClearEgaisBoxMapper()
        ).onEach { it.operationType = operationType }
    }

    /**
     * Failures map exactly as in getByPackNumberAndTaskIdEither, including a null operationType,
     * which lands in the catch-all.
     */
    override fun getDocDetailsForClearingEgaisBoxEither(
        operationType: OperationType?,
        docOutId: String,
        currentPack: String
    ): Either<Failure, List<DocDetails>> {
        return try {
            val items = getDocDetailsForClearingEgaisBox(operationType, docOutId, currentPack)

            Either.Right(items)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Returns null when no log row has this id for this task.
     */
    override fun getByRowId(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        rowId: Int,
        isUseEgais: Boolean,
    ): DocDetails? {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectDocLogByRowIdSql(typeTask, rowId),
            CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
        )
    }

    /**
     * The single nullable result becomes a list of zero or one item, so callers can treat every
     * lookup alike. A missing row is Right(emptyList()), not Left.
     */
    override fun getByRowIdEither(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        rowId: Int,
        isUseEgais: Boolean,
    ): Either<Failure, List<DocDetails>> {
        return try {
            val items = getByRowId(markingLocator, typeTask, rowId, isUseEgais)
            Either.Right(items.run { if (this == null) emptyList() else listOf(this) })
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Rows are mapped by CursorToSelectedArtFilterMapper, not the log mapper used elsewhere.
     * markingLocator and isUseEgais do not reach the mapping. No throwing form exists; the query
     * runs inside the try.
     */
    override fun getLogsByRowIdList(
        markingLocator: MarkingLocator,
        rowIdList: List<Int>,
        isUseEgais: Boolean,
    ): Either<Failure, List<DocDetails>> {

        return try {
            val items = QueryExecutor.getList(
                db.activeConnection(), SelectDocLogsByRowIdListSql(rowIdList),
                CursorToSelectedArtFilterMapper()
            )
            Either.Right(items)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * When the query yields no row, the count is 0, so callers never see null.
     */
    override fun getCountOfPdfInLog(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType
    ): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectPdfCountInLogSql(docOutId = docOutId, pdfId = barcodePdf, currentTask),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Failures map exactly as in getByPackNumberAndTaskIdEither. A missing count arrives as
     * Right(0).
     */
    override fun getCountOfPdfInLogEither(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType
    ): Either<Failure, Int> {
        return try {
            val count = getCountOfPdfInLog(docOutId, barcodePdf, currentTask)

            Either.Right(count)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Same defaulting as getCountOfPdfInLog, but the query comes from
     * SelectPdfCountInLogForGroupDocSql.
     */
    @Throws(DMException::class)
    override fun getCountOfPdfInLogForGroupDocs(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType,
    ): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectPdfCountInLogForGroupDocSql(docOutId, barcodePdf, currentTask),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Failures map exactly as in getByPackNumberAndTaskIdEither.
     */
    override fun getCountOfPdfInLogForGroupDocsEither(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType
    ): Either<Failure, Int> {
        return try {
            val count = getCountOfPdfInLogForGroupDocs(docOutId, barcodePdf, currentTask)

            Either.Right(count)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * No Either form here; database exceptions reach the caller. When no row is returned, the
     * result is 0.
     */
    @Throws(DMException::class)
    override fun getCountOfLogRows(docId: String, typeTask: OperationType): Int {
        return QueryExecutor.getItem(
            db.activeConnection(), SelectCountOfLogRowsSql(docId, typeTask), CursorToIntMapper()
        ) ?: 0
    }
}
