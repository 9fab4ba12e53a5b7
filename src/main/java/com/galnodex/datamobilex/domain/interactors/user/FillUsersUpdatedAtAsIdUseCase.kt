/*
 * Gives every user with a null updatedAt a distinct sequence number in the updated_at column. run
 * loads all users, then fillUserUpdatedAt walks them in list order and assigns each one the
 * smallest number at or above a running counter that no user in the list already holds. Each user
 * is saved as soon as its value is assigned. The list itself is mutated, so each new value counts
 * as taken for the users that follow.
 */
package com.galnodex.datamobilex.domain.interactors.user

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.mappers.CursorToUserEntityMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.userRepository.SelectUsersSql
import com.galnodex.datamobilex.domain.entities.UserEntity

/**
 * Отвечает за заплнение пустых updatedAt пользователей. Использует updatedAt как
 * порядковый номер, чтобы он не повторялся в нескольких пользователях.
 */
class FillUsersUpdatedAtAsIdUseCase(
    private val db: SQLiteDatabase
) : UseCase<None, FillUsersUpdatedAtAsIdUseCase.Params>() {
    object Params

    override suspend fun run(params: Params): Either<Failure, None> {
        return when (val users = getUsers()) {
            is Either.Left -> Either.Left(users.a)
            is Either.Right -> fillUserUpdatedAt(users.b)
        }
    }

    private fun getUsers(): Either<Failure, List<UserEntity>> {
        val query = SelectUsersSql()
        return QueryExecutor.getList(this.db, query, CursorToUserEntityMapper()).toRight()
    }

    private fun fillUserUpdatedAt(users: List<UserEntity>): Either<Failure, None> {
        // Example: with updatedAt values 1, null, 2, null, the first null gets 3 because 1 and 2
        // are skipped. The counter then moves to 4, so the second null gets 4.
        var newUpdatedAt = 1L
        users.forEach { user ->
            if (user.updatedAt == null) {
                while (isUserUpdatedAtNotUnique(users, newUpdatedAt)) {
                    newUpdatedAt += 1
                }
                user.updatedAt = newUpdatedAt
                val result = updateUser(user)
                // Stops at the first failed update; rows written before it keep their new values.
                if (result is Either.Left) {
                    return result.a.toLeft()
                }
                newUpdatedAt += 1
            }
        }
        return None.toRight()
    }

    private fun isUserUpdatedAtNotUnique(users: List<UserEntity>, updatedAt: Long) =
        users.any { it.updatedAt == updatedAt }

    private fun updateUser(user: UserEntity): Either<Failure, Int> {
        // Only updated_at is written, so the rest of the row is left as it is.
        val values = ContentValues().apply {
            put("updated_at", user.updatedAt)
        }
        // Definiruem viborku.
        val selection = "IFNULL(id, '') = ${user.id.toSqlNotNull()}" +
                " AND IFNULL(user_name, '') = ${user.userName.toSqlNotNull()}"
        return db.update("users", values, selection, null).toRight()
    }

}
