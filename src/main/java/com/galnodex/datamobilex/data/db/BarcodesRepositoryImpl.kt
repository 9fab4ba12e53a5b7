/*
 * Stores, reads, counts and rewrites barcode rows in one local SQLite table, through the
 * connection returned by db.activeConnection() from BaseLocalDbRepository. Each operation has a
 * plain form that throws. That form either calls SQLiteDatabase directly or hands a query object
 * and a cursor mapper to QueryExecutor. Most operations also have an Either wrapper that calls the
 * plain form and turns exceptions into Failure values. Writes built from a BarcodeEntity stamp the
 * entity and the matching column with timestampInSeconds before mapping to ContentValues, while
 * bulk writes stamp UPDATED_AT with Date().toSqlTimestamp(). insertList is the one method that
 * opens a transaction, and it needs addBarcodeEither to turn each insert into an Either so the
 * batch can stop at a Left.
 */
package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.mappers.BarcodeEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToBarcodeEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.barcodesRepository.SelectAllBarcodesFromDocLogsSql
import com.galnodex.datamobilex.data.db.sql.barcodesRepository.SelectBarcodeByArtAndBarcodeSql
import com.galnodex.datamobilex.data.db.sql.barcodesRepository.SelectBarcodesByArtIdWhereClause
import com.galnodex.datamobilex.data.db.sql.barcodesRepository.SelectBarcodesIsManuallyChangedWhereClause
import com.galnodex.datamobilex.data.db.sql.barcodesRepository.SelectBarcodesQtyByArtIdQuery
import com.galnodex.datamobilex.data.db.sql.barcodesRepository.SelectBarcodesQuery
import com.galnodex.datamobilex.data.db.sql.barcodesRepository.SelectCountOfBarcodeByBarcodeAndArtIdSql
import com.galnodex.datamobilex.data.db.sql.barcodesRepository.SelectCountOfBarcodeByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.barcodesRepository.SelectTotalCountFromBarcodesSql
import com.galnodex.datamobilex.domain.entities.BarcodeEntity

import java.sql.SQLException
import java.util.Date

/**
 * Row-level writes and lookups here match on the pair of art_id and barcode, while the art-level
 * methods match on art_id alone.
 */
class BarcodesRepositoryImpl constructor(
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), BarcodesRepository {


    /**
     * Passes DbBarcodeConst.TABLE to the base-class removeAll and returns whatever Int that helper
     * reports.
     */
    override fun removeAll(): Int {
        return removeAll(DbBarcodeConst.TABLE)
    }

    /**
     * The four SQLite subclasses are caught before Exception so each maps to its own LocalDb
     * failure. Android's SQLite exceptions are unchecked and derive from
     * android.database.SQLException, not java.sql.SQLException, so any other SQLite error falls
     * through to UnknownFailure. Every wrapper below that opens with a java.sql.SQLException catch
     * repeats this same mapping.
     */
    override fun removeAllEither(): Either<Failure, Int> {
        return try {
            Either.Right(removeAll())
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
     * Sets createdAt on the passed entity and writes the same seconds value to CREATED_AT,
     * overriding whatever the mapper put for that column. SQLiteDatabase.insert reports a failed
     * insert as -1 rather than throwing; addBarcodeEither reports that -1 as a Left.
     */
    override fun addBarcode(barcodeEntity: BarcodeEntity): Long {
        val timestamp = timestampInSeconds()
        barcodeEntity.createdAt = timestamp
        val contentValues = BarcodeEntityToContentValuesMapper().map(barcodeEntity)
        contentValues.put(DbBarcodeConst.CREATED_AT, timestamp)
        return db.activeConnection().insert(DbBarcodeConst.TABLE, null, contentValues)
    }

    /**
     * Runs all inserts inside one transaction on the active connection and commits only when
     * runBeforeLeft yields Right(true). A Left from any insert is passed back unchanged. Because
     * setTransactionSuccessful is then never called, endTransaction rolls back the rows this batch
     * already wrote. Example: with three entities where the second insert returns -1, the result
     * is Left(SqlError) and the batch is rolled back.
     */
    override fun insertList(list: List<BarcodeEntity>): Either<Failure, Boolean> {
        return try {
            db.activeConnection().beginTransaction()
            // Each element becomes a lambda instead of being called here, so no insert runs until
            // runBeforeLeft invokes it.
            val mapedList = list.map { item ->
                { addBarcodeEither(item) }
            }
            // Inserts run until the first failure; the transaction is committed only on success
            val result = runBeforeLeft(mapedList)

            when (result) {
                is Either.Left -> {
                    Either.Left(result.a)
                }
                is Either.Right -> {
                    // The Right payload is cast to Boolean, and a payload of another type throws
                    // ClassCastException, which the outer catch turns into LocalDbFailure.
                    // Right(false) comes back as Right(false) without a commit.
                    val data = result.b as Boolean
                    if (data) {
                        db.activeConnection().setTransactionSuccessful()
                    }
                    data.toRight()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Everything caught here becomes the generic LocalDbFailure rather than one of the
            // finer LocalDb subtypes the other wrappers use.
            Failure.MainFailure.LocalDbFailure(e).toLeft()
        } finally {
            // Runs on every path out of the try block, so the transaction is ended whether the
            // batch succeeded, returned a Left or threw; it is committed only if
            // setTransactionSuccessful was reached.
            db.activeConnection().endTransaction()
        }
    }

    /**
     * The -1 case is wrapped in a newly built java.sql.SQLException, so callers get the same
     * SqlError type as for a thrown one; that path does not print a stack trace. A Right carries
     * the new row id.
     */
    override fun addBarcodeEither(barcodeEntity: BarcodeEntity): Either<Failure, Long> {
        return try {
            val rowId = addBarcode(barcodeEntity)
            if (rowId == -1L) {
                Either.Left(Failure.MainFailure.LocalDb.SqlError(SQLException("Barcode insert returned -1")))
            } else {
                Either.Right(rowId)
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
     * Stamps updatedAt on the entity and the UPDATED_AT column, then updates the rows that match
     * the entity's art_id and barcode. It returns the number of updated rows, which is 0 when no
     * such pair exists. Unlike removeBarcode, both values go into the where text through toSql
     * instead of bound arguments, and the whereArgs argument is null.
     */
    override fun saveBarcode(barcodeEntity: BarcodeEntity): Int {
        val timestamp = timestampInSeconds()
        barcodeEntity.updatedAt = timestamp
        val contentValues = BarcodeEntityToContentValuesMapper().map(barcodeEntity)
        contentValues.put(DbBarcodeConst.UPDATED_AT, timestamp)
        val where = "art_id = " + barcodeEntity.artId.toSql() + " AND barcode = " +
                barcodeEntity.barcode.toSql()
        return db.activeConnection().update(
            DbBarcodeConst.TABLE,
            contentValues,
            where,
            null
        )
    }

    /**
     * Update first, insert only if nothing matched. Example: for a pair not yet stored,
     * saveBarcode reports 0 rows, so addBarcode runs with updatedAt already set on the entity and
     * then sets createdAt. The method returns nothing, so the row id from the insert is not passed
     * on.
     */
    override fun saveOrAddBarcode(barcodeEntity: BarcodeEntity) {
        val rowsUpdated = saveBarcode(barcodeEntity)
        if (rowsUpdated == 0)
            addBarcode(barcodeEntity)
    }

    /**
     * The bound arguments follow the placeholder order, barcode then artId, although the
     * parameters arrive as artId, barcode. Returns the number of deleted rows, 0 if the pair is
     * absent.
     */
    override fun removeBarcode(artId: String, barcode: String): Int {
        return db.activeConnection().delete(
            DbBarcodeConst.TABLE,
            "barcode = ? AND art_id = ?",
            arrayOf(barcode, artId)
        )
    }

    /**
     * Runs the same delete as clearArtBarcodes but drops the count of deleted rows.
     */
    override fun removeAllBarcodesByArtId(artId: String) {
        val whereClause = "art_id = ${artId.toSql()}"
        db.activeConnection().delete(DbBarcodeConst.TABLE, whereClause, null)
    }

    /**
     * A null where clause makes SQLiteDatabase.update touch every row, so the return value equals
     * the table's row count. Both flags are cleared, and the Boolean false values are bound as 0.
     * UPDATED_AT here comes from Date().toSqlTimestamp(), not from the timestampInSeconds value
     * that the entity-based writes use.
     */
    override fun setBarcodesAsNew(): Int {
        val contentValues = ContentValues()
        contentValues.put("is_updated", false)
        contentValues.put("is_manually_changed", false)
        contentValues.put(DbBarcodeConst.UPDATED_AT, Date().toSqlTimestamp())
        return db.activeConnection().update(
            DbBarcodeConst.TABLE,
            contentValues,
            null,
            null
        )
    }

    /**
     * The Right carries the row count from setBarcodesAsNew.
     */
    override fun setBarcodesAsNewEither(): Either<Failure, Int> {
        return try {
            Either.Right(setBarcodesAsNew())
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
     * Delegates with an empty artId, and SelectBarcodesByArtIdWhereClause decides which rows that
     * selects.
     */
    override fun getBarcodes(): List<BarcodeEntity> {
        return getBarcodes("")
    }

    /**
     * Wraps the where-clause object in SelectBarcodesQuery and lets QueryExecutor.getList turn
     * each cursor row into a BarcodeEntity through CursorToBarcodeEntityMapper.
     */
    override fun getBarcodes(artId: String): List<BarcodeEntity> {
        val query =
            SelectBarcodesQuery(SelectBarcodesByArtIdWhereClause(artId))
        return QueryExecutor.getList(
            db.activeConnection(),
            query,
            CursorToBarcodeEntityMapper()
        )
    }

    override fun getBarcodesEither(artId: String): Either<Failure, List<BarcodeEntity>> {
        return try {
            Either.Right(getBarcodes(artId))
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
     * Same query shape as getBarcodes(artId), with SelectBarcodesIsManuallyChangedWhereClause as
     * the only difference.
     */
    override fun getBarcodesIsManuallyChanged(): List<BarcodeEntity> {
        val query =
            SelectBarcodesQuery(SelectBarcodesIsManuallyChangedWhereClause())
        return QueryExecutor.getList(
            db.activeConnection(),
            query,
            CursorToBarcodeEntityMapper()
        )
    }

    override fun getBarcodesIsManuallyChangedEither(): Either<Failure, List<BarcodeEntity>> {
        return try {
            Either.Right(getBarcodesIsManuallyChanged())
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
     * Deletes by art_id alone and returns the count, for example 2 when the art had two barcodes
     * and 0 when it had none.
     */
    override fun clearArtBarcodes(artId: String): Int {

        val where = "art_id = ${artId.toSql()}"
        return db.activeConnection().delete(DbBarcodeConst.TABLE, where, null)
    }

    override fun clearArtBarcodesEither(artId: String): Either<Failure, Int> {
        return try {
            Either.Right(clearArtBarcodes(artId))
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
     * Moves every barcode row of oldArtId to newArtId and restamps UPDATED_AT. newArtId is stored
     * through ContentValues, while oldArtId is written into the where text through toSql. Example:
     * an art with 3 barcodes returns 3.
     */
    override fun setBarcodeNewArtId(oldArtId: String, newArtId: String): Int {
        val contentValues = ContentValues().also {
            it.put("art_id", newArtId)
            it.put(DbBarcodeConst.UPDATED_AT, Date().toSqlTimestamp())
        }
        val where = "art_id = ${oldArtId.toSql()}"
        return db.activeConnection().update(DbBarcodeConst.TABLE, contentValues, where, null)
    }

    override fun setBarcodeNewArtIdEither(oldArtId: String, newArtId: String): Either<Failure, Int> {
        return try {
            Either.Right(setBarcodeNewArtId(oldArtId, newArtId))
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
     * A null from QueryExecutor.getItem is reported as 0, so callers cannot tell a missing result
     * from a zero count.
     */
    override fun getCountOfArtBarcodes(artId: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectBarcodesQtyByArtIdQuery(artId),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Catches only android.database.SQLException, which covers the SQLite exception classes, and
     * DMException, and maps both to LocalDbFailure. Any other exception reaches the caller.
     */
    override fun getCountOfArtBarcodesEither(artId: String): Either<Failure, Int> {
        return try {
            Either.Right(getCountOfArtBarcodes(artId))
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    /**
     * Uses the same narrow catch as getCountOfArtBarcodesEither. The Right holds removeBarcode's
     * count, so a missing pair gives Right(0), not a Left.
     */
    override fun removeBarcodeFunc(artId: String, barcode: String): Either<Failure, Int> {
        return try {
            val result = removeBarcode(artId, barcode)
            Either.Right(result)
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    /**
     * Only android.database.SQLException becomes a Left here. Success is Right(UseCase.None)
     * whether saveOrAddBarcode updated or inserted.
     */
    override fun saveOrAddBarcodeFunc(barcodeEntity: BarcodeEntity): Either<Failure, UseCase.None> {
        return try {
            saveOrAddBarcode(barcodeEntity)
            Either.Right(UseCase.None)
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    /**
     * Reads one string per row from SelectAllBarcodesFromDocLogsSql for docOutID and appends CRLF
     * after each one, including the last. Example: rows 111 and 222 give "111\r\n222\r\n", and no
     * rows give an empty string inside a Right.
     */
    override fun getBarcodesToPrintLabel(docOutID: String): Either<Failure, String> {
        return try {
            val barcodes = QueryExecutor.getList(
                db.activeConnection(),
                SelectAllBarcodesFromDocLogsSql(docOutID),
                CursorToStringMapper()
            )
            Either.Right(
                barcodes.joinToString(separator = "") { barcode ->
                    "$barcode\r\n"
                }
            )
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    /**
     * The argument order flips: this method takes barcode, artId, but
     * SelectBarcodeByArtAndBarcodeSql is built with artId, barcode. When getItem yields null the
     * result is a fresh BarcodeEntity(), so callers detect absence from its fields rather than
     * from null.
     */
    override fun getByBarcodeAndArtId(barcode: String, artId: String): BarcodeEntity {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectBarcodeByArtAndBarcodeSql(artId, barcode),
            CursorToBarcodeEntityMapper()
        ) ?: BarcodeEntity()
    }

    /**
     * The Right always holds an entity, including the fresh default when nothing matched.
     */
    override fun getByBarcodeAndArtIdEither(
        barcode: String, artId: String
    ): Either<Failure, BarcodeEntity> {
        return try {
            Either.Right(getByBarcodeAndArtId(barcode, artId))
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
     * Takes only the barcode, unlike getCountOfBarcodesByBarcodeAndArtId. A null from getItem
     * becomes 0.
     */
    override fun getCountOfBarcodesByBarcode(barcode: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectCountOfBarcodeByBarcodeSql(barcode),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getCountOfBarcodesByBarcodeEither(barcode: String): Either<Failure, Int> {
        return try {
            Either.Right(getCountOfBarcodesByBarcode(barcode))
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
     * Here the SQL object receives barcode and artId in the same order as the parameters. A null
     * count becomes 0.
     */
    override fun getCountOfBarcodesByBarcodeAndArtId(barcode: String, artId: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectCountOfBarcodeByBarcodeAndArtIdSql(barcode, artId),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getCountOfBarcodesByBarcodeAndArtIdEither(
        barcode: String, artId: String
    ): Either<Failure, Int> {
        return try {
            Either.Right(getCountOfBarcodesByBarcodeAndArtId(barcode, artId))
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
     * Stamps updatedAt on the entity and UPDATED_AT, then updates rows where art_id equals the
     * entity's own artId (bound to the ? placeholder) and barcode equals oldBarcode (written into
     * the text through toSql). Because oldBarcode is a non-nullable String, the let block always
     * runs and the barcode condition is always present. Example: an entity with artId A and
     * oldBarcode OLD rewrites the A/OLD row with the mapper's values, and returns 0 if art A has
     * no OLD barcode.
     */
    override fun updateByOldBarcode(oldBarcode: String, barcodeEntity: BarcodeEntity): Int {
        val timestamp = timestampInSeconds()
        barcodeEntity.updatedAt = timestamp
        return db.activeConnection().update(
            DbBarcodeConst.TABLE,
            BarcodeEntityToContentValuesMapper().map(barcodeEntity).also {
                it.put(DbBarcodeConst.UPDATED_AT, timestamp)
            },
            "art_id = ? ${oldBarcode?.let { "AND barcode = ${oldBarcode.toSql()}" } ?: ""}",
            arrayOf(barcodeEntity.artId)
        )
    }

    /**
     * The Right carries the updated row count, where 0 means no row had that art id and old
     * barcode.
     */
    override fun updateByOldBarcodeEither(
        oldBarcode: String, barcodeEntity: BarcodeEntity
    ): Either<Failure, Int> {
        return try {
            Either.Right(updateByOldBarcode(oldBarcode, barcodeEntity))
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
     * Reads a single count through SelectTotalCountFromBarcodesSql, and a null from getItem is
     * reported as 0.
     */
    override fun getTotalCount(): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectTotalCountFromBarcodesSql(),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Wraps getTotalCount with the same six-way exception mapping used by removeAllEither.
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
}
