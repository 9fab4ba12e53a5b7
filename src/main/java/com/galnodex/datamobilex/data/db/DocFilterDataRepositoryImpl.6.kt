package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToCellFilterMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsLostSelectInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareDiscrepancyInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareDiscrepancySql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareTaskInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareTaskSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectTareFilterAllDataInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectTareFilterAllDataSql

import java.sql.SQLException

/**
 * Each query method here wraps one SQL builder and maps its cursor rows to Cell through
 * CursorToCellFilterMapper. Every failure is returned as Either.Left instead of thrown, so callers
 * must check the Left side; only Throwables that are not Exceptions escape.
 */
class DocFilterDataRepositoryImpl : BaseLocalDbRepository(), DocFilterDataRepository {

    /**
     * Returns cells for the given outgoing documents. All arguments are passed to
     * SelectRowsFilterCellsLostSelectInsertSql in the same positional order. The three Booleans
     * sit next to each other, so swapping two of them still compiles but changes the query
     * silently.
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
        // The connection is fetched inside the try, so a failure to obtain it is also returned as
        // a Failure rather than thrown.
        return try {
            // Whatever list the query returns, even an empty one, is a success (Right). An empty
            // result is not treated as a failure.
            Either.Right(
                QueryExecutor.getList(
                    getDb().activeConnection(),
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
            // The stack trace is printed for diagnostics only. The caller receives the exception
            // wrapped in the Failure and decides what to show.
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
            // This is the fallback for any other Exception, including mapper errors while reading
            // the cursor. These become UnknownFailure, not a LocalDb failure.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * The parameter order here differs from the other methods: useSnOnTask comes before
     * isCellAfterArt. It must match the SelectTareFilterAllDataSql constructor order, because the
     * Booleans are passed positionally. withKits is forwarded to the SQL builder. Unlike the
     * discrepancy and task queries, this result gets the name filter below.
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
        // The android.database.sqlite exceptions caught below are runtime exceptions unrelated to
        // java.sql.SQLException, so the first clause does not catch them. They must stay ahead of
        // the final Exception clause, or that clause would swallow them as UnknownFailure.
        return try {
            // Rows named exactly "Без названия" are kept only when their taskQty is above zero.
            // Zero, negative and NaN quantities are dropped. The name match is exact and
            // case-sensitive, so a name that differs by spacing or case always passes. This filter
            // runs in memory after the whole result is mapped, so the SQL still returns those
            // rows. The net rule is name != literal || taskQty > 0.
            Either.Right(
                QueryExecutor.getList(
                    getDb().activeConnection(),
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
     * Only the document ids and the cell reach the SQL builder. Article, serial, barcode and
     * filter items have no effect on this query. The same name filter as getTareByFilterAllData is
     * applied.
     */
    override fun getTareByFilterAllDataInsert(
        docOutIdList: List<String>,
        cell: Cell
    ): Either<Failure, List<Cell>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    getDb().activeConnection(),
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
     * Takes a single document id rather than a list. No name filter is applied, so rows with that
     * name and zero taskQty are returned as they are.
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
                    getDb().activeConnection(),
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
     * This variant has no withKits argument. Otherwise the parameters mirror
     * getTareByFilterDiscrepancy in the same positional order. No name filter is applied.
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
                    getDb().activeConnection(),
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
     * Same parameters as getTareByFilterDiscrepancy, but over a list of document ids. No name
     * filter is applied to the result.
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
                    getDb().activeConnection(),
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
     * This variant of getTareByFilterTask has no withKits argument. The Booleans are passed
     * positionally to SelectRowsFilterTareTaskInsertSql, so their order must match its
     * constructor.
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
                    getDb().activeConnection(),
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
}
