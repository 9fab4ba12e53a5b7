/*
 * Reads and writes the app's local SQLite document data through two tables: the task table, which
 * holds rows per document, article, cell and tare, and the log table, which holds recorded rows
 * with quantities, barcodes, serial numbers and a send flag. Almost every read builds a dedicated
 * Sql object, runs it through QueryExecutor on db.activeConnection(), and turns the cursor into
 * domain objects with a mapper. Writes call insertOrThrow, update, delete or execSQL on the same
 * connection directly. Most operations come in pairs: a plain method that lets database exceptions
 * escape, and an Either twin that prints the exception and maps each type to a Failure. Nearly
 * every filter also carries an OperationType, and lookups that find nothing fall back to zero, an
 * empty list or a default object.
 */
package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.util.Log
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.CancelRowSearchMode
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.AssignmentDoc
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.LeftToCompleteTask
import com.galnodex.datamobilex.common.obj.PrinterData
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
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.mappers.CursorToArtForDocDetailsMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToAssignmentDocMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToChildDocDataMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToDocDetailsForPrintDocArtsMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToDoubleMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatWithoutParamtersMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToInsertLogSelectedArtMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToLeftToCompleteTaskMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToLogEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToLogEntityOfflineArtDataMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToLongMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectLogByDocIdMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectLogSelectedArtMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtFilterMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtLogOfOutUserMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.mappers.TaskEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToArtPrinterDataMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailArtForPrintMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailDeleteAllQtyArtFromDocForCellsMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailDeleteAllQtyArtFromDocForDocsMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailsEgaisArtMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailsForClearEgaisBoxMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailsLimitsMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailsWithArtsAndBarcodesMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToLogDocDetailsMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToMapCountOfSelectInsertTasksMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToReplaceTaskInfoMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToTaskDocDetailsMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToTaskEntityMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.DocLimits
import com.galnodex.datamobilex.data.db.mappers.docDetails.LogEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.TaskForGroupWorkEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.DeleteTaskByDetailsWhereClause
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.DeleteTaskByDetailsWithoutPackCutWhereClause
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.GetKitQtyByPartsInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.GetKitQtyInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.GetQtyByArtAndCellAfterForReplaceTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.GetQtyByArtAndCellBeforeForReplaceTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.HasDocPackTaskLeftSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.InsertCloneRowForCancelSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectAllSNsFromDocTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectAllTaskRowsFromDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtIdsFromTaskByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtQtyInLogBySnAndCellSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtToleranceByArtIdFromArts
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsBarcodesForDocDetailsByArtIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsBarcodesForDocDetailsByAttr1Sql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsByArtIdForDetailsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsByBarcodeForDetailsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForDocDetailsByBarcodeFromLocalTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForDocDetailsByBarcodeFromSelectLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForDocDetailsByBarcodeFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForPrintFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForPrintingFromDocLogsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectAssignmentDocIdsFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectAssignmentDocsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCellBarcodesForDeletingByArtIdAndSnSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectChangedPriceForArtFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectChildAssignmentDocIdsFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountInLogByBarcodeAndDocIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfArtByPdfInSelectTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfArtsFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfEanInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfEmptyPackRowsFromDocLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfLogRowsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfMatrixInDocByArtSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfMatrixInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfNonEmptyBarcodeTaskRowsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfSelectAndInsertTasksSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountRowsInTaskByUnitIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountRowsOfSelectLogAsInsertTaskByUnitIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountTaskByArtIdFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDiffForDocIsCorrectPlaceQtySql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDiffForDocIsCorrectSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocDetailsByPackFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocDetailsFromLogToPrintDocArtsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLimitsByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLimitsByPdfSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogByRowIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsByDeletedReferenceID
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsByEmptyPackSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsByRowIdListSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsByScanCounterSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsByTaskForTaskRemovingSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsForCancellingByBarcodePdfSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsForCancellingByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsForCancellingByBoxOrPalletSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsForCancellingSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocPlaceQtySql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocTaskByDocIdArtIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectEgaisArtsForDocDetailsByBarcodeFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectIsBoxOrPackInTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectKizsAlreadyInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLastRowIdInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLeftToCompleteTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLimitsFromDocSelectLogAsInsertTask
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogByIEANproductTypeByTaskIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogByPackNumberByTaskIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogRowIdsBySelectedArtSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogRowIdsForSelectedBySNdocOutIdartIdDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsByBoxPackFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsByDocIdFromSelectLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsByDocOutIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsForWriteDocInsertSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsForWriteDocSelectSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLogsOfOutUserByDocIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLostTaskByTareSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectNotSentDocLogsByDocOutIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectOfflineArtsUnloadFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPalletOrBoxArtsFromEgaisMarksSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPalletOrBoxArtsFromMarksSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPalletOrBoxArtsFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPdfCountInLogForGroupDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPdfCountInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPdfsFromSelectTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPlaceQtyFromTaskByDocIdArtIdBarcodeSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPriceFromTasksSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyArtInCellInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyByPdfBarcodeOrArtInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyRowsInLogByDocIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyRowsInTaskByDocIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyRowsOnCellInTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtySumInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtyTaskForCellInTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectRowIdByOutGroupRowIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectRowsForDeleteAllQtyArtFromDocForCellsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectRowsForDeleteAllQtyArtFromDocForDocsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectRowsForDeleteAllQtyArtFromDocForTareSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectRowsInKitForDeleteAllQtyArtFromDocForDocsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectLogsByTemplateIdClauseSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectTasksByTemplateIdClauseSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectedArtsByKizFromBarcodesSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectedArtsByKizFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectedArtsByKizFromMarksSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectedArtsByKizFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectedQtyOfGroupWorkSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumQtyByDocArtBcFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumQtyFromLogByDocIdArtIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumQtyFromLogForPrintSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumQtyFromTaskForPrintSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumQtyLogInKitSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumRowsByDocArtBcFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyByArtIdFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyByArtIdFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyFromDocSelectLogAsInsertTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyFromDocUsualSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyInKitByArtIdFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectTareLogsOfOutUserByDocIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectTaskCountByArtIdWhenInsertBySelectFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectTaskIdFromGroupWorkRowsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectTaskLimitExpirationDateByParamsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectTotalSumOfPositionsByDocId
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectUniqueTareNamesInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.VerifyQtyByKitInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.VerifyQtyInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.VerifyQtyInDocWithoutKmByTaskSql
import com.galnodex.datamobilex.data.db.sql.select.SelectChildDocsByParamsSql
import com.galnodex.datamobilex.data.db.sql.select.SelectLogCountByCellWithoutDocSql
import com.galnodex.datamobilex.data.db.sql.select.SelectLostTaskByCellSql
import com.galnodex.datamobilex.data.db.sql.select.SelectNullArtIdCountByDocIdFromTaskSql
import com.galnodex.datamobilex.data.db.sql.select.SelectTaksByArtIdInDocSql
import com.galnodex.datamobilex.data.db.sql.tare.SelectLogCountByTareWithoutDocSql
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.domain.entities.GroupDocRowsEntity
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.entities.LogEntityOfflineArtData
import com.galnodex.datamobilex.domain.entities.TaskEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase
import java.sql.SQLException
import java.util.Date

/**
 * The constructor takes the ResourcesProvider, which is only handed to the SQL builders of the
 * delete-all-quantity row queries, and the DatabaseSource, which goes up to BaseLocalDbRepository.
 * No other state is kept. Every method fetches the SQLite connection through db.activeConnection()
 * at the moment it runs. Plain methods declare DMException and let database errors escape to the
 * caller. Their Either twins catch those errors and return them as Left values.
 */
class DocDetailsRepositoryImpl(
    private val resourcesProvider: ResourcesProvider,
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), DocDetailsRepository {

    /**
     * Reads the task rows to print for one document and operation type and maps them with
     * CursorToDocDetailArtForPrintMapper. This call passes useAllBarcode third and isOnlyUnprinted
     * fourth, the reverse of this method's own parameter order. Both are Boolean, so the compiler
     * would not notice a swap in either signature.
     */
    @Throws(DMException::class)
    override fun getArtsForPrintFromTask(typeTask: OperationType, docId: String, isOnlyUnprinted: Boolean, useAllBarcode: Boolean, filter: String): List<DocDetails> = QueryExecutor.getList(db.activeConnection(), SelectArtsForPrintFromTaskSql(typeTask, docId, useAllBarcode, isOnlyUnprinted, filter), CursorToDocDetailArtForPrintMapper())

    /**
     * Either twin of getArtsForPrintFromTask. The query runs unchanged, and any exception it
     * throws is printed and returned as a Left, so callers never get a throw from here.
     */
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
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            // Android reports datatype, lock, corruption and constraint problems as separate
            // SQLiteException subclasses. Each one gets its own LocalDb failure, so a caller can
            // react to a locked database differently from a corrupt one.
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
            // Catches whatever the typed catches above did not match, such as a runtime error
            // while building the SQL or mapping the cursor. It has to stay last: the first
            // matching catch wins, so a general Exception placed earlier would take every
            // exception before the narrower catches.
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }

    /**
     * Clears every SELECT task row in the table, for all documents at once, with the type value
     * bound as the only argument. Right carries the number of rows deleted, which is 0 when none
     * were present.
     */
    override fun removeAllSelectTask(): Either<Failure, Int> = try {
        Either.Right(
            db.activeConnection().delete(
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
     * Log-table counterpart: every SELECT log row of every document is deleted. Unsent rows go
     * too, because the clause filters on type alone.
     */
    override fun removeAllSelectLog(): Either<Failure, Int> = try {
        Either.Right(
            db.activeConnection().delete(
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
     * Same delete as removeAllSelectTask with the INSERT type value bound instead, so SELECT task
     * rows stay in place.
     */
    override fun removeAllInsertTask(): Either<Failure, Int> = try {
        Either.Right(
            db.activeConnection().delete(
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
     * Drops all INSERT log rows across all documents. Together with removeAllSelectLog, this
     * empties the log of both operation types.
     */
    override fun removeAllInsertLog(): Either<Failure, Int> = try {
        Either.Right(
            db.activeConnection().delete(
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

    /**
     * Sets createdAt on the caller's LogEntity, in seconds from timestampInSeconds(), before the
     * insert runs. The passed object is therefore changed even if the insert then fails.
     */
    override fun addLog(logEntity: LogEntity): Either<Failure, Long> {
        logEntity.createdAt = timestampInSeconds()
        return try {
            // insertOrThrow throws on failure, where insert would return -1. That throw is what
            // lets the catches below classify insert errors. On success, Right holds the new
            // rowid.
            Either.Right(
                db.activeConnection().insertOrThrow(
                    DbDocLogConst.TABLE,
                    null,
                    LogEntityToContentValuesMapper().map(logEntity).apply {
                        // This put runs after the mapper has filled the values, so it overrides
                        // any CREATED_AT the mapper wrote. The stored value always equals
                        // logEntity.createdAt.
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
        // The timestamp is assigned inside the try and before mapping, so even a failed insert
        // leaves taskEntity stamped with the new createdAt.
        taskEntity.createdAt = timestampInSeconds()
        val values = TaskEntityToContentValuesMapper().map(taskEntity).apply {
            // Same pattern as addLog: CREATED_AT is forced to the value just stored on the entity,
            // replacing whatever the mapper produced for that column.
            put(DbDocTaskConst.CREATED_AT, taskEntity.createdAt)
        }
        // Returns the rowid insertOrThrow reports. A constraint violation surfaces as
        // SQLiteConstraintException and comes back as ConstraintError instead of a throw.
        Either.Right(db.activeConnection().insertOrThrow(DbDocTaskConst.TABLE, null, values))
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
        // Opens one transaction for the whole list on the active connection. The rows are
        // committed only if setTransactionSuccessful is reached; otherwise endTransaction in
        // finally rolls every insert of the batch back.
        db.activeConnection().beginTransaction()
        // Each insert is wrapped in a lambda instead of being run at once, so runBeforeLeft
        // decides when to invoke them and folds their results into one Either. addTask catches its
        // own errors and returns them as Left, so insert failures reach this fold as values, not
        // as exceptions.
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
                // The transaction is committed only for Right(true). A Right(false) is still
                // returned to the caller, but its inserts are undone when the transaction ends.
                if (result.b) db.activeConnection().setTransactionSuccessful()
                result.b.toRight()
            }
        }
    } catch (e: Exception) {
        // Only exceptions that escape the fold itself, for example from beginTransaction, arrive
        // here. They are reported as the generic LocalDbFailure rather than the typed LocalDb
        // failures the other methods use.
        e.printStackTrace()
        Failure.MainFailure.LocalDbFailure(e).toLeft()
    } finally {
        // Runs on every path, so the transaction opened above is always closed. When success was
        // not marked, this is the step that discards the batch.
        db.activeConnection().endTransaction()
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
        // IS_FINISHED_CELL is set to true, and UPDATED_AT gets the current time in the form
        // Date().toSqlTimestamp() produces, the same form most updates in this class use.
        val values = ContentValues().apply {
            // ContentValues carries the Kotlin true, and SQLite stores it as the integer 1.
            put(DbDocTaskConst.IS_FINISHED_CELL, true)
            put(DbDocTaskConst.UPDATED_AT, Date().toSqlTimestamp()) // Обновление даты
        }

        // Flags every task row of this type, document and cell, whatever its article or tare. The
        // bound arguments follow the placeholders in the order type, document, cell. The result is
        // the number of rows changed, 0 when the cell has no task rows.
        return db.activeConnection().update(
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
        // Wraps the throwing saveCellAsFinish. The row count passes through unchanged, and
        // database exceptions become typed Failures.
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
        // Sets the same flag as saveCellAsFinish, IS_FINISHED_CELL, but the extra tare condition
        // narrows it to one tare. Other tares in the same cell keep their current state.
        val values = ContentValues().apply {
            put(DbDocTaskConst.IS_FINISHED_CELL, true)
            put(DbDocTaskConst.UPDATED_AT, Date().toSqlTimestamp()) // Обновление даты
        }

        // Binds four values in placeholder order: type, document, cell, tare. The result is the
        // number of task rows updated, which can be 0.
        return db.activeConnection().update(
            DbDocTaskConst.TABLE,
            values,
            "${DbDocTaskConst.OPERATION_TYPE} = ? AND " +
                    "${DbDocTaskConst.DOC_ID} = ? AND " +
                    "${DbDocTaskConst.CELL} = ? AND " +
                    "${DbDocTaskConst.TARE} = ?", // Дополнительное условие
            arrayOf(docTypeTask.value.toString(), docOutId, cell, tare)
        )
    }

    /**
     * Класс реализующий интерфейс [DocDetailsRepository], и работающий с SqlLite.
     */
    override fun saveTareAsFinishEither(
        docOutId: String,
        cell: String,
        tare: String,
        docTypeTask: OperationType
    ): Either<Failure, Int> {
        return try {
            // Delegates to saveTareAsFinish and converts its exceptions, keeping the updated-row
            // count as the Right value.
            Either.Right(saveTareAsFinish(docOutId, cell, tare, docTypeTask))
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

    override fun getTasksByDocIdArtId(
        docOutId: String,
        artId: String,
        docTypeTask: OperationType
    ): Either<Failure, List<TaskEntity>> {
        // Selects the task rows of one article in one document and type, and maps each with
        // CursorToTaskEntityMapper. An article with no task rows gives Right of an empty list, not
        // a Left.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectDocTaskByDocIdArtIdSql(docOutId, artId, docTypeTask),
                    CursorToTaskEntityMapper()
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
     * Fetches, in one query, the document's task rows for every article carried by the docDetails
     * list instead of querying article by article. The rows are mapped with the same TaskEntity
     * mapper as getTasksByDocIdArtId.
     */
    @Throws(DMException::class)
    override fun getDocTasksByArtId(docOutId: String, docDetails: List<DocDetails>): List<TaskEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectTaksByArtIdInDocSql(
                arts = docDetails,
                docId = docOutId
            ),
            CursorToTaskEntityMapper()
        )
    }

    override fun getDocTasksByArtIdEither(
        docOutId: String,
        docDetails: List<DocDetails>
    ): Either<Failure, List<TaskEntity>> {
        return try {
            // Calls getDocTasksByArtId and wraps its list. An empty docDetails list is handed to
            // the SQL builder as is.
            Either.Right(getDocTasksByArtId(docOutId, docDetails))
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
     * Has no Either twin, so a database error reaches the caller as an exception. The rows come
     * from SelectLostTaskByCellSql for the document, cell and type and are mapped to TaskEntity.
     */
    override fun getLostDocTasksByCell(docOutId: String, cell: String, docTypeTask: OperationType): List<TaskEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectLostTaskByCellSql(docOutId, cell, docTypeTask),
            CursorToTaskEntityMapper()
        )
    }

    /**
     * Tare-level form of getLostDocTasksByCell: it adds the tare to the same kind of query. Errors
     * also propagate to the caller.
     */
    override fun getLostDocTasksByTare(
        docOutId: String,
        cell: String,
        tare: String,
        docTypeTask: OperationType
    ): List<TaskEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectLostTaskByTareSql(docOutId, cell, tare, docTypeTask),
            CursorToTaskEntityMapper()
        )
    }

    /**
     * Counts log rows for the cell across every document, since no document id is given. A null
     * count becomes 0.
     */
    override fun getCountLogsByCellInAllDocs(cell: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectLogCountByCellWithoutDocSql(cell),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Counts log rows for a tare within a cell, across all documents. Both values are required,
     * and a null count reads as 0.
     */
    override fun getCountLogsByTareInAllDocs(cell: String, tare: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectLogCountByTareWithoutDocSql(cell, tare),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Returns the count SelectNullArtIdCountByDocIdFromTaskSql gives for the document and type, or
     * 0 when the query yields nothing.
     */
    override fun getCountNullArtTasks(docOutId: String, operationType: OperationType): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectNullArtIdCountByDocIdFromTaskSql(docOutId, operationType),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Функция получает количество собранного товара по идентификатору из задания или журнала.
     * Проверяет как по артикулу, так и по кизу.
     * @param docDetails содержит в себе артикул и кижи.
     * @param docId идентификатор документа.
     * @param typeTask тип задания.
     * @param isFindInLog признак, чтения из журнала, в противном случае из задания.
     * @return Float количество собранного товара.
     */
    @Throws(DMException::class)
    override fun getTaskQtyByArtId(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType,
        isFindInLog: Boolean,
        isCheckCellByTask: Boolean
    ): Float {
        // Chooses the code that narrows the sum. The KIZ full barcode is used when set, otherwise
        // the EGAIS full barcode, otherwise an empty string. The empty string is also the value
        // the retry below passes to sum without any code.
        val fullBarcode = if (docDetails.kiz.fullBarcode.isNotEmpty()) {
            docDetails.kiz.fullBarcode
        } else {
            if (docDetails.egaisArt.barcodeFull.isNotEmpty()) {
                docDetails.egaisArt.barcodeFull
            } else {
                ""
            }
        }
        // Only the task query receives the cell; the log query has no cell parameter at all.
        val cellBarcode = docDetails.cell.barcode
        // isFindInLog picks the table the sum comes from. Both branches read docDetails.art!!.id,
        // so the caller must pass a DocDetails whose art is set.
        val sqlSumQtyByTask = if (isFindInLog) {
            SelectSumTaskQtyByArtIdFromLogSql(
                artId = docDetails.art!!.id,
                docID = docId,
                pdfBarcode = fullBarcode,
                typeTask = typeTask
            )
        } else {
            SelectSumTaskQtyByArtIdFromTaskSql(
                artId = docDetails.art!!.id,
                docID = docId,
                pdfBarcode = fullBarcode,
                typeTask = typeTask,
                cell = cellBarcode,
                isCheckCellByTask = isCheckCellByTask
            )
        }
        // The sum is read as Double, and a null result becomes 0.0. It is narrowed to Float only
        // at the return.
        val sumQtyByKiz = QueryExecutor.getItem(
            db.activeConnection(),
            sqlSumQtyByTask,
            CursorToDoubleMapper()
        ) ?: 0.0
        // Example: a KIZ code is set, but the article's rows carry no such code, so the first sum
        // is 0.0. The retry with an empty code returns, say, 4.0, and 4.0f is the result. A
        // non-zero first sum skips the retry, and so does a zero sum when no code was set.
        if (sumQtyByKiz == 0.0 && fullBarcode.isNotEmpty()) {
            //Если по полному коду КИЗ ничего не нашли, то повторно проверяем без кода КИЗ.
            val sqlSumQtyByTask2 = if (isFindInLog) {
                SelectSumTaskQtyByArtIdFromLogSql(
                    artId = docDetails.art!!.id,
                    docID = docId,
                    pdfBarcode = "",
                    typeTask = typeTask
                )
            } else {
                SelectSumTaskQtyByArtIdFromTaskSql(
                    artId = docDetails.art!!.id,
                    docID = docId,
                    pdfBarcode = "",
                    typeTask = typeTask,
                    cell = cellBarcode,
                    isCheckCellByTask = isCheckCellByTask
                )
            }
            // If the retry also yields nothing, the method returns 0f.
            val sumQtyByKiz2 = QueryExecutor.getItem(
                db.activeConnection(),
                sqlSumQtyByTask2,
                CursorToDoubleMapper()
            )
            return (sumQtyByKiz2 ?: 0.0).toFloat()
        }
        return sumQtyByKiz.toFloat()
    }

    /**
     * Either twin of getTaskQtyByArtId. It passes every argument by name, so the two Boolean flags
     * cannot be swapped by position.
     */
    override fun getTaskQtyByArtIdEither(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType,
        isFindInLog: Boolean,
        isCheckCellByTask: Boolean
    ): Either<Failure, Float> {
        return try {
            Either.Right(
                getTaskQtyByArtId(
                    docDetails = docDetails,
                    docId = docId,
                    typeTask = typeTask,
                    isFindInLog = isFindInLog,
                    isCheckCellByTask = isCheckCellByTask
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
     * Функция вычисляет общее собранное количество для комплекта по идентификаторам на основании заданий.
     * Проверяет как по артикулу, так и по кизу.
     * @param docDetails содержит в себе артикул и кижи.
     * @param docId идентификатор документа.
     * @param typeTask тип задания.
     * @param kitArtId идентификатор артикула для которого необходимо узнать собранное количестов части комплекта.
     * @return Float количество собранного товара.
     */
    @Suppress("NAME_SHADOWING")
    override fun getTaskQtyInKitByArtId(
        docDetails: DocDetails,
        docId: String,
        kitArtId: String,
        typeTask: OperationType,
        isCheckCellByTask: Boolean,
        isCheckTareByTask: Boolean,
        cell: String?,
        tare: String?
    ): Either<Failure, Float> {
        try {
            // Same precedence as getTaskQtyByArtId, KIZ full barcode first and then EGAIS full
            // barcode, but no code is represented by null rather than an empty string. null is
            // also what the retry below passes.
            val fullBarcode = if (docDetails.kiz.fullBarcode.isNotEmpty()) {
                docDetails.kiz.fullBarcode
            } else {
                if (docDetails.egaisArt.barcodeFull.isNotEmpty()) {
                    docDetails.egaisArt.barcodeFull
                } else {
                    null
                }
            }
            // isMarkingKit=false is what separates this lookup from getTaskQtyInMarkingKitByArtId,
            // which calls the same builder with true. cell and tare are forwarded with their
            // isCheck flags. art must be set because of art!!.
            val sqlSumQtyByTask = SelectSumTaskQtyInKitByArtIdFromTaskSql(
                artId = docDetails.art!!.id,
                docID = docId,
                isMarkingKit = false,
                pdfBarcode = fullBarcode,
                typeTask = typeTask,
                kitArtId = kitArtId,
                isCheckCellByTask = isCheckCellByTask,
                isCheckTareByTask = isCheckTareByTask,
                cell = cell,
                tare = tare
            )
            // Unlike getTaskQtyByArtId, this reads the sum with CursorToFloatMapper, so no
            // Double-to-Float narrowing happens.
            val sumQtyByKiz = QueryExecutor.getItem(
                db.activeConnection(),
                sqlSumQtyByTask,
                CursorToFloatMapper()
            ) ?: 0f
            // Compares exactly with 0f. Only a missing row or a sum of precisely zero triggers the
            // retry, and only when a code was set. Example: code present, first sum 0f, sum
            // without the code 2.5f gives 2.5f; a first sum of 1f is returned as is.
            if (sumQtyByKiz == 0f && fullBarcode != null) {
                //Если по полному коду КИЗ ничего не нашли, то повторно проверяем без кода КИЗ.
                val sqlSumQtyByTask = SelectSumTaskQtyInKitByArtIdFromTaskSql(
                    artId = docDetails.art!!.id,
                    docID = docId,
                    isMarkingKit = false,
                    pdfBarcode = null,
                    typeTask = typeTask,
                    kitArtId = kitArtId,
                    isCheckCellByTask = isCheckCellByTask,
                    isCheckTareByTask = isCheckTareByTask,
                    cell = cell,
                    tare = tare
                )
                val sumQtyByKiz = QueryExecutor.getItem(
                    db.activeConnection(),
                    sqlSumQtyByTask,
                    CursorToFloatMapper()
                )
                // A null retry result becomes 0f before it is wrapped as Right.
                return (sumQtyByKiz ?: 0f).toRight()
            }
            return sumQtyByKiz.toRight()
        } catch (e: SQLException) {
            // The body uses explicit return statements, so each catch here returns its Left
            // directly instead of yielding it as the value of a try expression.
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun getTaskQtyInMarkingKitByArtId(
        docDetails: DocDetails,
        docId: String,
        kitArtId: String,
        typeTask: OperationType,
        isCheckCellByTask: Boolean,
        isCheckTareByTask: Boolean,
        cell: String?,
        tare: String?
    ): Either<Failure, Float> = try {

        // Same code precedence as the other kit lookup, written as an else-if chain. null means no
        // pack code is available.
        val packStr: String? = if (docDetails.kiz.fullBarcode.isNotEmpty()) {
            docDetails.kiz.fullBarcode
        } else if (docDetails.egaisArt.barcodeFull.isNotEmpty()) {
            docDetails.egaisArt.barcodeFull
        } else {
            null
        }

        // Identical to the first query of getTaskQtyInKitByArtId except for isMarkingKit=true.
        val sql = SelectSumTaskQtyInKitByArtIdFromTaskSql(
            artId = docDetails.art!!.id,
            docID = docId,
            isMarkingKit = true,
            pdfBarcode = packStr,
            typeTask = typeTask,
            kitArtId = kitArtId,
            isCheckCellByTask = isCheckCellByTask,
            isCheckTareByTask = isCheckTareByTask,
            cell = cell,
            tare = tare
        )
        // Declared var because the retry below may replace the value.
        var qty = QueryExecutor.getItem(db.activeConnection(), sql, CursorToFloatMapper()) ?: 0F

        //Якщо не знайшли в розрізі пачки (Тобто всі таски з цим артикулом були по штучках) - шукаємо без розрізу пачки
        if (qty == 0F && packStr != null) {
            val sql2 = SelectSumTaskQtyInKitByArtIdFromTaskSql(
                artId = docDetails.art!!.id,
                docID = docId,
                isMarkingKit = true,
                pdfBarcode = null,
                typeTask = typeTask,
                kitArtId = kitArtId,
                isCheckCellByTask = isCheckCellByTask,
                isCheckTareByTask = isCheckTareByTask,
                cell = cell,
                tare = tare
            )
            // The retry's result replaces the zero instead of being added to it, and null again
            // becomes 0F.
            qty = QueryExecutor.getItem(db.activeConnection(), sql2, CursorToFloatMapper()) ?: 0F
        }

        qty.toRight()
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

    override fun getLogsByBoxPack(
        docId: String,
        pack: String,
        typeTask: OperationType?,
        cell: String?,
        tare: String?
    ): Either<Failure, List<LogEntity>> = try {
        // docId and pack are required. typeTask, cell and tare may be null and go to
        // SelectLogsByBoxPackFromLogSql as given. The rows map to LogEntity.
        Either.Right(
            QueryExecutor.getList(
                db = db.activeConnection(),
                sql = SelectLogsByBoxPackFromLogSql(
                    docId = docId,
                    pack = pack,
                    operationType = typeTask,
                    cell = cell,
                    tare = tare
                ),
                cursorToDataMapper = CursorToLogEntityMapper()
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

    override fun getLogsByDocOutId(
        docId: String,
        typeTask: OperationType?
    ): Either<Failure, List<LogEntity>> = try {
        // Returns the LogEntity rows of one document. typeTask may be null and is passed to the
        // builder unchanged.
        Either.Right(
            QueryExecutor.getList(
                db = db.activeConnection(),
                sql = SelectLogsByDocOutIdSql(
                    docId = docId,
                    operationType = typeTask
                ),
                cursorToDataMapper = CursorToLogEntityMapper()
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

    override fun getSumQtyInTaskForPrint(docId: String, operationType: OperationType): Either<Failure, Int> = try {
        // Sums through CursorToIntMapper, so the result is a whole number. A null sum becomes
        // Right(0), which makes an empty document look the same as one whose quantities add up to
        // zero.
        Either.Right(
            QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectSumQtyFromTaskForPrintSql(
                    docId = docId,
                    operationType = operationType
                ),
                cursorToDataMapper = CursorToIntMapper()
            ) ?: 0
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

    override fun getSumQtyInLogForPrint(docId: String, operationType: OperationType): Either<Failure, Int> = try {
        // Log-table counterpart of getSumQtyInTaskForPrint, with the same Int mapping and the same
        // 0 default.
        Either.Right(
            QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectSumQtyFromLogForPrintSql(
                    docId = docId,
                    operationType = operationType
                ),
                cursorToDataMapper = CursorToIntMapper()
            ) ?: 0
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
     * Reads SelectLastRowIdInLogSql over DbDocLogConst.TABLE. When the query gives no value, 0L is
     * returned.
     */
    override fun getLastRowIdInLog(operationType: OperationType): Long {
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectLastRowIdInLogSql(tableLog = DbDocLogConst.TABLE),
            cursorToDataMapper = CursorToLongMapper()
        ) ?: 0L
    }

    /**
     * Deletes the document's task rows whose GROUP_SELECTED_QTY is NULL or 0, with IFNULL turning
     * NULL into 0, limited to the given type. docOutId is bound as the only argument, while the
     * type value is written into the SQL text itself.
     */
    override fun removeTasksWithEmptySelectedQty(docOutId: String, operationType: OperationType): Either<Failure, Int> =
        try {
            // trimMargin strips each line up to and including its leading |, so the clause reaches
            // SQLite as plain lines joined by AND. Right carries the deleted count.
            Either.Right(
                db.activeConnection().delete(
                    DbDocTaskConst.TABLE, """
                    |${DbDocTaskConst.DOC_ID} = ?
                    |AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) = 0
                    |${operationType?.let { "AND ${DbDocTaskConst.OPERATION_TYPE} = ${it.value}" } ?: ""}
                """.trimMargin(), arrayOf(docOutId)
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

    override fun removeTasksByDetails(
        operationType: OperationType,
        docId: String,
        details: DocDetails
    ): Either<Failure, Int> {
        // The whole clause comes from DeleteTaskByDetailsWhereClause with its values already
        // inside it, which is why delete receives null whereArgs. The clause is built before the
        // try, which guards only the delete itself.
        val whereClause = DeleteTaskByDetailsWhereClause(operationType, docId, details).whereClause
        return try {
            Either.Right(
                db.activeConnection().delete(
                    DbDocTaskConst.TABLE,
                    whereClause, null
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

    override fun removeTasksByDetailsWithoutPackCut(
        operationType: OperationType,
        docId: String,
        details: DocDetails
    ): Either<Failure, Int> {
        // Same as removeTasksByDetails except that the clause comes from
        // DeleteTaskByDetailsWithoutPackCutWhereClause. The returned count is the number of task
        // rows deleted.
        val whereClause = DeleteTaskByDetailsWithoutPackCutWhereClause(operationType, docId, details).whereClause
        return try {
            Either.Right(
                db.activeConnection().delete(
                    DbDocTaskConst.TABLE,
                    whereClause,
                    null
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
     * Counts log rows of one type across a list of documents. isDeleted may be null and, like
     * needUseParentId, is passed unchanged to SelectQtyRowsInLogByDocIdSql. A null count becomes
     * 0.
     */
    @Throws(DMException::class)
    override fun getQtyRowsInLog(
        typeTask: OperationType, docOutIdList: List<String>, isDeleted: Boolean?,
        needUseParentId: Boolean
    ): Int {
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectQtyRowsInLogByDocIdSql(
                operationType = typeTask,
                docIdList = docOutIdList,
                isDeleted = isDeleted,
                needUseParentId = needUseParentId
            ),
            cursorToDataMapper = CursorToIntMapper()
        ) ?: 0
    }

    /** @inheritDoc */
    override fun getQtyRowsInLogEither(
        typeTask: OperationType,
        docOutIdList: List<String>,
        isDeleted: Boolean?,
        needUseParentId: Boolean
    ): Either<Failure, Int> {
        return try {
            // Delegates to getQtyRowsInLog. The Right value is the count; the Left is one of the
            // LocalDb failures or UnknownFailure.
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
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    /** @inheritDoc */
    @Throws(DMException::class)
    override fun getQtyRowsInTask(typeTask: OperationType, docOutIdList: List<String>): Int {
        // Counts task rows of one type across the listed documents, returning 0 when the query
        // yields nothing.
        return QueryExecutor.getItem(
            db.activeConnection(),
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
        return try {
            // Wraps getQtyRowsInTask with the same exception-to-Failure mapping as
            // getQtyRowsInLogEither.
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
        // True when the count from SelectCountOfArtByPdfInSelectTaskSql for the document, article
        // and PDF barcode is above zero. A null count reads as 0, which gives false.
        return (QueryExecutor.getItem(
            db.activeConnection(),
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
        return try {
            // Wraps the Boolean check. A database error becomes a Left rather than a false, so
            // callers can tell "not found" from "could not check".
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
        // Returns the Int quantity SelectQtyByPdfBarcodeOrArtInLogSql reports for the document,
        // article, barcode and type, or 0 when the query yields nothing.
        return QueryExecutor.getItem(
            db.activeConnection(),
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
            // Either twin of getQtyByPdfBarcodeOrArtInLog with the standard exception mapping.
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
        // Private overload with the log table and type passed explicitly. The public
        // getCountOfMatrixInLog(docOutId, dataMatrix) calls it with DbDocLogConst and SELECT. A
        // null count becomes 0.
        return QueryExecutor.getItem(
            db.activeConnection(),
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
        // Returns the task rows of all listed documents, mapped into DocDetails by
        // CursorToTaskDocDetailsMapper.
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectAllTaskRowsFromDocSql(docOutIDList),
            CursorToTaskDocDetailsMapper()
        )
    }

    /** @inheritDoc */
    override fun getAllTaskRowsFromDocEither(docOutIDList: List<String>): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps getAllTaskRowsFromDoc. An empty result stays a Right of an empty list.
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
        // Finds articles and their barcodes for a scanned barcode through
        // SelectArtsByBarcodeForDetailsSql.
        val items = QueryExecutor.getList(
            db.activeConnection(),
            SelectArtsByBarcodeForDetailsSql(barcode),
            CursorToDocDetailsWithArtsAndBarcodesMapper()
        )
        // Writes the searched barcode into every result, overriding what the mapper set, so each
        // row reports the code it was found by.
        items.forEach { docDetails -> docDetails.barcode.barcode = barcode }
        // Copies the list into a new ArrayList because the declared return type is the mutable
        // ArrayList.
        return ArrayList(items)
    }

    /** @inheritDoc */
    override fun getDocDetailsWithArtAndBarcodeByBarcodeEither(barcode: String): Either<Failure, List<DocDetails>> {
        return try {
            // The Either twin hands the same items back typed as a read-only List.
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
        // Uses the same mapper as the barcode lookup, but searches by article id.
        val items = QueryExecutor.getList(
            db.activeConnection(),
            SelectArtsByArtIdForDetailsSql(artId),
            CursorToDocDetailsWithArtsAndBarcodesMapper()
        )
        // No barcode was searched, so the barcode field of every row is blanked to an empty
        // string.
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
        // Runs the statement InsertCloneRowForCancelSql builds from the row id, the current time
        // in seconds and isSent. execSQL returns nothing, so no row count comes back.
        val sql = InsertCloneRowForCancelSql(rowId, timestampInSeconds(), isSent)
        db.activeConnection().execSQL(sql.query)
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

    // Обновляет изменную цену для артикула
    override fun updateChangedPriceInLogEither(
        rowId: Int,
        artId: String,
        cell: String?,
        docOutId: String,
        price: Float
    ): Either<Failure, Boolean> =
        try {
            // updateChangedPriceInLog returns true whenever it does not throw. Right(true)
            // therefore means only that the update ran, not that a row matched.
            Either.Right(updateChangedPriceInLog(rowId, artId, cell, docOutId, price))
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

    // Обновляет изменную цену для артикула
    @Throws(DMException::class)
    override fun updateChangedPriceInLog(
        rowId: Int,
        artId: String,
        cell: String?,
        docOutId: String,
        price: Float
    ): Boolean = with(DbDocLogConst) {
        // IS_SEND goes back to 0 together with the new price, so the changed row counts as not yet
        // sent. UPDATED_AT is stamped as well.
        val values = ContentValues()
        values.put(IS_SEND, 0)
        values.put(CHANGED_PRICE, price)
        values.put(UPDATED_AT, Date().toSqlTimestamp())

        // Values are inlined with toSql() instead of bound arguments, which is why update receives
        // null whereArgs. The cell line is left blank when cell is null or empty, and the price
        // then changes for the matching row whatever its cell.
        val where: String = """
            |$ID = ${rowId.toSql()}
            |AND $DOC_ID = ${docOutId.toSql()}
            |AND $ART_ID = ${artId.toSql()}
            |${if (cell.isNullOrEmpty()) "" else "AND $CELL = ${cell.toSql()}"}
         """.trimMargin()

        // The number of rows updated is discarded.
        db.activeConnection().update(
            TABLE,
            values,
            where,
            null
        )

        true
    }

    // Меняет флаг отправки строки лога на сервер
    override fun updateIsSendInLogEither(
        operationType: OperationType?,
        rowId: Int,
        isSend: Boolean
    ): Either<Failure, Boolean> =
        try {
            // Wraps updateIsSendInLog, whose Right value is always true when no exception occurs.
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
        // Sets IS_SEND to the given flag and stamps UPDATED_AT on the single row with this id and
        // type.
        val values = ContentValues().apply {
            put(IS_SEND, isSend)
            put(UPDATED_AT, Date().toSqlTimestamp())
        }
        // operationType must not be null. It is dereferenced with !! to build the first bound
        // argument, and the NullPointerException that would follow reaches the Either twin as
        // UnknownFailure.
        db.activeConnection().update(
            TABLE,
            values,
            "$OPERATION_TYPE = ? AND $ID = ?",
            arrayOf(operationType!!.value.toString(), "$rowId")
        )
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
            // Wraps updateIsFinishedArtInTask. Right(true) reports only that the update ran.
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
        // Writes the flag to every task row of the article in this document and type, across all
        // of its cells and tares.
        val values = ContentValues().apply {
            put(IS_FINISHED_ART, isFinished)
            put(UPDATED_AT, Date().toSqlTimestamp())
        }

        // docId and artId are bound, while the type value is inlined into the clause. The row
        // count is discarded and true is returned.
        db.activeConnection().update(
            TABLE,
            values,
            "$DOC_ID = ? AND $ART_ID = ? AND $OPERATION_TYPE = ${operationType.value}",
            arrayOf(docId, artId)
        )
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
            // Wraps getChangedPriceForArt. Its 0f default for a missing price passes through as
            // Right(0f).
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
        db.activeConnection(),
        SelectChangedPriceForArtFromLogSql(operationType, artId, docOutIdList, cell),
        CursorToFloatWithoutParamtersMapper()
    ) ?: 0f

    // Ретёрнит кизы из списка которые уже имеются в логе
    override fun getKizsAlreadyInLogEither(
        docId: String,
        operationType: OperationType,
        kizsFromPack: List<String>
    ): Either<Failure, List<String>> =
        try {
            // Wraps getKizsAlreadyInLog, returning the matching KIZ strings or a Failure.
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
        operationType: OperationType,
        kizsFromPack: List<String>
    ): List<String> {
        // Hands the whole candidate list to SelectKizsAlreadyInLogSql together with the type and
        // document. It returns, as plain strings, the codes the query finds in the document's log.
        val sql = SelectKizsAlreadyInLogSql(operationType!!, docId, kizsFromPack)
        return QueryExecutor.getList(
            db.activeConnection(),
            sql,
            CursorToStringMapper()
        )
    }

    // Проверяет наличие ean в документе
    override fun checkEanInLogEither(
        docId: String,
        ean: String,
        operationType: OperationType
    ): Either<Failure, Boolean> =
        try {
            // Either twin of checkEanInLog with the standard exception mapping.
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
        operationType: OperationType
    ): Boolean {
        // Counts the document's log rows of the given type that hold the EAN.
        val sql = SelectCountOfEanInLogSql(docId, ean, operationType!!)
        val count = QueryExecutor.getItem(
            db.activeConnection(),
            sql,
            CursorToIntMapper()
        ) ?: 0
        // Any count other than 0 means the EAN is present. A null count also gives false.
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
            // Either twin of getPriceFromTask. Only a database error turns into a Left; the
            // fallback chain itself always yields a number.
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
        // Starts at 0f and is always replaced by one of the three branches below.
        var price = 0f
        // receivedQnt holds the price SelectPriceFromTasksSql reads for the article in the
        // document. A null result becomes 0f.
        val receivedQnt = QueryExecutor.getItem(
            db.activeConnection(),
            SelectPriceFromTasksSql(docId, artId),
            CursorToFloatWithoutParamtersMapper()
        ) ?: 0f
        // The order of preference is a non-zero task price, then a non-zero artPrice, then
        // selectedArtPrice even if that is 0. Example: task 0, artPrice 0, selectedArtPrice 9.9
        // gives 9.9; a task price of 12.0 gives 12.0 whatever the others are.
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
        currentTypeTask: OperationType,
        isUseEgais: Boolean
    ): List<DocDetails> {
        // The passed row is always the first element, so the result is never empty.
        val result = mutableListOf<DocDetails>()
        result.add(docDetails)
        // A scanCounter of -1 means no scan counter, and then only the row itself is returned.
        // Otherwise the rows SelectDocLogsByScanCounterSql finds are appended after it. Example:
        // two matching log rows give a three-item list.
        if (docDetails.scanCounter != -1L) {
            val sql =
                SelectDocLogsByScanCounterSql(docDetails, currentTypeTask)
            val logs = QueryExecutor.getList(
                db.activeConnection(),
                sql,
                CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
            )
            result.addAll(logs)
        }
        return result
    }

    /**
     * taskId is the OperationType that filters the log. toList() copies the mapped rows into a new
     * read-only list.
     */
    @Throws(Throwable::class)
    override fun getByPackNumberAndTaskId(
        markingLocator: MarkingLocator,
        packCode: String,
        docId: String,
        taskId: OperationType,
        isUseEgais: Boolean
    ): List<DocDetails> {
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
        return try {
            // The plain variant is declared with @Throws(Throwable::class), but this wrapper, like
            // the others, catches only Exception and its subclasses.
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
            // java.lang.Exception is the class Kotlin's Exception refers to, so this catch matches
            // exactly what the other wrappers' final catch does.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Same shape as getByPackNumberAndTaskId, with the IEAN product value as the filter and the
     * same marking-aware mapper.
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

    override fun getByIEANproductTypeAndTaskIdEither(
        markingLocator: MarkingLocator,
        ieanProduct: String,
        docId: String,
        taskId: OperationType,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps getByIEANproductTypeAndTaskId with the standard mapping.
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
     * Returns log row ids for the article in the document. sn may be null and is forwarded as is.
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

    override fun getLogRowIdsForSelectedBySNdocOutIdartIdDocEither(
        docOutId: String,
        artId: String,
        sn: String?
    ): Either<Failure, List<Int>> {
        return try {
            // Wraps the row-id lookup; an empty list stays Right.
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
     * Deletes each row by rowID, one statement per row, and opens no transaction. A failing delete
     * throws out of the loop, and the rows deleted before it stay deleted.
     */
    override fun deleteLogEntries(currentDocDet: List<DocDetails>): Boolean {
        db.activeConnection().apply {
            currentDocDet.forEach {
                // Writes one debug line per row under the TEST_CANCEL tag, with the row id,
                // barcode and serial number.
                Log.d(
                    "TEST_CANCEL",
                    "Удаление строки, rowid:${it.rowID}, ean13:${it.barcode.barcode}, sn:${it.sn} "
                )
                // The delete count is ignored, so a rowID that matches nothing is passed over
                // without notice.
                delete(
                    DbDocLogConst.TABLE,
                    "${DbDocLogConst.ID} = ?",
                    arrayOf(it.rowID.toString())
                )
            }
        }
        // true reports only that the loop finished without an exception.
        return true
    }


    override fun getLogRowsByScanCounterForCancellingEither(
        markingLocator: MarkingLocator,
        docDetails: DocDetails,
        currentTypeTask: OperationType,
        isUseEgais: Boolean,
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps getLogRowsByScanCounterForCancelling, whose list always contains at least the
            // passed row.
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

    override fun getLogRowIdsBySelectedArt(
        operationType: OperationType,
        docOutId: String,
        artId: String, sn: String?
    ): Either<Failure, List<Int>> {
        return try {
            // The SQL is built inside the try, so a failure while building it also becomes a Left.
            // Row ids come back as Int through CursorToIntMapper.
            val sql = SelectLogRowIdsBySelectedArtSql(
                docOutId = docOutId, operationType = operationType, artId = artId, sn = sn
            )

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
     * Deletes one log row by rowID alone, with no type filter, and returns no count.
     */
    @Throws(DMException::class)
    override fun removeLog(docDetails: DocDetails) {
        db.activeConnection().delete(
            DbDocLogConst.TABLE,
            "${DbDocLogConst.ID} = ?",
            arrayOf(docDetails.rowID.toString())
        )
    }

    override fun removeLogEither(docDetails: DocDetails): Either<Failure, Unit> {
        return try {
            // Calls removeLog and returns Right(Unit) on success, whether or not a row matched.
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
     * After mapping, onEach writes the passed operationType onto every row and returns the same
     * list.
     */
    @Throws(DMException::class)
    override fun getDocDetailsForClearingEgaisBox(
        operationType: OperationType,
        docOutId: String,
        currentPack: String,
    ): List<DocDetails> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectDocDetailsByPackFromLogSql(
                docOutId = docOutId, operationType = operationType!!, currentPack = currentPack
            ),
            CursorToDocDetailsForClearEgaisBoxMapper()
        ).onEach { it.operationType = operationType }
    }

    override fun getDocDetailsForClearingEgaisBoxEither(
        operationType: OperationType,
        docOutId: String,
        currentPack: String
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps the EGAIS box lookup with the standard mapping.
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
     * Returns the log row with this id and type, or null when none exists. Errors propagate to the
     * caller.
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

    override fun getByRowIdEither(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        rowId: Int,
        isUseEgais: Boolean,
    ): Either<Failure, List<DocDetails>> {
        return try {
            val items = getByRowId(markingLocator, typeTask, rowId, isUseEgais)
            // Turns the nullable single row into a list: null gives an empty list, and a row gives
            // a one-item list.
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

    override fun getLogsByRowIdList(
        markingLocator: MarkingLocator,
        rowIdList: List<Int>,
        isUseEgais: Boolean,
    ): Either<Failure, List<DocDetails>> {

        return try {
            // Maps with CursorToSelectedArtFilterMapper, which differs from the marking-aware
            // mapper the other log-row lookups use.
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

    override fun getCountOfPdfInLog(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType
    ): Int {
        // Counts the document's log rows of the type that hold the PDF barcode, or returns 0 when
        // the query yields nothing.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectPdfCountInLogSql(docOutId = docOutId, pdf = barcodePdf, currentTask),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getCountOfPdfInLogEither(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType
    ): Either<Failure, Int> {
        return try {
            // Wraps getCountOfPdfInLog with the standard mapping.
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
     * Group-document form of getCountOfPdfInLog, built on SelectPdfCountInLogForGroupDocSql.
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

    override fun getCountOfPdfInLogForGroupDocsEither(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType
    ): Either<Failure, Int> {
        return try {
            // Wraps the group-document PDF count.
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
     * Counts the document's log rows for one type; a null count becomes 0.
     */
    @Throws(DMException::class)
    override fun getCountOfLogRows(docId: String, typeTask: OperationType): Int {
        return QueryExecutor.getItem(
            db.activeConnection(), SelectCountOfLogRowsSql(docId, typeTask), CursorToIntMapper()
        ) ?: 0
    }

    // Repository methods that read counts, sums and lists from the local database and
    // wrap each result, or the failure raised, in an Either.
    override fun getCountOfLogRowsEither(
        docId: String,
        typeTask: OperationType
    ): Either<Failure, Int> = try {
        Either.Right(getCountOfLogRows(docId, typeTask))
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

    override fun getDocPlaсeQty(
        docId: String,
        typeTask: OperationType
    ): Either<Failure, Int> = try {
        // Returns the Int value from SelectDocPlaceQtySql for the document and type, or Right(0)
        // when it is null.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectDocPlaceQtySql(docId, typeTask),
                CursorToIntMapper()
            ) ?: 0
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
     * Sums the document's log quantities for one type through CursorToFloatMapper with the key
     * SumQtyLog, the same key the other log-sum lookups use. A null sum gives 0f.
     */
    @Throws(DMException::class)
    override fun getQtySumInLog(
        docId: String,
        typeTask: OperationType
    ): Float {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectQtySumInLogSql(typeTask, docId),
            CursorToFloatMapper("SumQtyLog")
        ) ?: 0f
    }

    override fun getQtySumInLogEither(
        docId: String,
        typeTask: OperationType
    ): Either<Failure, Float> = try {
        // Wraps getQtySumInLog with the standard mapping.
        Either.Right(getQtySumInLog(docId, typeTask))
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
    override fun getCountOfPdfInSelectLog(
        docOutID: String,
        pdf: String,
        isGroupDoc: Boolean
    ): Int {
        // Group documents use the group-document PDF count, other documents the single-document
        // one. Both paths are fixed to SELECT.
        return if (isGroupDoc)
            getCountOfPdfInLogForGroupDocs(docOutID, pdf, OperationType.SELECT)
        else
            getCountOfPdfInLog(docOutID, pdf, OperationType.SELECT)
    }

    override fun getSumQtyFromLogByDocIdArtId(
        docId: String,
        artId: String,
        operationType: OperationType,
        needExcludeKitLogs: Boolean,
    ): Either<Failure, Float> = try {
        // needExcludeKitLogs goes straight to SelectSumQtyFromLogByDocIdArtIdSql, whose argument
        // order is type, document, article, flag. A null sum becomes 0f.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectSumQtyFromLogByDocIdArtIdSql(operationType, docId, artId, needExcludeKitLogs),
                CursorToFloatMapper("SumQtyLog")
            ) ?: 0f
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

    override fun getSumQtyLogInKit(
        docId: String,
        kitArtId: String,
        artId: String?,
        operationType: OperationType
    ): Either<Failure, Float> = try {
        // Calls the shared kit builder with isMarkingKit false and no barcode. artId may be null.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectSumQtyLogInKitSql(operationType, docId, kitArtId, artId, false, null),
                CursorToFloatMapper("SumQtyLog")
            ) ?: 0f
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

    override fun getSumQtyLogInMarkingKit(
        docId: String,
        kitArtId: String,
        artId: String?,
        operationType: OperationType,
        barcodeFull: String?
    ): Either<Failure, Float> = try {
        // Uses the same builder as getSumQtyLogInKit, but with isMarkingKit true and the full
        // barcode, which may be null.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectSumQtyLogInKitSql(operationType, docId, kitArtId, artId, true, barcodeFull),
                CursorToFloatMapper("SumQtyLog")
            ) ?: 0f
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

    override fun getCountOfPdfInSelectLogEither(
        docOutID: String,
        pdf: String,
        isGroupDoc: Boolean
    ): Either<Failure, Int> = try {
        // Wraps getCountOfPdfInSelectLog, so either path's error comes back as a Left.
        Either.Right(getCountOfPdfInSelectLog(docOutID, pdf, isGroupDoc))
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

    override fun getAssignmentDocs(
        selectedArtId: String,
        templateId: String,
        rootDocId: String
    ): Either<Failure, List<AssignmentDoc>> = try {
        // Reads AssignmentDoc rows for the selected article, template and root document.
        Either.Right(
            QueryExecutor.getList(
                db.activeConnection(),
                SelectAssignmentDocsSql(selectedArtId, templateId, rootDocId),
                CursorToAssignmentDocMapper()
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

    override fun getSNsFromDocTask(
        docOutID: String
    ): Either<Failure, List<String>> = try {
        // Returns the serial numbers SelectAllSNsFromDocTaskSql lists for the document, as
        // strings.
        Either.Right(
            QueryExecutor.getList(
                db.activeConnection(),
                SelectAllSNsFromDocTaskSql(docOutID),
                CursorToStringMapper()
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

    override fun getChildDocsByParams(
        typeTask: OperationType,
        artId: String,
        parentDocOutId: String,
        isFinished: Boolean,
        cell: String?,
        needOtherDocs: Boolean,
        searchFilter: String?
    ): Either<Failure, List<ChildDocData>> = try {
        // Passes all seven arguments positionally to SelectChildDocsByParamsSql. cell and
        // searchFilter may be null.
        Either.Right(
            QueryExecutor.getList(
                db.activeConnection(),
                SelectChildDocsByParamsSql(
                    typeTask,
                    artId,
                    parentDocOutId,
                    isFinished,
                    cell,
                    needOtherDocs,
                    searchFilter
                ),
                CursorToChildDocDataMapper()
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

    override fun removeSelectLogsByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            // The document list is written into the clause by toSqlIn(), while the SELECT type is
            // bound as the only argument. Right holds the deleted count.
            Either.Right(
                db.activeConnection().delete(
                    DbDocLogConst.TABLE,
                    "${DbDocLogConst.DOC_ID} ${docOutIdList.toSqlIn()} AND ${DbDocLogConst.OPERATION_TYPE} = ?",
                    arrayOf(OperationType.SELECT.value.toString()),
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

    override fun removeInsertLogsByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            // Same statement as removeSelectLogsByDocOutId, with the INSERT type bound instead.
            Either.Right(
                db.activeConnection().delete(
                    DbDocLogConst.TABLE,
                    "${DbDocLogConst.DOC_ID} ${docOutIdList.toSqlIn()} AND ${DbDocLogConst.OPERATION_TYPE} = ?",
                    arrayOf(OperationType.INSERT.value.toString()),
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

    override fun removeSelectTasksByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            // Task-table version: deletes the SELECT task rows of the listed documents.
            Either.Right(
                db.activeConnection().delete(
                    DbDocTaskConst.TABLE,
                    "${DbDocTaskConst.DOC_ID} ${docOutIdList.toSqlIn()} AND ${DbDocTaskConst.OPERATION_TYPE} = ?",
                    arrayOf(OperationType.SELECT.value.toString()),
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

    override fun removeInsertTasksByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            // Deletes the INSERT task rows of the listed documents; rows of other types stay.
            Either.Right(
                db.activeConnection().delete(
                    DbDocTaskConst.TABLE,
                    "${DbDocTaskConst.DOC_ID} ${docOutIdList.toSqlIn()} AND ${DbDocTaskConst.OPERATION_TYPE} = ?",
                    arrayOf(OperationType.INSERT.value.toString()),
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

    override fun removeSelectLogsOfUserByDocOutId(docOutIdList: List<String>, needUseParentId: Boolean): Either<Failure, Int> =
        try {
            // Deletes the listed documents' SELECT log rows, except rows whose ROW_SOURCE is
            // FROM_SERVER and rows whose username is 'OutUser'. A NULL username reads as '' and is
            // deleted. With needUseParentId, only rows with a non-zero PARENT_ID go. All values
            // are inlined, so whereArgs is null.
            Either.Right(
                db.activeConnection().delete(
                    DbDocLogConst.TABLE, """
                        |${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                        |AND ${DbDocLogConst.DOC_ID} ${docOutIdList.toSqlIn()}
                        |AND ${DbDocLogConst.ROW_SOURCE} != ${LogRowSource.FROM_SERVER.value}
                        |AND IFNULL(${DbDocLogConst.USERNAME}, '') <> 'OutUser'
                        |${if (needUseParentId) "AND IFNULL(${DbDocLogConst.PARENT_ID}, 0) != 0" else ""}
                    """.trimMargin(),
                    null,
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

    override fun removeInsertLogsOfUserByDocOutId(docOutIdList: List<String>, needUseParentId: Boolean): Either<Failure, Int> =
        try {
            // INSERT counterpart of removeSelectLogsOfUserByDocOutId, with the same server-row and
            // 'OutUser' exclusions and the same optional PARENT_ID condition.
            Either.Right(
                db.activeConnection().delete(
                    DbDocLogConst.TABLE, """
                        |${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                        |AND ${DbDocLogConst.DOC_ID} ${docOutIdList.toSqlIn()}
                        |AND ${DbDocLogConst.ROW_SOURCE} != ${LogRowSource.FROM_SERVER.value}
                        |AND IFNULL(${DbDocLogConst.USERNAME}, '') <> 'OutUser'
                        |${if (needUseParentId) "AND IFNULL(${DbDocLogConst.PARENT_ID}, 0) != 0" else ""}
                    """.trimMargin(),
                    null,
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

    override fun updateSelectTaskAsNotPrintedAndNotFinishedCellByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            // Resets IS_PRINTED and IS_FINISHED_CELL to false on every SELECT task row of the
            // listed documents and stamps UPDATED_AT. Right holds the updated count.
            Either.Right(
                db.activeConnection().update(
                    DbDocTaskConst.TABLE,
                    ContentValues().apply {
                        put(DbDocTaskConst.IS_PRINTED, false)
                        put(DbDocTaskConst.IS_FINISHED_CELL, false)
                        put(DbDocTaskConst.UPDATED_AT, Date().toSqlTimestamp())
                    },
                    """
                        |${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                        |AND ${DbDocTaskConst.DOC_ID} ${docOutIdList.toSqlIn()}
                    """.trimMargin(),
                    null,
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

    override fun updateInsertTaskAsNotPrintedAndNotFinishedCellByDocOutId(docOutIdList: List<String>): Either<Failure, Int> =
        try {
            // Applies the same reset to INSERT task rows, leaving SELECT rows as they are.
            Either.Right(
                db.activeConnection().update(
                    DbDocTaskConst.TABLE,
                    ContentValues().apply {
                        put(DbDocTaskConst.IS_PRINTED, false)
                        put(DbDocTaskConst.IS_FINISHED_CELL, false)
                        put(DbDocTaskConst.UPDATED_AT, Date().toSqlTimestamp())
                    },
                    """
                        |${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                        |AND ${DbDocTaskConst.DOC_ID} ${docOutIdList.toSqlIn()}
                    """.trimMargin(),
                    null,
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
     * Deletes the document's log rows of the given type that also meet the condition
     * DeletedReferenceIdSubQuery builds for DbDocLogConst, this single document and the flag true.
     * All values are inline, and the deleted count is returned.
     */
    @Throws(DMException::class)
    override fun removeAllDeletedLogs(docOutId: String, typeTask: OperationType): Int =
        db.activeConnection().delete(
            DbDocLogConst.TABLE,
            """
                |${DbDocLogConst.OPERATION_TYPE} = ${typeTask.value}
                |AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
                |AND ${DeletedReferenceIdSubQuery(DbDocLogConst, typeTask, listOf(docOutId), true).query}
            """.trimMargin(),
            null,
        )

    override fun removeAllDeletedLogsEither(docOutId: String, typeTask: OperationType): Either<Failure, Int> =
        try {
            // Wraps removeAllDeletedLogs with the standard mapping.
            Either.Right(removeAllDeletedLogs(docOutId, typeTask))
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
     * Repository over the document log and task tables. Each query has a variant that returns Either,
     * turning a thrown exception into a typed Failure instead of letting it reach the caller.
     */
    //######################################################################################//
    //                              SQLiteDatabase.delete Group                             //
    //######################################################################################//

    @Throws(DMException::class)
    override fun deleteLogByRowId(rowId: Int, typeTask: OperationType): Int {
        // Unlike removeLog, the row must also have the given operation type. An id belonging to
        // another type is left alone, and 0 is returned.
        return db.activeConnection().delete(
            DbDocLogConst.TABLE,
            "${DbDocLogConst.OPERATION_TYPE} = ? AND ${DbDocLogConst.ID} = ?",
            arrayOf(typeTask.value.toString(), rowId.toString())
        )
    }

    override fun deleteLogByRowIdEither(
        rowId: Int,
        typeTask: OperationType
    ): Either<Failure, Int> {
        return try {
            // Wraps deleteLogByRowId, keeping the 0-or-more count as the Right value.
            Either.Right(deleteLogByRowId(rowId, typeTask))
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

    //######################################################################################//
    //                              SQLiteDatabase.update Group                             //
    //######################################################################################//
    @Throws(DMException::class)
    override fun updateAllLogsIsSent(docOutId: String, typeTask: OperationType): Int {
        // Flags every log row of the document and type as sent in one update. updateIsSendInLog,
        // by contrast, touches a single row.
        return db.activeConnection().update(
            DbDocLogConst.TABLE,
            ContentValues().apply {
                put(DbDocLogConst.IS_SEND, true)
                put(DbDocLogConst.UPDATED_AT, Date().toSqlTimestamp())
            },
            "${DbDocLogConst.OPERATION_TYPE} = ? AND ${DbDocLogConst.DOC_ID} = ?",
            arrayOf(typeTask.value.toString(), docOutId)
        )
    }

    override fun updateAllLogsIsSentEither(
        docOutId: String,
        typeTask: OperationType
    ): Either<Failure, Int> {
        return try {
            // Wraps updateAllLogsIsSent with the standard mapping.
            Either.Right(updateAllLogsIsSent(docOutId, typeTask))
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

    //######################################################################################//
    //                                  QueryExecutor Group                                 //
    //######################################################################################//

    @Throws(DMException::class)
    override fun getQtyTaskRows(docId: String): Int {
        // Counts through SelectQtyFromTaskSql for the document alone, with no type argument. A
        // null count becomes 0.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectQtyFromTaskSql(docId),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getQtyTaskRowsEither(docId: String): Either<Failure, Int> {
        return try {
            // Wraps getQtyTaskRows with the standard mapping.
            Either.Right(getQtyTaskRows(docId))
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


    override fun getQtyArtInCell(
        typeTask: OperationType,
        docId: String,
        artId: String?,
        cell: String
    ): Either<Failure, Float> {
        return try {
            // artId may be null and is forwarded. The mapper reads with the key Qty, and a null
            // value becomes 0f.
            Either.Right(
                QueryExecutor.getItem(
                    db.activeConnection(),
                    SelectQtyArtInCellInLogSql(typeTask, docId, artId, cell),
                    CursorToFloatMapper("Qty")
                ) ?: 0f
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
     * Returns the count from SelectCountOfArtsFromLogSql for the type and document, or 0 when it
     * is null.
     */
    @Throws(DMException::class)
    override fun getQtyArtInLog(typeTask: OperationType, docId: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectCountOfArtsFromLogSql(typeTask, docId),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getQtyArtInLogEither(typeTask: OperationType, docId: String): Either<Failure, Int> {
        return try {
            // Wraps getQtyArtInLog with the standard mapping.
            Either.Right(getQtyArtInLog(typeTask, docId))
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

    override fun getQtyRowsOnCellInTask(
        typeTask: OperationType,
        useSelectLogAsInsertTask: Boolean,
        docId: String,
        cell: String
    ): Int {
        // useSelectLogAsInsertTask is forwarded together with the type, document and cell. A null
        // count becomes 0.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectQtyRowsOnCellInTaskSql(typeTask, useSelectLogAsInsertTask, docId, cell),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getQtyRowsOnCellInTaskEither(
        typeTask: OperationType,
        useSelectLogAsInsertTask: Boolean,
        docId: String,
        cell: String
    ): Either<Failure, Int> {
        return try {
            // Wraps getQtyRowsOnCellInTask with the standard mapping.
            Either.Right(getQtyRowsOnCellInTask(typeTask, useSelectLogAsInsertTask, docId, cell))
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

    override fun isCellCompletedOnTask(
        typeTask: OperationType,
        docId: String,
        cell: String
    ): Boolean {
        // Reads the Int that SelectQtyTaskForCellInTaskSql returns for the cell; null becomes 0.
        val qty = QueryExecutor.getItem(
            db.activeConnection(),
            SelectQtyTaskForCellInTaskSql(typeTask, docId, cell),
            CursorToIntMapper()
        ) ?: 0
        // A value of zero or less counts as completed, so a cell for which the query returns
        // nothing is also completed. Example: 3 gives false, while 0 or -2 gives true.
        return qty <= 0
    }

    override fun isCellCompletedOnTaskEither(typeTask: OperationType, docId: String, cell: String
    ): Either<Failure, Boolean> {
        return try {
            // Wraps isCellCompletedOnTask. A database error becomes a Left rather than a completed
            // or not-completed answer.
            Either.Right(isCellCompletedOnTask(typeTask, docId, cell))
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

    override fun getLogsOfOutUserByDocId(docOutIdList: List<String>): Either<Failure, List<DocDetails>> {
        return try {
            // Returns the log rows of the listed documents, mapped with
            // CursorToSelectedArtLogOfOutUserMapper.
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectLogsOfOutUserByDocIdSql(docOutIdList),
                    CursorToSelectedArtLogOfOutUserMapper()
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

    override fun getTareLogsOfOutUserByDocId(docId: String): Either<Failure, List<DocDetails>> {
        return try {
            // Single-document tare version, using the same out-user mapper.
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectTareLogsOfOutUserByDocIdSql(docId),
                    CursorToSelectedArtLogOfOutUserMapper()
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

    override fun getSelectedQtyOfGroupWork(entity: GroupDocRowsEntity): Either<Failure, Float> {
        return try {
            // Reads the selected quantity for the group-work entity with the key selectedQty; null
            // becomes 0.0f.
            val data = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectSelectedQtyOfGroupWorkSql(entity),
                cursorToDataMapper = CursorToFloatMapper("selectedQty")
            )
            Either.Right(data ?: 0.0f)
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

    override fun getTaskIdFromGroupWorkRows(entity: GroupDocRowsEntity): Either<Failure, Int> {
        return try {
            // Returns the task id for the group-work entity. 0 is returned when there is no row,
            // so 0 stands for not found.
            val data = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectTaskIdFromGroupWorkRowsSql(entity),
                cursorToDataMapper = CursorToIntMapper()
            )
            Either.Right(data ?: 0)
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

    override fun updateSelectedQtyOfGroupWork(entity: GroupDocRowsEntity): Either<Failure, Int> {
        return try {
            // Updates exactly the task row identified by the document and task id, both bound.
            val updCount = db.activeConnection().update(
                DbDocTaskConst.TABLE,
                ContentValues().apply {
                    // GROUP_SELECTED_QTY takes entity.qty, while UNIT_QTY is written only for a
                    // non-null unitQty. A null unitQty leaves the stored value in place.
                    put(DbDocTaskConst.GROUP_SELECTED_QTY, entity.qty)
                    entity.unitQty?.let { put(DbDocTaskConst.UNIT_QTY, it) }
                    // UPDATED_AT here comes from timestampInSeconds(), unlike the updates above,
                    // which store Date().toSqlTimestamp().
                    put(DbDocTaskConst.UPDATED_AT, timestampInSeconds())
                },
                "${DbDocTaskConst.DOC_ID} = ? AND ${DbDocTaskConst.ID} = ?",
                arrayOf(entity.docId, entity.taskId.toString())
            )
            Either.Right(updCount)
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

    override fun insertTaskForGroupWork(entity: GroupDocRowsEntity): Either<Failure, Long> {
        return try {
            // One timestamp serves both the entity and the CREATED_AT column, so the two always
            // match.
            val createdAt = timestampInSeconds()
            entity.createdAt = createdAt
            // insertOrThrow returns the new rowid, which is wrapped as Right.
            val resultId = db.activeConnection().insertOrThrow(
                DbDocTaskConst.TABLE,
                null,
                TaskForGroupWorkEntityToContentValuesMapper().map(entity)
                    .apply { put(DbDocTaskConst.CREATED_AT, createdAt) }
            )
            Either.Right(resultId)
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

    override fun getSelectLogsForWriteDocEither(
        markingLocator: MarkingLocator,
        docId: String,
        isEgais: Boolean,
        unloadAllArtsWithDoc: Boolean,
        isUseAttributes: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            // isEgais and isUseAttributes go to both the SQL builder and the row mapper, so a
            // change to one of them must be made in both places.
            val data = QueryExecutor.getList(
                db = db.activeConnection(),
                sql = SelectLogsForWriteDocSelectSql(
                    docId = docId,
                    isEgais = isEgais,
                    unloadAllArtsWithDoc = unloadAllArtsWithDoc,
                    isUseAttributes = isUseAttributes
                ),
                cursorToDataMapper = CursorToSelectLogSelectedArtMapper(
                    markingLocator = markingLocator,
                    isEgais = isEgais,
                    isUseAttributes = isUseAttributes
                )
            )
            Either.Right(data)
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

    override fun getInsertLogsForWriteDocEither(
        markingLocator: MarkingLocator,
        docId: String,
        unloadAllArtsWithDoc: Boolean,
        useSelectLogAsInsertTask: Boolean,
        isEgais: Boolean,
        isUseAttributes: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            // The insert builder also takes useSelectLogAsInsertTask. The mapper receives isEgais
            // under its parameter name isUseEgais.
            val data = QueryExecutor.getList(
                db = db.activeConnection(),
                sql = SelectLogsForWriteDocInsertSql(
                    docId = docId,
                    unloadAllArtsWithDoc = unloadAllArtsWithDoc,
                    useSelectLogAsInsertTask = useSelectLogAsInsertTask,
                    isEgais = isEgais,
                    isUseAttributes = isUseAttributes
                ),
                cursorToDataMapper = CursorToInsertLogSelectedArtMapper(
                    markingLocator = markingLocator,
                    isUseAttributes = isUseAttributes,
                    isUseEgais = isEgais
                )
            )
            Either.Right(data)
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
     * Moves every log row of the type from currentOutId to newOutId and stamps UPDATED_AT. The
     * expression body returns update's count, 0 when no row had the old id.
     */
    @Throws(DMException::class)
    override fun updateDocOutIdInLog(
        typeTask: OperationType,
        currentOutId: String,
        newOutId: String
    ) = db.activeConnection().update(
        DbDocLogConst.TABLE,
        ContentValues().apply {
            put(DbDocLogConst.DOC_ID, newOutId)
            put(DbDocLogConst.UPDATED_AT, Date().toSqlTimestamp())
        },
        "${DbDocLogConst.OPERATION_TYPE} = ? AND ${DbDocLogConst.DOC_ID} = ?",
        arrayOf(typeTask.value.toString(), currentOutId)
    )

    override fun updateDocOutIdInLogEither(
        typeTask: OperationType,
        currentOutId: String,
        newOutId: String
    ): Either<Failure, Int> {
        return try {
            // Wraps updateDocOutIdInLog with the standard mapping.
            Either.Right(
                updateDocOutIdInLog(
                    typeTask = typeTask,
                    currentOutId = currentOutId,
                    newOutId = newOutId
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
    override fun isBarcodeUniqueInLog(
        operationType: OperationType,
        docOutId: String,
        barcode: String?
    ): Boolean {
        // barcode may be null and is passed to the builder as is.
        val data = QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectCountInLogByBarcodeAndDocIdSql(
                operationType = operationType,
                docOutId = docOutId,
                barcode = barcode
            ),
            cursorToDataMapper = CursorToIntMapper()
        )
        // Unique means zero matches. A null count also counts as unique.
        return (data ?: 0) == 0
    }

    override fun isBarcodeUniqueInLogEither(
        operationType: OperationType,
        docOutId: String,
        barcode: String?
    ): Either<Failure, Boolean> {
        return try {
            // Wraps isBarcodeUniqueInLog, so a database error is not mistaken for a uniqueness
            // answer.
            Either.Right(
                isBarcodeUniqueInLog(
                    operationType = operationType,
                    docOutId = docOutId,
                    barcode = barcode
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

    override fun updateIsFinishedCellInTask(
        operationType: OperationType,
        docId: String,
        cell: String,
        isFinished: Boolean
    ): Either<Failure, Int> {
        return try {
            // Unlike saveCellAsFinish, which always writes true, this stores the given flag, so it
            // can also clear it. Right holds the updated count.
            val result = db.activeConnection().update(
                DbDocTaskConst.TABLE,
                ContentValues().apply {
                    put(DbDocTaskConst.IS_FINISHED_CELL, isFinished)
                    put(DbDocTaskConst.UPDATED_AT, Date().toSqlTimestamp())
                },
                "${DbDocTaskConst.OPERATION_TYPE} = ? AND ${DbDocTaskConst.DOC_ID} = ? AND " +
                        "${DbDocTaskConst.CELL} = ?",
                arrayOf(operationType.value.toString(), docId, cell)
            )
            Either.Right(result)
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
    override fun getSelectLogsByDocIdForUnload(docId: String): List<LogEntity> {
        // Maps the rows through CursorToSelectLogByDocIdMapper into LogEntity.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectLogsByDocIdFromSelectLogSql(docId),
            cursorToDataMapper = CursorToSelectLogByDocIdMapper()
        )
    }

    override fun getSelectLogsByDocIdForUnloadEither(docId: String): Either<Failure, List<LogEntity>> {
        return try {
            // Wraps getSelectLogsByDocIdForUnload with the standard mapping.
            Either.Right(getSelectLogsByDocIdForUnload(docId))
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
    override fun getOfflineArtsUnload(
        typeTask: OperationType,
        docOutId: String,
        isEgais: Boolean
    ): List<LogEntityOfflineArtData> {
        // The builder's argument order is type, isEgais, document, which differs from this
        // method's parameter order.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectOfflineArtsUnloadFromLogSql(typeTask, isEgais, docOutId),
            cursorToDataMapper = CursorToLogEntityOfflineArtDataMapper()
        )
    }

    override fun getOfflineArtsUnloadEither(
        typeTask: OperationType,
        docOutId: String,
        isEgais: Boolean
    ): Either<Failure, List<LogEntityOfflineArtData>> {
        return try {
            // Wraps getOfflineArtsUnload with the standard mapping.
            Either.Right(getOfflineArtsUnload(typeTask, docOutId, isEgais))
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

    override fun getLogDocDetailsForPrintDoc(docOutId: String): Either<Failure, List<DocDetails>> {
        return try {
            // Reads the log rows used to print the document's articles, mapped by
            // CursorToDocDetailsForPrintDocArtsMapper.
            val selectLogContentData = QueryExecutor.getList(
                db = db.activeConnection(),
                sql = SelectDocDetailsFromLogToPrintDocArtsSql(docOutId),
                cursorToDataMapper = CursorToDocDetailsForPrintDocArtsMapper(),
            )
            Either.Right(selectLogContentData)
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

    override fun isDocCorrectQtyEither(
        docOutId: String,
        useAllBarcode: Boolean,
        useSelectLogAsInsertTask: Boolean,
        useSelect: Boolean,
        useInsert: Boolean,
        useCellOnTaskSelect: Boolean,
        useCellOnTaskInsert: Boolean,
        hasTaskSelect: Boolean,
        hasTaskInsert: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        useKitSelect: Boolean,
        useKitInsert: Boolean
    ): Either<Failure, List<LeftToCompleteTask>> {
        return try {
            // Passes all twelve flags positionally to SelectDiffForDocIsCorrectSql;
            // attributesToGroupBy may be null. Each LeftToCompleteTask is one row the query
            // reports, and an empty list means it reported none.
            val listItems = QueryExecutor.getList(
                db = db.activeConnection(),
                sql = SelectDiffForDocIsCorrectSql(
                    docOutId,
                    useAllBarcode,
                    useSelectLogAsInsertTask,
                    useSelect,
                    useInsert,
                    useCellOnTaskSelect,
                    useCellOnTaskInsert,
                    hasTaskSelect,
                    hasTaskInsert,
                    attributesToGroupBy,
                    useKitSelect,
                    useKitInsert,
                ),
                cursorToDataMapper = CursorToLeftToCompleteTaskMapper(),
            )
            Either.Right(listItems)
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

    override fun hasRowIdByOutGroupRowId(operationType: OperationType, outGroupRowId: String): Boolean {
        val rowId = QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectRowIdByOutGroupRowIdSql(operationType, outGroupRowId),
            cursorToDataMapper = CursorToStringMapper()
        )
        // A null or empty string both mean there is no such row.
        return !rowId.isNullOrEmpty()
    }

    override fun hasRowIdByOutGroupRowIdEither(
        operationType: OperationType,
        outGroupRowId: String
    ): Either<Failure, Boolean> {
        return try {
            // Wraps hasRowIdByOutGroupRowId with the standard mapping.
            Either.Right(hasRowIdByOutGroupRowId(operationType, outGroupRowId))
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
    override fun getCountOfMatrixInLog(docOutId: String, dataMatrix: String): Int {
        // The public form is fixed to the main log table and SELECT and delegates to the private
        // overload.
        return getCountOfMatrixInLog(
            docOutID = docOutId,
            dataMatrix = dataMatrix,
            logTable = DbDocLogConst,
            operationType = OperationType.SELECT
        )
    }

    override fun getCountOfMatrixInLogEither(docOutId: String, dataMatrix: String): Either<Failure, Int> {
        return try {
            // Wraps the matrix count with the standard mapping.
            Either.Right(getCountOfMatrixInLog(docOutId, dataMatrix))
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
    override fun getCountOfMatrixInLogByArt(docOutId: String, artId: String): Int {
        // Counts by document and article; a null count becomes 0.
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectCountOfMatrixInDocByArtSql(docOutId, artId),
            cursorToDataMapper = CursorToIntMapper()
        ) ?: 0
    }

    override fun getCountOfMatrixInLogByArtEither(
        docOutId: String,
        artId: String
    ): Either<Failure, Int> {
        return try {
            // Wraps getCountOfMatrixInLogByArt with the standard mapping.
            Either.Right(getCountOfMatrixInLogByArt(docOutId, artId))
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
    override fun getTotalSumOfPositionsByDoc(
        typeTask: OperationType,
        docId: String
    ): Float {
        // Reads with the key DocSum; a null value gives 0f.
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectTotalSumOfPositionsByDocId(typeTask, docId),
            cursorToDataMapper = CursorToFloatMapper("DocSum")
        )
            ?: 0f
    }

    override fun getTotalSumOfPositionsByDocEither(
        typeTask: OperationType,
        docId: String
    ): Either<Failure, Float> {
        return try {
            // Wraps getTotalSumOfPositionsByDoc with the standard mapping.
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
        // When the query yields nothing, the map still holds SELECT and INSERT at 0, so callers
        // can read both keys without a null check.
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectCountOfSelectAndInsertTasksSql(docIdList),
            cursorToDataMapper = CursorToMapCountOfSelectInsertTasksMapper()
        ) ?: mapOf(
            OperationType.SELECT to 0,
            OperationType.INSERT to 0,
        )
    }

    override fun getTaskRowsCountEither(docIdList: List<String>): Either<Failure, Map<OperationType, Int>> {
        return try {
            // Wraps getTaskRowsCount, so the default map is what an empty result looks like on the
            // Right side.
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
        // isWithEmptyBarcodeFull is forwarded to the builder; a null count becomes 0.
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectLeftToCompleteTaskSql(docOutId, artId, isWithEmptyBarcodeFull),
            cursorToDataMapper = CursorToIntMapper()
        ) ?: 0
    }

    override fun howManyLeftToCompleteTaskEither(
        docOutId: String,
        artId: String,
        isWithEmptyBarcodeFull: Boolean
    ): Either<Failure, Int> {
        return try {
            // Wraps howManyLeftToCompleteTask with the standard mapping.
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

    @Throws(DMException::class)
    override fun getSumQtyFromLogByDocIdArtIdBarcode(
        typeTask: OperationType,
        docOutIDs: List<String>,
        artId: String,
        barcode: String,
        checkBarcode: Boolean
    ): Float {
        // checkBarcode is forwarded alongside the barcode. A null sum becomes 0.0f.
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectSumQtyByDocArtBcFromLogSql(
                typeTask,
                docOutIDs,
                artId,
                barcode,
                checkBarcode,
            ),
            cursorToDataMapper = CursorToFloatWithoutParamtersMapper()
        ) ?: 0.0f
    }

    @Throws(DMException::class)
    override fun getLogsByEmptyPack(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        docId: String,
        isUseEgais: Boolean
    ): List<DocDetails> {
        // Returns the document's log rows of the type with an empty pack, mapped with the
        // marking-aware log mapper.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectDocLogsByEmptyPackSql(
                typeTask,
                docId,
            ),
            cursorToDataMapper = CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
        )
    }

    override fun getLogsByEmptyPackEither(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        docId: String,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps getLogsByEmptyPack with the standard mapping.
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
        // An empty docOutId returns an empty list without running any query.
        return if (docOutId.isNotEmpty()) {
            // onEach writes typeTask into every returned row.
            QueryExecutor.getList(
                db = db.activeConnection(),
                sql = SelectNotSentDocLogsByDocOutIdSql(
                    typeTask,
                    docOutId,
                    isEgais,
                ),
                cursorToDataMapper = CursorToLogDocDetailsMapper(markingLocator, isEgais)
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
            // Wraps getNotSentRows, including its empty-list shortcut.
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
        // Deletes all task rows of the article in this document and type, every cell and tare
        // included. All three values are bound.
        db.activeConnection().delete(
            DbDocTaskConst.TABLE,
            """|${DbDocTaskConst.OPERATION_TYPE} = ?
            |AND ${DbDocTaskConst.DOC_ID} = ?
            |AND ${DbDocTaskConst.ART_ID} = ?
        """.trimMargin(),
            arrayOf(operationType.value.toString(), docId, artId)
        )
    }

    override fun removeTasksEither(operationType: OperationType, docId: String, artId: String): Either<Failure, Unit> {
        return try {
            // Calls removeTasks and returns Right(Unit). The deleted count is not reported.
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
        // The builder's argument order is type, task item, document.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectDocLogsByTaskForTaskRemovingSql(operationType, taskItem, docId),
            cursorToDataMapper = CursorToTaskDocDetailsMapper()
        )
    }

    override fun getLogsByTaskForTaskRemovingEither(
        taskItem: DocDetails,
        docId: String,
        operationType: OperationType
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps getLogsByTaskForTaskRemoving with the standard mapping.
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

    // The Either-wrapped lookups print the error and map known SQL/SQLite exceptions to
    // LocalDb failures; anything else becomes an UnknownFailure.
    override fun getSumQtyFromLogByDocIdArtIdBarcodeEither(
        typeTask: OperationType, docOutIDs: List<String>, artId: String, barcode: String, checkBarcode: Boolean
    ): Either<Failure, Float> =
        try {
            Either.Right(getSumQtyFromLogByDocIdArtIdBarcode(typeTask, docOutIDs, artId, barcode, checkBarcode))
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
     * True when the count SelectPdfsFromSelectTaskSql returns is above 0. A null count reads as 0,
     * which gives false.
     */
    @Throws(DMException::class)
    override fun checkTaskContainsAnyKiz(docOutIds: List<String>, artId: String): Boolean =
        QueryExecutor.getItem(
            db.activeConnection(),
            SelectPdfsFromSelectTaskSql(
                docOutIds = docOutIds, artId = artId
            ), CursorToIntMapper()
        ).let { (it ?: 0) > 0 }

    override fun checkTaskContainsAnyKizEither(
        docOutIds: List<String>, artId: String
    ): Either<Failure, Boolean> = try {
        // Wraps checkTaskContainsAnyKiz with the standard mapping.
        Either.Right(checkTaskContainsAnyKiz(docOutIds, artId))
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

    override fun verifyQtyInDocEither(
        docTypeTask: OperationType, docOutIds: List<String>, artId: String, barcode: String?,
        cell: String?, tare: String?, sn: String?, sn2: String?, unitId: String?, pack: String?,
        checkBarcode: Boolean, checkSn: Boolean, checkCell: Boolean, checkTare: Boolean,
        useSecondarySn: Boolean, isCheckUnitTask: Boolean, needCheckPack: Boolean,
        needExcludeKitLogs: Boolean, attributes: List<DocFormAttributeEntity>
    ): Either<Failure, DocLimits> = try {
        // sn and sn2 are made non-null with orEmpty(), so a null arrives as an empty string, while
        // barcode, cell, tare, unitId and pack stay nullable. With no row, a default DocLimits()
        // is returned instead of a Left.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                VerifyQtyInDocSql(
                    docTypeTask, docOutIds, artId, barcode, cell, tare, sn.orEmpty(), sn2.orEmpty(), unitId, pack, checkBarcode,
                    checkSn, checkCell, checkTare, useSecondarySn, isCheckUnitTask, needCheckPack,
                    needExcludeKitLogs, attributes
                ), CursorToDocDetailsLimitsMapper()
            ) ?: DocLimits()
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

    override fun verifyQtyByKitInDoc(
        docTypeTask: OperationType, docOutIds: List<String>, artId: String, kitParentArtId: String?,
        barcode: String?, cell: String?, tare: String?, sn: String?, sn2: String?, unitId: String?,
        pack: String?, checkBarcode: Boolean, checkSn: Boolean, checkCell: Boolean, checkTare: Boolean,
        useSecondarySn: Boolean, isCheckUnitTask: Boolean, needCheckPack: Boolean,
        attributes: List<DocFormAttributeEntity>, qtyIfTaskNull: Int?, isMarkingKit: Boolean,
        kitBarcodeFull: String?
    ): Either<Failure, DocLimits> = try {
        // Unlike verifyQtyInDocEither, sn and sn2 reach the builder without orEmpty(), so a null
        // stays null. qtyIfTaskNull, isMarkingKit and kitBarcodeFull are inputs only the kit query
        // takes. A default DocLimits() stands in for a missing row.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                VerifyQtyByKitInDocSql(
                    docTypeTask, docOutIds, artId, kitParentArtId, barcode, cell, tare, sn, sn2, unitId, pack,
                    checkBarcode, checkSn, checkCell, checkTare, useSecondarySn, isCheckUnitTask, needCheckPack,
                    attributes, qtyIfTaskNull, isMarkingKit, kitBarcodeFull
                ), CursorToDocDetailsLimitsMapper()
            ) ?: DocLimits()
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

    override fun getKitQtyInDoc(
        docTypeTask: OperationType,
        docOutIds: List<String>,
        artId: String?,
        cell: String?,
        tare: String?,
        pack: String?,
        checkCell: Boolean,
        checkTare: Boolean,
        needCheckPack: Boolean
    ): Either<Failure, DocLimits> = try {
        // artId may be null. The pack, cell and tare values are forwarded with their check flags.
        // A default DocLimits() replaces a missing row.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                GetKitQtyInDocSql(
                    docTypeTask, docOutIds, artId, cell, tare, pack, checkCell, checkTare, needCheckPack
                ), CursorToDocDetailsLimitsMapper()
            ) ?: DocLimits()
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

    override fun getMarkingKitQtyInDoc(
        docTypeTask: OperationType,
        docOutIds: List<String>,
        artId: String,
        barcodeFull: String?,
        cell: String?,
        tare: String?,
        pack: String?,
        checkCell: Boolean,
        checkTare: Boolean,
        needCheckPack: Boolean
    ): Either<Failure, DocLimits> = try {
        // Calls GetKitQtyByPartsInDocSql with the literal true as its fourth argument and forwards
        // the full barcode, which may be null.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                GetKitQtyByPartsInDocSql(
                    docTypeTask, docOutIds, artId, true, barcodeFull, cell, tare, pack, checkCell, checkTare,
                    needCheckPack
                ), CursorToDocDetailsLimitsMapper()
            ) ?: DocLimits()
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

    override fun verifyQtyInDocWithoutKmByTaskEither(
        docTypeTask: OperationType, docOutIds: List<String>, artId: String, barcode: String?,
        cell: String?, tare: String?, sn: String?, sn2: String?, unitId: String?, pack: String?,
        checkBarcode: Boolean, checkSn: Boolean, checkCell: Boolean, checkTare: Boolean,
        useSecondarySn: Boolean, isCheckUnitTask: Boolean, needCheckPack: Boolean
    ): Either<Failure, DocLimits> = try {
        // Takes the same arguments as verifyQtyInDocEither minus needExcludeKitLogs and
        // attributes. sn and sn2 are again made non-null with orEmpty().
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                VerifyQtyInDocWithoutKmByTaskSql(
                    docTypeTask, docOutIds, artId, barcode, cell, tare, sn.orEmpty(), sn2.orEmpty(), unitId, pack, checkBarcode,
                    checkSn, checkCell, checkTare, useSecondarySn, isCheckUnitTask, needCheckPack
                ), CursorToDocDetailsLimitsMapper()
            ) ?: DocLimits()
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
     * Expression body: returns the DocLimits row that SelectLimitsFromDocSelectLogAsInsertTask
     * produces, or a default DocLimits() when there is none.
     */
    @Throws(DMException::class)
    override fun verifyQtyInDocSelectLogAsInsertTask(
        artId: String, barcode: String?, docOutIds: List<String>, cell: String?, tare: String?,
        sn: String?, sn2: String?, unitId: String?, checkBarcode: Boolean, checkCell: Boolean,
        checkTare: Boolean, checkSN: Boolean, useSecondarySnAndItNotEmpty: Boolean,
        isCheckUnitTask: Boolean
    ): DocLimits = QueryExecutor.getItem(
        db.activeConnection(),
        SelectLimitsFromDocSelectLogAsInsertTask(
            artId, barcode, docOutIds, cell, tare, sn, sn2, unitId, checkBarcode, checkCell, checkTare,
            checkSN, useSecondarySnAndItNotEmpty, isCheckUnitTask
        ), CursorToDocDetailsLimitsMapper()
    ) ?: DocLimits()

    override fun verifyQtyInDocSelectLogAsInsertTaskEither(
        artId: String,
        barcode: String?,
        docOutIds: List<String>,
        cell: String?,
        tare: String?,
        sn: String?,
        sn2: String?,
        unitId: String?,
        checkBarcode: Boolean,
        checkCell: Boolean,
        checkTare: Boolean,
        checkSN: Boolean,
        useSecondarySnAndItNotEmpty: Boolean,
        isCheckUnitTask: Boolean
    ): Either<Failure, DocLimits> {
        return try {
            // Passes the fourteen arguments positionally in the declared order.
            Either.Right(
                verifyQtyInDocSelectLogAsInsertTask(
                    artId,
                    barcode,
                    docOutIds,
                    cell,
                    tare,
                    sn,
                    sn2,
                    unitId,
                    checkBarcode,
                    checkCell,
                    checkTare,
                    checkSN,
                    useSecondarySnAndItNotEmpty,
                    isCheckUnitTask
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
    override fun verifyQtyInDocByPDF(
        artId: String,
        logPdf: String?,
        taskPdf: String,
        docOutIds: List<String>,
        isSelectLogsWithKiNotFromTask: Boolean
    ): DocLimits {
        // logPdf may be null, while taskPdf is required. isSelectLogsWithKiNotFromTask is
        // forwarded unchanged.
        val sql = SelectDocLimitsByPdfSql(
            artId,
            logPdf,
            taskPdf,
            docOutIds,
            isSelectLogsWithKiNotFromTask
        )

        // Returns a default DocLimits() when the query yields nothing.
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = sql,
            cursorToDataMapper = CursorToDocDetailsLimitsMapper()
        ) ?: DocLimits()
    }

    override fun verifyQtyInDocByPDFEither(
        artId: String,
        logPdf: String?,
        taskPdf: String,
        docOutIds: List<String>,
        isSelectLogsWithKiNotFromTask: Boolean
    ): Either<Failure, DocLimits> {
        return try {
            // Wraps verifyQtyInDocByPDF with the standard mapping.
            Either.Right(verifyQtyInDocByPDF(artId, logPdf, taskPdf, docOutIds, isSelectLogsWithKiNotFromTask))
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
    override fun verifyQtyInDocByBarcode(
        artId: String,
        barcode: String?,
        docOutIds: List<String>

    ): DocLimits {
        // barcode may be null, and the result defaults to DocLimits().
        val sql = SelectDocLimitsByBarcodeSql(artId, barcode, docOutIds)
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = sql,
            cursorToDataMapper = CursorToDocDetailsLimitsMapper()
        ) ?: DocLimits()
    }

    override fun verifyQtyInDocByBarcodeEither(
        artId: String,
        barcode: String?,
        docOutIds: List<String>
    ): Either<Failure, DocLimits> {
        return try {
            // Wraps verifyQtyInDocByBarcode with the standard mapping.
            Either.Right(verifyQtyInDocByBarcode(artId, barcode, docOutIds))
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

    override fun getCountOfNonEmptyBarcodeTaskRows(
        artId: String,
        docOutIds: List<String>
    ): Int {
        val sql = SelectCountOfNonEmptyBarcodeTaskRowsSql(
            artId,
            docOutIds
        )
        // Counts the article's task rows with a non-empty barcode in the listed documents; a null
        // count gives 0.
        return QueryExecutor.getItem(db.activeConnection(), sql, CursorToIntMapper())?.toInt() ?: 0
    }

    override fun getCountOfNonEmptyBarcodeTaskRowsEither(
        artId: String,
        docOutIds: List<String>
    ): Either<Failure, Int> {
        return try {
            // Wraps getCountOfNonEmptyBarcodeTaskRows with the standard mapping.
            Either.Right(getCountOfNonEmptyBarcodeTaskRows(artId, docOutIds))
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

    override fun getDocDetailsByKizFromTask(
        docOutIDList: List<String>,
        barcodeArgs: BarcodeArgs
    ): Either<Failure, List<DocDetails>> {
        return try {
            // The KIZ value is the kiz's full barcode when a kiz is present, otherwise
            // fullBarcode. The GTIN is the kiz's gtin, otherwise barcode. The chosen value must be
            // non-null because !! follows each fallback. Document ids are rendered by
            // getDocIdQuery.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectSelectedArtsByKizFromTaskSql(
                        docOutIDQuery = docOutIDList.getDocIdQuery(),
                        kiz = (barcodeArgs.kiz?.fullBarcode ?: barcodeArgs.fullBarcode)!!,
                        gtin = (barcodeArgs.kiz?.gtin ?: barcodeArgs.barcode)!!
                    ),
                    cursorToDataMapper = CursorToArtForDocDetailsMapper()
                )
            )
        } catch (e: android.database.SQLException) {
            // These KIZ lookups catch only android.database.SQLException, the parent of the SQLite
            // exception types, and DMException. Both are mapped to LocalDbFailure without
            // printing, and any other exception reaches the caller.
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    override fun getDocDetailsByKizFromMarks(
        docOutIDList: List<String>,
        kiz: String
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Same pattern, using SelectSelectedArtsByKizFromMarksSql and the raw kiz string.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectSelectedArtsByKizFromMarksSql(docOutIDList.getDocIdQuery(), kiz),
                    cursorToDataMapper = CursorToArtForDocDetailsMapper()
                )
            )
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    override fun getDocDetailsByKizFromBarcodes(
        docOutIDList: List<String>,
        barcodeArgs: BarcodeArgs,
        operationType: OperationType
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Passes the whole BarcodeArgs and the type to the builder.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectSelectedArtsByKizFromBarcodesSql(
                        docOutIDList.getDocIdQuery(),
                        barcodeArgs,
                        operationType
                    ),
                    cursorToDataMapper = CursorToArtForDocDetailsMapper()
                )
            )
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    override fun getDocDetailsByKizFromLog(
        docOutIDList: List<String>,
        kiz: String
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Log-table form of the KIZ lookup, with the same two catches.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectSelectedArtsByKizFromLogSql(docOutIDList.getDocIdQuery(), kiz),
                    cursorToDataMapper = CursorToArtForDocDetailsMapper()
                )
            )
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    /**
     * Renders the ids as an SQL IN list. Each id goes through DatabaseUtils.sqlEscapeString, which
     * wraps it in single quotes and doubles any quote inside. Example: [A1, B'2] becomes ('A1',
     * 'B''2'), and an empty list gives ().
     */
    private fun List<String>.getDocIdQuery(): String {
        return joinToString(", ", "(", ")") { DatabaseUtils.sqlEscapeString(it) }
    }

    override fun getArtsDocDetailsByArtId(
        docOutIdList: List<String>,
        artId: String,
        barcode: String?
    ): List<DocDetails> {
        // barcode may be null. No @Throws is declared, but database errors still propagate to the
        // caller.
        val sql = SelectArtsBarcodesForDocDetailsByArtIdSql(
            docOutIdList = docOutIdList,
            artId = artId,
            barcode = barcode
        )
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = sql,
            cursorToDataMapper = CursorToArtForDocDetailsMapper()
        )
    }

    override fun getArtsDocDetailsByArtIdEither(
        docOutIdList: List<String>,
        artId: String,
        barcode: String?
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps getArtsDocDetailsByArtId with the standard mapping.
            Either.Right(getArtsDocDetailsByArtId(docOutIdList, artId, barcode))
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
    override fun getArtsDocDetailsByAttr1(
        docOutIdList: List<String>,
        attr1: String
    ): List<DocDetails> {
        // Returns articles and barcodes for the attribute value attr1 within the listed documents.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectArtsBarcodesForDocDetailsByAttr1Sql(docOutIdList, attr1),
            cursorToDataMapper = CursorToArtForDocDetailsMapper()
        )
    }

    override fun getArtsDocDetailsByAttr1Either(docOutIdList: List<String>, attr1: String): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps getArtsDocDetailsByAttr1 with the standard mapping.
            Either.Right(getArtsDocDetailsByAttr1(docOutIdList, attr1))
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
    override fun getArtsDocDetailsByBarcodeFromTask(
        docOutIdList: List<String>,
        barcode: String,
        typeTask: OperationType,
        isLocal: Boolean?
    ): List<DocDetails> {
        // isLocal is a Boolean?, and == true makes null count as false, so only an explicit true
        // selects the local-task query.
        val isLocalBySpinner = isLocal == true
        val query = if (isLocalBySpinner) {
            SelectArtsForDocDetailsByBarcodeFromLocalTaskSql(
                docOutIdList = docOutIdList,
                operationType = typeTask,
                barcode = barcode
            )
        } else {
            SelectArtsForDocDetailsByBarcodeFromTaskSql(
                docOutIdList = docOutIdList,
                operationType = typeTask,
                barcode = barcode
            )
        }
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = query,
            cursorToDataMapper = CursorToArtForDocDetailsMapper()
        )
    }

    override fun getArtsDocDetailsByBarcodeFromTaskEither(
        docOutIdList: List<String>,
        barcode: String,
        typeTask: OperationType,
        isLocal: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            // The Either twin takes a non-null Boolean and passes it to the nullable parameter.
            Either.Right(getArtsDocDetailsByBarcodeFromTask(docOutIdList, barcode, typeTask, isLocal))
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

    override fun getArtIdsFromTaskByBarcode(
        docOutIdList: List<String>,
        barcode: String,
        typeTask: OperationType
    ): Either<Failure, List<String>> {
        return try {
            // Returns article ids, as strings, for the barcode in the listed documents' tasks of
            // the given type.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectArtIdsFromTaskByBarcodeSql(
                        docOutIdList = docOutIdList,
                        barcode = barcode,
                        operationType = typeTask
                    ),
                    cursorToDataMapper = CursorToStringMapper()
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
    override fun getArtsDocDetailsByBarcodeAndEgaisArtIdFromTask(
        docOutIdList: List<String>,
        barcode: String,
        egaisArtId: String,
        typeTask: OperationType
    ): List<DocDetails> {
        // Adds the EGAIS article id to the barcode filter.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectEgaisArtsForDocDetailsByBarcodeFromTaskSql(
                docOutIdList = docOutIdList,
                operationType = typeTask,
                barcode = barcode,
                egaisArtId = egaisArtId
            ),
            cursorToDataMapper = CursorToArtForDocDetailsMapper()
        )
    }

    override fun getArtsDocDetailsByBarcodeAndEgaisArtIdFromTaskEither(
        docOutIdList: List<String>,
        barcode: String,
        egaisArtId: String,
        typeTask: OperationType
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps the EGAIS barcode lookup with the standard mapping.
            Either.Right(getArtsDocDetailsByBarcodeAndEgaisArtIdFromTask(docOutIdList, barcode, egaisArtId, typeTask))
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
    override fun getArtsDocDetailsByBarcodeFromLog(
        docOutIdList: List<String>,
        barcode: String,
    ): List<DocDetails> {
        // Log-based lookup; no type is passed to the builder.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectArtsForDocDetailsByBarcodeFromSelectLogSql(
                docOutIdList = docOutIdList,
                barcode = barcode
            ),
            cursorToDataMapper = CursorToArtForDocDetailsMapper()
        )
    }

    override fun getArtsDocDetailsByBarcodeFromLogEither(
        docOutIdList: List<String>,
        barcode: String,
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps getArtsDocDetailsByBarcodeFromLog with the standard mapping.
            Either.Right(getArtsDocDetailsByBarcodeFromLog(docOutIdList, barcode))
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

    override fun getPalletOrBoxArtsFromTask(docId: String, barcode: String): List<DocDetails> {
        // Uses the EGAIS-article mapper that the marks lookups below also use.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectPalletOrBoxArtsFromTaskSql(
                docId = docId,
                barcode = barcode
            ),
            cursorToDataMapper = CursorToDocDetailsEgaisArtMapper()
        )
    }

    override fun getPalletOrBoxArtsFromTaskEither(
        docId: String,
        barcode: String
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps getPalletOrBoxArtsFromTask with the standard mapping.
            Either.Right(getPalletOrBoxArtsFromTask(docId, barcode))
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

    override fun hasBoxOrPackInTask(
        docId: String,
        operationType: OperationType,
        boxOrPack: String,
        isCanBeEmpty: Boolean
    ): Either<Failure, Boolean> {
        return try {
            // Reads the quantity with CursorToQtyMapper. A null becomes 0, and any positive value
            // means the box or pack is present.
            val qty = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectIsBoxOrPackInTaskSql(
                    docOutId = docId,
                    operationType = operationType,
                    boxOrPack = boxOrPack,
                    isCanBeEmpty = isCanBeEmpty
                ),
                cursorToDataMapper = CursorToQtyMapper()
            ) ?: 0
            Either.Right(qty > 0)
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
    override fun getPalletOrBoxArtsFromMarks(docId: String, barcode: String): List<DocDetails> {
        // Marks form of the pallet-or-box lookup, used as a fallback by getPalletOrBoxArtsOffline.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectPalletOrBoxArtsFromMarksSql(
                docId = docId,
                barcode = barcode
            ),
            cursorToDataMapper = CursorToDocDetailsEgaisArtMapper()
        )
    }

    override fun getPalletOrBoxArtsFromMarksEither(
        docId: String,
        barcode: String
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Wraps getPalletOrBoxArtsFromMarks with the standard mapping.
            Either.Right(getPalletOrBoxArtsFromMarks(docId, barcode))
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
    override fun getPalletOrBoxArtsFromEgaisMarks(docId: String, barcode: String): List<DocDetails> {
        // EGAIS marks form of the lookup; it is the last fallback in getPalletOrBoxArtsOffline.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectPalletOrBoxArtsFromEgaisMarksSql(
                docId = docId,
                barcode = barcode
            ),
            cursorToDataMapper = CursorToDocDetailsEgaisArtMapper()
        )
    }

    // Database errors are printed and mapped to the matching Failure type.
    override fun getPalletOrBoxArtsFromEgaisMarksEither(
        docId: String,
        barcode: String
    ): Either<Failure, List<DocDetails>> =
        try {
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
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }

    @Throws(DMException::class)
    override fun getAssignmentDocIds(
        operationType: OperationType,
        assignmentTemplateId: String
    ): List<String> {
        // Returns document ids, as strings, for the template and type.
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
            // Wraps getAssignmentDocIds with the standard mapping.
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
        // Returns child document ids through SelectChildAssignmentDocIdsFromLogSql.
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
            // Wraps getChildAssignmentDocIds with the standard mapping.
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

        // A non-null box or pallet barcode selects the box-or-pallet query, and null selects the
        // general one. The two builders take isMultiDoc and needCheckPalletArt in opposite
        // positions. Both are Boolean, so check each call against its builder when editing.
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

        // Both queries map through the same marking-aware log mapper.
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
            // Named arguments keep the many same-typed parameters in their right places.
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
            // Either-only lookup of cancellable log rows by PDF barcode, using the same mapper.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectDocLogsForCancellingByBarcodePdfSql(taskType, docOutIdList, isMultiDoc, barcodePdf),
                    cursorToDataMapper = CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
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
            // searchMode and sn are forwarded by name; sn may be null.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectDocLogsForCancellingByBarcodeSql(
                        operationType = taskType,
                        docOutIdList = docOutIdList,
                        isMultiDoc = isMultiDoc,
                        barcode = barcode,
                        searchMode = searchMode,
                        sn = sn,
                    ),
                    cursorToDataMapper = CursorToLogDocDetailsMapper(markingLocator, isUseEgais)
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
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
        docId: String,
        artId: String,
        cell: String,
        isCellCondition: Boolean,
        isUseEgais: Boolean,
    ): Either<Failure, List<DocDetails>> =
        try {
            // resourcesProvider goes to the SQL builder, and isUseEgais only to the mapper.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectRowsForDeleteAllQtyArtFromDocForCellsSql(
                        operationType = operationType,
                        isUseSelectLogAsInsertTask = isUseSelectLogAsInsertTask,
                        docId = docId,
                        artId = artId,
                        cell = cell,
                        isCellCondition = isCellCondition,
                        resourcesProvider = resourcesProvider
                    ),
                    cursorToDataMapper = CursorToDocDetailDeleteAllQtyArtFromDocForCellsMapper(isUseEgais)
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
        cell: String?,
        isCellCondition: Boolean,
        isUseEgais: Boolean,
        unknownArt: String
    ): Either<Failure, List<DocDetails>> =
        try {
            // isCellCondition is passed as the builder's isTareCondition. cell may be null, and
            // unknownArt is forwarded. The cells mapper is reused.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectRowsForDeleteAllQtyArtFromDocForTareSql(
                        operationType = operationType,
                        isUseSelectLogAsInsertTask = isUseSelectLogAsInsertTask,
                        docId = docId,
                        artId = artId,
                        tare = tare,
                        cell = cell,
                        isTareCondition = isCellCondition,
                        unknownArt = unknownArt
                    ),
                    cursorToDataMapper = CursorToDocDetailDeleteAllQtyArtFromDocForCellsMapper(isUseEgais)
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

    // Document detail queries against the local database. Each Either-returning variant
    // maps database errors to failures.
    override fun getRowsForDeleteAllQtyArtFromDocForDocs(
        docOutIdList: List<String>,
        destTemplateId: String,
        operationType: OperationType,
        artId: String,
        isCellCondition: Boolean,
        cell: String,
        isTareCondition: Boolean,
        tare: String,
        isPackCondition: Boolean,
        pack: String,
        isWithEmptyPack: Boolean,
        isUseSelectLogAsInsertTask: Boolean,
        isUseEgais: Boolean,
        markingLocator: MarkingLocator,
        isMarkingDoc: Boolean,
        forceDeleteServerLogs: Boolean,
        needExcludeKitLogs: Boolean
    ): Either<Failure, List<DocDetails>> {
        // isWithEmptyPack becomes the builder's isIgnorePack. isUseEgais, markingLocator and
        // isMarkingDoc only configure the mapper.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectRowsForDeleteAllQtyArtFromDocForDocsSql(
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
                        isIgnorePack = isWithEmptyPack,
                        isUseSelectLogAsInsertTask = isUseSelectLogAsInsertTask,
                        forceDeleteServerLogs = forceDeleteServerLogs,
                        needExcludeKitLogs = needExcludeKitLogs
                    ),
                    cursorToDataMapper = CursorToDocDetailDeleteAllQtyArtFromDocForDocsMapper(
                        isUseEgais = isUseEgais,
                        markingLocator = markingLocator,
                        isMarkingsDoc = isMarkingDoc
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

    override fun getRowsInKitForDeleteAllQtyFromDocs(
        docOutIdList: List<String>,
        destTemplateId: String,
        operationType: OperationType,
        kitArtId: String,
        isCellCondition: Boolean,
        cell: String,
        isTareCondition: Boolean,
        tare: String,
        isPackCondition: Boolean,
        pack: String,
        isBarcodeFullCondition: Boolean,
        barcodeFull: String,
        isWithEmptyPack: Boolean,
        isUseSelectLogAsInsertTask: Boolean,
        isUseEgais: Boolean,
        markingLocator: MarkingLocator,
        isMarkingDoc: Boolean,
        forceDeleteServerLogs: Boolean,
        artId: String
    ): Either<Failure, List<DocDetails>> {
        // Kit variant: kitArtId and the full-barcode condition are added, and artId is forwarded
        // last.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectRowsInKitForDeleteAllQtyArtFromDocForDocsSql(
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
                        isIgnorePack = isWithEmptyPack,
                        forceDeleteServerLogs = forceDeleteServerLogs,
                        artId = artId,
                    ),
                    cursorToDataMapper = CursorToDocDetailDeleteAllQtyArtFromDocForDocsMapper(
                        isUseEgais = isUseEgais,
                        markingLocator = markingLocator,
                        isMarkingsDoc = isMarkingDoc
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
     * Dispatches on isUseSelectLogAsInsertTask to one of the two private sum helpers below.
     */
    @Throws(DMException::class)
    override fun getSumTaskQtyFromDoc(
        docOutId: String,
        artId: String,
        isUseAllBarcodes: Boolean,
        barcode: String?,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
    ): Float {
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

    /**
     * Returns the sum from SelectSumTaskQtyFromDocUsualSql, or 0f when it is null.
     */
    @Throws(DMException::class)
    private fun getSumTaskQtyFromDocUsual(
        docOutId: String,
        artId: String,
        isUseAllBarcodes: Boolean,
        barcode: String?,
        operationType: OperationType,
    ): Float {
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectSumTaskQtyFromDocUsualSql(
                docOutId = docOutId,
                artId = artId,
                isUseAllBarcodes = isUseAllBarcodes,
                barcode = barcode,
                operationType = operationType,
            ),
            cursorToDataMapper = CursorToFloatWithoutParamtersMapper()
        ) ?: 0f
    }

    /**
     * Returns the sum from SelectSumTaskQtyFromDocSelectLogAsInsertTaskSql, or 0f when it is null.
     */
    @Throws(DMException::class)
    private fun getSumTaskQtyFromDocSelectLogAsInsertTask(
        docOutId: String,
        artId: String,
        isUseAllBarcodes: Boolean,
        barcode: String?,
        operationType: OperationType,
    ): Float {
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectSumTaskQtyFromDocSelectLogAsInsertTaskSql(
                docOutId = docOutId,
                artId = artId,
                isUseAllBarcodes = isUseAllBarcodes,
                barcode = barcode,
                operationType = operationType,
            ),
            cursorToDataMapper = CursorToFloatWithoutParamtersMapper()
        ) ?: 0f
    }

    override fun getSumTaskQtyFromDocEither(
        docOutId: String,
        artId: String,
        isUseAllBarcodes: Boolean,
        barcode: String?,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
    ): Either<Failure, Float> {
        return try {
            // Wraps getSumTaskQtyFromDoc, so errors from either branch come back as a Left.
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
        // Returns the cell barcodes for the article and serial number in this document and type.
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectCellBarcodesForDeletingByArtIdAndSnSql(
                docOutId = docOutId,
                artId = artId,
                sn = sn,
                operationType = operationType,
            ),
            cursorToDataMapper = CursorToStringMapper()
        )
    }

    override fun getCellBarcodesForDeletingByArtIdAndSnEither(
        docOutId: String,
        artId: String,
        sn: String,
        operationType: OperationType,
    ): Either<Failure, List<String>> {
        return try {
            // Wraps getCellBarcodesForDeletingByArtIdAndSn with the standard mapping.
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

    override fun deleteDocTasksByDocId(docOutId: String, operationType: OperationType) {
        // Like removeTasksWithEmptySelectedQty, this deletes only rows whose GROUP_SELECTED_QTY is
        // NULL or 0. It differs in two ways: every value is inlined with toSql(), and
        // OPERATION_TYPE is compared through IFNULL, so a NULL type is compared as 0.
        val whereClause =
            """
           |${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
           |AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) = 0
           |AND IFNULL(${DbDocTaskConst.OPERATION_TYPE}, 0) = ${operationType.value.toSql()}
        """.trimMargin()
        // The deleted count is not returned.
        db.activeConnection().delete(DbDocTaskConst.TABLE, whereClause, null)
    }

    override fun deleteDocTasksByDocIdEither(docOutId: String, operationType: OperationType): Either<Failure, Unit> {
        return try {
            // Returns Right(Unit) on success.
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
        // Counts the document's empty-pack log rows for the type; a null count becomes 0.
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectCountOfEmptyPackRowsFromDocLogSql(
                operationType = operationType,
                docId = docOutId
            ),
            cursorToDataMapper = CursorToIntMapper()
        ) ?: 0
    }

    override fun getEmptyPackDocLogsCountEither(operationType: OperationType, docOutId: String): Either<Failure, Int> {
        return try {
            // Wraps getEmptyPackDocLogsCount with the standard mapping.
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

    override fun getArtPrintingDataFromLogs(
        doc: Doc,
        pack: String,
        operationType: OperationType
    ): Either<Failure, List<PrinterData>> {
        return try {
            // The whole Doc goes to the builder, and the rows map to PrinterData.
            Either.Right(
                QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectArtsForPrintingFromDocLogsSql(
                        doc = doc,
                        pack = pack,
                        operationType = operationType,
                    ),
                    cursorToDataMapper = CursorToArtPrinterDataMapper()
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
     * Every call fetches db.activeConnection() again instead of keeping one. Each *Either method
     * wraps its throwing counterpart with the same exception-to-Failure mapping.
     */
    @Throws(DMException::class)
    override fun removeSelectTasksByTemplateId(templateId: String): Int =
        db.activeConnection().delete(DbDocTaskConst.TABLE, SelectSelectTasksByTemplateIdClauseSql(templateId).query, null)

    override fun removeSelectTasksByTemplateIdEither(templateId: String): Either<Failure, Int> {
        return try {
            // The clause is SelectSelectTasksByTemplateIdClauseSql's query, used whole with no
            // arguments. Right holds the deleted count.
            Either.Right(removeSelectTasksByTemplateId(templateId))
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
     * Log-table counterpart, using SelectSelectLogsByTemplateIdClauseSql's query as the whole
     * WHERE text.
     */
    @Throws(DMException::class)
    override fun removeSelectLogsByTemplateId(templateId: String): Int =
        db.activeConnection().delete(DbDocLogConst.TABLE, SelectSelectLogsByTemplateIdClauseSql(templateId).query, null)

    override fun removeSelectLogsByTemplateIdEither(templateId: String): Either<Failure, Int> {
        return try {
            // Wraps removeSelectLogsByTemplateId with the standard mapping.
            Either.Right(removeSelectLogsByTemplateId(templateId))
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
     * Функция для получения количесво запланированных задач на товар.
     *
     * @param docDetails детали.
     * @param docId идентификатор документа.
     * @param typeTask опрация.
     * @param isInsertBySelect вставка при отборе.
     * @return количество.
     */
    @Throws(DMException::class)
    override fun getCountTaskByArtId(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType,
        isInsertBySelect: Boolean
    ): Int {
        // Same code precedence as the quantity lookups: KIZ full barcode, then EGAIS full barcode,
        // otherwise empty.
        val artCellSN = if (docDetails.kiz.fullBarcode.isNotEmpty()) {
            docDetails.kiz.fullBarcode
        } else if (docDetails.egaisArt.barcodeFull.isNotEmpty()) {
            docDetails.egaisArt.barcodeFull
        } else {
            ""
        }
        // isInsertBySelect counts from the log through
        // SelectTaskCountByArtIdWhenInsertBySelectFromLogSql, which takes no type; otherwise task
        // rows of typeTask are counted. Both paths read art!!.id.
        val query = if (isInsertBySelect) {
            SelectTaskCountByArtIdWhenInsertBySelectFromLogSql(
                docDetails.art!!.id,
                docId,
                artCellSN
            )
        } else SelectCountTaskByArtIdFromTaskSql(
            docDetails.art!!.id,
            docId,
            artCellSN,
            typeTask
        )

        // A null count becomes 0.
        val counted = QueryExecutor.getItem(
            db.activeConnection(),
            query,
            CursorToIntMapper()
        ) ?: 0

        // Nothing found by the full barcode: count again without it
        if (counted == 0 && artCellSN.isNotEmpty()) {
            val queryWithZeroSn = if (isInsertBySelect) {
                SelectTaskCountByArtIdWhenInsertBySelectFromLogSql(
                    docDetails.art!!.id,
                    docId,
                    ""
                )
            } else SelectCountTaskByArtIdFromTaskSql(
                docDetails.art!!.id,
                docId,
                "",
                typeTask
            )
            // Example: a code is set, the first count is 0 and the count without the code is 3, so
            // 3 is returned. A null retry count also becomes 0.
            return QueryExecutor.getItem(
                db.activeConnection(),
                queryWithZeroSn,
                CursorToIntMapper()
            ) ?: 0
        }

        return counted
    }

    override fun getCountTaskByArtIdEither(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType,
        isInsertBySelect: Boolean
    ): Either<Failure, Int> {
        return try {
            // Wraps getCountTaskByArtId with the standard mapping.
            Either.Right(getCountTaskByArtId(docDetails, docId, typeTask, isInsertBySelect))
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
     * Функция для получения запланированного кол-ва на товар в документе.
     *
     * @param docOutId идентификатор документа.
     * @param artId идентификатор товара.
     * @param barcode штрихкод.
     * @param typeTask опрация.
     * @param checkBarcode учитывать штрихкод.
     * @return количество.
     */
    @Throws(DMException::class)
    override fun getPlaceQtyFromTaskByDocIdArtIdBarcode(
        docOutId: String,
        artId: String,
        barcode: String,
        typeTask: OperationType,
        checkBarcode: Boolean
    ): Int =
        QueryExecutor.getItem(
            db.activeConnection(),
            SelectPlaceQtyFromTaskByDocIdArtIdBarcodeSql(
                docOutId,
                artId,
                barcode,
                typeTask,
                checkBarcode
            ),
            CursorToIntMapper()
        ) ?: 0

    override fun getPlaceQtyFromTaskByDocIdArtIdBarcodeEither(
        docOutId: String,
        artId: String,
        barcode: String,
        typeTask: OperationType,
        checkBarcode: Boolean
    ): Either<Failure, Int> {
        return try {
            // Wraps the expression-bodied getPlaceQtyFromTaskByDocIdArtIdBarcode, whose null count
            // is returned as 0.
            Either.Right(getPlaceQtyFromTaskByDocIdArtIdBarcode(docOutId, artId, barcode, typeTask, checkBarcode))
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
     * Функция для получения расхождения кол-ва на товар в документе.
     *
     * @param docOutId идентификатор документа.
     * @param useAllBarcode использовать все штрихкоды.
     * @param useSelect использовать отбор.
     * @param useInsert использовать размещение.
     * @param useCellOnTaskSelect использовать ячейку в задании на отбор.
     * @param useCellOnTaskInsert использовать ячейку в задании на размещение.
     * @param hasTaskSelect есть задание на отбор.
     * @param hasTaskInsert есть задание на размещение.
     * @return список расхождений.
     */
    @Throws(DMException::class)
    override fun isPlaceQtyCorrect(
        docOutId: String,
        useAllBarcode: Boolean,
        useSelect: Boolean,
        useInsert: Boolean,
        useCellOnTaskSelect: Boolean,
        useCellOnTaskInsert: Boolean,
        hasTaskSelect: Boolean,
        hasTaskInsert: Boolean
    ): List<LeftToCompleteTask> {
        // Unlike isDocCorrectQtyEither, this builder takes only these eight arguments, with no
        // select-log-as-insert, attribute or kit options.
        val query = SelectDiffForDocIsCorrectPlaceQtySql(
            docOutId,
            useAllBarcode,
            useSelect,
            useInsert,
            useCellOnTaskSelect,
            useCellOnTaskInsert,
            hasTaskSelect,
            hasTaskInsert
        )
        // Each LeftToCompleteTask is one row the query reports.
        return QueryExecutor.getList(
            db.activeConnection(),
            query,
            CursorToLeftToCompleteTaskMapper()
        )
    }

    override fun isPlaceQtyCorrectEither(
        docOutId: String,
        useAllBarcode: Boolean,
        useSelect: Boolean,
        useInsert: Boolean,
        useCellOnTaskSelect: Boolean,
        useCellOnTaskInsert: Boolean,
        hasTaskSelect: Boolean,
        hasTaskInsert: Boolean
    ): Either<Failure, List<LeftToCompleteTask>> {
        return try {
            // Wraps isPlaceQtyCorrect with the standard mapping.
            Either.Right(isPlaceQtyCorrect(docOutId, useAllBarcode, useSelect, useInsert, useCellOnTaskSelect, useCellOnTaskInsert, hasTaskSelect, hasTaskInsert))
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
     * Функция для получения фактически кол-ва на товар в документе.
     *
     * @param typeTask опрация.
     * @param docOutId идентификатор документа.
     * @param artId идентификатор товара.
     * @param barcode штрихкод.
     * @param checkBarcode учитывать штрихкод.
     * @param checkCell учитывать ячейку.
     * @param cell ячеейка.
     * @param checkTare учитывать тару.
     * @param tare тара.
     * @param checkSn учитывать серийный номер.
     * @param sn серийный номер.
     * @return фактическое количество.
     */
    @Throws(DMException::class)
    override fun getPlaceQtyFromLogsByDocIdArtIdBarcode(
        typeTask: OperationType,
        docOutId: String,
        artId: String,
        barcode: String?,
        checkBarcode: Boolean,
        checkCell: Boolean,
        cell: String?,
        checkTare: Boolean,
        tare: String?,
        checkSn: Boolean,
        sn: String?
    ): Int =
        QueryExecutor.getItem(
            db.activeConnection(),
            SelectSumRowsByDocArtBcFromLogSql(
                typeTask,
                docOutId,
                artId,
                barcode,
                checkBarcode,
                checkCell,
                cell,
                checkTare,
                tare,
                checkSn,
                sn
            ),
            CursorToIntMapper()
        ) ?: 0

    override fun getPlaceQtyFromLogsByDocIdArtIdBarcodeEither(
        typeTask: OperationType,
        docOutId: String,
        artId: String,
        barcode: String?,
        checkBarcode: Boolean,
        checkCell: Boolean,
        cell: String?,
        checkTare: Boolean,
        tare: String?,
        checkSn: Boolean,
        sn: String?
    ): Either<Failure, Int> {
        return try {
            // Passes all eleven arguments positionally to the log sum, which returns 0 when the
            // count is null.
            Either.Right(getPlaceQtyFromLogsByDocIdArtIdBarcode(typeTask, docOutId, artId, barcode, checkBarcode, checkCell, cell, checkTare, tare, checkSn, sn))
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
     * Функция для получения допустимого отклонения на товар.
     *
     */
    @Throws(DMException::class)
    override fun getArtToleranceByArtId(artId: String): Float =
        QueryExecutor.getItem(
            db.activeConnection(),
            SelectArtToleranceByArtIdFromArts(artId),
            CursorToFloatWithoutParamtersMapper()
        ) ?: 0f

    /**
     * Runs the same SelectArtToleranceByArtIdFromArts query as getArtToleranceByArtId, so both
     * return the same value for an article. A null value gives 0f.
     */
    @Throws(DMException::class)
    override fun getDocTaskArtToleranceByArtId(artId: String): Float =
        QueryExecutor.getItem(
            db.activeConnection(),
            SelectArtToleranceByArtIdFromArts(artId),
            CursorToFloatWithoutParamtersMapper()
        ) ?: 0f

    /**
     * Returns -1 when no row references delRefID, so callers test for -1, not 0.
     */
    override fun getLogRowIdByDeletedReferenceId(delRefID: Int): Int =
        QueryExecutor.getItem(
            db.activeConnection(),
            SelectDocLogsByDeletedReferenceID(delRefID),
            CursorToIntMapper()
        ) ?: -1

    /**
     * needUseSnCut and needUseCellCut are forwarded to the builder, and a null value gives 0f.
     * There is no Either wrapper, so errors propagate.
     */
    override fun getQtyArtInLogByParams(
        typeTask: OperationType,
        docOutId: String,
        artId: String,
        sn: String,
        cell: String?,
        needUseSnCut: Boolean,
        needUseCellCut: Boolean
    ): Float =
        QueryExecutor.getItem(
            db.activeConnection(),
            SelectArtQtyInLogBySnAndCellSql(typeTask, docOutId, artId, sn, cell, needUseSnCut, needUseCellCut),
            CursorToFloatWithoutParamtersMapper()
        ) ?: 0f

    /**
     * @see DocDetailsRepository.getPalletOrBoxArtsOffline
     */
    override fun getPalletOrBoxArtsOffline(
        barcode: String, docID: String,
        isMarkingDoc: Boolean,
    ): Either<Failure, List<DocDetails>> {
        // The task lookup runs first, through the plain variant. A non-empty result is returned at
        // once, and an empty one falls through to the marks lookups below.
        val artsFromTask = (getPalletOrBoxArtsFromTask(docID, barcode))
        // Если найдена номенкулатура из см/док, то отправляем ее.
        return if (artsFromTask.isNotEmpty()) artsFromTask.toRight()
        // Если не найдена номенкулатура из см/док, то ищем в списке марок
        else if (isMarkingDoc) getPalletOrBoxArtsFromMarksEither(docID, barcode)
        // Если это егаис док ищем в егаис таблице
        else getPalletOrBoxArtsFromEgaisMarksEither(docID, barcode)
    }

    /**
     * @see DocDetailsRepository.updateUnitId
     */
    override fun updateUnitId(
        docOutId: String,
        operationType: OperationType,
        artId: String,
        cell: String?,
        tare: String?,
        unitId: String?,
    ): Either<Failure, Int> {
        // whereArgs grows together with the clause, one argument for each placeholder.
        val whereArgs = ArrayList<String>()

        // Example: cell A-01 and an empty tare give the document, article, type and cell
        // conditions with four arguments in that order.
        val whereClause = buildString {
            append("${DbDocLogConst.DOC_ID} = ?")
            whereArgs.add(docOutId)
            append(" AND ${DbDocLogConst.ART_ID} = ?")
            whereArgs.add(artId)

            if (operationType != null) {
                append(" AND ${DbDocLogConst.OPERATION_TYPE} = ?")
                whereArgs.add(operationType.value.toString())
            }

            // A null or empty cell means no cell filter.
            if (!cell.isNullOrEmpty()) {
                append(" AND ${DbDocLogConst.CELL} = ?")
                whereArgs.add(cell)
            }

            // Tare follows the same rule: null or empty means no tare filter.
            if (!tare.isNullOrEmpty()) {
                append(" AND ${DbDocLogConst.TARE} = ?")
                whereArgs.add(tare)
            }
        }

        return try {
            val updatedCount = db.activeConnection().update(
                DbDocLogConst.TABLE,
                ContentValues().apply {
                    // unitId may be null, which writes NULL into UNIT_ID.
                    put(DbDocLogConst.UNIT_ID, unitId)
                    put(DbDocLogConst.UPDATED_AT, Date().toSqlTimestamp()) // Время обновления записи
                },
                whereClause,
                whereArgs.toTypedArray()
            )
            Either.Right(updatedCount)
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
     * @see DocDetailsRepository.isUnitIdExistsInTask
     */
    override fun isUnitIdExistsInTask(
        docOutId: String,
        operationType: OperationType,
        artId: String?,
        cell: String?,
        tare: String?,
        unitId: String?,
    ): Either<Failure, Boolean> {
        return try {
            // Counts task rows matching the unit id. Above 0 means it exists, and a null count
            // reads as 0.
            val count = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectCountRowsInTaskByUnitIdSql(
                    docOutId = docOutId,
                    operationType = operationType,
                    artId = artId,
                    cell = cell,
                    tare = tare,
                    unitId = unitId,
                ),
                cursorToDataMapper = CursorToIntMapper(),
            )

            val isExists = (count ?: 0) > 0

            Either.Right(isExists)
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
     * @see DocDetailsRepository.isUnitIdExistsForSelectLogAsInsertTask
     */
    override fun isUnitIdExistsForSelectLogAsInsertTask(
        docOutId: String,
        artId: String?,
        cell: String?,
        tare: String?,
        unitId: String?,
    ): Either<Failure, Boolean> {
        return try {
            // Runs the same check on the select-log-as-insert source; no type is passed.
            val count = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectCountRowsOfSelectLogAsInsertTaskByUnitIdSql(
                    docOutId = docOutId,
                    artId = artId,
                    cell = cell,
                    tare = tare,
                    unitId = unitId,
                ),
                cursorToDataMapper = CursorToIntMapper(),
            )

            val isExists = (count ?: 0) > 0

            Either.Right(isExists)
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
     * @see DocDetailsRepository.getTaskLimitExpirationDateByParams
     */
    override fun getTaskLimitExpirationDateByParams(
        docOutId: String,
        artId: String,
        cell: String?,
        tare: String?,
        pack: String?,
        isNeedCheckCell: Boolean,
        isNeedCheckTare: Boolean,
        isNeedCheckPack: Boolean,
    ): Either<Failure, Int?> {
        return try {
            val result = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectTaskLimitExpirationDateByParamsSql(
                    docOutId = docOutId,
                    artId = artId,
                    cell = cell,
                    tare = tare,
                    pack = pack,
                    isNeedCheckCell = isNeedCheckCell,
                    isNeedCheckTare = isNeedCheckTare,
                    isNeedCheckPack = isNeedCheckPack,
                ),
                cursorToDataMapper = CursorToIntMapper(),
            )
            // The value is not defaulted, so Right(null) means the query yielded nothing.
            Either.Right(result)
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
     * @see DocDetailsRepository.getQtyAndSnByArtAndCellBeforeForReplaceTask
     */
    override fun getQtyAndSnByArtAndCellBeforeForReplaceTask(
        docOutId: String,
        operationType: OperationType,
        artId: String,
        cell: String,
        sn: String,
    ): Either<Failure, List<ReplaceTaskUseCase.ReplaceTaskInfo>> {
        return try {
            // Maps the rows from GetQtyByArtAndCellBeforeForReplaceTaskSql to
            // ReplaceTaskUseCase.ReplaceTaskInfo.
            val infoList = QueryExecutor.getList(
                db = db.activeConnection(),
                sql = GetQtyByArtAndCellBeforeForReplaceTaskSql(
                    docOutId = docOutId,
                    operationType = operationType,
                    artId = artId,
                    cell = cell,
                    sn = sn,
                ),
                cursorToDataMapper = CursorToReplaceTaskInfoMapper(),
            )
            Either.Right(infoList)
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
     * @see DocDetailsRepository.getQtyAndSnByArtAndCellAfterForReplaceTask
     */
    override fun getQtyAndSnByArtAndCellAfterForReplaceTask(
        docOutId: String,
        operationType: OperationType,
        artId: String,
        cell: String,
        sn: String,
    ): Either<Failure, List<ReplaceTaskUseCase.ReplaceTaskInfo>> {
        return try {
            // Counterpart built on GetQtyByArtAndCellAfterForReplaceTaskSql, with the same mapper.
            val infoList = QueryExecutor.getList(
                db = db.activeConnection(),
                sql = GetQtyByArtAndCellAfterForReplaceTaskSql(
                    docOutId = docOutId,
                    operationType = operationType,
                    artId = artId,
                    cell = cell,
                    sn = sn,
                ),
                cursorToDataMapper = CursorToReplaceTaskInfoMapper(),
            )
            Either.Right(infoList)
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
     * @see DocDetailsRepository.getUniqueTareNamesInDoc
     */
    override fun getUniqueTareNamesInDoc(docOutId: String): Either<Failure, List<String>> {
        return try {
            // Returns the tare names SelectUniqueTareNamesInDocSql lists for the document.
            val tareNamesList = QueryExecutor.getList(
                db = db.activeConnection(),
                sql = SelectUniqueTareNamesInDocSql(docOutId),
                cursorToDataMapper = CursorToStringMapper()
            )

            Either.Right(tareNamesList)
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
     * @see DocDetailsRepository.hasPackTaskLeftDetails
     */
    override fun hasPackTaskLeftDetails(
        docOutId: String,
        operationType: OperationType,
        pack: String,
        withCell: Boolean,
        cell: String?,
        withTare: Boolean,
        tare: String?
    ): Either<Failure, Boolean> {
        return try {
            // withCell and withTare are forwarded together with cell and tare, which may be null.
            val count = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = HasDocPackTaskLeftSql(
                    docOutId = docOutId,
                    operationType = operationType,
                    pack = pack,
                    withCell = withCell,
                    cell = cell,
                    withTare = withTare,
                    tare = tare,
                ),
                cursorToDataMapper = CursorToIntMapper(),
            )

            // Считаем, что значение не больше 0 соотв пакет не в заданиии
            val isExists = (count ?: 0) > 0

            Either.Right(isExists)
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
