/*
 * Stores, updates, deletes and counts art-mark rows in one local SQLite table, and offers each
 * operation in two forms. The plain form works on the connection from the base repository and lets
 * exceptions escape. The matching ...Either form calls the plain one and wraps its result in a
 * Right, or turns a thrown exception into a Left whose failure type is chosen by exception class.
 * Inserts and updates stamp the entity and its content values with the same seconds timestamp, and
 * barcode_full is the key that update, updateOrInsert and removal match rows on. No state is kept
 * beyond the inherited database source.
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
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb.ConstraintError
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb.DatabaseCorrupt
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb.DatabaseLocked
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb.DatatypeMismatch
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb.SqlError
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.UnknownFailure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbArtMarkConst
import com.galnodex.datamobilex.data.db.mappers.ArtMarkEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.artMarksRepository.GetArtMarkQuantitySql
import com.galnodex.datamobilex.data.db.sql.artMarksRepository.SelectCountBoxOrPackSql
import com.galnodex.datamobilex.data.db.sql.artMarksRepository.SelectTotalCountFromArtMarksSql
import com.galnodex.datamobilex.domain.entities.ArtMarkEntity
import java.sql.SQLException

/**
 * Gets its connection through the inherited db, built from the databaseSource passed up to
 * BaseLocalDbRepository, and asks for activeConnection() on each call.
 */
class ArtMarksRepositoryImpl(
    databaseSource: DatabaseSource,
) : BaseLocalDbRepository(databaseSource), ArtMarksRepository {

    @Throws(DMException::class)
    override fun removeAll(): Int {
        // Clears the whole art-mark table through the base class helper, and the Int returned
        // comes from that helper.
        return removeAll(DbArtMarkConst.TABLE)
    }

    override fun removeAllEither(): Either<Failure, Int> {
        // Catch order matters, because the final Exception clause would take every exception if it
        // came first, so the specific SQLite types must sit above it. The Android SQLite
        // exceptions are runtime exceptions that do not derive from java.sql.SQLException, so the
        // first clause does not intercept them. Every branch prints the stack trace before
        // returning a Left.
        return try {
            Either.Right(removeAll())
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Either.Left(SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Anything not matched above, such as a runtime error thrown while mapping, ends up as
            // UnknownFailure.
            Either.Left(UnknownFailure(ex))
        }
    }

    @Throws(DMException::class)
    override fun insert(artMarkEntity: ArtMarkEntity): Long {
        // The timestamp is read once and reused, so the entity field and the stored column hold
        // the same value, where two separate reads could differ by a second.
        val createdTimestamp = timestampInSeconds()
        // Mutates the caller's entity, so after the call its createdAt holds the value written to
        // the row.
        artMarkEntity.createdAt = createdTimestamp
        // insertOrThrow returns the new row ID and raises an exception on failure, which
        // insertEither turns into a Left.
        return db.activeConnection().insertOrThrow(
            DbArtMarkConst.TABLE,
            null,
            ArtMarkEntityToContentValuesMapper().map(artMarkEntity).also {
                // Set after mapping so the column gets the fresh timestamp whatever the mapper put
                // there.
                it.put(DbArtMarkConst.CREATED_AT, createdTimestamp)
            }
        )
    }

    override fun insertEither(artMarkEntity: ArtMarkEntity): Either<Failure, Long> {
        return try {
            Either.Right(insert(artMarkEntity))
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Either.Left(SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(UnknownFailure(ex))
        }
    }

    @Throws(DMException::class)
    override fun insertList(list: List<ArtMarkEntity>): Either<Failure, Boolean> {
        // Passes insertEither as the per-item inserter, so each element goes through the same
        // Either wrapping, while the base class decides how the results become one Boolean.
        return insertList(list, ::insertEither)
    }

    @Throws(DMException::class)
    override fun update(artMarkEntity: ArtMarkEntity): Int {
        // Same single-read pattern as insert, applied to updatedAt, and the caller's entity is
        // mutated the same way.
        val updatedTimestamp = timestampInSeconds()
        artMarkEntity.updatedAt = updatedTimestamp
        // Returns the number of rows changed, and 0 means no row had this barcode_full.
        return db.activeConnection().update(
            DbArtMarkConst.TABLE,
            ArtMarkEntityToContentValuesMapper().map(artMarkEntity).also {
                it.put(DbArtMarkConst.UPDATED_AT, updatedTimestamp)
            },
            "barcode_full = ${artMarkEntity.barcodeFull.toSql()}",
            null
        )
    }

    override fun updateEither(artMarkEntity: ArtMarkEntity): Either<Failure, Int> {
        return try {
            Either.Right(update(artMarkEntity))
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Either.Left(SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(UnknownFailure(ex))
        }
    }

    @Throws(DMException::class)
    override fun updateOrInsert(artMarkEntity: ArtMarkEntity) {
        // Chooses between update and insert by the affected row count. If barcode "A" is stored
        // once, update returns 1 and nothing is inserted. If it is absent, update returns 0 and a
        // new row is inserted. If two rows share the barcode, both are updated and the count of 2
        // also skips the insert.
        if (update(artMarkEntity) == 0) {
            // By now the entity object already has updatedAt set from the update attempt, and
            // insert adds createdAt, so both fields carry timestamps from this call.
            insert(artMarkEntity)
        }
    }

    override fun updateOrInsertEither(artMarkEntity: ArtMarkEntity): Either<Failure, Unit> {
        return try {
            // Right wraps Unit, so a success does not say whether an update or an insert happened.
            Either.Right(updateOrInsert(artMarkEntity))
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Either.Left(SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(UnknownFailure(ex))
        }
    }

    @Throws(DMException::class)
    override fun removeByPdfBarcode(pdfBarcode: String): Int {
        // Deletes every row whose barcode_full equals the given string and returns how many were
        // removed, which is 0 when none matched.
        return db.activeConnection().delete(
            DbArtMarkConst.TABLE,
            "barcode_full = ${pdfBarcode.toSql()}",
            null
        )
    }

    override fun removeByPdfBarcodeEither(pdfBarcode: String): Either<Failure, Int> {
        return try {
            Either.Right(removeByPdfBarcode(pdfBarcode))
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Either.Left(SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(UnknownFailure(ex))
        }
    }

    @Throws(DMException::class)
    override fun getArtMarksQuantity(): Int {
        // The elvis turns a null result from getItem into 0, so callers always get a count rather
        // than null.
        return QueryExecutor.getItem(
            db.activeConnection(),
            GetArtMarkQuantitySql(),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getArtMarksQuantityEither(): Either<Failure, Int> {
        return try {
            Either.Right(getArtMarksQuantity())
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Either.Left(SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(UnknownFailure(ex))
        }
    }

    @Throws(DMException::class)
    override fun getTotalCount(): Int {
        // Same shape as getArtMarksQuantity but runs the total-count query, and the two differ
        // only in the SQL object they supply.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectTotalCountFromArtMarksSql(),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getTotalCountEither(): Either<Failure, Int> {
        return try {
            Either.Right(getTotalCount())
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Either.Left(SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(UnknownFailure(ex))
        }
    }

    /**
     * Unlike the other queries, this one has no throwing counterpart and does its own wrapping,
     * with the same catch order as the Either methods above.
     */
    override fun hasBoxOrPack(boxOrPack: String): Either<Failure, Boolean> {
        return try {
            val result = QueryExecutor.getItem(
                db.activeConnection(),
                SelectCountBoxOrPackSql(boxOrPack),
                CursorToIntMapper()
            ) ?: 0
            // Any positive count means the box or pack is present, so a count of 3 gives true,
            // while 0 or a null result gives false.
            Either.Right(result > 0)
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Either.Left(SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Either.Left(DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Either.Left(DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Either.Left(DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Either.Left(ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Either.Left(UnknownFailure(ex))
        }
    }

}
