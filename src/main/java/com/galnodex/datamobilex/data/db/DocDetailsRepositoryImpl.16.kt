package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.CancelRowSearchMode
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailDeleteAllQtyArtFromDocForCellsMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToLogDocDetailsMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectAssignmentDocIdsFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectChildAssignmentDocIdsFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsForCancellingByBarcodePdfSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsForCancellingByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsForCancellingByBoxOrPalletSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsForCancellingSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectRowsForDeleteAllQtyArtFromDocForCellsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectRowsForDeleteAllQtyArtFromDocForTareSql
import java.sql.SQLException

class DocDetailsRepositoryImpl constructor(
    private val resourcesProvider: ResourcesProvider
) : DocDetailsRepository, BaseLocalDbRepository() {

    // Database errors are printed and mapped to the matching Failure type.
    override fun getPalletOrBoxArtsFromEgaisMarksEither(
        docId: String,
        barcode: String
    ): Either<Failure, List<DocDetails>> =
        try {
            // The first catch is java.sql.SQLException, the JDBC type. The SQLite types caught
            // next belong to the Android android.database hierarchy and are not subclasses of it.
            // An Android SQLite error other than the four listed falls through to UnknownFailure.
            Either.Right(getPalletOrBoxArtsFromEgaisMarks(docId, barcode))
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
            // This catch-all must stay last. Placed earlier, it would absorb the database types
            // above and report them all as UnknownFailure. A DMException from a throwing form ends
            // up here unless it matches one of those types.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }

    @Throws(DMException::class)
    override fun getAssignmentDocIds(
        operationType: OperationType,
        assignmentTemplateId: String
    ): List<String> {
        // The connection is fetched from db on every call rather than held by the repository.
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectAssignmentDocIdsFromLogSql(operationType, assignmentTemplateId),
            CursorToStringMapper()
        )
    }

    override fun getAssignmentDocIdsEither(
        operationType: OperationType,
        assignmentTemplateId: String
    ): Either<Failure, List<String>> =
        try {
            Either.Right(getAssignmentDocIds(operationType, assignmentTemplateId))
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

    @Throws(DMException::class)
    override fun getChildAssignmentDocIds(
        operationType: OperationType,
        assignmentTemplateId: String
    ): List<String> {
        // Same shape as getAssignmentDocIds; only the SQL differs, and each row maps to a single
        // String.
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectChildAssignmentDocIdsFromLogSql(operationType, assignmentTemplateId),
            CursorToStringMapper()
        )
    }

    override fun getChildAssignmentDocIdsEither(
        operationType: OperationType,
        assignmentTemplateId: String
    ): Either<Failure, List<String>> =
        try {
            Either.Right(getChildAssignmentDocIds(operationType, assignmentTemplateId))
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

    @Throws(DMException::class)
    override fun getLogRowsForCancelling(
        markingLocator: MarkingLocator,
        taskType: OperationType?,
        docOutIdList: List<String>,
        boxOrPalletBarcode: String?,
        needCheckPalletArt: Boolean,
        isMultiDoc: Boolean,
        limit: Int,
        isUseEgais: Boolean
    ): List<DocDetails> {

        // Any non-null boxOrPalletBarcode, even an empty string, selects the box/pallet query;
        // only null falls back to the general query. The two constructors take the Boolean flags
        // in different orders: box/pallet takes needCheckPalletArt then isMultiDoc, the general
        // one takes isMultiDoc then needCheckPalletArt. The arguments are positional, so keep this
        // order when editing either call.
        val query = boxOrPalletBarcode
            ?.let {
                SelectDocLogsForCancellingByBoxOrPalletSql(
                    taskType,
                    docOutIdList,
                    it,
                    needCheckPalletArt,
                    isMultiDoc,
                    limit,
                )
            }
            ?: SelectDocLogsForCancellingSql(
                taskType,
                docOutIdList,
                isMultiDoc,
                needCheckPalletArt,
                limit,
            )

        // limit passes to the SQL unchanged, so any bounds on it are up to the query classes.
        // isUseEgais goes only to the mapper, not to row selection.
        return QueryExecutor.getList(
            db.activeConnection(),
            query,
            CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
        )
    }

    override fun getLogRowsForCancellingEither(
        markingLocator: MarkingLocator,
        taskType: OperationType?,
        docOutIdList: List<String>,
        boxOrPalletBarcode: String?,
        needCheckPalletArt: Boolean,
        isMultiDoc: Boolean,
        limit: Int,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>> =
        try {
            // Named arguments keep the two Boolean flags and the two nullable inputs from being
            // swapped when they are forwarded.
            Either.Right(
                getLogRowsForCancelling(
                    markingLocator = markingLocator,
                    taskType = taskType,
                    docOutIdList = docOutIdList,
                    boxOrPalletBarcode = boxOrPalletBarcode,
                    needCheckPalletArt = needCheckPalletArt,
                    isMultiDoc = isMultiDoc,
                    limit = limit,
                    isUseEgais = isUseEgais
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

    override fun getLogRowsForCancellingByBarcodePdf(
        markingLocator: MarkingLocator,
        taskType: OperationType?,
        docOutIdList: List<String>,
        isMultiDoc: Boolean,
        barcodePdf: String,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>> =
        try {
            // There is no separate throwing form; the query runs directly inside this try. No
            // limit is passed, so the row count is left to the query.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    query = SelectDocLogsForCancellingByBarcodePdfSql(taskType, docOutIdList, isMultiDoc, barcodePdf),
                    mapper = CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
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

    override fun getLogRowsForCancellingByBarcode(
        markingLocator: MarkingLocator,
        taskType: OperationType?,
        docOutIdList: List<String>,
        isMultiDoc: Boolean,
        barcode: String,
        isUseEgais: Boolean,
        searchMode: CancelRowSearchMode,
        sn: String?,
    ): Either<Failure, List<DocDetails>> =
        try {
            // sn may be null. It and searchMode go only to the SQL, while isUseEgais goes only to
            // the mapper.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    query = SelectDocLogsForCancellingByBarcodeSql(
                        taskType = taskType,
                        docOutIdList = docOutIdList,
                        isMultiDoc = isMultiDoc,
                        barcode = barcode,
                        searchMode = searchMode,
                        sn = sn,
                    ),
                    mapper = CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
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

    override fun getRowsForDeleteAllQtyArtFromDocForCells(
        operationType: OperationType?,
        isUseSelectLogAsInsertTask: Boolean,
        docId: String,
        artId: String,
        cell: String,
        isCellCondition: Boolean,
        isUseEgais: Boolean,
    ): Either<Failure, List<DocDetails>> =
        try {
            // operationType may be null here but not in the tare variant. This is the only query
            // given resourcesProvider.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    query = SelectRowsForDeleteAllQtyArtFromDocForCellsSql(
                        operationType = operationType,
                        isUseSelectLogAsInsertTask = isUseSelectLogAsInsertTask,
                        docId = docId,
                        artId = artId,
                        cell = cell,
                        isCellCondition = isCellCondition,
                        resourcesProvider = resourcesProvider
                    ),
                    mapper = CursorToDocDetailDeleteAllQtyArtFromDocForCellsMapper(isUseEgais)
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

    override fun getRowsForDeleteAllQtyArtFromDocForTare(
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
        docId: String,
        artId: String,
        tare: String,
        cell: String,
        isCellCondition: Boolean,
        isUseEgais: Boolean,
        unknownArt: String
    ): Either<Failure, List<DocDetails>> =
        try {
            // Uses the same mapper as the cell variant, so both return rows in the same DocDetails
            // shape. The extra tare and unknownArt inputs go only to the SQL.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    query = SelectRowsForDeleteAllQtyArtFromDocForTareSql(
                        operationType = operationType,
                        isUseSelectLogAsInsertTask = isUseSelectLogAsInsertTask,
                        docId = docId,
                        artId = artId,
                        tare = tare,
                        cell = cell,
                        isCellCondition = isCellCondition,
                        unknownArt = unknownArt
                    ),
                    mapper = CursorToDocDetailDeleteAllQtyArtFromDocForCellsMapper(isUseEgais)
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
