/*
 * Reads and writes user roles in the local SQLite database through db.activeConnection(), and
 * every operation returns an Either: Right carries the rows, row id, affected count or total, and
 * Left carries a Failure. Queries run through QueryExecutor with an SQL object and a cursor
 * mapper. Writes turn a RoleEntity into ContentValues. Each single operation maps SQLite
 * exceptions to a matching LocalDb failure, or to UnknownFailure for anything else. updateOrInsert
 * chains update and insert, and insertList runs repeated inserts inside one transaction.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.DbRoleConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToRoleEntityMapper
import com.galnodex.datamobilex.data.db.mappers.RoleEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.role.SelectRolesByUserIdSql
import com.galnodex.datamobilex.data.db.sql.role.SelectTotalCountFromRolesSql
import com.galnodex.datamobilex.domain.entities.RoleEntity
import android.database.SQLException

/**
 * The db connection source used by every method is inherited from BaseLocalDbRepository, which
 * receives the DatabaseSource passed in here.
 */
class RolesRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource), RolesRepository {

    /**
     * Runs SelectRolesByUserIdSql for the given user, and CursorToRoleEntityMapper turns each
     * cursor row into a RoleEntity in the returned list.
     */
    override fun getUserRoles(userId: String): Either<Failure, List<RoleEntity>> {
        return try {
            val roles = QueryExecutor.getList(
                db.activeConnection(),
                SelectRolesByUserIdSql(userId),
                CursorToRoleEntityMapper()
            )
            roles.toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }
    }

    /**
     * Matches the row by id through a bound placeholder and returns the number of rows changed,
     * which is 0 when no role has that id; updateOrInsert relies on that 0.
     */
    override fun update(roleEntity: RoleEntity): Either<Failure, Int> {
        return try {
            val result = db.activeConnection().update(
                DbRoleConst.TABLE,
                RoleEntityToContentValuesMapper().map(roleEntity),
                "id = ?",
                arrayOf(roleEntity.id)
            )
            result.toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }
    }

    /**
     * insertOrThrow throws on failure instead of returning -1, so a constraint violation such as a
     * duplicate id reaches the ConstraintError branch; on success the new row id is returned.
     */
    override fun insert(roleEntity: RoleEntity): Either<Failure, Long> {
        return try {
            val result = db.activeConnection().insertOrThrow(
                DbRoleConst.TABLE,
                null,
                RoleEntityToContentValuesMapper().map(roleEntity)
            )
            result.toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }
    }

    /**
     * Each insert is wrapped in a lambda so it only runs when runBeforeLeft calls it. All inserts
     * share one transaction. For example, if the second of three inserts fails with
     * ConstraintError, that failure is returned and the transaction is never marked successful, so
     * the first insert is rolled back as well.
     */
    override fun insertList(list: List<RoleEntity>): Either<Failure, Boolean> {
        try {
            db.activeConnection().beginTransaction()
            // Inserts run one by one and stop at the first failure
            when (val result = list.map { { insert(it) } }.runBeforeLeft()) {
                is Either.Left -> return result.a.toLeft()
                is Either.Right -> {
                    // The transaction is committed only when the combined result is true; a false
                    // result still ends the transaction without the mark, so nothing is kept.
                    if (result.b) db.activeConnection().setTransactionSuccessful()
                    return result.b.toRight()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Errors outside the inserts, such as from beginTransaction, surface here as
            // LocalDbFailure rather than as the specific LocalDb subtypes.
            return Failure.MainFailure.LocalDbFailure(e).toLeft()
        } finally {
            // The finally block runs on every return path, so each beginTransaction is paired with
            // exactly one endTransaction.
            db.activeConnection().endTransaction()
        }
    }

    /**
     * Tries update first and inserts only when no row matched. For example, an existing id gives
     * Right(1) from the update, while a new id gives 0, then an insert, then Right(1). The
     * inserted row id is dropped, and a failure at either step is passed through as Left.
     */
    override fun updateOrInsert(roleEntity: RoleEntity): Either<Failure, Int> {
        return when (val updateResult = update(roleEntity)) {
            is Either.Left -> updateResult.a.toLeft()
            is Either.Right -> if (updateResult.b > 0) {
                updateResult.b.toRight()
            } else {
                when (val insertResult = insert(roleEntity)) {
                    is Either.Left -> insertResult.a.toLeft()
                    is Either.Right -> 1.toRight()
                }
            }
        }
    }

    /**
     * Delegates to the base-class helper, passing the roles table name.
     */
    override fun removeAll(): Either<Failure, Int> {
        return removeAllEither(DbRoleConst.TABLE)
    }

    /**
     * Reads a single integer with SelectTotalCountFromRolesSql. A null result from getItem becomes
     * 0, so success always carries a number.
     */
    override fun getTotalCount(): Either<Failure, Int> {
        return try {
            val totalCount = QueryExecutor.getItem(
                db.activeConnection(),
                SelectTotalCountFromRolesSql(),
                CursorToIntMapper()
            ) ?: 0
            totalCount.toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }
    }
}
