package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtFilterMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountFilterSelectedSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsCountInKitFilterSelectedSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterSelectedSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsInKitFilterSelectedSql

import java.sql.SQLException

/**
 * Local-database side of DocFilterDataRepository. Every method turns a failed query into
 * Either.Left instead of throwing, so callers only need to branch on the result. Throwables that
 * are not Exceptions, such as Errors, still escape.
 */
class DocFilterDataRepositoryImpl : BaseLocalDbRepository(), DocFilterDataRepository {

    /**
     * Returns one page of rows matching the selected filters across the given output documents.
     * limit and offset are passed to the query unchanged, so the page bounds are whatever the
     * caller supplies.
     */
    override fun getRowsByFilterSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String?>,
        tareConditionToTare: Pair<Boolean, String?>,
        packConditionToPack: Pair<Boolean, String?>,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> = try {
        // Right is built only after getList has returned the whole list. A failure while reading
        // yields Left, never a partial page.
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
        // java.sql.SQLException is not a parent of the Android SQLite exceptions below, which
        // derive from android.database.SQLException. This branch therefore does not shadow them,
        // and each one keeps its own Failure type.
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
        // Catch-all for anything else. It has to stay the last branch because branches are tried
        // in order, and an earlier Exception catch would turn every specific database error into
        // UnknownFailure.
        ex.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(ex))
    }

    /**
     * Count companion to getRowsByFilterSelected. It takes the same filters but no limit or
     * offset, so it counts every match rather than one page.
     */
    override fun getRowsCountByFilterSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String?>,
        tareConditionToTare: Pair<Boolean, String?>,
        packConditionToPack: Pair<Boolean, String?>,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?
    ): Either<Failure, Int> = try {
        // Unlike the other methods, these arguments are positional. Four of them share the type
        // Pair<Boolean, String?>, so reordering the constructor's parameters would still compile
        // and silently swap the conditions.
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
        // A null from getItem is reported as 0 rows rather than as a failure, so an empty result
        // and an absent one look the same to callers.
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
     * Same as getRowsByFilterSelected, but the query is built by SelectRowsInKitFilterSelectedSql
     * and also narrowed by kitArtId. This is the non-marking variant.
     */
    override fun getRowsInKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String?>,
        tareConditionToTare: Pair<Boolean, String?>,
        packConditionToPack: Pair<Boolean, String?>,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> = try {
        // isMarking is fixed to false and kitBarcodeFull to null here.
        // getRowsInMarkingKitByFilterSelected runs the same query with isMarking true and a
        // caller-supplied barcode.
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

    override fun getRowsCountInKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String?>,
        tareConditionToTare: Pair<Boolean, String?>,
        packConditionToPack: Pair<Boolean, String?>,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?
    ): Either<Failure, Int> = try {
        // isMarking and kitBarcodeFull must stay the same as in getRowsInKitByFilterSelected.
        // Otherwise this count would not agree with the rows that method pages through.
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
        // As in the other counts, a null from getItem becomes 0 and is still returned as Right.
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
     * Marking counterpart of getRowsInKitByFilterSelected. kitBarcodeFull is nullable and passed
     * through unchanged, so a null barcode still runs the query with isMarking true.
     */
    override fun getRowsInMarkingKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String?,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String?>,
        tareConditionToTare: Pair<Boolean, String?>,
        packConditionToPack: Pair<Boolean, String?>,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        limit: Int,
        offset: Int
                                     ): Either<Failure, List<DocDetails>> = try {
        // The result is only wrapped in Right once getList finishes. Any exception thrown while
        // reading is mapped by the branches below.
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

    override fun getRowsCountInMarkingKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String?,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String?>,
        tareConditionToTare: Pair<Boolean, String?>,
        packConditionToPack: Pair<Boolean, String?>,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
        packByTask: String?,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?
    ): Either<Failure, Int> = try {
        // isMarking and kitBarcodeFull must stay identical to getRowsInMarkingKitByFilterSelected
        // so the total agrees with the pages.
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
        // A null from getItem is reported as 0 rows, not as a failure.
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
}
