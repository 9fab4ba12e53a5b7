/*
 * Reads and writes user rows in the local database through the connection from
 * BaseLocalDbRepository, returning Either so that callers get a Failure instead of a thrown
 * exception. Many methods share one catch chain that maps each SQLite exception type to its own
 * LocalDb failure, and any other Exception becomes UnknownFailure. Writes stamp the entity with a
 * seconds timestamp before turning it into ContentValues. updateOrInsert tries update first and
 * inserts only when no row matched. getUsers inserts the fixed default admin from getDefaultAdmin
 * whenever no stored row is flagged admin, and insertList runs its inserts inside one transaction.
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
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToUserEntityMapper
import com.galnodex.datamobilex.data.db.mappers.UserEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.userRepository.SelectTotalCountFromUsersSql
import com.galnodex.datamobilex.data.db.sql.userRepository.SelectUserByUsernameSql
import com.galnodex.datamobilex.data.db.sql.userRepository.SelectUsersAdminCountSql
import com.galnodex.datamobilex.data.db.sql.userRepository.SelectUsersCountByLoginSql
import com.galnodex.datamobilex.data.db.sql.userRepository.SelectUsersSql
import com.galnodex.datamobilex.domain.entities.UserEntity
import java.sql.SQLException

class UsersRepositoryImpl(
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), UsersRepository {
    /**
     * Delegates to the base class removeAll overload for the user table and wraps whatever Int it
     * returns in Right.
     */
    override fun removeAll(): Either<Failure, Int> = try {
        removeAll(DbUserConst.TABLE).toRight()
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(ex).toLeft()
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(ex).toLeft()
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(ex).toLeft()
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(ex).toLeft()
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(ex).toLeft()
    } catch (ex: Exception) {
        ex.printStackTrace()
        Failure.MainFailure.UnknownFailure(ex).toLeft()
    }

    /**
     * Unlike the other wrappers, this one prints no stack trace and maps
     * android.database.SQLException to CreateDbTableFailure rather than to a LocalDb failure kind.
     */
    override fun addDefault(): Either<Failure, Boolean> = try {
        addDefaultAdmin()
    } catch (ex: android.database.SQLException) {
        Failure.MainFailure.CreateDbTableFailure(ex).toLeft()
    } catch (ex: Exception) {
        Failure.MainFailure.UnknownFailure(ex).toLeft()
    }

    override fun insert(userEntity: UserEntity): Either<Failure, Long> = try {
        // The same timestamp is written onto the caller's entity, so the passed object is changed
        // even when the insert later fails.
        val createdAt = timestampInSeconds()
        userEntity.createdAt = createdAt
        // CREATED_AT is put after mapping, so the column gets this timestamp whatever the mapper
        // wrote for it.
        val contentValues = UserEntityToContentValuesMapper().map(userEntity).apply {
            put(DbUserConst.CREATED_AT, createdAt)
        }
        // insertOrThrow throws instead of returning -1, so a conflict reaches the catches below
        // (for example as ConstraintError) rather than coming back as a bad row id.
        val rowId = db.activeConnection().insertOrThrow(DbUserConst.TABLE, null, contentValues)
        rowId.toRight()
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(ex).toLeft()
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(ex).toLeft()
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(ex).toLeft()
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(ex).toLeft()
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(ex).toLeft()
    } catch (ex: Exception) {
        ex.printStackTrace()
        Failure.MainFailure.UnknownFailure(ex).toLeft()
    }

    override fun addDefaultAdmin(): Either<Failure, Boolean> = try {
        // A Left from insert is passed on unchanged, and a Right row id is reduced to true.
        when (val insertResult = this.insert(this.getDefaultAdmin())) {
            is Either.Left -> Either.Left(insertResult.a)
            is Either.Right -> true.toRight()
        }
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(ex).toLeft()
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(ex).toLeft()
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(ex).toLeft()
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(ex).toLeft()
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(ex).toLeft()
    } catch (ex: Exception) {
        ex.printStackTrace()
        Failure.MainFailure.UnknownFailure(ex).toLeft()
    }

    override fun update(userEntity: UserEntity): Either<Failure, Int> = try {
        val updatedAt = timestampInSeconds()
        // The caller's entity gets updatedAt even if the update fails or matches no row.
        userEntity.updatedAt = updatedAt
        val contentValues = UserEntityToContentValuesMapper().map(userEntity).apply {
            put(DbUserConst.UPDATED_AT, updatedAt)
        }
        // toSql renders the id into the WHERE text directly, and no bind arguments are passed.
        val condition = "id = ${userEntity.id.toSql()}"
        val rowsUpdated = db.activeConnection().update(
            DbUserConst.TABLE,
            contentValues,
            condition,
            null
        )
        // A count of 0 means no row had this id, and updateOrInsert depends on exactly that value.
        rowsUpdated.toRight()
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(ex).toLeft()
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(ex).toLeft()
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(ex).toLeft()
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(ex).toLeft()
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(ex).toLeft()
    } catch (ex: Exception) {
        ex.printStackTrace()
        Failure.MainFailure.UnknownFailure(ex).toLeft()
    }

    /**
     * This method has no catches of its own because update and insert already turn exceptions into
     * Left. For example, Right(0) from update leads to an insert, while Right(1) returns Unit at
     * once. On the insert path the entity already carries the updatedAt set by the update attempt.
     */
    override fun updateOrInsert(userEntity: UserEntity): Either<Failure, Unit> {
        return when (val updateResult = this.update(userEntity)) {
            is Either.Left -> Either.Left(updateResult.a)
            is Either.Right -> if (updateResult.b == 0) {
                when (val insertResult = this.insert(userEntity)) {
                    is Either.Left -> Either.Left(insertResult.a)
                    is Either.Right -> Either.Right(Unit)
                }
            } else {
                Unit.toRight()
            }
        }
    }

    @Throws(DMException::class)
    override fun insertList(list: List<UserEntity>): Either<Failure, Boolean> {
        return try {
            // Rows are committed only when setTransactionSuccessful runs. The finally block ends
            // the transaction on every path, so a Left, a false result or an exception rolls back
            // all inserts made here.
            db.activeConnection().beginTransaction()
            // Each insert is wrapped in a lambda rather than called here, so nothing is written
            // until runBeforeLeft invokes them.
            val mappedList = list.map { item -> { this.insert(item) } }
            when (val result = runBeforeLeft(mappedList)) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> {
                    // A Right(false) is returned as is, but without marking the transaction
                    // successful, so its inserts are not kept.
                    val success: Boolean = result.b
                    if (success) {
                        db.activeConnection().setTransactionSuccessful()
                    }
                    success.toRight()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Here every exception becomes LocalDbFailure, not the specific LocalDb kinds used by
            // the other methods.
            Failure.MainFailure.LocalDbFailure(ex).toLeft()
        } finally {
            db.activeConnection().endTransaction()
        }
    }

    override fun removeUser(userEntity: UserEntity): Either<Failure, Unit> = try {
        val condition = "id = ${userEntity.id.toSql()}"
        // The delete count is ignored, so the result is Right(Unit) even when no row had this id.
        db.activeConnection().delete(DbUserConst.TABLE, condition, null)
        Unit.toRight()
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(ex).toLeft()
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(ex).toLeft()
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(ex).toLeft()
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(ex).toLeft()
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(ex).toLeft()
    } catch (ex: Exception) {
        ex.printStackTrace()
        Failure.MainFailure.UnknownFailure(ex).toLeft()
    }

    /**
     * The Either from removeUser is discarded, so a failed delete goes unreported. The row is
     * matched by the fixed default id only, whatever its login.
     */
    override fun removeDefaultAdmin() {
        this.removeUser(this.getDefaultAdmin())
    }

    /**
     * A new instance is built on each call. Only id, login and userName are set, and every other
     * field keeps the UserEntity default.
     */
    override fun getDefaultAdmin(): UserEntity = UserEntity().apply {
        id = UsersRepository.DEFAULT_ADMIN_ID
        login = UsersRepository.DEFAULT_ADMIN_LOGIN
        userName = "Администратор"
    }

    /**
     * A query that yields no item gives 0. There is no catch here, so database exceptions reach
     * the caller.
     */
    override fun getAdminCount(): Int {
        val mapper = CursorToIntMapper()
        return QueryExecutor.getItem(db.activeConnection(), SelectUsersAdminCountSql(), mapper)
            ?: 0
    }

    /**
     * A query that yields no item counts as 0; the default admin exists when the count is positive.
     */
    override fun isExistDefaultAdmin(): Boolean {
        // Проверка по логину
        val mapper = CursorToIntMapper()
        // The match is by the default login, not by DEFAULT_ADMIN_ID, so a row with that login
        // under another id also counts.
        return (QueryExecutor.getItem(
            db.activeConnection(),
            SelectUsersCountByLoginSql(UsersRepository.DEFAULT_ADMIN_LOGIN),
            mapper
        ) ?: 0) > 0
    }

    /**
     * When no row has isAdmin, which includes an empty table, the default admin is inserted and a
     * new getDefaultAdmin() instance is appended if the insert succeeded. That appended entity is not
     * the row read back,
     * so it has no createdAt. This relies on getList returning a mutable list.
     */
    override fun getUsers(): Either<Failure, List<UserEntity>> = try {
        val mapper = CursorToUserEntityMapper()
        val resultList = QueryExecutor.getList(db.activeConnection(), SelectUsersSql(), mapper).toMutableList()
        if (resultList.none { it.isAdmin }) {
            // A Left from addDefaultAdmin is dropped: the list is still returned as Right, just as
            // it was read, with no admin in it.
            if (this.addDefaultAdmin() is Either.Right) {
                resultList.add(this.getDefaultAdmin())
            }
        }
        resultList.toRight()
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(ex).toLeft()
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(ex).toLeft()
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(ex).toLeft()
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(ex).toLeft()
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(ex).toLeft()
    } catch (ex: Exception) {
        ex.printStackTrace()
        Failure.MainFailure.UnknownFailure(ex).toLeft()
    }

    /**
     * There is no catch here, so query exceptions propagate. Only a missing row becomes a Left,
     * NotFoundByUsername, which carries the searched username.
     */
    override fun getUserByUsername(username: String): Either<Failure, UserEntity> {
        val mapper = CursorToUserEntityMapper()
        val user =
            QueryExecutor.getItem(db.activeConnection(), SelectUserByUsernameSql(username), mapper)
        return user?.toRight()
            ?: Failure.MainFailure.Dictionary.Users.NotFoundByUsername(username).toLeft()
    }

    override fun getTotalCount(): Either<Failure, Int> = try {
        val mapper = CursorToIntMapper()
        // A missing count item becomes Right(0), the same as an empty table.
        val result =
            QueryExecutor.getItem(db.activeConnection(), SelectTotalCountFromUsersSql(), mapper)
                ?: 0
        result.toRight()
    } catch (ex: SQLException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(ex).toLeft()
    } catch (ex: SQLiteDatatypeMismatchException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(ex).toLeft()
    } catch (ex: SQLiteDatabaseLockedException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(ex).toLeft()
    } catch (ex: SQLiteDatabaseCorruptException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(ex).toLeft()
    } catch (ex: SQLiteConstraintException) {
        ex.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(ex).toLeft()
    } catch (ex: Exception) {
        ex.printStackTrace()
        Failure.MainFailure.UnknownFailure(ex).toLeft()
    }
}
