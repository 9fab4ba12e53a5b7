package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToCellFilterMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtFilterMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterLostSelectInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterSelectedInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsAllDataSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterLostSelectInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterSelectedInsertSql

import java.sql.SQLException

/**
 * Each method below returns an Either instead of throwing. Left carries a Failure and Right
 * carries the result. A database error reaches the caller as a value after its stack trace is
 * printed.
 */
class DocFilterDataRepositoryImpl(
) : BaseLocalDbRepository(),
    DocFilterDataRepository {

    /**
     * Fetches one page of rows using limit and offset. Call getRowsCountByFilterSelectedInsert
     * with the same filter arguments to get the total that these pages cover.
     */
    override fun getRowsByFilterSelectedInsert(
        docOutIdList: List<String>,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> = try {
        // db.activeConnection() is called inside the try, so an error while getting the connection
        // is also turned into a Left.
        QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectRowsFilterSelectedInsertSql(
                docOutIdList = docOutIdList,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                limit = limit,
                offset = offset
            ),
            mapper = CursorToSelectedArtFilterMapper()
        ).let {
            Either.Right(it)
        }
    } catch (e: SQLException) {
        // java.sql.SQLException is not a parent of the android.database SQLite exceptions caught
        // below, so this catch does not take them.
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
    } catch (e: SQLiteDatatypeMismatchException) {
        // The SQLite-specific catches must stay above catch (e: Exception). Moved below it, they
        // could never be reached and every case would become UnknownFailure.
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
        // This is the catch-all for anything not matched above, including a failure inside the
        // mapper.
        e.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(e))
    }

    /**
     * Returns the total row count for the same filters as getRowsByFilterSelectedInsert, without
     * paging. If getItem yields null, the count becomes 0, so an empty result is Right(0) and
     * never a Left.
     */
    override fun getRowsCountByFilterSelectedInsert(
        docOutIdList: List<String>,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?
    ): Either<Failure, Int> = try {
        (QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectRowsCountFilterSelectedInsertSql(
                docOutIdList = docOutIdList,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue
            ),
            mapper = CursorToQtyMapper()
        ) ?: 0).let {
            Either.Right(it)
        }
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
     * Paged rows with grouping, packing, attribute, marking and kit options. Every option is
     * passed unchanged into SelectRowsFilterLostSelectSql.
     */
    override fun getRowsByFilterLostSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<DocDetails>> = try {
        QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectRowsFilterLostSelectSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                isGroupByCell = isGroupByCell,
                isGroupBySn = isGroupBySn,
                isGroupByUnitId = isGroupByUnitId,
                useBoxPackToBoxPack = useBoxPackToBoxPack,
                packByTask = packByTask,
                isUseAttributes = isUseAttributes,
                attributesToGroupBy = attributesToGroupBy,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                useMarking = useMarking,
                withKits = withKits,
                limit = limit,
                offset = offset
            ),
            mapper = CursorToSelectedArtFilterMapper()
        ).let {
            Either.Right(it)
        }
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
     * This count must get the same arguments as the matching getRowsByFilterLostSelected call.
     * Otherwise the total will not agree with the pages it returns. A null from getItem becomes 0.
     */
    override fun getRowsCountByFilterLostSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        useMarking: Boolean,
        withKits: Boolean
    ): Either<Failure, Int> = try {
        // The SQL object is built inside the try, so an exception from its constructor is also
        // returned as a Left.
        val sql = SelectRowsCountFilterLostSelectSql(
            docOutIdList = docOutIdList,
            operationType = operationType,
            cellConditionToCell = cellConditionToCell,
            tareConditionToTare = tareConditionToTare,
            isGroupByCell = isGroupByCell,
            isGroupBySn = isGroupBySn,
            isGroupByUnitId = isGroupByUnitId,
            useBoxPackToBoxPack = useBoxPackToBoxPack,
            packByTask = packByTask,
            isUseAttributes = isUseAttributes,
            attributesToGroupBy = attributesToGroupBy,
            filterItems = filterItems,
            searchFilterValue = searchFilterValue,
            useMarking = useMarking,
            withKits = withKits
        )
        (QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = sql,
            mapper = CursorToQtyMapper()
        ) ?: 0).let {
            Either.Right(it)
        }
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
     * operationType is nullable here, unlike the LostSelected methods. It is passed to the SQL
     * builder as is, null included.
     */
    override fun getRowsByFilterLostSelectInsert(
        docOutIdList: List<String>,
        operationType: OperationType?,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> = try {
        QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectRowsFilterLostSelectInsertSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                isGroupByCell = isGroupByCell,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                limit = limit,
                offset = offset
            ),
            mapper = CursorToSelectedArtFilterMapper()
        ).let {
            Either.Right(it)
        }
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
     * This is the count for getRowsByFilterLostSelectInsert. It also takes a nullable
     * operationType and falls back to 0 when getItem yields null.
     */
    override fun getRowsCountByFilterLostSelectInsert(
        docOutIdList: List<String>,
        operationType: OperationType?,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?
    ): Either<Failure, Int> = try {
        (QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectRowsCountFilterLostSelectInsertSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                isGroupByCell = isGroupByCell,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue
            ),
            mapper = CursorToQtyMapper()
        ) ?: 0).let {
            Either.Right(it)
        }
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
     * Returns cells for one artId, sn and barcode within the given documents. The list is filtered
     * after mapping, so it can hold fewer entries than the query returned.
     */
    override fun getRowsByFilterCellsAllData(
        docOutIdList: List<String>,
        useSnOnTask: Boolean,
        isCellAfterArt: Boolean,
        operationType: OperationType,
        useAllBarcode: Boolean,
        artId: String,
        sn: String,
        barcode: String,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>> = try {
        // Cells whose name equals the fixed literal in the filter are dropped unless taskQty is
        // strictly above 0.0f. A cell with that name and zero or negative quantity never reaches
        // the caller. All other cells pass whatever their quantity.
        QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectRowsFilterCellsAllDataSql(
                docOutIdList = docOutIdList,
                useSnOnTask = useSnOnTask,
                isCellAfterArt = isCellAfterArt,
                operationType = operationType,
                useAllBarcode = useAllBarcode,
                artId = artId,
                sn = sn,
                barcode = barcode,
                filterItems = filterItems,
                withKits = withKits
            ),
            mapper = CursorToCellFilterMapper()
        ).filter {
            // Unnamed cells are kept only when they have a task quantity
            it.name != "\u0411\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044f"
                    || (it.name == "\u0411\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044f" && it.taskQty > 0.0f)
        }.let {
            // An empty list, or one emptied by the filter, is still Right. Only exceptions produce
            // Left.
            Either.Right(it)
        }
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
