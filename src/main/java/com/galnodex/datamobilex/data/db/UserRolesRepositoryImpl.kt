/*
 * Stores and reads user-role links in a local SQLite table through the connection from the base
 * repository, and turns database exceptions into an Either Left holding a Failure instead of
 * throwing them. update and insert are the building blocks. updateOrInsert chains the two, and
 * insertList runs insert for each entity inside one transaction, so a batch that fails is rolled
 * back as a whole. getCountByUser reads the same table and removeAll clears it.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.DbUserRolesConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.UserRolesEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.role.SelectCountFromUserRolesByUserSql
import com.galnodex.datamobilex.domain.entities.UserRoleEntity

import java.sql.SQLException

class UserRolesRepositoryImpl(
    databaseSource: DatabaseSource,
) : BaseLocalDbRepository(databaseSource), UserRolesRepository {

    /**
     * Rewrites the row that matches both the entity's userId and roleId and returns how many rows
     * changed. The count is 0 when that pair is absent, and updateOrInsert relies on that 0 to
     * decide to insert.
     */
    override fun update(userRoleEntity: UserRoleEntity): Either<Failure, Int> {
        try {
            val result = db
                .activeConnection()
                .update(
                    DbUserRolesConst.TABLE,
                    UserRolesEntityToContentValuesMapper().map(userRoleEntity),
                    """user_id = ?
 AND role_id = ?""",
                    arrayOf(userRoleEntity.userId, userRoleEntity.roleId)
                )
            return Right(result)
        } catch (ex: SQLException) {
            // Each catch maps its exception type to a matching LocalDb failure, and anything else
            // becomes UnknownFailure. The general Exception clause is last so the specific clauses
            // are reached first.
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    override fun insert(userRoleEntity: UserRoleEntity): Either<Failure, Long> {
        try {
            // insertOrThrow raises an exception on a failed insert, such as a constraint
            // violation, instead of returning -1, so failures land in the catches below and Right
            // carries the new row id.
            val id = db
                .activeConnection()
                .insertOrThrow(DbUserRolesConst.TABLE, null,
                    UserRolesEntityToContentValuesMapper().map(userRoleEntity))
            return Right(id)
        } catch (ex: SQLException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    @Throws(DMException::class)
    override fun insertList(list: List<UserRoleEntity>): Either<Failure, Boolean> {
        try {
            // Every insert shares this transaction. It ends in finally and commits only if
            // setTransactionSuccessful was called; otherwise all inserts of the batch are rolled
            // back.
            db.activeConnection().beginTransaction()
            // Each insert is wrapped in a lambda so it runs only when runBeforeLeft invokes it,
            // not while the list is built.
            val runner = list.map { role -> { insert(role) } }
            when (val result = runBeforeLeft(runner)) {
                is Left -> return result
                is Right -> {
                    // A Right of false, like a Left, never marks the transaction successful, so
                    // the batch is rolled back in finally.
                    if (result.b)
                        db.activeConnection().setTransactionSuccessful()
                    return result.b.toRight()
                }
            }
        } catch (ex: Exception) {
            // insert returns its own errors as Left, so exceptions caught here come from the
            // transaction calls or from runBeforeLeft.
            ex.printStackTrace()
            return Failure.MainFailure.LocalDbFailure(ex).toLeft()
        } finally {
            db.activeConnection().endTransaction()
        }
    }

    /**
     * Tries update first and inserts only when no row matched. An update changing 2 rows returns
     * Right(2); one changing 0 rows inserts and returns Right(1), dropping the new row id. A Left
     * from either step is returned as is and stops the sequence.
     */
    override fun updateOrInsert(userRoleEntity: UserRoleEntity): Either<Failure, Int> {
        when (val updated = update(userRoleEntity)) {
            is Left -> return Left(updated.a)
            is Right -> {
                val updateResult = updated.b.toInt()
                if (updateResult > 0) return Right(updateResult)
            }
        }
        when (val inserted = insert(userRoleEntity)) {
            is Left -> return Left(inserted.a)
            is Right -> return Right(1)
        }
    }

    override fun removeAll(): Either<Failure, Int> {
        return removeAllEither(DbUserRolesConst.TABLE)
    }


    /**
     * Runs the per-user count query and reads the value through the mapper. A null item from
     * QueryExecutor is reported as 0 rather than as a failure.
     */
    override fun getCountByUser(userId: String): Either<Failure, Int> {
        try {
            val result = QueryExecutor.getItem(
                db.activeConnection(),
                SelectCountFromUserRolesByUserSql(userId),
                CursorToIntMapper()
            ) ?: 0
            return Right(result)
        } catch (ex: SQLException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatatypeMismatch(ex))
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseLocked(ex))
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(ex))
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.ConstraintError(ex))
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

}
