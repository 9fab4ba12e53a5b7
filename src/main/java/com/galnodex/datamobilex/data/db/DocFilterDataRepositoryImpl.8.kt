package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtFilterMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterDiscrepancyByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterDiscrepancyInsertByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterLostSelectByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterLostSelectInsertByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterSelectedByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTaskByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTaskInsertByTareSql

import java.sql.SQLException

import kotlin.Pair

/**
 * Local database implementation of [DocFilterDataRepository].
 * Each query maps database errors to the matching [Failure].
 */
class DocFilterDataRepositoryImpl(
) : BaseLocalDbRepository(), DocFilterDataRepository {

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
        tareConditionToTare: Pair<Boolean, String?>,
        packConditionToPack: Pair<Boolean, String?>,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        // db.activeConnection() and the construction of the SQL object and mapper all run inside
        // this try. A failure to get the connection or to build the query therefore also comes
        // back as a Left instead of being thrown.
        return try {
            // Right is built only after getList has returned. A failure part-way through reading
            // never yields a partial list: the caller gets either every row or a Failure.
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
            // This catches java.sql.SQLException, a checked type from a separate hierarchy. The
            // Android SQLite exceptions caught below extend android.database.SQLException, a
            // RuntimeException, so none of them are handled by this block.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            // The SQLite-specific catches must stay above the final catch of Exception. Moved
            // below it, they would never be reached, and every such error would be reported as
            // UnknownFailure.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            // A locked database is reported as a Failure and is not retried here. Any retry is up
            // to the caller.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            // Corruption is handled like every other error here: the stack trace is printed and
            // the method returns a Left instead of throwing.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            // Constraint errors are mapped even though these are select queries, so the Failure
            // types match across all the methods in this class.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            // This catches any other exception thrown inside the try. Errors such as
            // OutOfMemoryError are not Exceptions, so they still propagate out of the method.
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
        tareConditionToTare: Pair<Boolean, String?>,
        isGroupByTare: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        // The error mapping here is the same as in getRowsByFilterSelectedByTare. The catch blocks
        // are repeated in each method, so a change to the mapping has to be made in all six.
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
        tareConditionToTare: Pair<Boolean, String?>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        // The grouping flags and useBoxPackToBoxPack go straight to the SQL class. The repository
        // applies no defaults or checks to them.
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
     * Selects DocDetails rows matching filterItems for docOutIdList, cell, tareConditionToTare and
     * isGroupByTare. Unlike getRowsByFilterTaskByTare, it takes no operationType and no SN, unit
     * or box-pack options. See SelectRowsFilterTaskInsertByTareSql. Errors are mapped to the same
     * Failure types as in the other methods.
     */
    override fun getRowsByFilterTaskInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String?>,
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
     * Selects DocDetails rows matching filterItems for docOutIdList, cell, operationType,
     * tareConditionToTare, isGroupByTare, isGroupBySn, isGroupByUnitId and useBoxPackToBoxPack.
     * See SelectRowsFilterTaskByTareSql. Errors are mapped to the same Failure types as in the
     * other methods.
     */
    override fun getRowsByFilterTaskByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String?>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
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
        tareConditionToTare: Pair<Boolean, String?>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        // An empty docOutIdList or filterItems is passed through as it is. How an empty list
        // affects the result depends on the SQL class, not on this method.
        return try {
            // Every query in this class is read with the same mapper type, so the result columns
            // of each SQL class have to stay readable by CursorToSelectedArtFilterMapper. A new
            // mapper instance is created on each call.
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
        tareConditionToTare: Pair<Boolean, String?>,
        packConditionToPack: Pair<Boolean, String?>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> {
        // Only this query and getRowsByFilterSelectedByTare receive packConditionToPack. Adding it
        // to another query means extending both that method and its SQL class.
        return try {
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

}
