package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.LeftToCompleteTask
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatWithoutParamtersMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToLeftToCompleteTaskMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtQtyInLogBySnAndCellSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtToleranceByArtIdFromArts
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountTaskByArtIdFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDiffForDocIsCorrectPlaceQtySql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLogsByDeletedReferenceID
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPlaceQtyFromTaskByDocIdArtIdBarcodeSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectLogsByTemplateIdClauseSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectTasksByTemplateIdClauseSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumRowsByDocArtBcFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectTaskCountByArtIdWhenInsertBySelectFromLogSql

import java.sql.SQLException

/**
 * Every call fetches getDb().activeConnection() again instead of keeping one. Each *Either method
 * wraps its throwing counterpart with the same exception-to-Failure mapping.
 */
class DocDetailsRepositoryImpl : BaseLocalDbRepository(),
    DocDetailsRepository {

    /**
     * Returns the number of deleted rows, which is 0 when nothing matches. No bind arguments are
     * passed, so the clause built from templateId must carry the id itself.
     */
    @Throws(DMException::class)
    override fun removeSelectTasksByTemplateId(templateId: String): Int =
        getDb().activeConnection().delete(DbDocTaskConst.TABLE, SelectSelectTasksByTemplateIdClauseSql(templateId).query, null)

    /**
     * The database exceptions are printed and then mapped to Failure types, so this method never
     * rethrows. The final Exception catch must stay last, or it would absorb the specific SQLite
     * cases before they can be mapped.
     */
    override fun removeSelectTasksByTemplateIdEither(templateId: String): Either<Failure, Int> {
        return try {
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
     * Same contract as the task removal, but for the log table. Removing tasks does not remove
     * their logs, so each method has to be called on its own.
     */
    @Throws(DMException::class)
    override fun removeSelectLogsByTemplateId(templateId: String): Int =
        getDb().activeConnection().delete(DbDocLogConst.TABLE, SelectSelectLogsByTemplateIdClauseSql(templateId).query, null)

    override fun removeSelectLogsByTemplateIdEither(templateId: String): Either<Failure, Int> {
        return try {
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
        // The KIZ full barcode takes precedence over the EGAIS barcode, and an empty string means
        // neither is set. For example, if both are filled, only the KIZ value is matched.
        val artCellSN = if (docDetails.kiz.fullBarcode.isNotEmpty()) {
            docDetails.kiz.fullBarcode
        } else if (docDetails.egaisArt.barcodeFull.isNotEmpty()) {
            docDetails.egaisArt.barcodeFull
        } else {
            ""
        }
        // In the insert-by-select branch the count comes from the log query, and typeTask is not
        // passed to it, so the operation type has no effect there.
        val query = if (isInsertBySelect) {
            // docDetails.art must be non-null here. Otherwise the !! throws a
            // NullPointerException, which the Either variant reports as UnknownFailure rather than
            // as a database failure.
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

        // When the query yields no row, the count is 0, so "no row" and "zero tasks" look the same
        // to callers.
        val counted = QueryExecutor.getItem(
            getDb().activeConnection(),
            query,
            CursorToIntMapper()
        ) ?: 0

        // Nothing found by the full barcode: count again without it
        if (counted == 0 && artCellSN.isNotEmpty()) {
            // The retry runs only when the first count is 0 and a code was actually used. With an
            // empty code the second query would repeat the first, so it is skipped. Only the code
            // changes between the two queries; art, document and operation stay the same.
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
            // This second count is returned as it is, so 0 here still means nothing was found even
            // without the code.
            return QueryExecutor.getItem(
                getDb().activeConnection(),
                queryWithZeroSn,
                CursorToIntMapper()
            ) ?: 0
        }

        return counted
    }

    /**
     * A failure from either the first count or the retry ends up as a single Left, so no partial
     * count is returned.
     */
    override fun getCountTaskByArtIdEither(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType,
        isInsertBySelect: Boolean
    ): Either<Failure, Int> {
        return try {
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
            getDb().activeConnection(),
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
        // Each row is a discrepancy, so an empty list means the query found nothing left to
        // complete for docOutId.
        return QueryExecutor.getList(
            getDb().activeConnection(),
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
        barcode: String,
        checkBarcode: Boolean,
        checkCell: Boolean,
        cell: String,
        checkTare: Boolean,
        tare: String?,
        checkSn: Boolean,
        sn: String
    ): Int =
        QueryExecutor.getItem(
            getDb().activeConnection(),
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

    /**
     * Same mapping as the other wrappers. tare may be null here and is forwarded unchanged.
     */
    override fun getPlaceQtyFromLogsByDocIdArtIdBarcodeEither(
        typeTask: OperationType,
        docOutId: String,
        artId: String,
        barcode: String,
        checkBarcode: Boolean,
        checkCell: Boolean,
        cell: String,
        checkTare: Boolean,
        tare: String?,
        checkSn: Boolean,
        sn: String
    ): Either<Failure, Int> {
        return try {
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
            getDb().activeConnection(),
            SelectArtToleranceByArtIdFromArts(artId),
            CursorToFloatWithoutParamtersMapper()
        ) ?: 0f

    /**
     * This runs the same arts-table query as getArtToleranceByArtId, so both return the same value
     * for an artId. A missing article gives 0f.
     */
    @Throws(DMException::class)
    override fun getDocTaskArtToleranceByArtId(artId: String): Float =
        QueryExecutor.getItem(
            getDb().activeConnection(),
            SelectArtToleranceByArtIdFromArts(artId),
            CursorToFloatWithoutParamtersMapper()
        ) ?: 0f

    /**
     * -1 means no log row references delRefID. Callers must check for it before using the result
     * as a row id.
     */
    override fun getLogRowIdByDeletedReferenceId(delRefID: Int): Int =
        QueryExecutor.getItem(
            getDb().activeConnection(),
            SelectDocLogsByDeletedReferenceID(delRefID),
            CursorToIntMapper()
        ) ?: -1

    /**
     * Unlike the Int log sums, this returns a Float quantity, and a missing row gives 0f. The
     * needUseSnCut and needUseCellCut flags pass through to the query unchanged.
     */
    override fun getQtyArtInLogByParams(
        typeTask: OperationType,
        docOutId: String,
        artId: String,
        sn: String,
        cell: String,
        needUseSnCut: Boolean,
        needUseCellCut: Boolean
    ): Float =
        QueryExecutor.getItem(
            getDb().activeConnection(),
            SelectArtQtyInLogBySnAndCellSql(typeTask, docOutId, artId, sn, cell, needUseSnCut, needUseCellCut),
            CursorToFloatWithoutParamtersMapper()
        ) ?: 0f

}
