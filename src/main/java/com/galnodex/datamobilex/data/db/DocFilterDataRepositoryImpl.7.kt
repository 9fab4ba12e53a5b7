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
import com.galnodex.datamobilex.data.db.mappers.CursorToCellFilterMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSelectedArtFilterMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterAllDataByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterAllDataInsertByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterSelectedInsertByTareSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareLostSelectInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareSelectedInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterTareSelectedSql
import java.sql.SQLException

/**
 * Runs the doc filter queries on the local database. Each method builds one SQL object, runs it on
 * the active connection and returns either the mapped list or a Failure, so no Exception escapes
 * these methods. Cell queries map rows with CursorToCellFilterMapper into Cell, and row queries
 * map with CursorToSelectedArtFilterMapper into DocDetails.
 */
class DocFilterDataRepositoryImpl : BaseLocalDbRepository(), DocFilterDataRepository {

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
        // Getting the connection, running the query and mapping every row all happen inside the
        // try. A throw at any step gives a Left, so a partial list is never returned. Arguments
        // are passed by name because the SQL object takes them in a different order (cell, sn,
        // useSnOnTask before artId) and several share String or Boolean types. Positional passing
        // would still compile but would swap values.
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
        // java.sql.SQLException is the JDBC type. Android's SQLite exceptions extend
        // android.database.SQLException instead, so they skip this branch and reach the specific
        // ones below.
        e.printStackTrace()
        // The exception is kept inside the Failure, so callers can still inspect the cause after
        // the trace is printed.
        Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
    } catch (e: SQLiteDatatypeMismatchException) {
        // The four SQLite branches catch sibling types, so their order among themselves does not
        // change which one matches.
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
        // Any other Exception becomes UnknownFailure, including SQLite errors not listed above.
        // This branch must stay last or it would hide the specific mappings. Errors such as
        // OutOfMemoryError are not Exceptions and still propagate.
        e.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(e))
    }

    /**
     * Insert counterpart of getTareByFilterSelected. It takes no withKits flag, so none is passed
     * to the SQL object.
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
        // Same by-name passing as above, since sn, barcode and artId are all Strings and the
        // Boolean flags are in a different order here than in getTareByFilterSelected.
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
     * Lost-select cell query. Like getTareByFilterSelected, it forwards withKits.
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
        // The parameter order matches the SQL object here. Named arguments still keep a later
        // reorder from silently swapping sn, artId and barcode.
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
     * Insert counterpart of getTareByFilterLostSelect, without withKits.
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
        // Note that artId comes before sn here, unlike in getTareByFilterLostSelect. Only the
        // names keep the two Strings apart.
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
        // The Pair conditions and the grouping flags are forwarded unchanged. All query shaping
        // happens in SelectRowsFilterAllDataByTareSql, and each result row maps to DocDetails.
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
     * Insert row query. It takes no operationType, so this call passes none to the SQL object.
     */
    override fun getRowsByFilterAllDataInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>> = try {
        // cell and tareConditionToTare are listed in a different order than this method declares
        // them. The names make that harmless.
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
     * Same inputs as getRowsByFilterAllDataInsertByTare, but it builds the selected-insert query
     * instead of the all-data one.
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

}
