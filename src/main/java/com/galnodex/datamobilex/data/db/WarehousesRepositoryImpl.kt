/*
 * Stores, reads, counts and deletes warehouse rows in the local SQLite database. Most operations
 * come in two forms: one that throws, and an Either form that wraps it and turns each exception
 * into a typed Failure. Writes stamp creation or update times in seconds on the entity before
 * turning it into ContentValues through WarehouseEntityToContentValuesMapper. Reads hand an SQL
 * object and a cursor mapper to QueryExecutor on the connection returned by db.activeConnection().
 * insertList groups its inserts in one transaction that is committed only when the combined result
 * is Right(true).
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
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToWarehouseEntityMapper
import com.galnodex.datamobilex.data.db.mappers.WarehouseEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.CountItemsSql
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.warehousesRepository.SelectTotalCountFromWarehousesSql
import com.galnodex.datamobilex.data.db.sql.warehousesRepository.SelectWarehouseByIdSql
import com.galnodex.datamobilex.data.db.sql.warehousesRepository.SelectWarehouseByNameSql
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

import java.sql.SQLException

/**
 * Gets its db handle and the table-wide removeAll from BaseLocalDbRepository, which is built from
 * the given DatabaseSource.
 */
class WarehousesRepositoryImpl(
    databaseSource: DatabaseSource,
) : BaseLocalDbRepository(databaseSource), WarehousesRepository {

    /**
     * Returns the row id that insertOrThrow reports for the new row. The entity passed in is
     * changed: its createdAt is overwritten with the current time.
     */
    @Throws(DMException::class)
    override fun insert(warehouseEntity: WarehouseEntity): Long {
        val time = timestampInSeconds()
        warehouseEntity.createdAt = time

        return db.activeConnection().insertOrThrow(
            DbWarehouseConst.TABLE,
            null,
            WarehouseEntityToContentValuesMapper().map(warehouseEntity)
                .apply {
                    // Puts the same timestamp that was set on the entity into the column
                    // explicitly, so CREATED_AT is written whatever the mapper itself produces.
                    put(DbWarehouseConst.CREATED_AT, time)
                }
        )
    }

    /**
     * Every exception from insert becomes a Left, so callers such as insertList get failures as
     * values, not thrown exceptions.
     */
    override fun insertEither(warehouseEntity: WarehouseEntity): Either<Failure, Long> {
        return try {
            Right(insert(warehouseEntity))
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(ConstraintError(e))
        } catch (e: Exception) {
            // Clauses are tried in order and the first match wins. Because Exception catches
            // everything, it has to stay last; placed earlier, the specific failure types above it
            // would never be produced. The same order is used in every Either method below.
            e.printStackTrace()
            Left(UnknownFailure(e))
        }
    }

    /**
     * Inserts every item inside one transaction and returns Left with the Failure that
     * runBeforeLeft produced, or Right with its Boolean.
     */
    @Throws(DMException::class)
    override fun insertList(list: List<WarehouseEntity>): Either<Failure, Boolean> {
        return try {
            // Opens the transaction that the finally block closes. The inserts are kept only if it
            // is marked successful before endTransaction runs.
            db.activeConnection().beginTransaction()
            // Each item becomes a deferred call to insertEither, so runBeforeLeft decides when
            // each insert runs rather than all of them running here.
            val res: Either<Failure, Boolean> = list.map<WarehouseEntity, () -> Either<Failure, Long>> { item ->
                fun(): Either<Failure, Long> {
                    return insertEither(item)
                }
            }.runBeforeLeft()
            // A Left is rebuilt as a new Left carrying the same failure, and the transaction is
            // not marked successful, so endTransaction rolls the inserts back.
            when (res) {
                is Either.Left -> Left(res.a)
                is Either.Right -> {
                    // Only Right(true) commits. Right(false) is still returned to the caller, but
                    // the transaction ends without being marked successful, so its inserts are
                    // discarded.
                    if (res.b) db.activeConnection().setTransactionSuccessful()
                    Right(res.b)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Unlike the other methods, any exception here is reported as the general
            // LocalDbFailure rather than sorted by type. Failures from the inserts themselves
            // arrive as Lefts, not exceptions.
            Left(LocalDbFailure(e))
        } finally {
            // Runs on every path, including the Left and Right(false) paths, so the transaction
            // opened above is always ended.
            db.activeConnection().endTransaction()
        }
    }

    /**
     * Returns the number of rows changed. That is 0 when no row has the entity's id, and
     * updateOrInsert relies on this.
     */
    @Throws(DMException::class)
    override fun update(warehouseEntity: WarehouseEntity): Int {
        val time = timestampInSeconds()
        // The entity's updatedAt is overwritten even if no row matches. The same value is also
        // written explicitly into UPDATED_AT below.
        warehouseEntity.updatedAt = time

        // The row is chosen by a WHERE clause built with toSql(warehouseEntity.id) directly in the
        // string, with no bound arguments.
        return db.activeConnection().update(
            DbWarehouseConst.TABLE,
            WarehouseEntityToContentValuesMapper().map(warehouseEntity)
                .apply {
                    put(DbWarehouseConst.UPDATED_AT, time)
                },
            "id = ${toSql(warehouseEntity.id)}",
            null
        )
    }

    override fun updateEither(warehouseEntity: WarehouseEntity): Either<Failure, Int> {
        return try {
            Right(update(warehouseEntity))
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(UnknownFailure(e))
        }
    }

    @Throws(DMException::class)
    override fun updateOrInsert(warehouseEntity: WarehouseEntity) {
        // Example: for an id not yet in the table, update matches 0 rows and insert runs. The
        // entity then reaches insert with updatedAt already set by the update attempt, and
        // createdAt is set as well.
        if (update(warehouseEntity) == 0) insert(warehouseEntity)
    }

    /**
     * Right(Unit) only says that no exception occurred; it does not say whether the row was
     * updated or inserted.
     */
    override fun updateOrInsertEither(warehouseEntity: WarehouseEntity): Either<Failure, Unit> {
        return try {
            updateOrInsert(warehouseEntity)
            Right(Unit)
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(UnknownFailure(e))
        }
    }

    /**
     * Returns every row that SelectWarehouseByIdSql(id) matches, as a list. An empty list means no
     * match.
     */
    @Throws(DMException::class)
    override fun getListById(id: String): List<WarehouseEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectWarehouseByIdSql(id),
            CursorToWarehouseEntityMapper()
        )
    }

    /**
     * Either form of getListById, using the same exception-to-Failure mapping.
     */
    override fun getListByIdEither(id: String): Either<Failure, List<WarehouseEntity>> {
        return try {
            Right(getListById(id))
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(UnknownFailure(e))
        }
    }

    /**
     * Uses QueryExecutor.getItem instead of getList, so at most one entity comes back. The result
     * type is nullable, so Right may carry null.
     */
    override fun getById(id: String): Either<Failure, WarehouseEntity?> {
        return try {
            Right(
                QueryExecutor.getItem(
                    db.activeConnection(),
                    SelectWarehouseByIdSql(id),
                    CursorToWarehouseEntityMapper()
                )
            )
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(UnknownFailure(e))
        }
    }

    /**
     * limit and offset are passed to SelectWarehouseByNameSql for paging. The matching count comes
     * from getTotalCountByName.
     */
    override fun getListByName(
        name: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<WarehouseEntity>> {
        return try {
            Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectWarehouseByNameSql(name, limit, offset),
                    CursorToWarehouseEntityMapper()
                )
            )
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(UnknownFailure(e))
        }
    }

    /**
     * A null result from the count query is reported as 0, so an empty read gives 0, never null.
     */
    @Throws(DMException::class)
    override fun getTotalCount(): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectTotalCountFromWarehousesSql(),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Either form of getTotalCount, using the same exception-to-Failure mapping.
     */
    override fun getTotalCountEither(): Either<Failure, Int> {
        return try {
            Right(getTotalCount())
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(UnknownFailure(e))
        }
    }

    /**
     * Counts rows through CountItemsSql wrapped around the name query built with only the name,
     * read with CursorToQtyMapper. A null count becomes 0.
     */
    override fun getTotalCountByName(name: String): Either<Failure, Int> {
        return try {
            Right(
                QueryExecutor.getItem(
                    db.activeConnection(),
                    CountItemsSql(SelectWarehouseByNameSql(name)),
                    CursorToQtyMapper()
                ) ?: 0
            )
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(UnknownFailure(e))
        }
    }


    /**
     * Clears the whole warehouses table through the base class helper and returns its Int result.
     */
    @Throws(DMException::class)
    override fun removeAll() = removeAll(DbWarehouseConst.TABLE)

    /**
     * Either form of removeAll, using the same exception-to-Failure mapping.
     */
    override fun removeAllEither(): Either<Failure, Int> {
        return try {
            Right(removeAll())
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(UnknownFailure(e))
        }
    }

    /**
     * Returns Right with the number of deleted rows, which is 0 when no row has this id. Like
     * update, the id goes into the WHERE string through toSql.
     */
    override fun removeById(id: String): Either<Failure, Int> {
        return try {
            Right(
                db.activeConnection().delete(
                    DbWarehouseConst.TABLE,
                    "id = ${toSql(id)}",
                    null
                )
            )
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(UnknownFailure(e))
        }
    }
}
