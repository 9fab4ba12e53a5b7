/*
 * Reads, writes, deletes and counts rows of the local cells table, and builds Cell copies enriched
 * with quantities or task limits fetched by query objects. Every method reaches SQLite through
 * db.activeConnection() and reads results via QueryExecutor with a cursor mapper. All public
 * methods except removeAll and getTotalCount return Either and never throw for an Exception,
 * mapping each exception class to its own Failure. The quantity and limit methods choose a query
 * class from operationType and doc.template.isUseSelectLogAsInsertTask. insertList wraps repeated
 * insert calls in one transaction.
 */
package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.mappers.CursorToCellMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToTaskAndLimitMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToTaskOnlyMapper
import com.galnodex.datamobilex.data.db.sql.CountItemsSql
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.cell.GetCellLimitsForTaskQueryInsert
import com.galnodex.datamobilex.data.db.sql.cell.GetCellLimitsForTaskQueryInsertUseSelectLog
import com.galnodex.datamobilex.data.db.sql.cell.GetCellLimitsForTaskQuerySelect
import com.galnodex.datamobilex.data.db.sql.cell.GetCellWithQtyQueryInsert
import com.galnodex.datamobilex.data.db.sql.cell.GetCellWithQtyQuerySelect
import com.galnodex.datamobilex.data.db.sql.cell.SelectTotalCountFromCellsSql
import com.galnodex.datamobilex.data.db.sql.select.SelectCellListByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.select.SelectCellListByFilterSql
import com.galnodex.datamobilex.data.db.sql.tare.GetTareLimitsForTaskQueryInsert
import com.galnodex.datamobilex.data.db.sql.tare.GetTareLimitsForTaskQueryInsertUseSelectLog
import com.galnodex.datamobilex.data.db.sql.tare.GetTareLimitsForTaskQuerySelect
import com.galnodex.datamobilex.data.db.sql.tare.GetTareWithQtyQueryInsert
import com.galnodex.datamobilex.data.db.sql.tare.GetTareWithQtyQuerySelect
import com.galnodex.datamobilex.domain.entities.CellEntity
import java.sql.SQLException

/**
 * Holds no state of its own; every call fetches the connection from db.activeConnection() at call
 * time. insertList depends on this: its beginTransaction, its per-row inserts and its
 * endTransaction all go through the same accessor, so they act on one transaction.
 */
class CellsRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource), CellsRepository {

    /**
     * Returns whatever count the base-class removeAll reports for DbCellConst.TABLE and lets its
     * exceptions, DMException included, reach the caller; use removeAllEither to get a Failure
     * instead.
     */
    @Throws(DMException::class)
    override fun removeAll(): Int {
        return removeAll(DbCellConst.TABLE)
    }

    /**
     * Catches are checked top to bottom, so the specific SQLite exception types must stay above
     * the final Exception catch. Otherwise that catch would absorb them and every error would
     * become UnknownFailure. The same ladder guards each Either method below.
     */
    override fun removeAllEither(): Either<Failure, Int> {
        return try {
            Either.Right(removeAll())
        } catch (e: SQLException) {
            // printStackTrace only writes to the standard error stream; the caller learns of the
            // error solely through the returned Left.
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
     * QueryExecutor.getItem yields one mapped Cell or null, so this returns a list of at most one
     * cell, even if several rows share the barcode.
     */
    override fun getCellsByBarcode(barcode: String): Either<Failure, List<Cell>> {
        return try {
            val cell = QueryExecutor.getItem(
                db.activeConnection(),
                SelectCellListByBarcodeSql(barcode),
                CursorToCellMapper()
            )
            // mapNotNull turns a null result into an empty list and a found cell into a
            // one-element list. A barcode with no row gives Right(emptyList()), not a Left.
            Either.Right(listOf(cell).mapNotNull { it })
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
     * limit and offset go into SelectCellListByFilterSql unchanged. How they bound the page is
     * decided by that query, not here.
     */
    override fun getCellsByFilter(
        filter: String,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<Cell>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectCellListByFilterSql(
                        filter = filter,
                        limit = limit,
                        offset = offset,
                    ),
                    CursorToCellMapper()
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
     * Writes a row with barcode, name and description, and stamps both time columns. A failure on
     * any of the catches below leaves the table as it was before the call.
     */
    override fun insertOrUpdate(cell: CellEntity): Either<Failure, UseCase.None> {
        return try {
            // Read once so CREATED_AT and UPDATED_AT get the identical value. Two separate calls
            // could differ by a second.
            val timestamp = timestampInSeconds()
            // replaceOrThrow issues INSERT OR REPLACE. When the new row collides with an existing
            // one on a unique constraint, SQLite deletes the old row and inserts this one. So
            // CREATED_AT is reset to the same timestamp as UPDATED_AT rather than kept. The
            // returned row id is discarded.
            db.activeConnection().replaceOrThrow(
                DbCellConst.TABLE,
                null,
                ContentValues().apply {
                    put("barcode", cell.barcode)
                    put("name", cell.name)
                    put("description", cell.description)
                    put(DbCellConst.CREATED_AT, timestamp)
                    put(DbCellConst.UPDATED_AT, timestamp)
                }
            )
            Either.Right(UseCase.None)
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
     * Plain insert that stamps only CREATED_AT; UPDATED_AT is not put, so the row gets whatever
     * that column holds without a value.
     */
    override fun insert(cell: CellEntity): Either<Failure, UseCase.None> {
        return try {
            // insertOrThrow raises instead of returning -1. A row that breaks a table constraint
            // arrives as SQLiteConstraintException and becomes ConstraintError. insertList relies
            // on this returning a Left, not throwing.
            db.activeConnection().insertOrThrow(
                DbCellConst.TABLE,
                null,
                ContentValues().apply {
                    put("barcode", cell.barcode)
                    put("name", cell.name)
                    put("description", cell.description)
                    put(DbCellConst.CREATED_AT, timestampInSeconds())
                }
            )
            Either.Right(UseCase.None)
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
     * All rows go in as one transaction: the table gains all of them or, on a Left, a false result
     * or an exception, none of them. The Either reports which.
     */
    @Throws(DMException::class)
    override fun insertList(list: List<CellEntity>): Either<Failure, Boolean> {
        return try {
            // Must come before the first insert so every insert runs inside this transaction; the
            // finally block pairs it with endTransaction on every path.
            db.activeConnection().beginTransaction()
            // map builds a list of deferred calls, not results; insert runs only when
            // runBeforeLeft invokes each lambda. Because insert catches its own exceptions, a
            // failing row reaches runBeforeLeft as a Left, not as a throw.
            val result = list.map { cell -> { insert(cell) } }.runBeforeLeft()
            // On Left, the failure is rewrapped so its type fits Either<Failure, Boolean>.
            // setTransactionSuccessful is skipped, so endTransaction rolls back every row already
            // inserted. For example, if one of three inserts yields a ConstraintError and the
            // combined result is Left, none of the three rows remains.
            when (result) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> {
                    // A Right(false) also skips the commit and is returned as a success-side
                    // value. Callers must check the Boolean, not just that the result is Right.
                    val isSuccess = result.b
                    // The transaction is committed only when every insert succeeded
                    if (isSuccess) {
                        db.activeConnection().setTransactionSuccessful()
                    }
                    isSuccess.toRight()
                }
            }
        } catch (e: Exception) {
            // Reached only for exceptions thrown outside insert itself, such as from
            // beginTransaction or runBeforeLeft. These map to the single LocalDbFailure rather
            // than the detailed ladder used elsewhere.
            e.printStackTrace()
            Failure.MainFailure.LocalDbFailure(e).toLeft()
        } finally {
            // On Android, ending a transaction that was never marked successful rolls it back.
            // This line both commits the success path and undoes every other path.
            db.activeConnection().endTransaction()
        }
    }

    /**
     * Returns the number of rows SQLite deleted, 0 when no row has that barcode. The where clause
     * is built from cellBarcode.toSql() inline, and selection arguments are passed as null.
     */
    override fun removeCell(cellBarcode: String): Either<Failure, Int> {
        return try {
            Either.Right(
                db.activeConnection().delete(
                    DbCellConst.TABLE,
                    "barcode = ${cellBarcode.toSql()}",
                    null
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
     * Returns a fresh Cell that copies name, barcode, taskQty, limitQty and isFinished from the
     * input and replaces only qty with a value queried for this document, settings, article and
     * serial number. The limit methods below do the reverse: they refresh taskQty and limitQty and
     * keep qty. Feeding the result of one into the other, in either order, yields a cell with all
     * three refreshed.
     */
    override fun cellWithQty(
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String,
        sn: String,
    ): Either<Failure, Cell> {
        return try {
            Either.Right(
                Cell().apply {
                    name = cell.name
                    barcode = cell.barcode
                    taskQty = cell.taskQty
                    limitQty = cell.limitQty
                    // The mapper reads the Qty column. When the query yields no row, qty is 0f
                    // rather than a failure, so "no rows" and "zero counted" look the same to the
                    // caller.
                    qty = QueryExecutor.getItem(
                        db.activeConnection(),
                        if (doc.template.isUseSelectLogAsInsertTask) {
                            // !!! Переопределяем тип операции, т.к. при использовании логов данных из
                            // select, получение данных производится аналогично как и в INSERT операции.
                            GetCellWithQtyQueryInsert(
                                doc.outID,
                                cell = cell.barcode,
                                taskSettings,
                                artId,
                                sn,
                            )
                        } else {
                            // Reached only when the template flag is off; the when covers both
                            // OperationType values, so adding a value to that enum makes this
                            // expression fail to compile until a branch is added. With the flag
                            // on, even a SELECT operation uses GetCellWithQtyQueryInsert. The
                            // limit helpers below switch only for INSERT, so SELECT with the flag
                            // set gets an insert-style quantity but select-style limits.
                            when (operationType) {
                                OperationType.SELECT -> {
                                    GetCellWithQtyQuerySelect(
                                        doc.outID,
                                        cell = cell.barcode,
                                        taskSettings,
                                        artId,
                                        sn,
                                    )
                                }

                                OperationType.INSERT -> {
                                    GetCellWithQtyQueryInsert(
                                        doc.outID,
                                        cell = cell.barcode,
                                        taskSettings,
                                        artId,
                                        sn,
                                    )
                                }
                            }
                        },
                        CursorToFloatMapper("Qty"),
                    ) ?: 0f
                    // isFinished is copied, not recomputed from the new qty.
                    isFinished = cell.isFinished
                }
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
     * Same as cellWithQty but for a tare placed in a cell: both barcodes go into the query, while
     * the returned Cell describes only the tare. The cell argument contributes nothing but its
     * barcode.
     */
    override fun tareWithQty(
        tare: Cell,
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String,
        sn: String,
    ): Either<Failure, Cell> {
        return try {
            Either.Right(
                Cell().apply {
                    name = tare.name
                    barcode = tare.barcode
                    taskQty = tare.taskQty
                    limitQty = tare.limitQty
                    // Missing rows give qty 0f here too; the flag overrides operationType exactly
                    // as in cellWithQty.
                    qty = QueryExecutor.getItem(
                        db.activeConnection(),
                        if (doc.template.isUseSelectLogAsInsertTask) {
                            // !!! Переопределяем тип операции, т.к. при использовании логов данных из
                            // select, получение данных производится аналогично как и в INSERT операции.
                            GetTareWithQtyQueryInsert(
                                doc.outID,
                                tare = tare.barcode,
                                cell = cell.barcode,
                                taskSettings,
                                artId,
                                sn,
                            )
                        } else {
                            // Runs only with the template flag off; SELECT and INSERT each get
                            // their own tare query class built from the same arguments.
                            when (operationType) {
                                OperationType.SELECT -> {
                                    GetTareWithQtyQuerySelect(
                                        doc.outID,
                                        tare = tare.barcode,
                                        cell = cell.barcode,
                                        taskSettings,
                                        artId,
                                        sn,
                                    )
                                }

                                OperationType.INSERT -> {
                                    GetTareWithQtyQueryInsert(
                                        doc.outID,
                                        tare = tare.barcode,
                                        cell = cell.barcode,
                                        taskSettings,
                                        artId,
                                        sn,
                                    )
                                }
                            }
                        },
                        CursorToFloatMapper("Qty"),
                    ) ?: 0f
                    // The finished state comes from the tare argument, not from the cell it sits
                    // in.
                    isFinished = tare.isFinished
                }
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

    // region Limits for task only

    override fun cellWithLimitsForTaskOnly(
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String,
        sn: String,
    ): Either<Failure, Cell> {
        // Reads task and limit figures for one cell through getLimitsQuery, which is shared with
        // cellWithLimitsForTaskAndLimit; only the cursor mapper differs between the two.
        return try {
            // CursorToTaskOnlyMapper yields an object with task and limit fields, or null when the
            // query returns no row.
            val limits = QueryExecutor.getItem(
                db.activeConnection(),
                getLimitsQuery(operationType, doc, cell, taskSettings, artId, sn),
                CursorToTaskOnlyMapper()
            )
            Either.Right(
                Cell().apply {
                    name = cell.name
                    barcode = cell.barcode

                    // Task qty in limits, qty in cell
                    taskQty = limits?.task ?: 0f
                    // With no row, both taskQty and limitQty become 0f; a cell with no task
                    // therefore reads as task 0 and limit 0.
                    limitQty = limits?.limit ?: 0f
                    // qty and isFinished pass through untouched, so a qty refreshed earlier by
                    // cellWithQty survives this call.
                    qty = cell.qty
                    isFinished = cell.isFinished
                }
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
     * Tare counterpart of cellWithLimitsForTaskOnly: limits are queried for the tare within the
     * given cell, and the returned Cell carries the tare's identity, qty and finished flag.
     */
    override fun tareWithLimitsForTaskOnly(
        tare: Cell,
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String,
        sn: String,
    ): Either<Failure, Cell> {
        return try {
            // getTareLimitsQuery picks the query; a null result from getItem falls back to 0f for
            // both figures below.
            val limits = QueryExecutor.getItem(
                db.activeConnection(),
                getTareLimitsQuery(operationType, doc, tare, cell, taskSettings, artId, sn),
                CursorToTaskOnlyMapper()
            )

            Either.Right(
                Cell().apply {
                    name = tare.name
                    barcode = tare.barcode
                    taskQty = limits?.task ?: 0f  // Task qty in limits
                    limitQty = limits?.limit ?: 0f
                    // qty is taken from the tare, not from the cell argument.
                    qty = tare.qty
                    isFinished = tare.isFinished
                }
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

    // region utils

    private fun getLimitsQuery(
        operationType: OperationType,
        doc: Doc,
        cell: Cell,
        taskSettings: DocTaskSettings,
        artId: String,
        sn: String,
    ): Query {
        // The switch to the UseSelectLog query needs both INSERT and the template flag. SELECT
        // with the flag set still falls through to GetCellLimitsForTaskQuerySelect. For example,
        // INSERT with the flag on gives GetCellLimitsForTaskQueryInsertUseSelectLog, and INSERT
        // with it off gives GetCellLimitsForTaskQueryInsert.
        return if (operationType == OperationType.INSERT && doc.template.isUseSelectLogAsInsertTask) {
            // !!! Переопределяем тип операции, т.к. при использовании логов данных из
            // select, получение данных производится аналогично как и в INSERT операции.
            GetCellLimitsForTaskQueryInsertUseSelectLog(
                outId = doc.outID,
                cell = cell.barcode,
                taskSettings = taskSettings,
                artId = artId,
                sn = sn
            )
        } else {
            // Exhaustive over OperationType; at this point INSERT means the template flag is off.
            when (operationType) {
                OperationType.SELECT -> {
                    GetCellLimitsForTaskQuerySelect(
                        outId = doc.outID,
                        cell = cell.barcode,
                        taskSettings = taskSettings,
                        artId = artId,
                        sn = sn
                    )
                }

                OperationType.INSERT -> {
                    // All three query classes take the same named arguments, so only the class
                    // decides how limits are computed.
                    GetCellLimitsForTaskQueryInsert(
                        outId = doc.outID,
                        cell = cell.barcode,
                        taskSettings = taskSettings,
                        artId = artId,
                        sn = sn
                    )
                }
            }
        }
    }

    /**
     * Tare version of getLimitsQuery with the same selection rule, passing both tare and cell
     * barcodes to each query class.
     */
    private fun getTareLimitsQuery(
        operationType: OperationType,
        doc: Doc,
        tare: Cell,
        cell: Cell,
        taskSettings: DocTaskSettings,
        artId: String,
        sn: String,
    ): Query {
        // As in getLimitsQuery, only INSERT combined with the flag reaches the UseSelectLog class;
        // SELECT ignores the flag.
        return if (operationType == OperationType.INSERT && doc.template.isUseSelectLogAsInsertTask) {
            // !!! Переопределяем тип операции, т.к. при использовании логов данных из
            // select, получение данных производится аналогично как и в INSERT операции.
            GetTareLimitsForTaskQueryInsertUseSelectLog(
                outId = doc.outID,
                tare = tare.barcode,
                cell = cell.barcode,
                taskSettings = taskSettings,
                artId = artId,
                sn = sn
            )
        } else {
            // Reached for SELECT, or for INSERT when the template flag is off.
            when (operationType) {
                OperationType.SELECT -> {
                    GetTareLimitsForTaskQuerySelect(
                        outId = doc.outID,
                        tare = tare.barcode,
                        cell = cell.barcode,
                        taskSettings = taskSettings,
                        artId = artId,
                        sn = sn
                    )
                }

                OperationType.INSERT -> {
                    GetTareLimitsForTaskQueryInsert(
                        outId = doc.outID,
                        tare = tare.barcode,
                        cell = cell.barcode,
                        taskSettings = taskSettings,
                        artId = artId,
                        sn = sn
                    )
                }
            }
        }
    }

    // endregion utils
    // endregion Limits for task only

    // region Limits for task and limit

    override fun cellWithLimitsForTaskAndLimit(
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String,
        sn: String,
    ): Either<Failure, Cell> {
        // Same query selection as cellWithLimitsForTaskOnly, read through
        // CursorToTaskAndLimitMapper instead; the result fields are filled the same way.
        return try {
            // A null result, meaning no row, sets both figures to 0f below.
            val limits = QueryExecutor.getItem(
                db.activeConnection(),
                getLimitsQuery(operationType, doc, cell, taskSettings, artId, sn),
                CursorToTaskAndLimitMapper()
            )

            Either.Right(
                Cell().apply {
                    name = cell.name
                    barcode = cell.barcode
                    taskQty = limits?.task ?: 0f  // Task qty in limits
                    limitQty = limits?.limit ?: 0f
                    // qty and isFinished come from the input cell unchanged.
                    qty = cell.qty
                    isFinished = cell.isFinished
                }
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
     * Tare counterpart of cellWithLimitsForTaskAndLimit: queried for the tare inside the cell,
     * returning the tare's own qty and finished flag.
     */
    override fun tareWithLimitsForTaskAndLimit(
        tare: Cell,
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String,
        sn: String,
    ): Either<Failure, Cell> {
        return try {
            // Uses the shared getTareLimitsQuery selection; the rows are read by
            // CursorToTaskAndLimitMapper.
            val limits = QueryExecutor.getItem(
                db.activeConnection(),
                getTareLimitsQuery(operationType, doc, tare, cell, taskSettings, artId, sn),
                CursorToTaskAndLimitMapper()
            )
            Either.Right(
                Cell().apply {
                    name = tare.name
                    barcode = tare.barcode
                    taskQty = limits?.task ?: 0f  // Task qty in limits
                    limitQty = limits?.limit ?: 0f
                    qty = tare.qty
                    isFinished = tare.isFinished
                }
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
    // endregion Limits for task and limit

    @Throws(DMException::class)
    override fun getTotalCount(): Int {
        // A null from getItem, meaning no row, becomes 0. Exceptions are not caught here and reach
        // the caller; getTotalCountEither is the form that converts them.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectTotalCountFromCellsSql(),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Gives getTotalCount the same exception-to-Failure mapping as the other Either methods, so a
     * DMException arrives as UnknownFailure.
     */
    override fun getTotalCountEither(): Either<Failure, Int> {
        return try {
            Either.Right(getTotalCount())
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
     * Counts cells matching filter by wrapping the list query in CountItemsSql rather than
     * fetching rows. Because it is built with only the filter, limit and offset stay at the
     * query's own defaults. The count may therefore exceed one page from getCellsByFilter.
     */
    override fun getTotalCountByFilter(filter: String): Either<Failure, Int> {
        return try {
            // A missing count row becomes 0, so an empty table and a filter with no matches both
            // return Right(0).
            Either.Right(
                QueryExecutor.getItem(
                    db.activeConnection(),
                    CountItemsSql(SelectCellListByFilterSql(filter = filter)),
                    CursorToQtyMapper()
                ) ?: 0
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
