package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToReplaceTaskInfoMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.GetQtyByArtAndCellAfterForReplaceTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.GetQtyByArtAndCellBeforeForReplaceTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.HasDocPackTaskLeftSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountRowsInTaskByUnitIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountRowsOfSelectLogAsInsertTaskByUnitIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectTaskLimitExpirationDateByParamsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectUniqueTareNamesInDocSql
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase
import java.sql.SQLException
import java.util.Date

/**
 * Every method here runs one local database call and returns its result as Either. Database
 * exceptions come back as typed Failure values in Either.Left and are never rethrown, so callers
 * must check the Left branch.
 */
class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {

    /**
     * @see DocDetailsRepository.getPalletOrBoxArtsOffline
     */
    override fun getPalletOrBoxArtsOffline(
        barcode: String, docID: String,
        isMarkingDoc: Boolean,
    ): Either<Failure, List<DocDetails>> {
        // The task lookup runs first, and its non-empty result wins. The mark tables are searched
        // only when the task has no matching lines. An empty task result for a marking document
        // falls through to the marks table, and for any other document to the EGAIS table.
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
        operationType: OperationType?,
        artId: String,
        cell: String?,
        tare: String?,
        unitId: String,
    ): Either<Failure, Int> {
        val whereArgs = ArrayList<String>()

        // Each placeholder is appended together with its argument, so the order of "?" and of
        // whereArgs always matches. Moving an append without its add would bind values to the
        // wrong columns. For example, docOutId "D1", artId "A1", operationType null, cell "C5" and
        // tare "" build DOC_ID = ? AND ART_ID = ? AND CELL = ? with args [D1, A1, C5].
        val whereClause = buildString {
            append("${DbDocLogConst.DOC_ID} = ?")
            whereArgs.add(docOutId)
            append(" AND ${DbDocLogConst.ART_ID} = ?")
            whereArgs.add(artId)

            // A null operation type adds no filter, so rows of every operation type for this
            // document and article are updated.
            if (operationType != null) {
                append(" AND ${DbDocLogConst.OPERATION_TYPE} = ?")
                // whereArgs holds only strings, so the operation type value is bound as text.
                whereArgs.add(operationType.value.toString())
            }

            // A null or empty cell adds no filter, so the update then spans all cells of the
            // article in the document.
            if (!cell.isNullOrEmpty()) {
                append(" AND ${DbDocLogConst.CELL} = ?")
                whereArgs.add(cell)
            }

            if (!tare.isNullOrEmpty()) {
                append(" AND ${DbDocLogConst.TABLE} = ?")
                whereArgs.add(tare)
            }
        }

        return try {
            // The result is the number of rows changed. Zero means nothing matched, and it is
            // still returned as Right, not as a failure.
            val updatedCount = getDb().activeConnection().update(
                DbDocLogConst.TABLE,
                ContentValues().apply {
                    put(DbDocLogConst.UNIT_ID, unitId)
                    put(DbDocLogConst.UPDATED_AT, Date().toSqlTimestamp()) // Время обновления записи
                },
                whereClause,
                whereArgs.toTypedArray()
            )
            Either.Right(updatedCount)
        } catch (e: SQLException) {
            // The stack trace is only printed, and the error is then returned as a value. The same
            // pattern repeats in every catch below.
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
        operationType: OperationType?,
        artId: String?,
        cell: String?,
        tare: String?,
        unitId: String,
    ): Either<Failure, Boolean> {
        return try {
            // artId, cell and tare may be null here and are passed to the query builder unchanged.
            // How a null narrows the count is decided by SelectCountRowsInTaskByUnitIdSql.
            val count = QueryExecutor.getItem(
                dbConnection = getDb().activeConnection(),
                query = SelectCountRowsInTaskByUnitIdSql(
                    docOutId = docOutId,
                    operationType = operationType,
                    artId = artId,
                    cell = cell,
                    tare = tare,
                    unitId = unitId,
                ),
                mapper = CursorToIntMapper(),
            )

            // A missing row or null count is read as zero, so "no result" and "no matching rows"
            // both give false.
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
        unitId: String,
    ): Either<Failure, Boolean> {
        return try {
            // This method has no operation type parameter, unlike isUnitIdExistsInTask. The count
            // comes from a separate query builder.
            val count = QueryExecutor.getItem(
                dbConnection = getDb().activeConnection(),
                query = SelectCountRowsOfSelectLogAsInsertTaskByUnitIdSql(
                    docOutId = docOutId,
                    artId = artId,
                    cell = cell,
                    tare = tare,
                    unitId = unitId,
                ),
                mapper = CursorToIntMapper(),
            )

            // A null count counts as zero, so the answer is false when the query yields no row.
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
        cell: String,
        tare: String,
        pack: String,
        isNeedCheckCell: Boolean,
        isNeedCheckTare: Boolean,
        isNeedCheckPack: Boolean,
    ): Either<Failure, Int?> {
        return try {
            // The three isNeedCheck flags decide which of cell, tare and pack take part in the
            // lookup, as interpreted by the query builder.
            val result = QueryExecutor.getItem(
                dbConnection = getDb().activeConnection(),
                query = SelectTaskLimitExpirationDateByParamsSql(
                    docOutId = docOutId,
                    artId = artId,
                    cell = cell,
                    tare = tare,
                    pack = pack,
                    isNeedCheckCell = isNeedCheckCell,
                    isNeedCheckTare = isNeedCheckTare,
                    isNeedCheckPack = isNeedCheckPack,
                ),
                mapper = CursorToIntMapper(),
            )
            // A null result, when no row or value was found, is returned as Right(null), not as a
            // failure. Callers must handle the null.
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
            // This returns every matching row mapped to ReplaceTaskInfo. If nothing matches, the
            // result is an empty list in Right.
            val infoList = QueryExecutor.getList(
                dbConnection = getDb().activeConnection(),
                query = GetQtyByArtAndCellBeforeForReplaceTaskSql(
                    docOutId = docOutId,
                    operationType = operationType,
                    artId = artId,
                    cell = cell,
                    sn = sn,
                ),
                mapper = CursorToReplaceTaskInfoMapper(),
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
            // This has the same parameters and mapper as the Before variant. Only the query
            // builder differs, so both must keep returning the same columns for
            // CursorToReplaceTaskInfoMapper.
            val infoList = QueryExecutor.getList(
                dbConnection = getDb().activeConnection(),
                query = GetQtyByArtAndCellAfterForReplaceTaskSql(
                    docOutId = docOutId,
                    operationType = operationType,
                    artId = artId,
                    cell = cell,
                    sn = sn,
                ),
                mapper = CursorToReplaceTaskInfoMapper(),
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
            // Each row maps to one string. If the document has no tare names, the result is an
            // empty list.
            val tareNamesList = QueryExecutor.getList(
                dbConnection = getDb().activeConnection(),
                query = SelectUniqueTareNamesInDocSql(docOutId),
                mapper = CursorToStringMapper()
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
            // withCell and withTare are passed as searchForCell and searchForTare. They tell the
            // query whether to filter by cell and tare, and cell and tare may be null.
            val count = QueryExecutor.getItem(
                dbConnection = getDb().activeConnection(),
                query = HasDocPackTaskLeftSql(
                    docOutId = docOutId,
                    operationType = operationType,
                    pack = pack,
                    searchForCell = withCell,
                    cell = cell,
                    searchForTare = withTare,
                    tare = tare,
                ),
                mapper = CursorToIntMapper(),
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
