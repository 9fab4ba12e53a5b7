package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtFilterMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterDiscrepancyInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterDiscrepancySql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterTaskInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterTaskSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterDiscrepancyInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTaskInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTaskSql

import java.sql.SQLException

/**
 * Each method builds a query object from its filter arguments, runs it on the active connection
 * and wraps the result in Either. Database exceptions from running the query are turned into a
 * Failure and not rethrown.
 */
class DocFilterDataRepositoryImpl : BaseLocalDbRepository(), DocFilterDataRepository {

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
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        useMarking: Boolean,
        withKits: Boolean,
        searchFilterValue: String?
    ): Either<Failure, Int> {
        // Positional arguments. Their order differs from this method's parameter list, with
        // searchFilterValue placed before useMarking and withKits, so keep it matched to the
        // constructor rather than to the signature above. The query is built outside the try, so
        // an exception from building it reaches the caller instead of becoming a Failure.
        val query = SelectRowsCountFilterDiscrepancySql(
            docOutIdList, operationType, cellConditionToCell, tareConditionToTare, packConditionToPack,
            isGroupByCell, isGroupBySn, isGroupByUnitId, useBoxPackToBoxPack, packByTask, isUseAttributes,
            attributesToGroupBy, filterItems, searchFilterValue, useMarking, withKits
        )
        // db.activeConnection() is called inside the try, so a failure to get the connection is
        // also mapped to a Failure.
        return try {
            // A null result from getItem is reported as 0, so callers cannot tell "no row
            // returned" from "zero matching rows".
            Either.Right(
                value = QueryExecutor.getItem(
                    conn = db.activeConnection(),
                    query = query,
                    mapper = CursorToQtyMapper()
                )?.toInt() ?: 0
            )
        } catch (e: SQLException) {
            // The java.sql.SQLException caught here is not the parent of the Android SQLite
            // exceptions below, which derive from android.database.SQLException. Each type
            // therefore needs its own catch.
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
        operationType: OperationType?,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // This returns one page of rows. limit and offset are passed through to the query
        // unchanged. It should get the same filter arguments as
        // getRowsCountByFilterDiscrepancyInsert so the page count computed from that total matches
        // these rows.
        return try {
            Either.Right(
                value = QueryExecutor.getList(
                    conn = db.activeConnection(),
                    query = SelectRowsFilterDiscrepancyInsertSql(
                        docOutIdList = docOutIdList,
                        operationType = operationType,
                        cellConditionToCell = cellConditionToCell,
                        tareConditionToTare = tareConditionToTare,
                        filterItems = filterItems,
                        searchFilterValue = searchFilterValue,
                        limit = limit,
                        offset = offset
                    ),
                    mapper = CursorToSelectedArtFilterMapper()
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
        operationType: OperationType?,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?
    ): Either<Failure, Int> {
        // The query is built inside the try, so an exception while building it becomes
        // UnknownFailure instead of propagating.
        return try {
            val query = SelectRowsCountFilterDiscrepancyInsertSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue
            )
            // A null count becomes 0, the same as in the other count methods.
            Either.Right(
                value = QueryExecutor.getItem(
                    conn = db.activeConnection(),
                    query = query,
                    mapper = CursorToQtyMapper()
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
        operationType: OperationType?,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // This is a paged list counterpart of getRowsCountByFilterTaskInsert. Keep the filter
        // arguments, including isGroupByCell, identical in both calls so the total matches the
        // pages. Grouping can change how many rows the query produces.
        return try {
            Either.Right(
                value = QueryExecutor.getList(
                    conn = db.activeConnection(),
                    query = SelectRowsFilterTaskInsertSql(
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
        operationType: OperationType?,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?
    ): Either<Failure, Int> {

        // The query is built inside the try, as in the other Insert variants, so builder errors
        // are returned as UnknownFailure.
        return try {
            val query = SelectRowsCountFilterTaskInsertSql(
                docOutIdList = docOutIdList,
                operationType = operationType,
                cellConditionToCell = cellConditionToCell,
                tareConditionToTare = tareConditionToTare,
                isGroupByCell = isGroupByCell,
                filterItems = filterItems,
                searchFilterValue = searchFilterValue
            )

            // A null result from the count query is reported as 0 rows.
            Either.Right(
                value = QueryExecutor.getItem(
                    conn = db.activeConnection(),
                    query = query,
                    mapper = CursorToQtyMapper()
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
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // Named arguments here, unlike the positional call in getRowsCountByFilterDiscrepancy. The
        // query is built outside the try, so an exception from the constructor propagates to the
        // caller.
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
        // This is the paged list matching getRowsCountByFilterTask. Both calls must receive the
        // same flags and filters, or the total and the pages will disagree. limit and offset are
        // not checked here.
        return try {
            Either.Right(
                value = QueryExecutor.getList(
                    conn = db.activeConnection(),
                    query = query,
                    mapper = CursorToSelectedArtFilterMapper()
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
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        useMarking: Boolean,
        withKits: Boolean
    ): Either<Failure, Int> {
        // The query is built outside the try, like getRowsByFilterTask, so builder errors are not
        // wrapped in a Failure.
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

        // Only query execution and the connection lookup are guarded by this try.
        return try {
            // A missing count row becomes 0 rather than a Failure.
            Either.Right(
                value = QueryExecutor.getItem(
                    conn = db.activeConnection(),
                    query = query,
                    mapper = CursorToQtyMapper()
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
}
