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
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsAllDataInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsDiscrepancyInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsDiscrepancySql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsLostSelectSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsSelectedInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsSelectedSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsTaskInsertSql
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.SelectRowsFilterCellsTaskSql
import java.sql.SQLException

/**
 * Each method runs one SQL builder on the active connection and maps the rows with a new
 * CursorToCellFilterMapper. Exceptions come back as Either.Left with a Failure instead of being
 * thrown.
 */
class DocFilterDataRepositoryImpl: BaseLocalDbRepository(), DocFilterDataRepository {

    /**
     * Возвращает ячейки с учетом фильтров (для вставки).
     */
    override fun getRowsByFilterCellsAllDataInsert(
        docOutIdList: List<String>,
        filterItems: List<DocFilterItem>,
        artId: String?
    ): Either<Failure, List<Cell>> {
        // The try covers both getting the connection and running the query, so a failure in either
        // step becomes Either.Left.
        return try {
            // The connection is taken on every call and this method does not close it. artId is
            // nullable only in this method and goes to the SQL builder unchanged.
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsAllDataInsertSql(docOutIdList, filterItems, artId),
                    CursorToCellFilterMapper()
                )
                // An empty result is still Right; only a thrown exception gives Left.
                Either.Right(list)
            }
        } catch (e: SQLException) {
            // The stack trace goes only to standard error. The exception itself is kept inside the
            // Failure for the caller.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            // This handler and the next three can be reached because the Android SQLite exceptions
            // are unchecked and do not extend java.sql.SQLException, so the handler above never
            // catches them. They are siblings under SQLiteException, so their order among
            // themselves does not change which one runs.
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
            // This handler must stay last, because the first matching catch wins. It turns every
            // other Exception into UnknownFailure, including other SQLiteException types and
            // anything the mapper throws. Throwables that are not Exceptions still propagate.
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
        // This method takes a single docOutId, while the others take a list. Arguments are passed
        // by position, and several neighbours share the type String or Boolean, so a swap would
        // compile silently.
        return try {
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsDiscrepancySql(docOutId, operationType, artId, sn, barcode, isCellAfterArt, useSnOnTask, useAllBarcode, filterItems, withKits),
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
        // Unlike getRowsByFilterCellsDiscrepancy, this method passes no withKits flag to the SQL
        // builder.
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
        // The arguments keep the declared parameter order. Reordering one side without the other
        // would still compile, because several neighbouring parameters share the type String or
        // Boolean.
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
        // Same arguments as getRowsByFilterCellsTask, minus withKits.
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
        // The parameter order here (sn, useSnOnTask, artId, isCellAfterArt, barcode) differs from
        // the other methods, and the constructor call below mirrors it. Keep the two in step when
        // reordering.
        return try {
            db.activeConnection().let { connection ->
                val list = QueryExecutor.getList(
                    connection,
                    SelectRowsFilterCellsSelectedSql(
                        docOutIdList, operationType, sn, useSnOnTask, artId, isCellAfterArt, barcode, useAllBarcode, filterItems, withKits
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
        // The order artId, isCellAfterArt, sn, barcode differs from getRowsByFilterCellsTaskInsert
        // and matches the constructor call. Mixing up the String or Boolean positions would not be
        // caught by the compiler.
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
        // Here sn comes before artId, unlike in getRowsByFilterCellsTask, and the constructor call
        // follows this order.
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
}
