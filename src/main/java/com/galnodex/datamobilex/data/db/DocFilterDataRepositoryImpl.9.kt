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
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsInKitCountFilterTaskSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsInKitFilterTaskSql

import java.sql.SQLException

import kotlin.Pair

/**
 * Repository for kit rows and kit row counts under the task filter. Every method returns Either.
 * Right holds the query result. Left holds a Failure that wraps the caught exception, so database
 * errors reach callers as values rather than as throws.
 */
class DocFilterDataRepositoryImpl : BaseLocalDbRepository(), DocFilterDataRepository {

    /**
     * Fetches one page of plain-kit rows. isMarkingKit is fixed to false and kitBarcodeFull to
     * null. Every other argument goes unchanged to the SQL builder, and limit and offset select
     * the page.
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
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // This builder runs outside the try below, so an exception thrown while building the query
        // reaches the caller instead of becoming a Left. The count methods build their query
        // inside their try.
        val kitItemsSql = SelectRowsInKitFilterTaskSql(
            docOutIdList = docOutIdList,
            kitArtId = kitArtId,
            isMarkingKit = false,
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
        val data = try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    kitItemsSql,
                    CursorToSelectedArtFilterMapper()
                )
            )
        } catch (sqlException: SQLException) {
            // java.sql.SQLException and the android.database.sqlite exceptions below are in
            // separate hierarchies. This catch therefore does not take the SQLite ones, and each
            // SQLite type maps to its own LocalDb failure.
            sqlException.printStackTrace()
            Either.Left(
                Failure.MainFailure.LocalDb.SqlError(
                    sqlException
                )
            )
        } catch (ex: SQLiteDatatypeMismatchException) {
            // The four SQLite types all extend SQLiteException directly and none extends another.
            // Their order among themselves does not change which branch runs.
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
            // This catch-all must stay after the specific types. Placed above them, it would
            // report every error as UnknownFailure.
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
     * Marking-kit variant of getRowsInKitByFilterTask. It differs only in that isMarkingKit is
     * true and the caller's kitBarcodeFull, which may be null, is passed through.
     */
    override fun getRowsInMarkingKitByFilterTask(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String?,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // As in the plain-kit method, building the query here is outside the try.
        val kitItemsSql = SelectRowsInKitFilterTaskSql(
            docOutIdList = docOutIdList,
            kitArtId = kitArtId,
            isMarkingKit = true,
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
            // Kept after the specific SQLite catches so they stay reachable.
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
     * Counts plain-kit rows under the same filter, with no limit or offset. It uses the same
     * arguments as getRowsInKitByFilterTask minus paging, so the count and the pages agree only
     * when both get identical filter values.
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
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        qtyIfTaskNull: Int?
    ): Either<Failure, Int> {
        // The outer try also covers building the query. The inner try catches every Exception, so
        // the outer catches only see what the builder throws, and they map it the same way.
        return try {
            val kitItemsSql = SelectRowsInKitCountFilterTaskSql(
                docOutIdList = docOutIdList,
                kitArtId = kitArtId,
                isMarkingKit = false,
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
            try {
                // A null result from getItem is reported as a count of 0, not as a failure.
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
                // Kept last so the specific SQLite catches above it stay reachable.
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.UnknownFailure(
                        ex
                    )
                )
            }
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
    }

    /**
     * Marking-kit count. It is the same as getRowsCountInKitByFilterTask except that isMarkingKit
     * is true and kitBarcodeFull is passed through.
     */
    override fun getRowsCountInMarkingKitByFilterTask(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String?,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        qtyIfTaskNull: Int?
    ): Either<Failure, Int> {
        // As in the plain-kit count, this outer try only maps exceptions thrown while building the
        // query.
        return try {
            val kitItemsSql = SelectRowsInKitCountFilterTaskSql(
                docOutIdList = docOutIdList,
                kitArtId = kitArtId,
                isMarkingKit = true,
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
            try {
                // A null result from getItem again becomes 0 rather than a Left.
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
                // Kept last so the specific SQLite catches above it stay reachable.
                ex.printStackTrace()
                Either.Left(
                    Failure.MainFailure.UnknownFailure(
                        ex
                    )
                )
            }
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
    }

}
