/*
 * Inserts, updates, deletes and queries client rows in a local SQLite table through the active
 * connection of the inherited db. Most operations come in a throwing form and an Either form, and
 * the Either form wraps the throwing one in runDbCatching, which turns exceptions into Failure
 * values. Writes stamp a timestamp on the entity in seconds before mapping it to content values.
 * Reads build an SQL object and pass it, with a cursor mapper, to QueryExecutor. insertList runs
 * its inserts inside one transaction that commits only on a successful Right result.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.mappers.ClientEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToClientEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.sql.CountItemsSql
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.clientsRepository.SelectClientByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.clientsRepository.SelectClientByIdSql
import com.galnodex.datamobilex.data.db.sql.clientsRepository.SelectClientListByFilterSql
import com.galnodex.datamobilex.data.db.sql.clientsRepository.SelectTotalCountFromClientsSql
import com.galnodex.datamobilex.domain.entities.ClientEntity

import java.sql.SQLException

class ClientsRepositoryImpl(
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), ClientsRepository {

    // Runs a database call and maps known SQL/SQLite errors to failures
    private inline fun <T> runDbCatching(block: () -> T): Either<Failure, T> =
        try {
            // Catches are tried top to bottom, so each specific SQLite exception is matched before
            // the final Exception clause. The java.sql.SQLException clause is outside the Android
            // SQLite exception hierarchy, so Android SQLite errors reach the later clauses.
            Either.Right(block())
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
            // Any other exception, runtime ones included, becomes UnknownFailure, so the Either
            // methods do not rethrow.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }

    @Throws(DMException::class)
    override fun insert(clientEntity: ClientEntity): Long {
        // One `now` value goes both onto the entity and into the row, so the object and the stored
        // row agree. ContentValues.put replaces any CREATED_AT value the mapper already wrote.
        val now = timestampInSeconds()
        clientEntity.createdAt = now
        // insertOrThrow returns the new row id and throws on failure instead of returning -1.
        return db.activeConnection().insertOrThrow(
            DbClientConst.TABLE,
            null,
            ClientEntityToContentValuesMapper().map(clientEntity).apply {
                put(DbClientConst.CREATED_AT, now)
            }
        )
    }

    override fun insertEither(clientEntity: ClientEntity): Either<Failure, Long> = runDbCatching { insert(clientEntity) }

    @Throws(DMException::class)
    override fun insertList(list: List<ClientEntity>): Either<Failure, Boolean> {
        try {
            db.activeConnection().beginTransaction()
            // Each entity is wrapped in a lambda rather than inserted at once, and the list is
            // handed to runBeforeLeft. A Left result is returned as is, and a Right boolean
            // decides whether the transaction is committed.
            list.map { { insertEither(it) } }.run {
                runBeforeLeft(this).let {
                    when (it) {
                        is Either.Left -> return Either.Left(it.a)
                        is Either.Right -> {
                            val isSuccess = it.b
                            // If the transaction is not marked successful, endTransaction in the
                            // finally block rolls back every insert made in this call.
                            if (isSuccess) db.activeConnection().setTransactionSuccessful()
                            return isSuccess.toRight()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures outside the per-row Either path, such as a failing beginTransaction, become
            // LocalDbFailure.
            e.printStackTrace()
            return Failure.MainFailure.LocalDbFailure(e).toLeft()
        } finally {
            // finally also runs after the early returns above, so every beginTransaction is paired
            // with endTransaction.
            db.activeConnection().endTransaction()
        }
    }

    @Throws(DMException::class)
    override fun update(clientEntity: ClientEntity): Int {
        val now = timestampInSeconds()
        clientEntity.updatedAt = now
        // The id is interpolated into the where clause. The call returns the count of changed
        // rows, which is 0 when no row has this id.
        return db.activeConnection().update(
            DbClientConst.TABLE,
            ClientEntityToContentValuesMapper().map(clientEntity).apply { put(DbClientConst.UPDATED_AT, now) },
            "id = ${clientEntity.id.toSqlNotNull()}",
            null
        )
    }

    override fun updateEither(clientEntity: ClientEntity): Either<Failure, Int> = runDbCatching { update(clientEntity) }

    @Throws(DMException::class)
    override fun updateOrInsert(clientEntity: ClientEntity) {
        // Depends on update returning 0 for an unknown id. For a new id, update stamps updatedAt
        // and changes 0 rows, then insert adds createdAt, so the new row carries both timestamps.
        if(update(clientEntity) == 0) insert(clientEntity)
    }

    override fun updateOrInsertEither(clientEntity: ClientEntity): Either<Failure, Unit> = runDbCatching { updateOrInsert(clientEntity) }

    @Throws(DMException::class)
    override fun removeAll(): Int = db.activeConnection().delete(DbClientConst.TABLE, null, null)

    override fun removeAllEither(): Either<Failure, Int> = runDbCatching { removeAll() }

    /**
     * Unlike update, the id goes through toSql here rather than toSqlNotNull.
     */
    override fun removeById(id: String): Either<Failure, Int> =
        runDbCatching { db.activeConnection().delete(DbClientConst.TABLE, "id = ${id.toSql()}", null) }

    @Throws(DMException::class)
    override fun getListById(id: String): List<ClientEntity> =
        QueryExecutor.getList(db.activeConnection(), SelectClientByIdSql(id), CursorToClientEntityMapper())

    override fun getListByIdEither(id: String): Either<Failure, List<ClientEntity>> = runDbCatching { getListById(id) }

    /**
     * The result type allows Right(null) when getItem yields no entity.
     */
    override fun getById(id: String): Either<Failure, ClientEntity?> = runDbCatching {
        QueryExecutor.getItem(db.activeConnection(), SelectClientByIdSql(id), CursorToClientEntityMapper())
    }

    @Throws(DMException::class)
    override fun getListByBarcode(barcode: String): List<ClientEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectClientByBarcodeSql(barcode),
            CursorToClientEntityMapper()
        )
    }

    override fun getListByBarcodeEither(barcode: String): Either<Failure, List<ClientEntity>> = runDbCatching { getListByBarcode(barcode) }

    /**
     * limit and offset are passed straight into the filter query for paging.
     */
    override fun getListByNameOrBarcode(nameOrBarcode: String, limit: Int, offset: Int): Either<Failure, List<ClientEntity>> = runDbCatching {
        QueryExecutor.getList(
            db.activeConnection(),
            SelectClientListByFilterSql(nameOrBarcode, limit, offset),
            CursorToClientEntityMapper()
        )
    }

    @Throws(DMException::class)
    override fun getTotalCount(): Int {
        // A null result from getItem is reported as a count of 0.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectTotalCountFromClientsSql(),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getTotalCountEither(): Either<Failure, Int> = runDbCatching { getTotalCount() }

    override fun getTotalCountByNameOrBarcode(nameOrBarcode: String): Either<Failure, Int> =
        runDbCatching {
            // The filter query is built without limit or offset and wrapped in CountItemsSql, so
            // this counts all matches rather than one page. A null result becomes 0.
            QueryExecutor.getItem(
                db.activeConnection(),
                CountItemsSql(
                    SelectClientListByFilterSql(nameOrBarcode)
                ),
                CursorToQtyMapper()
            ) ?: 0
        }
}
