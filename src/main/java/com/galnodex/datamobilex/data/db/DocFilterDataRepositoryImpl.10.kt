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
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsInKitCountFilterLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsInKitFilterLostSelectSql
import java.sql.SQLException
import kotlin.Pair

// Runs the filtered kit row and row count queries, without and with a kit barcode,
// and maps their results or failures to Either values.
class DocFilterDataRepositoryImpl : BaseLocalDbRepository(), DocFilterDataRepository {

    /**
     * Returns one page of kit rows matching the filter, with the marking flag off and no kit
     * barcode. limit and offset select the page. The count method takes the same filter arguments
     * without them, so both must get identical filters for a page total to agree with the rows.
     */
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
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>> {
        // kitBarcodeFull stays null here because isMarking is false. The marking variant passes
        // both.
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
        // Every failure is returned as a Left rather than thrown, after its stack trace is
        // printed. Catch clauses are tried top down, so the catch-all Exception must stay last or
        // it would take every SQLite-specific case. The SQLite exceptions come from
        // android.database.SQLException, not java.sql.SQLException, so the first clause does not
        // absorb them.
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
     * Counts all rows the list query would return across every page, since no limit or offset is
     * passed.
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
        attributesToGroupBy: List<DocFormAttributeNumber>?,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String?,
        qtyIfTaskNull: Int?
    ): Either<Failure, Int> {
        // Building the query sits inside the try here, so an exception while building it also
        // comes back as a Left.
        return try {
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
            val item: Int? = QueryExecutor.getItem(db.activeConnection(), sql, CursorToQtyMapper())
            // A null count, when the mapper yields no value, is reported as 0 so callers always
            // get a number.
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
     * Same as getRowsInKitByFilterLostSelect but with the marking flag on. kitBarcodeFull is
     * forwarded as given and may be null.
     */
    override fun getRowsInMarkingKitByFilterLostSelect(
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
        // Same catch order rule as getRowsInKitByFilterLostSelect: the catch-all Exception must
        // stay last.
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
     * Marking-kit count. Pass the same kitBarcodeFull and filters as to
     * getRowsInMarkingKitByFilterLostSelect so the total matches its pages.
     */
    override fun getRowsCountInMarkingKitByFilterLostSelect(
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
        return try {
            // As in the plain count, building the query is inside the try, so a failure while
            // building it is also returned as a Left.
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
            val item: Int? = QueryExecutor.getItem(db.activeConnection(), sql, CursorToQtyMapper())
            // Same null-to-0 rule as the plain count.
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
