package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatWithoutParamtersMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToArtPrinterDataMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailDeleteAllQtyArtFromDocForDocsMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForPrintingFromDocLogsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCellBarcodesForDeletingByArtIdAndSnSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfEmptyPackRowsFromDocLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectRowsForDeleteAllQtyArtFromDocForDocsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectRowsInKitForDeleteAllQtyArtFromDocForDocsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyFromDocSelectLogAsInsertTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyFromDocUsualSql
import java.sql.SQLException

// Document detail queries against the local database. Each Either-returning variant
// maps database errors to failures.
class DocDetailsRepositoryImpl(
    private val resourcesProvider: ResourcesProvider,
) : BaseLocalDbRepository(), DocDetailsRepository {

    /**
     * Lists the document detail rows affected by removing an article's full quantity from the
     * given output documents. The cell, tare and pack values are passed together with their
     * is...Condition flags. Both the value and its flag go to the SQL builder, which decides how
     * they filter.
     */
    override fun getRowsForDeleteAllQtyArtFromDocForDocs(
        docOutIdList: List<String>,
        destTemplateId: String,
        operationType: OperationType?,
        artId: String,
        isCellCondition: Boolean,
        cell: String?,
        isTareCondition: Boolean,
        tare: String?,
        isPackCondition: Boolean,
        pack: String?,
        isWithEmptyPack: Boolean,
        isUseSelectLogAsInsertTask: Boolean,
        isUseEgais: Boolean,
        markingLocator: MarkingLocator,
        isMarkingDoc: Boolean,
        forceDeleteServerLogs: Boolean,
        needExcludeKitLogs: Boolean
    ): Either<Failure, List<DocDetails>> {
        // The query runs on the active connection. Row mapping depends on isUseEgais,
        // markingLocator and isMarkingDoc, so the same SQL can yield differently filled
        // DocDetails.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db = getDb().activeConnection(),
                    sqlQuery = SelectRowsForDeleteAllQtyArtFromDocForDocsSql(
                        resourcesProvider = resourcesProvider,
                        docOutIdList = docOutIdList,
                        operationType = operationType,
                        artId = artId,
                        isCellCondition = isCellCondition,
                        cell = cell,
                        isTareCondition = isTareCondition,
                        tare = tare,
                        isPackCondition = isPackCondition,
                        pack = pack,
                        isWithEmptyPack = isWithEmptyPack,
                        isUseSelectLogAsInsertTask = isUseSelectLogAsInsertTask,
                        createInsertLogWithForceDeleteServerLogs = forceDeleteServerLogs,
                        needExcludeKitLogs = needExcludeKitLogs
                    ),
                    mapper = CursorToDocDetailDeleteAllQtyArtFromDocForDocsMapper(
                        isUseEgais = isUseEgais,
                        markingLocator = markingLocator,
                        isMarkingDoc = isMarkingDoc
                    ),
                )
            )
        } catch (e: SQLException) {
            // The first clause catches java.sql.SQLException. The Android SQLite exceptions below
            // are unchecked and do not extend it, so this clause never catches them. Each clause
            // prints the stack trace and returns a Left rather than rethrowing.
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
            // This clause catches any other Exception, so every failure becomes a Left. Specific
            // clauses must stay above it, or they will never be reached.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * This is the kit counterpart of getRowsForDeleteAllQtyArtFromDocForDocs. It filters by
     * kitArtId and may also filter by barcodeFull. The nullable artId is forwarded to the SQL
     * builder unchanged.
     */
    override fun getRowsInKitForDeleteAllQtyFromDocs(
        docOutIdList: List<String>,
        destTemplateId: String,
        operationType: OperationType,
        kitArtId: String,
        isCellCondition: Boolean,
        cell: String?,
        isTareCondition: Boolean,
        tare: String?,
        isPackCondition: Boolean,
        pack: String?,
        isBarcodeFullCondition: Boolean,
        barcodeFull: String?,
        isWithEmptyPack: Boolean,
        isUseSelectLogAsInsertTask: Boolean,
        isUseEgais: Boolean,
        markingLocator: MarkingLocator,
        isMarkingDoc: Boolean,
        forceDeleteServerLogs: Boolean,
        artId: String?
    ): Either<Failure, List<DocDetails>> {
        // Uses the same row mapper as the non-kit query, so both return DocDetails built the same
        // way.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db = getDb().activeConnection(),
                    sqlQuery = SelectRowsInKitForDeleteAllQtyArtFromDocForDocsSql(
                        resourcesProvider = resourcesProvider,
                        docOutIdList = docOutIdList,
                        operationType = operationType,
                        kitArtId = kitArtId,
                        isCellCondition = isCellCondition,
                        cell = cell,
                        isTareCondition = isTareCondition,
                        tare = tare,
                        isPackCondition = isPackCondition,
                        pack = pack,
                        isBarcodeFullCondition = isBarcodeFullCondition,
                        barcodeFull = barcodeFull,
                        isWithEmptyPack = isWithEmptyPack,
                        createInsertLogWithForceDeleteServerLogs = forceDeleteServerLogs,
                        artId = artId,
                    ),
                    mapper = CursorToDocDetailDeleteAllQtyArtFromDocForDocsMapper(
                        isUseEgais = isUseEgais,
                        markingLocator = markingLocator,
                        isMarkingDoc = isMarkingDoc
                    ),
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
     * This variant lets exceptions propagate. Callers wanting a Failure instead should use
     * getSumTaskQtyFromDocEither.
     */
    @Throws(DMException::class)
    override fun getSumTaskQtyFromDoc(
        docOutId: String,
        artId: String,
        isUseAllBarcodes: Boolean,
        barcode: String,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
    ): Float {
        // The flag picks which SQL computes the sum. Both branches take the same filters and
        // return 0f when the query yields nothing.
        return if (isUseSelectLogAsInsertTask) {
            getSumTaskQtyFromDocSelectLogAsInsertTask(
                docOutId = docOutId,
                artId = artId,
                isUseAllBarcodes = isUseAllBarcodes,
                barcode = barcode,
                operationType = operationType,
            )
        } else {
            getSumTaskQtyFromDocUsual(
                docOutId = docOutId,
                artId = artId,
                isUseAllBarcodes = isUseAllBarcodes,
                barcode = barcode,
                operationType = operationType,
            )
        }
    }

    @Throws(DMException::class)
    private fun getSumTaskQtyFromDocUsual(
        docOutId: String,
        artId: String,
        isUseAllBarcodes: Boolean,
        barcode: String,
        operationType: OperationType,
    ): Float {
        // A null from getItem becomes 0f. Callers therefore always get a number, and an absent sum
        // reads as zero quantity.
        return QueryExecutor.getItem(
            db = getDb().activeConnection(),
            sqlQuery = SelectSumTaskQtyFromDocUsualSql(
                docOutId = docOutId,
                artId = artId,
                isUseAllBarcodes = isUseAllBarcodes,
                barcode = barcode,
                operationType = operationType,
            ),
            mapper = CursorToFloatWithoutParamtersMapper()
        ) ?: 0f
    }

    @Throws(DMException::class)
    private fun getSumTaskQtyFromDocSelectLogAsInsertTask(
        docOutId: String,
        artId: String,
        isUseAllBarcodes: Boolean,
        barcode: String,
        operationType: OperationType,
    ): Float {
        // A null result becomes 0f here too. This keeps both branches of getSumTaskQtyFromDoc in
        // agreement.
        return QueryExecutor.getItem(
            db = getDb().activeConnection(),
            sqlQuery = SelectSumTaskQtyFromDocSelectLogAsInsertTaskSql(
                docOutId = docOutId,
                artId = artId,
                isUseAllBarcodes = isUseAllBarcodes,
                barcode = barcode,
                operationType = operationType,
            ),
            mapper = CursorToFloatWithoutParamtersMapper()
        ) ?: 0f
    }

    override fun getSumTaskQtyFromDocEither(
        docOutId: String,
        artId: String,
        isUseAllBarcodes: Boolean,
        barcode: String,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
    ): Either<Failure, Float> {
        // Wraps the throwing variant. Any exception from either sum query is mapped by the clauses
        // below.
        return try {
            Either.Right(
                getSumTaskQtyFromDoc(
                    docOutId = docOutId,
                    artId = artId,
                    isUseAllBarcodes = isUseAllBarcodes,
                    barcode = barcode,
                    operationType = operationType,
                    isUseSelectLogAsInsertTask = isUseSelectLogAsInsertTask,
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

    @Throws(DMException::class)
    override fun getCellBarcodesForDeletingByArtIdAndSn(
        docOutId: String,
        artId: String,
        sn: String,
        operationType: OperationType,
    ): List<String> {
        // Returns one string per row through CursorToStringMapper. Exceptions are not caught here.
        return QueryExecutor.getList(
            db = getDb().activeConnection(),
            sqlQuery = SelectCellBarcodesForDeletingByArtIdAndSnSql(
                docOutId = docOutId,
                artId = artId,
                sn = sn,
                operationType = operationType,
            ),
            mapper = CursorToStringMapper()
        )
    }

    override fun getCellBarcodesForDeletingByArtIdAndSnEither(
        docOutId: String,
        artId: String,
        sn: String,
        operationType: OperationType,
    ): Either<Failure, List<String>> {
        // Wraps the throwing variant so query errors come back as a Left.
        return try {
            Either.Right(
                getCellBarcodesForDeletingByArtIdAndSn(
                    docOutId = docOutId,
                    artId = artId,
                    sn = sn,
                    operationType = operationType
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
     * Removes the task rows for one document and operation type. Failures are not caught here and
     * reach the caller.
     */
    override fun deleteDocTasksByDocId(docOutId: String, operationType: OperationType) {
        // Values are inlined as SQL literals through toSql. This is why delete gets no whereArgs.
        // trimMargin removes the leading "|" so the pieces join into one clause.
        val whereClause =
            """
           |${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
           |AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) = 0
           |AND IFNULL(${DbDocTaskConst.OPERATION_TYPE}, 0) = ${operationType.value.toSql()}
        """.trimMargin()
        // Rows with a non-zero GROUP_SELECTED_QTY are kept. A null OPERATION_TYPE is treated as 0,
        // so it matches only an operationType whose value is 0. The deleted-row count is
        // discarded.
        getDb().activeConnection().delete(DbDocTaskConst.TABLE, whereClause, null)
    }

    /**
     * Returns Right(Unit) even when no row matched, because the deleted count is never checked.
     */
    override fun deleteDocTasksByDocIdEither(docOutId: String, operationType: OperationType): Either<Failure, Unit> {
        return try {
            deleteDocTasksByDocId(docOutId = docOutId, operationType = operationType)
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
    override fun getEmptyPackDocLogsCount(operationType: OperationType, docOutId: String): Int {
        // A null from getItem becomes 0. A document with no matching log rows therefore reports a
        // count of 0.
        return QueryExecutor.getItem(
            db = getDb().activeConnection(),
            sqlQuery = SelectCountOfEmptyPackRowsFromDocLogSql(
                operationType = operationType,
                docOutId = docOutId
            ),
            mapper = CursorToIntMapper()
        ) ?: 0
    }

    override fun getEmptyPackDocLogsCountEither(operationType: OperationType, docOutId: String): Either<Failure, Int> {
        return try {
            // Delegates to the throwing count query and maps its exceptions to failures below.
            Either.Right(getEmptyPackDocLogsCount(operationType, docOutId))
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
     * Reads printer data for articles from the document logs. A null pack is forwarded to the SQL
     * builder as is.
     */
    override fun getArtPrintingDataFromLogs(
        doc: Doc,
        pack: String?,
        operationType: OperationType
    ): Either<Failure, List<PrinterData>> {
        // Query and mapping errors are turned into failures below. An empty log set gives Right
        // with an empty list, not a Left.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db = getDb().activeConnection(),
                    sqlQuery = SelectArtsForPrintingFromDocLogsSql(
                        doc = doc,
                        pack = pack,
                        operationType = operationType,
                    ),
                    mapper = CursorToArtPrinterDataMapper()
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
}
