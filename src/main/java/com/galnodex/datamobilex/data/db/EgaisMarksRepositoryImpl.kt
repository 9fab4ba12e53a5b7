/*
 * Keeps EGAIS mark rows in a local SQLite table reached through the DatabaseSource connection of
 * BaseLocalDbRepository. Each operation has a throwing form that talks to the connection and an
 * Either form that calls it. The Either form prints any exception's stack trace and maps it to a
 * Failure subtype. Writes stamp a timestamp in seconds both on the passed entity and in the
 * ContentValues built by EgaisMarkEntityToContentValuesMapper. Updates and deletes match rows on
 * the barcode_full column; updateOrInsert falls back to insert when update changes no row, and
 * counts go through QueryExecutor, with null read as 0.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbEgaisMarkConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.EgaisMarkEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.egaisMarksRepository.GetEgaisMarkQuantitySql
import com.galnodex.datamobilex.data.db.sql.egaisMarksRepository.SelectTotalCountFromEgaisMarksSql
import com.galnodex.datamobilex.domain.entities.EgaisMarkEntity

import java.sql.SQLException

class EgaisMarksRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource),
    EgaisMarksRepository {


    @Throws(DMException::class)
    override fun removeAll(): Int {
        // Delegates to the base class with this repository's table name and passes the returned
        // Int through unchanged.
        return removeAll(DbEgaisMarkConst.TABLE)
    }

    override fun removeAllEither(): Either<Failure, Int> {
        // Catch clauses are tried top to bottom. Each listed SQLite exception gets its own LocalDb
        // failure, and only what none of them matches reaches UnknownFailure. Every Either method
        // below repeats this ladder, and Exception must stay last so the specific clauses are
        // reached.
        return try {
            Either.Right(removeAll())
        } catch (e: SQLException) {
            // The trace is printed before wrapping, so the failure shows in the log even if the
            // caller ignores the Left.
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

    @Throws(DMException::class)
    override fun insert(egaisMarkEntity: EgaisMarkEntity): Long {
        // The timestamp is read once and reused for both the entity field and the column, so both
        // carry the same second.
        val currentTime = timestampInSeconds()
        egaisMarkEntity.createdAt = currentTime
        // insertOrThrow throws instead of returning -1 on failure, which is what lets insertEither
        // turn a failed insert into a Left. On success the result is the new row id.
        return db.activeConnection().insertOrThrow(
            DbEgaisMarkConst.TABLE, null, with(
                EgaisMarkEntityToContentValuesMapper().map(
                    egaisMarkEntity
                )
            ) {
                // This put replaces any CREATED_AT value the mapper wrote. The with block then
                // returns the same ContentValues, which becomes the insert argument.
                this.put(DbEgaisMarkConst.CREATED_AT, currentTime)
                this
            })
    }

    /**
     * An SQLiteConstraintException raised by insertOrThrow ends up as ConstraintError here instead
     * of propagating to the caller.
     */
    override fun insertEither(egaisMarkEntity: EgaisMarkEntity): Either<Failure, Long> {
        return try {
            Either.Right(insert(egaisMarkEntity))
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

    @Throws(DMException::class)
    override fun insertList(list: List<EgaisMarkEntity>): Either<Failure, Boolean> {
        // Passes insertEither as the per-item inserter, so each element gets the same timestamping
        // and error mapping as a single insert. How items are processed and what the Boolean means
        // is decided by the base class.
        return super.insertList(list, this::insertEither)
    }

    @Throws(DMException::class)
    override fun update(egaisMarkEntity: EgaisMarkEntity): Int {
        val currentTime = timestampInSeconds()
        // The entity is mutated even when no row matches. After updateOrInsert falls back to
        // insert, the entity therefore has both updatedAt and createdAt set.
        egaisMarkEntity.updatedAt = currentTime
        // The value is inlined into the condition string by toSql and whereArgs is null. Matching
        // therefore depends on toSql turning the barcode into a valid SQL literal.
        val barcodeFullCondition = "barcode_full = ${egaisMarkEntity.barcodeFull.toSql()}"
        // Returns the number of rows changed, and 0 means no row had this barcode_full.
        return db.activeConnection().update(
            DbEgaisMarkConst.TABLE, with(
                EgaisMarkEntityToContentValuesMapper().map(
                    egaisMarkEntity
                )
            ) {
                this.put(DbEgaisMarkConst.UPDATED_AT, currentTime)
                this
            }, barcodeFullCondition, null
        )
    }

    override fun updateEither(egaisMarkEntity: EgaisMarkEntity): Either<Failure, Int> {
        return try {
            Either.Right(update(egaisMarkEntity))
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

    @Throws(DMException::class)
    override fun updateOrInsert(egaisMarkEntity: EgaisMarkEntity) {
        // Example: for a barcode with no stored row, update returns 0 and insert adds the row.
        // With one stored row, update returns 1 and insert is skipped. If update throws, insert is
        // never tried.
        if (update(egaisMarkEntity) == 0) {
            insert(egaisMarkEntity)
        }
    }

    override fun updateOrInsertEither(egaisMarkEntity: EgaisMarkEntity): Either<Failure, Unit> {
        return try {
            // updateOrInsert returns Unit, so the Right carries Unit and only a Left carries
            // information.
            Either.Right(updateOrInsert(egaisMarkEntity))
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

    @Throws(DMException::class)
    override fun removeByPdfBarcode(pdfBarcode: String): Int {
        // Uses the same barcode_full column as update, so a mark written by barcode can be removed
        // with the same value.
        val barcodeFullCondition = "barcode_full = ${pdfBarcode.toSql()}"
        // delete returns the count of removed rows. A result of 0, when the barcode is absent, is
        // not treated as an error.
        return db.activeConnection().delete(DbEgaisMarkConst.TABLE, barcodeFullCondition, null)
    }

    override fun removeByPdfBarcodeEither(pdfBarcode: String): Either<Failure, Int> {
        return try {
            Either.Right(removeByPdfBarcode(pdfBarcode))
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

    @Throws(DMException::class)
    override fun getEgaisMarksQuantity(): Int {
        // A null from getItem becomes 0, so a missing result cannot be told apart from a real
        // count of zero.
        return QueryExecutor.getItem(db.activeConnection(), GetEgaisMarkQuantitySql(), CursorToIntMapper()) ?: 0
    }

    override fun getEgaisMarksQuantityEither(): Either<Failure, Int> {
        return try {
            Either.Right(getEgaisMarksQuantity())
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

    @Throws(DMException::class)
    override fun getTotalCount(): Int {
        // Follows the same pattern as getEgaisMarksQuantity but uses
        // SelectTotalCountFromEgaisMarksSql. What each count covers is defined by those SQL
        // classes.
        return QueryExecutor.getItem(db.activeConnection(), SelectTotalCountFromEgaisMarksSql(), CursorToIntMapper()) ?: 0
    }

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
