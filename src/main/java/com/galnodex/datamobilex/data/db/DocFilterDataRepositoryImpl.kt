/*
 * Serves the document filter queries from the local database. Every override builds one query
 * object from its arguments, runs it through QueryExecutor on db.activeConnection(), and wraps the
 * outcome in Either. Row queries map cursors into DocDetails with CursorToSelectedArtFilterMapper.
 * Count queries read one value with CursorToQtyMapper and turn a null result into 0. Cell and tare
 * queries map into Cell with CursorToCellFilterMapper. Most row queries come with a count query
 * that takes the same filters without limit and offset, and the class declares no fields of its
 * own, so calls need no particular order.
 */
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
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToCellFilterMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtFilterMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectLastDocLogFilterSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterAllDataInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterAllDataSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterDiscrepancyInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterDiscrepancySql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterLostSelectInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterSelectedInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterSelectedSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterTaskInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterTaskSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountInKitFilterSelectedSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterAllDataByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterAllDataInsertByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterAllDataInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterAllDataSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsAllDataInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsAllDataSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsDiscrepancyInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsDiscrepancySql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsLostSelectInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsSelectedInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsSelectedSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsTaskInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsTaskSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterDiscrepancyByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterDiscrepancyInsertByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterDiscrepancyInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterDiscrepancySql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterLostSelectByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterLostSelectInsertByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterLostSelectInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterSelectedByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterSelectedInsertByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterSelectedInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterSelectedSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareDiscrepancyInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareDiscrepancySql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareLostSelectInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareSelectedInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareSelectedSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareTaskInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareTaskSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTaskByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTaskInsertByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTaskInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTaskSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsInKitCountFilterLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsInKitCountFilterTaskSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsInKitFilterLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsInKitFilterSelectedSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsInKitFilterTaskSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectTareFilterAllDataInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectTareFilterAllDataSql
import java.sql.SQLException
import kotlin.Pair

/**
 * databaseSource goes straight to BaseLocalDbRepository; db is used in every method but is not
 * declared in this class. Every method maps failures the same way: java.sql.SQLException becomes
 * SqlError, the four named Android SQLite exceptions get their own LocalDb failures, and anything
 * else becomes UnknownFailure. Android's SQLite exceptions are runtime exceptions and are not
 * subclasses of java.sql.SQLException, so the first catch never absorbs them. Any other
 * SQLiteException subclass falls through to the final Exception branch.
 */
class DocFilterDataRepositoryImpl constructor(
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), DocFilterDataRepository {

    /**
     * Получение последней строки в логи по id.
     */
    override fun getLastLog(
        docOutIdList: List<String>,
        operationType: OperationType,
        withCellCondition: Boolean,
        cell: String,
        withTareCondition: Boolean,
        tare: String,
        withPackCondition: Boolean,
        pack: String,
        isEgaisDoc: Boolean,
    ): Either<Failure, DocDetails?> {
        // The whole body is one try expression whose value is returned. Because the query object
        // is created inside it, an exception thrown while assembling the query is mapped exactly
        // like one thrown while running it. Several methods below differ here: they build their
        // query before the try, so an exception from the constructor reaches their caller
        // unmapped.
        return try {
            // This is the only method that takes each condition flag and its value as separate
            // parameters instead of Pair objects. They are forwarded positionally in the
            // constructor's order. cell, tare and pack are all Strings and the flags are all
            // Booleans, so a swapped pair would still compile and silently change the filter. Keep
            // this call in step with the constructor when either side changes.
            val sql = SelectLastDocLogFilterSql(
                docOutIdList,
                operationType,
                withCellCondition,
                cell,
                withTareCondition,
                tare,
                withPackCondition,
                pack,
                isEgaisDoc
            )
            // getItem maps at most one row, and the DocDetails? return type lets a null result
            // pass through as Either.Right(null). The count methods replace null with 0, but there
            // is no default here. A caller folding this Either must handle Right(null) apart from
            // Right(details) and apart from Left.
            val data = QueryExecutor.getItem(db.activeConnection(), sql, CursorToSelectedArtFilterMapper())
            Either.Right(data)
        } catch (e: SQLException) {
            // Each catch branch first prints the stack trace to standard error and then wraps the
            // same exception object in a Failure. The caller gets the original exception inside
            // the Left, and nothing is rethrown.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            // Each of the four SQLite catches yields its own Failure subtype. None of these four
            // exception classes extends another, so their order among themselves does not change
            // which branch runs. All four must stay above catch (e: Exception), which would
            // otherwise take every one of them.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            // A locked database is reported as a value, not retried. A caller that wants to try
            // again has to inspect the Left and call the method once more.
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            // This is the fallback for anything not matched above. It covers other SQLiteException
            // subclasses, runtime errors from the cursor mapper, and errors from the connection
            // lookup, since all of these happen inside the try.
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
    Получение строк в логах по фильтру.
     */
    override fun getRowsByFilterAllData(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        isEmptyLogShow: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<DocDetails>> {
        // The query is built before the try, so an exception thrown while assembling it propagates
        // to the caller instead of becoming a Left; only running it is guarded. All nineteen
        // arguments go positionally in this method's own parameter order, with limit and offset
        // last. Several of them share a type (Pairs of Boolean and String, plain Booleans), so a
        // swap would compile.
        val sql = SelectRowsFilterAllDataSql(
            docOutIdList,
            operationType,
            cellConditionToCell,
            tareConditionToTare,
            packConditionToPack,
            isGroupByCell,
            isGroupBySn,
            isGroupByUnitId,
            isEmptyLogShow,
            useBoxPackToBoxPack,
            packByTask,
            isUseAttributes,
            attributesToGroupBy,
            filterItems,
            searchFilterValue,
            useMarking,
            withKits,
            limit,
            offset
        )
        return try {
            // getList maps every cursor row into DocDetails, and the list is wrapped as returned
            // with no in-memory filtering. The size and order seen by the caller are therefore
            // exactly what the query produced for this limit and offset.
            val data = QueryExecutor.getList(db.activeConnection(), sql, CursorToSelectedArtFilterMapper())
            Either.Right(data)
        } catch (e: SQLException) {
            e.printStackTrace()
            // This is the same mapping as in getLastLog. The exception object is kept inside
            // SqlError so callers can still reach its message.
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
    Получение количества строк в логах по фильтру.
     */
    override fun getRowsCountByFilterAllData(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        isEmptyLogShow: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean
    ): Either<Failure, Int> {
        // The positional order here differs from the list query above: useMarking and withKits
        // come before filterItems and searchFilterValue, following this count class's constructor.
        // A swap between a Boolean and a List would not compile, but moving Booleans among the
        // group-by and marking flags would. The filters match getRowsByFilterAllData without limit
        // and offset, so the count is not bounded by one page.
        val sql = SelectRowsCountFilterAllDataSql(
            docOutIdList,
            operationType,
            cellConditionToCell,
            tareConditionToTare,
            packConditionToPack,
            isGroupByCell,
            isGroupBySn,
            isGroupByUnitId,
            isEmptyLogShow,
            useBoxPackToBoxPack,
            packByTask,
            isUseAttributes,
            attributesToGroupBy,
            useMarking,
            withKits,
            filterItems,
            searchFilterValue
        )
        return try {
            // The elvis turns a null from getItem into 0. An empty result reads as Right(0), not
            // as a failure, and a Left appears only when something was thrown. For example,
            // getItem returning null gives Right(0), while returning 12 gives Right(12).
            val data =
                QueryExecutor.getItem(db.activeConnection(), sql, CursorToQtyMapper()) ?: 0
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
    Получение строк в логах по фильтру.
     */
    override fun getRowsByFilterAllDataInsert(
        docOutIdList: List<String>,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<DocDetails>> {
        return try {
            // This Insert variant takes a much smaller filter set than getRowsByFilterAllData. It
            // has no operationType, no pack or box-pack pairs, no attribute, marking or kit
            // arguments, and isGroupByCell is absent, leaving only the SN and unit-id grouping
            // flags. The query is created inside the try, so errors while building it are mapped
            // too.
            val sql = SelectRowsFilterAllDataInsertSql(
                docOutIdList,
                cellConditionToCell,
                tareConditionToTare,
                isGroupBySn,
                isGroupByUnitId,
                filterItems,
                searchFilterValue,
                limit,
                offset
            )
            // The mapper is the same one the non-Insert query uses, so callers receive the same
            // DocDetails type from either variant and can feed both through one list type.
            val data = QueryExecutor.getList(db.activeConnection(), sql, CursorToSelectedArtFilterMapper())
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
     * Получение количества строк в логах по фильтру.
     */
    override fun getRowsCountByFilterAllDataInsert(
        docOutIdList: List<String>,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
    ): Either<Failure, Int> {
        return try {
            // This takes the same arguments as getRowsByFilterAllDataInsert minus limit and
            // offset, in the same positional order. The count query therefore sees every matching
            // row, not just the page the list call returns.
            val sql = SelectRowsCountFilterAllDataInsertSql(
                docOutIdList,
                cellConditionToCell,
                tareConditionToTare,
                isGroupBySn,
                isGroupByUnitId,
                filterItems,
                searchFilterValue
            )
            // The elvis to 0 gives a count that is never null. When getItem yields no value, the
            // caller sees Right(0), which cannot be told apart from a query that really counted
            // zero rows.
            val data =
                QueryExecutor.getItem(db.activeConnection(), sql, CursorToQtyMapper()) ?: 0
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
     * Получение строк в логах по фильтру в части расхождений.
     */
    override fun getRowsByFilterDiscrepancy(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<DocDetails>> {
        // This is built outside the try, like getRowsByFilterAllData, so only running the query is
        // guarded. The arguments match the all-data query except that isEmptyLogShow is absent.
        // The trailing comma after offset is legal Kotlin and changes nothing.
        val sql = SelectRowsFilterDiscrepancySql(
            docOutIdList,
            operationType,
            cellConditionToCell,
            tareConditionToTare,
            packConditionToPack,
            isGroupByCell,
            isGroupBySn,
            isGroupByUnitId,
            useBoxPackToBoxPack,
            packByTask,
            isUseAttributes,
            attributesToGroupBy,
            filterItems,
            searchFilterValue,
            useMarking,
            withKits,
            limit,
            offset,
        )
        return try {
            // The discrepancy rows come back through the same mapper as the all-data rows. Any
            // column the mapper reads must therefore be present in this query's result as well.
            val data = QueryExecutor.getList(db.activeConnection(), sql, CursorToSelectedArtFilterMapper())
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
     * Each method builds a query object from its filter arguments, runs it on the active connection
     * and wraps the result in Either. Database exceptions from running the query are turned into a
     * Failure and not rethrown.
     */
    // region getRowsCountByFilterDiscrepancy
    override fun getRowsCountByFilterDiscrepancy(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        useMarking: Boolean,
        withKits: Boolean,
        searchFilterValue: String
    ): Either<Failure, Int> {
        // This is a positional call. After attributesToGroupBy it passes filterItems,
        // searchFilterValue, useMarking and withKits, which is not the order of this method's own
        // parameters (useMarking, withKits, searchFilterValue). The call follows the query
        // constructor, so when parameters are added or reordered, match the constructor, not this
        // signature. It is built before the try, so construction errors are not mapped.
        val query = SelectRowsCountFilterDiscrepancySql(
            docOutIdList, operationType, cellConditionToCell, tareConditionToTare, packConditionToPack,
            isGroupByCell, isGroupBySn, isGroupByUnitId, useBoxPackToBoxPack, packByTask, isUseAttributes,
            attributesToGroupBy, filterItems, searchFilterValue, useMarking, withKits
        )
        return try {
            // Either.Right is called with its parameter named b. The safe call ?.toInt() keeps a
            // null as null, and the elvis then supplies 0. Traced: getItem returns null, toInt()
            // is skipped, and the result is Right(0); getItem returns 7, toInt() gives 7, and the
            // result is Right(7).
            Either.Right(
                b = QueryExecutor.getItem(
                    db = db.activeConnection(),
                    sql = query,
                    cursorToDataMapper = CursorToQtyMapper()
                )?.toInt() ?: 0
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
    // endregion getRowsCountByFilterDiscrepancy

    // region getRowsByFilterDiscrepancyInsert
    override fun getRowsByFilterDiscrepancyInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // The query object is created inline as the sql argument, so its construction runs inside
        // the try and its exceptions are mapped. Named arguments make the order of these eight
        // values independent of the constructor's declaration order. This variant has no grouping,
        // pack, marking or kit arguments.
        return try {
            Either.Right(
                b = QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectRowsFilterDiscrepancyInsertSql(
                        docOutIdList = docOutIdList,
                        operationType = operationType,
                        cellConditionToCell = cellConditionToCell,
                        tareConditionToTare = tareConditionToTare,
                        filterItems = filterItems,
                        searchFilterValue = searchFilterValue,
                        limit = limit,
                        offset = offset
                    ),
                    cursorToDataMapper = CursorToSelectedArtFilterMapper()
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
    // endregion getRowsByFilterDiscrepancyInsert

    // region getRowsCountByFilterDiscrepancyInsert
    override fun getRowsCountByFilterDiscrepancyInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String
    ): Either<Failure, Int> {
        return try {
            // This takes the same filters as getRowsByFilterDiscrepancyInsert except limit and
            // offset, passed by name. The query is assigned to a local inside the try before
            // getItem runs, so both building and running it share one set of catches.
            val query = SelectRowsCountFilterDiscrepancyInsertSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue
            )
            // toInt() leaves the count value as it is, and a missing value becomes 0 through the
            // elvis. The Either is therefore Right with a plain Int whenever nothing was thrown.
            Either.Right(
                b = QueryExecutor.getItem(
                    db = db.activeConnection(),
                    sql = query,
                    cursorToDataMapper = CursorToQtyMapper()
                )?.toInt() ?: 0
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
    // endregion getRowsCountByFilterDiscrepancyInsert

    // region getRowsByFilterTaskInsert
    override fun getRowsByFilterTaskInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // Unlike the discrepancy Insert variant, this one also forwards isGroupByCell. It has no
        // SN or unit-id grouping flags, so rows can be grouped by cell only. The query is built
        // inline inside the try.
        return try {
            Either.Right(
                b = QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = SelectRowsFilterTaskInsertSql(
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
                    cursorToDataMapper = CursorToSelectedArtFilterMapper()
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
    // endregion getRowsByFilterTaskInsert

    // region getRowsCountByFilterTaskInsert
    override fun getRowsCountByFilterTaskInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String
    ): Either<Failure, Int> {

        return try {
            // This takes the same filters as getRowsByFilterTaskInsert without limit and offset,
            // including isGroupByCell. It passes the grouping flag the list query uses, so the
            // grouping the count sees is the one the list query was given.
            val query = SelectRowsCountFilterTaskInsertSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                isGroupByCell = isGroupByCell,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue
            )

            // A null from getItem becomes Right(0) through the safe call and the elvis. Any
            // exception from the connection or the mapper falls to the catches below.
            Either.Right(
                b = QueryExecutor.getItem(
                    db = db.activeConnection(),
                    sql = query,
                    cursorToDataMapper = CursorToQtyMapper()
                )?.toInt() ?: 0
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
    // endregion getRowsCountByFilterTaskInsert

    // region getRowsByFilterTask
    override fun getRowsByFilterTask(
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
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // All seventeen values are passed by name, so their order need not match the constructor.
        // The query is built before the try, so an exception thrown by the constructor reaches the
        // caller unmapped. Only the execution below is converted into a Failure.
        val query = SelectRowsFilterTaskSql(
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
        )
        return try {
            // The list is wrapped as returned. The limit and offset given to the query object are
            // the only paging applied, and no filtering or sorting happens in Kotlin afterwards.
            Either.Right(
                b = QueryExecutor.getList(
                    db = db.activeConnection(),
                    sql = query,
                    cursorToDataMapper = CursorToSelectedArtFilterMapper()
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
    // endregion getRowsByFilterTask

    // region getRowsCountByFilterTask
    override fun getRowsCountByFilterTask(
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
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean
    ): Either<Failure, Int> {
        // This takes the same fifteen filter values as getRowsByFilterTask, minus limit and
        // offset, and passes them by name. It is built outside the try, so construction failures
        // are not mapped.
        val query = SelectRowsCountFilterTaskSql(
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

        return try {
            // The count is read with CursorToQtyMapper. Null is turned into 0, so the Right value
            // is always a plain Int.
            Either.Right(
                b = QueryExecutor.getItem(
                    db = db.activeConnection(),
                    sql = query,
                    cursorToDataMapper = CursorToQtyMapper()
                )?.toInt() ?: 0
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
    // endregion getRowsCountByFilterTask

    override fun getRowsByFilterSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> = try {
        // The function has an expression body: the try expression itself is the return value, so
        // every catch branch must evaluate to an Either of the same type. The Selected query has
        // no grouping flags, no attributesToGroupBy and no marking or kit switches; of the
        // attribute options only isUseAttributes remains. The query object is created inside the
        // try.
        Either.Right(QueryExecutor.getList(
            db.activeConnection(),
            SelectRowsFilterSelectedSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                packConditionToPack = packConditionToPack,
                useBoxPackToBoxPack = useBoxPackToBoxPack,
                packByTask = packByTask,
                isUseAttributes = isUseAttributes,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                limit = limit,
                offset = offset
            ),
            CursorToSelectedArtFilterMapper()
        ))
    } catch (ex: SQLException) {
        // The exception variable is named ex in this and the following expression-bodied methods.
        // The branches behave the same as those named e.
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(ex))
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(ex))
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(ex))
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(ex))
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.ConstraintError(ex))
    } catch (ex: Exception) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(ex))
    }

    /**
     * The count query's arguments are positional, in the same order as this method's parameters,
     * and match getRowsByFilterSelected minus limit and offset. The query is built inside the try
     * because it is an argument of getItem.
     */
    override fun getRowsCountByFilterSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String
    ): Either<Failure, Int> = try {
        // The elvis gives 0 when getItem returns null. rows is therefore a non-null Int when it
        // reaches Either.Right.
        val rows = QueryExecutor.getItem(
            db.activeConnection(),
            SelectRowsCountFilterSelectedSql(
                docOutIdList,
                operationType,
                cellConditionToCell,
                tareConditionToTare,
                packConditionToPack,
                useBoxPackToBoxPack,
                packByTask,
                isUseAttributes,
                filterItems,
                searchFilterValue
            ), CursorToQtyMapper()
        ) ?: 0
        Either.Right(rows)

    } catch (ex: SQLException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(ex))
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(ex))
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(ex))
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(ex))
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.ConstraintError(ex))
    } catch (ex: Exception) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(ex))

    }

    /**
     * This runs the same query class as getRowsInMarkingKitByFilterSelected but with isMarking
     * false and kitBarcodeFull null, so only kitArtId identifies the kit. In this method's
     * signature kitArtId comes second, while the named arguments list it after operationType.
     * Because the arguments are named, that difference has no effect.
     */
    override fun getRowsInKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> = try {
        // The kit rows map with the same mapper as ordinary rows. A kit query and a plain Selected
        // query both produce DocDetails lists of the same shape.
        Either.Right(QueryExecutor.getList(
            db.activeConnection(),
            SelectRowsInKitFilterSelectedSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                kitArtId = kitArtId,
                isMarking = false,
                kitBarcodeFull = null,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                packConditionToPack = packConditionToPack,
                useBoxPackToBoxPack = useBoxPackToBoxPack,
                packByTask = packByTask,
                isUseAttributes = isUseAttributes,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                limit = limit,
                offset = offset
            ),
            CursorToSelectedArtFilterMapper()
        ))
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(ex))
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(ex))
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(ex))
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(ex))
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.ConstraintError(ex))
    } catch (ex: Exception) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(ex))
    }

    /**
     * This counts with the non-marking settings (isMarking false, no kit barcode) and otherwise
     * mirrors getRowsInKitByFilterSelected without limit and offset. The count uses
     * SelectRowsCountInKitFilterSelectedSql, a different class from the list query's. A filter
     * added to one must be added to the other, or the count and the rows will disagree.
     */
    override fun getRowsCountInKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String
    ): Either<Failure, Int> = try {
        // A null count becomes 0 before wrapping. This expression-bodied try keeps every
        // exception, including those from building the query, on the mapped path.
        val rows = QueryExecutor.getItem(
            db.activeConnection(),
            SelectRowsCountInKitFilterSelectedSql(
                docOutIdList = docOutIdList,
                kitArtId = kitArtId,
                isMarking = false,
                kitBarcodeFull = null,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                packConditionToPack = packConditionToPack,
                useBoxPackToBoxPack = useBoxPackToBoxPack,
                packByTask = packByTask,
                isUseAttributes = isUseAttributes,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue
            ), CursorToQtyMapper()
        ) ?: 0
        Either.Right(rows)
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(ex))
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(ex))
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(ex))
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(ex))
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.ConstraintError(ex))
    } catch (ex: Exception) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(ex))
    }

    /**
     * This is the marking counterpart of getRowsInKitByFilterSelected. The only differences are
     * isMarking true and the caller's kitBarcodeFull, which the type makes non-null here, passed
     * where the non-marking variant passes null. Every other argument is forwarded unchanged by
     * name.
     */
    override fun getRowsInMarkingKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
                                     ): Either<Failure, List<DocDetails>> = try {
        // This builds the same SelectRowsInKitFilterSelectedSql as the non-marking method, so both
        // kit variants share one query builder. Changes to that class affect both methods.
        Either.Right(QueryExecutor.getList(
            db.activeConnection(),
            SelectRowsInKitFilterSelectedSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                kitArtId = kitArtId,
                isMarking = true,
                kitBarcodeFull = kitBarcodeFull,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                packConditionToPack = packConditionToPack,
                useBoxPackToBoxPack = useBoxPackToBoxPack,
                packByTask = packByTask,
                isUseAttributes = isUseAttributes,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                limit = limit,
                offset = offset
            ),
            CursorToSelectedArtFilterMapper()
        ))
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(ex))
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(ex))
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(ex))
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(ex))
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.ConstraintError(ex))
    } catch (ex: Exception) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(ex))
    }

    /**
     * This counts marking kit rows with isMarking true and the given kitBarcodeFull, taking the
     * same filters as getRowsInMarkingKitByFilterSelected except limit and offset. It uses the
     * count class shared with getRowsCountInKitByFilterSelected.
     */
    override fun getRowsCountInMarkingKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String
    ): Either<Failure, Int> = try {
        // A null result becomes 0. Both the marking and non-marking counts return Right(0) rather
        // than a Left when nothing is counted.
        val rows = QueryExecutor.getItem(
            db.activeConnection(),
            SelectRowsCountInKitFilterSelectedSql(
                docOutIdList = docOutIdList,
                kitArtId = kitArtId,
                isMarking = true,
                kitBarcodeFull = kitBarcodeFull,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                packConditionToPack = packConditionToPack,
                useBoxPackToBoxPack = useBoxPackToBoxPack,
                packByTask = packByTask,
                isUseAttributes = isUseAttributes,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue
            ), CursorToQtyMapper()
        ) ?: 0
        Either.Right(rows)
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(ex))
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(ex))
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(ex))
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(ex))
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.ConstraintError(ex))
    } catch (ex: Exception) {
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(ex))
    }

    /**
     * This Insert variant needs neither operationType nor any pack or box-pack pair; it takes only
     * the cell and tare pairs, filterItems, the search text and paging. The query is built inline
     * inside the try.
     */
    override fun getRowsByFilterSelectedInsert(
        docOutIdList: List<String>,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> = try {
        // let hands the list to Either.Right without changing it. The result equals wrapping
        // getList directly.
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
            cursorToDataMapper = CursorToSelectedArtFilterMapper()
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
     * The parentheses make the elvis apply to getItem's result before let runs, so let always
     * receives a non-null Int. Traced: null becomes 0, which becomes Right(0); 5 stays 5 and
     * becomes Right(5). The filters match getRowsByFilterSelectedInsert without limit and offset.
     */
    override fun getRowsCountByFilterSelectedInsert(
        docOutIdList: List<String>,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String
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
            cursorToDataMapper = CursorToQtyMapper()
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
     * This takes the same seventeen values as getRowsByFilterTask, passed by name to the
     * LostSelect query. The query is built inline, so construction errors are mapped here, unlike
     * in getRowsByFilterTask. The trailing comma after offset in the parameter list is legal and
     * has no effect.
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
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<DocDetails>> = try {
        // getList's result goes through let into Either.Right unchanged. No in-memory filtering is
        // applied to LostSelect rows.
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
            cursorToDataMapper = CursorToSelectedArtFilterMapper()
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
     * The SQL object is assigned to a local inside the try, so construction errors are mapped as
     * well. Its arguments mirror getRowsByFilterLostSelected minus limit and offset.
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
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean
    ): Either<Failure, Int> = try {
        // Every value is passed by name. The count class can reorder its constructor parameters
        // without breaking this call, but renaming them would break it.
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
            cursorToDataMapper = CursorToQtyMapper()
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
     * This uses the same argument set as getRowsByFilterTaskInsert (operation type, cell and tare
     * pairs, isGroupByCell, filters, search and paging), sent to the LostSelect Insert query. It
     * is built inline inside the try.
     */
    override fun getRowsByFilterLostSelectInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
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
            cursorToDataMapper = CursorToSelectedArtFilterMapper()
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
     * This counts with the arguments of getRowsByFilterLostSelectInsert minus limit and offset.
     * The parenthesised elvis guarantees that let receives a non-null Int.
     */
    override fun getRowsCountByFilterLostSelectInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String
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
            cursorToDataMapper = CursorToQtyMapper()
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
     * This cell query takes a different kind of input from the row queries: an article id, SN and
     * barcode plus flags that shape matching (useSnOnTask, isCellAfterArt, useAllBarcode), instead
     * of cell, tare and pack condition pairs. It has no search text or paging, so every matching
     * cell comes back in one list.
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
        // The mapped cells are filtered in memory after the query. A cell is dropped only when its
        // name equals the escaped literal and its taskQty is not above 0.0f; the condition reduces
        // to name differs OR taskQty > 0. Example: that name with taskQty 2.0f stays, with 0.0f it
        // is removed, and any other name stays even at 0.0f. A NaN taskQty fails the comparison,
        // so such a cell is dropped. The returned list can therefore be shorter than the query
        // result.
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
            cursorToDataMapper = CursorToCellFilterMapper()
        ).filter {
            // Unnamed cells are kept only when they have a task quantity
            it.name != "\u0411\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044f"
                    || (it.name == "\u0411\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044f" && it.taskQty > 0.0f)
        }.let {
            // let wraps the already filtered list. The Either never carries the unfiltered rows.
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
     * Возвращает ячейки с учетом фильтров (для вставки).
     */
    override fun getRowsByFilterCellsAllDataInsert(
        docOutIdList: List<String>,
        filterItems: List<DocFilterItem>,
        artId: String
    ): Either<Failure, List<Cell>> {
        // This takes only three inputs: docOutIdList, filterItems and artId. It has no operation
        // type, SN, barcode or kit flags, and unlike getRowsByFilterCellsAllData it applies no
        // name filter, so every mapped cell is returned.
        return try {
            // let only names the connection for the one getList call. This method does not close
            // it.
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsAllDataInsertSql(docOutIdList, filterItems, artId),
                    CursorToCellFilterMapper()
                )
                Either.Right(list)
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

    /**
     * Возвращает строки документов по фильтру (Discrepancy).
     */
    override fun getRowsByFilterCellsDiscrepancy(
        docOutId: String,
        operationType: OperationType,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>> {
        // This takes a single docOutId String rather than a list, as do the other discrepancy cell
        // and tare queries. The Task, Selected and LostSelect cell queries take docOutIdList
        // instead. Arguments go positionally in this method's parameter order; artId, sn and
        // barcode are all Strings, so a swap would compile.
        return try {
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsDiscrepancySql(docOutId, operationType, artId, sn, barcode, isCellAfterArt, useSnOnTask, useAllBarcode, filterItems, withKits),
                    CursorToCellFilterMapper()
                )
                // No name filter is applied here, so cells with any name and any taskQty come back
                // as the query returned them.
                Either.Right(list)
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

    /**
     * Возвращает строки документов по фильтру (Discrepancy, INSERT).
     */
    override fun getRowsByFilterCellsDiscrepancyInsert(
        docOutId: String,
        operationType: OperationType,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>> {
        // The positional order is the same as the discrepancy query's without withKits. The single
        // docOutId is passed first, and the three String and three Boolean inputs must stay in
        // constructor order.
        return try {
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsDiscrepancyInsertSql(docOutId, operationType, artId, sn, barcode, isCellAfterArt, useSnOnTask, useAllBarcode, filterItems),
                    CursorToCellFilterMapper()
                )
                Either.Right(list)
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

    /**
     * Возвращает строки документов по фильтру (Task).
     */
    override fun getRowsByFilterCellsTask(
        docOutIdList: List<String>,
        operationType: OperationType,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>> {
        // This is the task cell query with docOutIdList. Its positional order is operationType,
        // artId, sn, barcode, the three flags, filterItems and withKits, which is the same shape
        // as the discrepancy cell query except for the id list.
        return try {
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsTaskSql(docOutIdList, operationType, artId, sn, barcode, isCellAfterArt, useSnOnTask, useAllBarcode, filterItems, withKits),
                    CursorToCellFilterMapper()
                )
                Either.Right(list)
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

    /**
     * Возвращает строки документов по фильтру (Task, INSERT).
     */
    override fun getRowsByFilterCellsTaskInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>> {
        // This takes the same positional inputs as getRowsByFilterCellsTask without withKits. No
        // in-memory name filter is applied to the returned cells.
        return try {
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsTaskInsertSql(docOutIdList, operationType, artId, sn, barcode, isCellAfterArt, useSnOnTask, useAllBarcode, filterItems),
                    CursorToCellFilterMapper()
                )
                Either.Right(list)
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

    /**
     * Возвращает строки документов по фильтру (Selected).
     */
    override fun getRowsByFilterCellsSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        sn: String,
        useSnOnTask: Boolean,
        artId: String,
        isCellAfterArt: Boolean,
        barcode: String,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>> {
        // This method's parameters come in a different order from most cell queries, with sn and
        // useSnOnTask before artId and barcode after isCellAfterArt, and they are passed
        // positionally in that order. sn, artId and barcode are all Strings and the three flags
        // are Booleans, so a wrong position would compile and silently change the filter.
        return try {
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsSelectedSql(
                        docOutIdList, operationType, sn, useSnOnTask, artId, isCellAfterArt, barcode, useAllBarcode, filterItems, withKits
                    ),
                    CursorToCellFilterMapper()
                )
                // The Selected cells are returned unfiltered. Only the all-data cell and tare
                // queries apply the name and taskQty trim.
                Either.Right(list)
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

    /**
     * Возвращает строки документов по фильтру (Selected, INSERT).
     */
    override fun getRowsByFilterCellsSelectedInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        artId: String,
        isCellAfterArt: Boolean,
        sn: String,
        barcode: String,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>> {
        // The positional order here is artId, isCellAfterArt, sn, barcode, useSnOnTask,
        // useAllBarcode. This differs from getRowsByFilterCellsSelected, so the two calls cannot
        // be copied onto each other without reordering.
        return try {
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsSelectedInsertSql(docOutIdList, operationType, artId, isCellAfterArt, sn, barcode, useSnOnTask, useAllBarcode, filterItems),
                    CursorToCellFilterMapper()
                )
                Either.Right(list)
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

    /**
     * Возвращает строки документов по фильтру (LostSelect).
     */
    override fun getRowsByFilterCellsLostSelect(
        docOutIdList: List<String>,
        operationType: OperationType,
        sn: String,
        artId: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>> {
        // Another order again: sn, artId, barcode, isCellAfterArt, useSnOnTask, useAllBarcode,
        // then filterItems and withKits. It follows this method's parameter list, so keep both
        // this list and the constructor in step.
        return try {
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsLostSelectSql(
                        docOutIdList, operationType, sn, artId, barcode, isCellAfterArt, useSnOnTask, useAllBarcode, filterItems, withKits
                    ),
                    CursorToCellFilterMapper()
                )
                Either.Right(list)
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

    /**
     * This is the LostSelect Insert cell query with the artId, sn, barcode order used by the Task
     * and Discrepancy cell queries. It has no withKits argument.
     */
    override fun getRowsByFilterCellsLostSelectInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>> {
        // The list is wrapped directly in Either.Right inside the try, so a thrown exception never
        // produces a partial Right.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    // Input parameters
                    SelectRowsFilterCellsLostSelectInsertSql(
                        docOutIdList,
                        operationType,
                        artId,
                        sn,
                        barcode,
                        isCellAfterArt,
                        useSnOnTask,
                        useAllBarcode,
                        filterItems
                    ),
                    CursorToCellFilterMapper()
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
     * A similar name-based trim to getRowsByFilterCellsAllData runs here, written with a plain
     * string literal and 0F: an entry with that name survives only with a positive taskQty, and
     * every other name survives. Tare queries add a Cell argument to the cell query's inputs,
     * passed positionally after useAllBarcode.
     */
    override fun getTareByFilterAllData(
        docOutIdList: List<String>,
        useSnOnTask: Boolean,
        isCellAfterArt: Boolean,
        operationType: OperationType,
        useAllBarcode: Boolean,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>> {
        // The filter is applied inside the Right, so the caller only ever sees the trimmed list.
        // An exception during mapping or filtering still leads to a Left.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    // Input parameters
                    SelectTareFilterAllDataSql(
                        docOutIdList,
                        useSnOnTask,
                        isCellAfterArt,
                        operationType,
                        useAllBarcode,
                        cell,
                        artId,
                        sn,
                        barcode,
                        filterItems,
                        withKits
                    ),
                    CursorToCellFilterMapper()
                ).filter { it.name != "Без названия" || (it.name == "Без названия" && it.taskQty > 0F) }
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
     * This passes only docOutIdList and cell. The result goes through the same in-memory trim as
     * getTareByFilterAllData, so an entry with the literal name and a taskQty of 0F or less is
     * dropped.
     */
    override fun getTareByFilterAllDataInsert(
        docOutIdList: List<String>,
        cell: Cell
    ): Either<Failure, List<Cell>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    // Input parameters
                    SelectTareFilterAllDataInsertSql(
                        docOutIdList,
                        cell
                    ),
                    CursorToCellFilterMapper()
                ).filter { it.name != "Без названия" || (it.name == "Без названия" && it.taskQty > 0F) }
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
     * This takes a single docOutId, like the discrepancy cell query, plus the Cell. Arguments go
     * positionally with cell placed after operationType. No in-memory name filter is applied.
     */
    override fun getTareByFilterDiscrepancy(
        docOutId: String,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    // Input parameters
                    SelectRowsFilterTareDiscrepancySql(
                        docOutId,
                        operationType,
                        cell,
                        artId,
                        sn,
                        barcode,
                        isCellAfterArt,
                        useSnOnTask,
                        useAllBarcode,
                        filterItems,
                        withKits
                    ),
                    CursorToCellFilterMapper()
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
     * This is the discrepancy tare query without withKits. It takes the same single docOutId and
     * the same positional order as getTareByFilterDiscrepancy up to filterItems.
     */
    override fun getTareByFilterDiscrepancyInsert(
        docOutId: String,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    // Input parameters
                    SelectRowsFilterTareDiscrepancyInsertSql(
                        docOutId,
                        operationType,
                        cell,
                        artId,
                        sn,
                        barcode,
                        isCellAfterArt,
                        useSnOnTask,
                        useAllBarcode,
                        filterItems
                    ),
                    CursorToCellFilterMapper()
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
     * This is the task tare query over docOutIdList, with positional order operationType, cell,
     * artId, sn, barcode, then the three flags, filterItems and withKits. Results are returned
     * unfiltered.
     */
    override fun getTareByFilterTask(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    // Input parameters
                    SelectRowsFilterTareTaskSql(
                        docOutIdList,
                        operationType,
                        cell,
                        artId,
                        sn,
                        barcode,
                        isCellAfterArt,
                        useSnOnTask,
                        useAllBarcode,
                        filterItems,
                        withKits
                    ),
                    CursorToCellFilterMapper()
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
     * This is the task tare Insert query: the same positional inputs as getTareByFilterTask minus
     * withKits.
     */
    override fun getTareByFilterTaskInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    // Input parameters
                    SelectRowsFilterTareTaskInsertSql(
                        docOutIdList,
                        operationType,
                        cell,
                        artId,
                        sn,
                        barcode,
                        isCellAfterArt,
                        useSnOnTask,
                        useAllBarcode,
                        filterItems
                    ),
                    CursorToCellFilterMapper()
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
     * Runs the doc filter queries on the local database. Each method builds one SQL object, runs it on
     * the active connection and returns either the mapped list or a Failure, so no Exception escapes
     * these methods. Cell queries map rows with CursorToCellFilterMapper into Cell, and row queries
     * map with CursorToSelectedArtFilterMapper into DocDetails.
     */
    // Select cells data
    override fun getTareByFilterSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        sn: String,
        useSnOnTask: Boolean,
        cell: Cell,
        artId: String,
        isCellAfterArt: Boolean,
        barcode: String,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>> = try {
        // This is an expression-bodied try whose value is the return value. All arguments are
        // named, so this method's parameter order (sn and useSnOnTask before cell and artId) does
        // not have to match the constructor's.
        Either.Right(
            QueryExecutor.getList(
                db.activeConnection(),
                SelectRowsFilterTareSelectedSql(
                    docOutIdList = docOutIdList,
                    operationType = operationType,
                    cell = cell,
                    sn = sn,
                    useSnOnTask = useSnOnTask,
                    artId = artId,
                    isCellAfterArt = isCellAfterArt,
                    barcode = barcode,
                    useAllBarcode = useAllBarcode,
                    filterItems = filterItems,
                    withKits = withKits
                ),
                CursorToCellFilterMapper()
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
     * This is the Selected tare Insert query with named arguments and no withKits. The returned
     * list is not trimmed by name.
     */
    override fun getTareByFilterSelectedInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        isCellAfterArt: Boolean,
        sn: String,
        barcode: String,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>> = try {
        Either.Right(
            QueryExecutor.getList(
                db.activeConnection(),
                SelectRowsFilterTareSelectedInsertSql(
                    docOutIdList = docOutIdList,
                    operationType = operationType,
                    cell = cell,
                    artId = artId,
                    isCellAfterArt = isCellAfterArt,
                    sn = sn,
                    barcode = barcode,
                    useSnOnTask = useSnOnTask,
                    useAllBarcode = useAllBarcode,
                    filterItems = filterItems
                ),
                CursorToCellFilterMapper()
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
     * This is the LostSelect tare query with named arguments, including withKits. The query is
     * built inside the try, as in every expression-bodied method here.
     */
    override fun getTareByFilterLostSelect(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        sn: String,
        artId: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>> = try {
        Either.Right(
            QueryExecutor.getList(
                db.activeConnection(),
                SelectRowsFilterTareLostSelectSql(
                    docOutIdList = docOutIdList,
                    operationType = operationType,
                    cell = cell,
                    sn = sn,
                    artId = artId,
                    barcode = barcode,
                    isCellAfterArt = isCellAfterArt,
                    useSnOnTask = useSnOnTask,
                    useAllBarcode = useAllBarcode,
                    filterItems = filterItems,
                    withKits = withKits
                ),
                CursorToCellFilterMapper()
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
     * This is the LostSelect tare Insert query: the named inputs of getTareByFilterLostSelect
     * minus withKits.
     */
    override fun getTareByFilterLostSelectInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>> = try {
        Either.Right(
            QueryExecutor.getList(
                db.activeConnection(),
                SelectRowsFilterTareLostSelectInsertSql(
                    docOutIdList = docOutIdList,
                    operationType = operationType,
                    cell = cell,
                    artId = artId,
                    sn = sn,
                    barcode = barcode,
                    isCellAfterArt = isCellAfterArt,
                    useSnOnTask = useSnOnTask,
                    useAllBarcode = useAllBarcode,
                    filterItems = filterItems
                ),
                CursorToCellFilterMapper()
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

    // Select rows data
    override fun getRowsByFilterAllDataByTare(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        isEmptyLogShow: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> = try {
        // The by-tare row queries take a Cell and isGroupByTare instead of a cell condition pair
        // and isGroupByCell. They have no searchFilterValue, limit or offset, so each call returns
        // every matching row at once. isEmptyLogShow appears here as in getRowsByFilterAllData.
        Either.Right(
            QueryExecutor.getList(
                db.activeConnection(),
                SelectRowsFilterAllDataByTareSql(
                    docOutIdList = docOutIdList,
                    operationType = operationType,
                    cell = cell,
                    tareConditionToTare = tareConditionToTare,
                    packConditionToPack = packConditionToPack,
                    isGroupByTare = isGroupByTare,
                    isGroupBySn = isGroupBySn,
                    isGroupByUnitId = isGroupByUnitId,
                    isEmptyLogShow = isEmptyLogShow,
                    useBoxPackToBoxPack = useBoxPackToBoxPack,
                    filterItems = filterItems
                ),
                CursorToSelectedArtFilterMapper()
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
     * This Insert by-tare variant takes only docOutIdList, the Cell, the tare pair and
     * filterItems. The named tareConditionToTare comes before cell, which named arguments allow.
     */
    override fun getRowsByFilterAllDataInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> = try {
        Either.Right(
            QueryExecutor.getList(
                db.activeConnection(),
                SelectRowsFilterAllDataInsertByTareSql(
                    docOutIdList = docOutIdList,
                    tareConditionToTare = tareConditionToTare,
                    cell = cell,
                    filterItems = filterItems
                ),
                CursorToSelectedArtFilterMapper()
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
     * This takes the same four inputs as getRowsByFilterAllDataInsertByTare, sent to the Selected
     * Insert by-tare query and mapped into DocDetails.
     */
    override fun getRowsByFilterSelectedInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> = try {
        Either.Right(
            QueryExecutor.getList(
                db.activeConnection(),
                SelectRowsFilterSelectedInsertByTareSql(
                    docOutIdList = docOutIdList,
                    cell = cell,
                    tareConditionToTare = tareConditionToTare,
                    filterItems = filterItems
                ),
                CursorToSelectedArtFilterMapper()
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
     * Local database implementation of [DocFilterDataRepository].
     * Each query maps database errors to the matching [Failure].
     */
    /**
     * Selects [DocDetails] rows matching [filterItems] for [docOutIdList], [cell],
     * [operationType], [tareConditionToTare], [packConditionToPack] and [useBoxPackToBoxPack].
     *
     * @see SelectRowsFilterSelectedByTareSql
     */
    override fun getRowsByFilterSelectedByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        return try {
            // Unlike the cell and tare discrepancy queries, this and the other by-tare row queries
            // take docOutIdList. The pack and box-pack pairs are forwarded by name, with no
            // grouping flags.
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectRowsFilterSelectedByTareSql(
                        docOutIdList = docOutIdList,
                        cell = cell,
                        operationType = operationType,
                        tareConditionToTare = tareConditionToTare,
                        packConditionToPack = packConditionToPack,
                        useBoxPackToBoxPack = useBoxPackToBoxPack,
                        filterItems = filterItems
                    ),
                    CursorToSelectedArtFilterMapper()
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
     * Selects [DocDetails] rows matching [filterItems] for [docOutIdList], [cell],
     * [tareConditionToTare] and [isGroupByTare].
     *
     * @see SelectRowsFilterLostSelectInsertByTareSql
     */
    override fun getRowsByFilterLostSelectInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        // This LostSelect Insert by-tare query carries isGroupByTare but no operation type. The
        // query is built inside the try, so construction errors are mapped.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectRowsFilterLostSelectInsertByTareSql(
                        docOutIdList = docOutIdList,
                        cell = cell,
                        tareConditionToTare = tareConditionToTare,
                        isGroupByTare = isGroupByTare,
                        filterItems = filterItems
                    ),
                    CursorToSelectedArtFilterMapper()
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
     * Selects [DocDetails] rows matching [filterItems] for [docOutIdList], [cell],
     * [operationType], [tareConditionToTare], [isGroupByTare], [isGroupBySn], [isGroupByUnitId]
     * and [useBoxPackToBoxPack].
     *
     * @see SelectRowsFilterLostSelectByTareSql
     */
    override fun getRowsByFilterLostSelectedByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        // This forwards the three grouping flags and the box-pack pair by name. There is no pack
        // condition pair here, unlike getRowsByFilterDiscrepancyByTare.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectRowsFilterLostSelectByTareSql(
                        docOutIdList = docOutIdList,
                        cell = cell,
                        operationType = operationType,
                        tareConditionToTare = tareConditionToTare,
                        isGroupByTare = isGroupByTare,
                        isGroupBySn = isGroupBySn,
                        isGroupByUnitId = isGroupByUnitId,
                        useBoxPackToBoxPack = useBoxPackToBoxPack,
                        filterItems = filterItems
                    ),
                    CursorToSelectedArtFilterMapper()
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
     * This takes the same inputs as getRowsByFilterLostSelectInsertByTare, sent to the Task Insert
     * by-tare query.
     */
    override fun getRowsByFilterTaskInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectRowsFilterTaskInsertByTareSql(
                        docOutIdList = docOutIdList,
                        cell = cell,
                        tareConditionToTare = tareConditionToTare,
                        isGroupByTare = isGroupByTare,
                        filterItems = filterItems
                    ),
                    CursorToSelectedArtFilterMapper()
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
     * This takes the same inputs as getRowsByFilterLostSelectedByTare, sent to the Task by-tare
     * query. The query is created inside the try.
     */
    override fun getRowsByFilterTaskByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectRowsFilterTaskByTareSql(
                        docOutIdList = docOutIdList,
                        cell = cell,
                        operationType = operationType,
                        tareConditionToTare = tareConditionToTare,
                        isGroupByTare = isGroupByTare,
                        isGroupBySn = isGroupBySn,
                        isGroupByUnitId = isGroupByUnitId,
                        useBoxPackToBoxPack = useBoxPackToBoxPack,
                        filterItems = filterItems
                    ),
                    CursorToSelectedArtFilterMapper()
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
     * Selects [DocDetails] rows matching [filterItems] for [docOutIdList], [cell],
     * [operationType] and [tareConditionToTare].
     *
     * @see SelectRowsFilterDiscrepancyInsertByTareSql
     */
    override fun getRowsByFilterDiscrepancyInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        return try {
            // This discrepancy Insert by-tare query takes operationType but no grouping or pack
            // arguments.
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectRowsFilterDiscrepancyInsertByTareSql(
                        docOutIdList = docOutIdList,
                        cell = cell,
                        operationType = operationType,
                        tareConditionToTare = tareConditionToTare,
                        filterItems = filterItems
                    ),
                    CursorToSelectedArtFilterMapper()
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
     * Selects [DocDetails] rows matching [filterItems] for [docOutIdList], [cell],
     * [operationType], [tareConditionToTare], [packConditionToPack], [isGroupByTare], [isGroupBySn],
     * [isGroupByUnitId] and [useBoxPackToBoxPack].
     *
     * @see SelectRowsFilterDiscrepancyByTareSql
     */
    override fun getRowsByFilterDiscrepancyByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        return try {
            // This is the widest by-tare query: it adds the pack pair to the three grouping flags
            // and the box-pack pair, all passed by name.
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectRowsFilterDiscrepancyByTareSql(
                        docOutIdList = docOutIdList,
                        cell = cell,
                        operationType = operationType,
                        tareConditionToTare = tareConditionToTare,
                        packConditionToPack = packConditionToPack,
                        isGroupByTare = isGroupByTare,
                        isGroupBySn = isGroupBySn,
                        isGroupByUnitId = isGroupByUnitId,
                        useBoxPackToBoxPack = useBoxPackToBoxPack,
                        filterItems = filterItems
                    ),
                    CursorToSelectedArtFilterMapper()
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
     * This uses SelectRowsInKitFilterTaskSql with isMarking false and kitBarcodeFull null. Unlike
     * the kit Selected queries it has grouping flags and attributesToGroupBy, but no pack pair or
     * packByTask. qtyIfTaskNull is nullable and forwarded unchanged, so null reaches the query as
     * null.
     */
    override fun getRowsInKitByFilterTask(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // This is built before the try, so an exception from the constructor leaves the method
        // unmapped. Only running it below is guarded.
        val kitItemsSql = SelectRowsInKitFilterTaskSql(
            docOutIdList = docOutIdList,
            kitArtId = kitArtId,
            isMarking = false,
            kitBarcodeFull = null,
            operationType = operationType,
            cellConditionToCell = cellConditionToCell,
            tareConditionToTare = tareConditionToTare,
            isGroupByCell =  isGroupByCell,
            isGroupBySn =  isGroupBySn,
            isGroupByUnitId = isGroupByUnitId,
            useBoxPackToBoxPack =  useBoxPackToBoxPack,
            isUseAttributes = isUseAttributes,
            attributesToGroupBy = attributesToGroupBy,
            filterItems = filterItems,
            searchFilterValue = searchFilterValue,
            qtyIfTaskNull = qtyIfTaskNull,
            limit = limit,
            offset = offset
        )
        // The try expression's value is stored in data and returned afterwards. The result is the
        // same as returning the try directly.
        val data = try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    kitItemsSql,
                    CursorToSelectedArtFilterMapper()
                )
            )
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.SqlError(
                    sqlException
                )
            )
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: Exception) {
            // This is the last branch of the data try. Whatever it yields is what the trailing
            // return hands back.
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.UnknownFailure(
                    ex
                )
            )
        }
        // data is already an Either in every path, since each catch produced a Left.
        return data
    }

    /**
     * This is the marking twin of getRowsInKitByFilterTask. It builds the same query class with
     * isMarking true and the caller's non-null kitBarcodeFull, and every other argument is
     * forwarded by name unchanged.
     */
    override fun getRowsInMarkingKitByFilterTask(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // The query is again built outside the try. A construction failure in marking mode is not
        // turned into a Failure.
        val kitItemsSql = SelectRowsInKitFilterTaskSql(
            docOutIdList = docOutIdList,
            kitArtId = kitArtId,
            isMarking = true,
            kitBarcodeFull = kitBarcodeFull,
            operationType = operationType,
            cellConditionToCell = cellConditionToCell,
            tareConditionToTare = tareConditionToTare,
            isGroupByCell =  isGroupByCell,
            isGroupBySn =  isGroupBySn,
            isGroupByUnitId = isGroupByUnitId,
            useBoxPackToBoxPack =  useBoxPackToBoxPack,
            isUseAttributes = isUseAttributes,
            attributesToGroupBy = attributesToGroupBy,
            filterItems = filterItems,
            searchFilterValue = searchFilterValue,
            qtyIfTaskNull = qtyIfTaskNull,
            limit = limit,
            offset = offset
        )
        val data = try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    kitItemsSql,
                    CursorToSelectedArtFilterMapper()
                )
            )
        } catch (sqlException: SQLException) {
            sqlException.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.SqlError(
                    sqlException
                )
            )
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.UnknownFailure(
                    ex
                )
            )
        }
        return data
    }

    /**
     * This counts kit task rows in non-marking mode (isMarking false, kitBarcodeFull null) with
     * the same filters as getRowsInKitByFilterTask minus limit and offset. It wraps the work in
     * two tries.
     */
    override fun getRowsCountInKitByFilterTask(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?
    ): Either<Failure, Int> {
        return try {
            // The query is built inside the outer try. The inner try below catches every Exception
            // raised while running the query, so the outer catches only ever see exceptions thrown
            // while building it.
            val kitItemsSql = SelectRowsInKitCountFilterTaskSql(
                docOutIdList = docOutIdList,
                kitArtId = kitArtId,
                isMarking = false,
                kitBarcodeFull = null,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                isGroupByCell =  isGroupByCell,
                isGroupBySn =  isGroupBySn,
                isGroupByUnitId = isGroupByUnitId,
                useBoxPackToBoxPack =  useBoxPackToBoxPack,
                isUseAttributes = isUseAttributes,
                attributesToGroupBy = attributesToGroupBy,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                qtyIfTaskNull = qtyIfTaskNull
            )
            // The inner try covers the query itself. Both tries map the same exception type to the
            // same Failure, so the caller cannot tell which stage failed except from the exception
            // carried in the Failure.
            try {
                Either.Right(
                    QueryExecutor.getItem(
                        db.activeConnection(),
                        kitItemsSql,
                        CursorToQtyMapper()
                    ) ?: 0

                )
            } catch (sqlException: SQLException) {
                sqlException.printStackTrace()
                Either.Left(
                    Failure.MainFailure.LocalDb.SqlError(
                        sqlException
                    )
                )
            } catch (ex: SQLiteDatatypeMismatchException) {
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.LocalDb.DatatypeMismatch(
                        ex
                    )
                )
            } catch (ex: SQLiteDatabaseLockedException) {
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.LocalDb.DatabaseLocked(
                        ex
                    )
                )
            } catch (ex: SQLiteDatabaseCorruptException) {
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.LocalDb.DatabaseCorrupt(
                        ex
                    )
                )
            } catch (ex: SQLiteConstraintException) {
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.LocalDb.ConstraintError(
                        ex
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.UnknownFailure(
                        ex
                    )
                )
            }
        } catch (sqlException: SQLException) {
            // The outer SqlError branch is reached only if building the query throws a
            // java.sql.SQLException; the inner branches handle failures during execution.
            sqlException.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.SqlError(
                    sqlException
                )
            )
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.UnknownFailure(
                    ex
                )
            )
        }
    }

    /**
     * This is the marking twin of getRowsCountInKitByFilterTask: isMarking is true and
     * kitBarcodeFull comes from the caller. The same nested try layout applies.
     */
    override fun getRowsCountInMarkingKitByFilterTask(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?
    ): Either<Failure, Int> {
        return try {
            // The query is created inside the outer try. Its construction errors go to the outer
            // catches, while the inner try handles execution.
            val kitItemsSql = SelectRowsInKitCountFilterTaskSql(
                docOutIdList = docOutIdList,
                kitArtId = kitArtId,
                isMarking = true,
                kitBarcodeFull = kitBarcodeFull,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                isGroupByCell =  isGroupByCell,
                isGroupBySn =  isGroupBySn,
                isGroupByUnitId = isGroupByUnitId,
                useBoxPackToBoxPack =  useBoxPackToBoxPack,
                isUseAttributes = isUseAttributes,
                attributesToGroupBy = attributesToGroupBy,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                qtyIfTaskNull = qtyIfTaskNull
            )
            // The elvis gives 0 for a null count. Both kit-task count methods return Right(0) when
            // nothing is counted.
            try {
                Either.Right(
                    QueryExecutor.getItem(
                        db.activeConnection(),
                        kitItemsSql,
                        CursorToQtyMapper()
                    ) ?: 0

                )
            } catch (sqlException: SQLException) {
                sqlException.printStackTrace()
                Either.Left(
                    Failure.MainFailure.LocalDb.SqlError(
                        sqlException
                    )
                )
            } catch (ex: SQLiteDatatypeMismatchException) {
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.LocalDb.DatatypeMismatch(
                        ex
                    )
                )
            } catch (ex: SQLiteDatabaseLockedException) {
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.LocalDb.DatabaseLocked(
                        ex
                    )
                )
            } catch (ex: SQLiteDatabaseCorruptException) {
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.LocalDb.DatabaseCorrupt(
                        ex
                    )
                )
            } catch (ex: SQLiteConstraintException) {
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.LocalDb.ConstraintError(
                        ex
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.UnknownFailure(
                        ex
                    )
                )
            }
        } catch (sqlException: SQLException) {
            // This is reached only for failures while the marking count query is being built,
            // since the inner try catches all execution errors.
            sqlException.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.SqlError(
                    sqlException
                )
            )
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(
                Failure.MainFailure.UnknownFailure(
                    ex
                )
            )
        }
    }

    // Runs the filtered kit row and row count queries, without and with a kit barcode,
    // and maps their results or failures to Either values.
    override fun getRowsInKitByFilterLostSelect(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // This is built before the try, so construction errors propagate. It uses
        // SelectRowsInKitFilterLostSelectSql with isMarking false and no barcode, taking the same
        // argument set as getRowsInKitByFilterTask.
        val sql = SelectRowsInKitFilterLostSelectSql(
            docOutIdList = docOutIdList,
            kitArtId = kitArtId,
            isMarking = false,
            kitBarcodeFull = null,
            operationType = operationType,
            cellConditionToCell = cellConditionToCell,
            tareConditionToTare = tareConditionToTare,
            isGroupByCell = isGroupByCell,
            isGroupBySn = isGroupBySn,
            isGroupByUnitId = isGroupByUnitId,
            useBoxPackToBoxPack = useBoxPackToBoxPack,
            isUseAttributes = isUseAttributes,
            attributesToGroupBy = attributesToGroupBy,
            filterItems = filterItems,
            searchFilterValue = searchFilterValue,
            qtyIfTaskNull = qtyIfTaskNull,
            limit = limit,
            offset = offset
        )
        // The result is typed explicitly as List<DocDetails> before wrapping, so a type change in
        // the mapper shows up here at compile time.
        return try {
            val list: List<DocDetails> =
                QueryExecutor.getList(db.activeConnection(), sql, CursorToSelectedArtFilterMapper())
            Either.Right(list)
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
     * This counts non-marking kit LostSelect rows with the filters of
     * getRowsInKitByFilterLostSelect minus limit and offset. The query is built inside the try.
     */
    override fun getRowsCountInKitByFilterLostSelect(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?
    ): Either<Failure, Int> {
        return try {
            // Arguments are named, so the positions of isGroupByCell, isGroupBySn and
            // isGroupByUnitId do not depend on constructor order.
            val sql = SelectRowsInKitCountFilterLostSelectSql(
                docOutIdList = docOutIdList,
                kitArtId = kitArtId,
                isMarking = false,
                kitBarcodeFull = null,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                isGroupByCell = isGroupByCell,
                isGroupBySn = isGroupBySn,
                isGroupByUnitId = isGroupByUnitId,
                useBoxPackToBoxPack = useBoxPackToBoxPack,
                isUseAttributes = isUseAttributes,
                attributesToGroupBy = attributesToGroupBy,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                qtyIfTaskNull = qtyIfTaskNull
            )
            // item is typed Int? explicitly, which shows CursorToQtyMapper yields an Int. The
            // elvis on the next line turns null into 0.
            val item: Int? = QueryExecutor.getItem(db.activeConnection(), sql, CursorToQtyMapper())
            Either.Right(item ?: 0)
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
     * This is the marking twin of getRowsInKitByFilterLostSelect. It passes isMarking true with
     * the caller's kitBarcodeFull, and the query is again built outside the try.
     */
    override fun getRowsInMarkingKitByFilterLostSelect(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // This is the same query class as the non-marking LostSelect kit list, differing only in
        // the two marking arguments.
        val sql = SelectRowsInKitFilterLostSelectSql(
            docOutIdList = docOutIdList,
            kitArtId = kitArtId,
            isMarking = true,
            kitBarcodeFull = kitBarcodeFull,
            operationType = operationType,
            cellConditionToCell = cellConditionToCell,
            tareConditionToTare = tareConditionToTare,
            isGroupByCell = isGroupByCell,
            isGroupBySn = isGroupBySn,
            isGroupByUnitId = isGroupByUnitId,
            useBoxPackToBoxPack = useBoxPackToBoxPack,
            isUseAttributes = isUseAttributes,
            attributesToGroupBy = attributesToGroupBy,
            filterItems = filterItems,
            searchFilterValue = searchFilterValue,
            qtyIfTaskNull = qtyIfTaskNull,
            limit = limit,
            offset = offset
        )
        return try {
            val list: List<DocDetails> =
                QueryExecutor.getList(db.activeConnection(), sql, CursorToSelectedArtFilterMapper())
            Either.Right(list)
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
     * This is the marking count for kit LostSelect rows. Its filters match
     * getRowsInMarkingKitByFilterLostSelect minus limit and offset, and it is built inside the
     * try.
     */
    override fun getRowsCountInMarkingKitByFilterLostSelect(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?
    ): Either<Failure, Int> {
        return try {
            val sql = SelectRowsInKitCountFilterLostSelectSql(
                docOutIdList = docOutIdList,
                kitArtId = kitArtId,
                isMarking = true,
                kitBarcodeFull = kitBarcodeFull,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                isGroupByCell = isGroupByCell,
                isGroupBySn = isGroupBySn,
                isGroupByUnitId = isGroupByUnitId,
                useBoxPackToBoxPack = useBoxPackToBoxPack,
                isUseAttributes = isUseAttributes,
                attributesToGroupBy = attributesToGroupBy,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue,
                qtyIfTaskNull = qtyIfTaskNull
            )
            // A null from getItem leads to Right(0) on the next line, the same as in the
            // non-marking count.
            val item: Int? = QueryExecutor.getItem(db.activeConnection(), sql, CursorToQtyMapper())
            Either.Right(item ?: 0)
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
