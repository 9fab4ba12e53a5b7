/*
 * Stores UnitEntity rows in a local SQLite table, through a connection supplied by the base
 * repository. Most operations come in a throwing form and an Either form. Each Either variant
 * calls its throwing twin inside try and maps the caught exception to a Failure subtype, checking
 * the most specific SQLite type first, so callers get a Left instead of an exception. Writes stamp
 * the entity and its ContentValues with the same timestamp. updateOrInsert falls back to insert
 * when an update touches no row, and insertList runs a batch of insertEither calls in one
 * transaction that commits only on overall success.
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
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDbFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.UnknownFailure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.DbUnitConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToUnitEntityMapper
import com.galnodex.datamobilex.data.db.mappers.UnitEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.unitsRepository.SelectAllUnitsSql
import com.galnodex.datamobilex.data.db.sql.unitsRepository.SelectTotalCountFromUnitsSql
import com.galnodex.datamobilex.data.db.sql.unitsRepository.SelectUnitsByNameSql
import com.galnodex.datamobilex.domain.entities.UnitEntity
import android.database.SQLException

/**
 * Takes the DatabaseSource only to pass it to BaseLocalDbRepository; the db used by the methods
 * here is not declared in this class.
 */
class UnitsRepositoryImpl(databaseSource: DatabaseSource) :
    BaseLocalDbRepository(databaseSource),
    UnitsRepository {

    /**
     * Delegates to the base class's table-wide removeAll with the units table name and passes its
     * Int result on unchanged.
     */
    @Throws(DMException::class)
    override fun removeAll(): Int = removeAll(DbUnitConst.TABLE)

    /**
     * Catch order matters because the four SQLite exception types are subclasses of
     * android.database.SQLException. Placed after the SQLException branch, they would never be
     * reached. Anything else falls through to UnknownFailure. The same ladder recurs in each
     * Either method below.
     */
    override fun removeAllEither(): Either<Failure, Int> =
        try {
            removeAll().toRight()
        } catch (E: SQLiteDatatypeMismatchException) {
            E.printStackTrace()
            DatatypeMismatch(E).toLeft()
        } catch (E: SQLiteDatabaseLockedException) {
            E.printStackTrace()
            DatabaseLocked(E).toLeft()
        } catch (E: SQLiteDatabaseCorruptException) {
            E.printStackTrace()
            DatabaseCorrupt(E).toLeft()
        } catch (E: SQLiteConstraintException) {
            E.printStackTrace()
            ConstraintError(E).toLeft()
        } catch (E: SQLException) {
            E.printStackTrace()
            SqlError(E).toLeft()
        } catch (E: Exception) {
            E.printStackTrace()
            UnknownFailure(E).toLeft()
        }

    /**
     * This method has no throwing twin and runs the delete directly. SQLiteDatabase.delete returns
     * the number of rows removed, so Right(0) means no row had this id, not a failure.
     */
    override fun removeById(id: String): Either<Failure, Int> {
        return try {
            // The id becomes an SQL literal through toSql and is embedded in the where clause,
            // which is why whereArgs is passed as null.
            val where = "id = ${id.toSql()}"
            db.activeConnection().delete(DbUnitConst.TABLE, where, null)
                .toRight()
        } catch (E: SQLiteDatatypeMismatchException) {
            E.printStackTrace()
            DatatypeMismatch(E).toLeft()
        } catch (E: SQLiteDatabaseLockedException) {
            E.printStackTrace()
            DatabaseLocked(E).toLeft()
        } catch (E: SQLiteDatabaseCorruptException) {
            E.printStackTrace()
            DatabaseCorrupt(E).toLeft()
        } catch (E: SQLiteConstraintException) {
            E.printStackTrace()
            ConstraintError(E).toLeft()
        } catch (E: SQLException) {
            E.printStackTrace()
            SqlError(E).toLeft()
        } catch (E: Exception) {
            E.printStackTrace()
            UnknownFailure(E).toLeft()
        }
    }

    @Throws(DMException::class)
    override fun insert(unitEntity: UnitEntity): Long {
        // The timestamp is read once and written both onto the entity and into the ContentValues,
        // so the caller's object and the stored row carry the same createdAt.
        val createdAt = timestampInSeconds()
        unitEntity.createdAt = createdAt
        val contentValues = UnitEntityToContentValuesMapper().map(unitEntity)
        // This is put after mapping, so it overwrites whatever the mapper placed under CREATED_AT.
        contentValues.put(DbUnitConst.CREATED_AT, createdAt)
        // insertOrThrow returns the new row ID and throws SQLException instead of returning -1 on
        // failure, which is what lets insertEither classify the error.
        return db.activeConnection().insertOrThrow(DbUnitConst.TABLE, null, contentValues)
    }

    override fun insertEither(unitEntity: UnitEntity): Either<Failure, Long> =
        try {
            insert(unitEntity).toRight()
        } catch (E: SQLiteDatatypeMismatchException) {
            E.printStackTrace()
            DatatypeMismatch(E).toLeft()
        } catch (E: SQLiteDatabaseLockedException) {
            E.printStackTrace()
            DatabaseLocked(E).toLeft()
        } catch (E: SQLiteDatabaseCorruptException) {
            E.printStackTrace()
            DatabaseCorrupt(E).toLeft()
        } catch (E: SQLiteConstraintException) {
            E.printStackTrace()
            ConstraintError(E).toLeft()
        } catch (E: SQLException) {
            E.printStackTrace()
            SqlError(E).toLeft()
        } catch (E: Exception) {
            E.printStackTrace()
            UnknownFailure(E).toLeft()
        }

    /**
     * The whole list runs inside one transaction. The commit flag is set only when the combined
     * result is Right(true); endTransaction in finally then commits, or without that flag rolls
     * back every insert of the batch.
     */
    @Throws(DMException::class)
    override fun insertList(list: List<UnitEntity>): Either<Failure, Boolean> {
        return try {
            db.activeConnection().beginTransaction()
            // Each insert is wrapped in a lambda, so nothing is written while mapping;
            // runBeforeLeft decides when the inserts run and folds them into one Either of Failure
            // or Boolean.
            val eitherList = list.map { unitEntity ->
                { insertEither(unitEntity) }
            }
            val either = eitherList.runBeforeLeft()
            // This early return happens inside try, so finally still ends the transaction without
            // the success flag and the batch is rolled back.
            if (either is Either.Left<Failure>) return either.a.toLeft()
            val success = (either as Either.Right<Boolean>).b
            // A Right(false) also leaves the flag unset, so the batch is rolled back while the
            // method still returns Right(false).
            if (success) db.activeConnection().setTransactionSuccessful()
            success.toRight()
        } catch (E: Exception) {
            // Any exception here, SQLite or not, becomes a generic LocalDbFailure rather than the
            // specific subtypes the other methods use.
            E.printStackTrace()
            LocalDbFailure(E).toLeft()
        } finally {
            db.activeConnection().endTransaction()
        }
    }

    @Throws(DMException::class)
    override fun update(unitEntity: UnitEntity): Int {
        // Same pattern as insert: one timestamp goes onto the entity and, after mapping,
        // overwrites UPDATED_AT in the ContentValues.
        val updatedAt = timestampInSeconds()
        unitEntity.updatedAt = updatedAt
        val contentValues = UnitEntityToContentValuesMapper().map(unitEntity)
        contentValues.put(DbUnitConst.UPDATED_AT, updatedAt)
        // Rows are matched by the entity's id. update returns the count of rows changed, which is
        // 0 when no row has that id.
        val where = "id = ${unitEntity.id.toSql()}"
        return db.activeConnection().update(DbUnitConst.TABLE, contentValues, where, null)
    }

    override fun updateEither(unitEntity: UnitEntity): Either<Failure, Int> =
        try {
            update(unitEntity).toRight()
        } catch (E: SQLiteDatatypeMismatchException) {
            E.printStackTrace()
            DatatypeMismatch(E).toLeft()
        } catch (E: SQLiteDatabaseLockedException) {
            E.printStackTrace()
            DatabaseLocked(E).toLeft()
        } catch (E: SQLiteDatabaseCorruptException) {
            E.printStackTrace()
            DatabaseCorrupt(E).toLeft()
        } catch (E: SQLiteConstraintException) {
            E.printStackTrace()
            ConstraintError(E).toLeft()
        } catch (E: SQLException) {
            E.printStackTrace()
            SqlError(E).toLeft()
        } catch (E: Exception) {
            E.printStackTrace()
            UnknownFailure(E).toLeft()
        }

    @Throws(DMException::class)
    override fun updateOrInsert(unitEntity: UnitEntity) {
        // For an id not yet stored, update changes 0 rows and insert runs, so the entity ends up
        // with both updatedAt and createdAt set. For a stored id the count is nonzero and no
        // insert happens. Exceptions from either call propagate.
        val affectedRow = update(unitEntity)
        if (affectedRow == 0) insert(unitEntity)
    }

    override fun updateOrInsertEither(unitEntity: UnitEntity): Either<Failure, Unit> =
        try {
            updateOrInsert(unitEntity).toRight()
        } catch (E: SQLiteDatatypeMismatchException) {
            E.printStackTrace()
            DatatypeMismatch(E).toLeft()
        } catch (E: SQLiteDatabaseLockedException) {
            E.printStackTrace()
            DatabaseLocked(E).toLeft()
        } catch (E: SQLiteDatabaseCorruptException) {
            E.printStackTrace()
            DatabaseCorrupt(E).toLeft()
        } catch (E: SQLiteConstraintException) {
            E.printStackTrace()
            ConstraintError(E).toLeft()
        } catch (E: SQLException) {
            E.printStackTrace()
            SqlError(E).toLeft()
        } catch (E: Exception) {
            E.printStackTrace()
            UnknownFailure(E).toLeft()
        }

    override fun getListByName(name: String): Either<Failure, List<UnitEntity>> =
        try {
            // Builds the by-name query from name and maps each cursor row through
            // CursorToUnitEntityMapper; this read has no throwing twin.
            QueryExecutor.getList(db.activeConnection(), SelectUnitsByNameSql(name), CursorToUnitEntityMapper()).toRight()
        } catch (E: SQLiteDatatypeMismatchException) {
            E.printStackTrace()
            DatatypeMismatch(E).toLeft()
        } catch (E: SQLiteDatabaseLockedException) {
            E.printStackTrace()
            DatabaseLocked(E).toLeft()
        } catch (E: SQLiteDatabaseCorruptException) {
            E.printStackTrace()
            DatabaseCorrupt(E).toLeft()
        } catch (E: SQLiteConstraintException) {
            E.printStackTrace()
            ConstraintError(E).toLeft()
        } catch (E: SQLException) {
            E.printStackTrace()
            SqlError(E).toLeft()
        } catch (E: Exception) {
            E.printStackTrace()
            UnknownFailure(E).toLeft()
        }

    @Throws(DMException::class)
    override fun getAll(): List<UnitEntity> {
        // Returns the rows selected by the select-all query, each converted by
        // CursorToUnitEntityMapper.
        return QueryExecutor.getList(db.activeConnection(), SelectAllUnitsSql(), CursorToUnitEntityMapper())
    }

    override fun getAllEither(): Either<Failure, List<UnitEntity>> =
        try {
            getAll().toRight()
        } catch (E: SQLiteDatatypeMismatchException) {
            E.printStackTrace()
            DatatypeMismatch(E).toLeft()
        } catch (E: SQLiteDatabaseLockedException) {
            E.printStackTrace()
            DatabaseLocked(E).toLeft()
        } catch (E: SQLiteDatabaseCorruptException) {
            E.printStackTrace()
            DatabaseCorrupt(E).toLeft()
        } catch (E: SQLiteConstraintException) {
            E.printStackTrace()
            ConstraintError(E).toLeft()
        } catch (E: SQLException) {
            E.printStackTrace()
            SqlError(E).toLeft()
        } catch (E: Exception) {
            E.printStackTrace()
            UnknownFailure(E).toLeft()
        }

    @Throws(DMException::class)
    override fun getTotalCount(): Int {
        // A null from getItem is reported as a count of 0, so callers never receive null.
        return QueryExecutor.getItem(db.activeConnection(), SelectTotalCountFromUnitsSql(), CursorToIntMapper()) ?: 0
    }

    override fun getTotalCountEither(): Either<Failure, Int> =
        try {
            getTotalCount().toRight()
        } catch (E: SQLiteDatatypeMismatchException) {
            E.printStackTrace()
            DatatypeMismatch(E).toLeft()
        } catch (E: SQLiteDatabaseLockedException) {
            E.printStackTrace()
            DatabaseLocked(E).toLeft()
        } catch (E: SQLiteDatabaseCorruptException) {
            E.printStackTrace()
            DatabaseCorrupt(E).toLeft()
        } catch (E: SQLiteConstraintException) {
            E.printStackTrace()
            ConstraintError(E).toLeft()
        } catch (E: SQLException) {
            E.printStackTrace()
            SqlError(E).toLeft()
        } catch (E: Exception) {
            E.printStackTrace()
            UnknownFailure(E).toLeft()
        }

}
