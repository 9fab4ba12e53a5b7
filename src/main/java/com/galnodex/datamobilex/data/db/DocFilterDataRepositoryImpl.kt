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
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtFilterMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectLastDocLogFilterSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterAllDataInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterAllDataSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterAllDataInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterAllDataSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterDiscrepancySql

import java.sql.SQLException

/**
 * Runs the document log filter queries on the local database. Every method returns its result as
 * Either, so database errors reach callers as Failure values rather than as thrown exceptions.
 */
class DocFilterDataRepositoryImpl constructor(
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), DocFilterDataRepository {

    /**
     * Получение последней строки в логи по id.
     */
    override fun getLastLog(
        docOutIdList: List<String>,
        operationType: OperationType?,
        withCellCondition: Boolean,
        cell: String?,
        withTareCondition: Boolean,
        tare: String?,
        withPackCondition: Boolean,
        pack: String?,
        isEgaisDoc: Boolean,
    ): Either<Failure, DocDetails?> {
        return try {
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
            // Because getItem can yield null, Right(null) means the query returned no row; an
            // empty result is not a Failure.
            val data = QueryExecutor.getItem(db.activeConnection(), sql, CursorToSelectedArtFilterMapper())
            Either.Right(data)
        } catch (e: SQLException) {
            // The stack trace is only printed; the exception itself is passed inside the Failure,
            // so callers can still inspect it.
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
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<DocDetails>> {
        // The query is built outside the try, so an exception thrown while building it reaches the
        // caller instead of becoming a Failure. getLastLog and the Insert variants build their
        // query inside the try.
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
            // limit and offset go into the SQL itself, so each call returns a single page. An
            // empty list is a valid Right result.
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
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        useMarking: Boolean,
        withKits: Boolean
    ): Either<Failure, Int> {
        // The argument order here follows the SelectRowsCountFilterAllDataSql constructor, not
        // this method's parameters: useMarking and withKits come before filterItems and
        // searchFilterValue. The Boolean and List types differ, so a mismatched order would not
        // compile.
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
            // If getItem yields null, the count becomes 0, so callers never receive Right(null)
            // for a count.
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
        searchFilterValue: String?,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<DocDetails>> {
        return try {
            // This variant takes only cell, tare, serial number and unit id grouping, with no
            // operation type, pack or attribute settings.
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
        searchFilterValue: String?,
    ): Either<Failure, Int> {
        return try {
            // This takes the same filters as getRowsByFilterAllDataInsert without limit and
            // offset, so the count covers every matching row across all pages.
            val sql = SelectRowsCountFilterAllDataInsertSql(
                docOutIdList,
                cellConditionToCell,
                tareConditionToTare,
                isGroupBySn,
                isGroupByUnitId,
                filterItems,
                searchFilterValue
            )
            // If getItem yields null, the count becomes 0, the same as in
            // getRowsCountByFilterAllData.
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
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<DocDetails>> {
        // This is built outside the try, like getRowsByFilterAllData. Unlike that method, it takes
        // no isEmptyLogShow flag.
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
            // This returns one page of discrepancy rows; an empty list means no discrepancies on
            // that page, not a failure.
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
}
