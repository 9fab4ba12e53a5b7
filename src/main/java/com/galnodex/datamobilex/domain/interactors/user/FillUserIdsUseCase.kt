/*
 * Assigns numeric string ids to users whose id is null or empty, skipping any number that is
 * already a user id in the loaded list. run loads all users, then fillUserIds walks them in list
 * order, takes the lowest unused number at or above a running counter, and writes it back row by
 * row. The in-memory list is updated as it goes, so later uniqueness checks see ids assigned
 * earlier in the same pass.
 */
package com.galnodex.datamobilex.domain.interactors.user

import android.database.sqlite.SQLiteDatabase
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.mappers.CursorToUserEntityMapper
import com.galnodex.datamobilex.data.db.mappers.UserEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.userRepository.SelectUsersSql
import com.galnodex.datamobilex.domain.entities.UserEntity

/**
 * Отвечает за заплнение пустых id пользователей.
 */
class FillUserIdsUseCase(
    private val db: SQLiteDatabase
) : UseCase<None, FillUserIdsUseCase.Params>() {
    object Params

    override suspend fun run(params: Params): Either<Failure, None> {
        return when (val users = getUsers()) {
            is Either.Left -> Either.Left(users.a)
            is Either.Right -> fillUserIds(users.b)
        }
    }

    private fun fillUserIds(users: List<UserEntity>): Either<Failure, None> {
        // Example: with ids "1", null, "3", null, the first gap skips 1 and gets "2". The counter
        // then moves to 3, which is taken, so the second gap gets "4".
        var newID = 1
        users.forEach { user ->

            if (user.id.isNullOrEmpty()) {
                while (isUserIdNotUnique(users, newID.toString())) {
                    newID += 1
                }
                user.id = newID.toString()
                val result = updateUser(user)
                // Stops at the first failed update; rows updated before it keep their new ids.
                if (result is Either.Left) {
                    return result.a.toLeft()
                }
                newID += 1
            }
        }
        return None.toRight()
    }

    private fun getUsers(): Either<Failure, List<UserEntity>> {
        val query = SelectUsersSql()
        return QueryExecutor.getList(this.db, query, CursorToUserEntityMapper()).toRight()
    }

    private fun isUserIdNotUnique(users: List<UserEntity>, id: String) = users.any { it.id == id }

    private fun updateUser(user: UserEntity): Either<Failure, Int> {
        val values = UserEntityToContentValuesMapper().map(user).apply {
            put("updated_at", timestampInSeconds())
        }
        // Definiruem viborku.
        val selection = "IFNULL(login, '') = ${user.login.toSqlNotNull()}" +
                " AND IFNULL(user_name, '') = ${user.userName.toSqlNotNull()}"
        return db.update("users", values, selection, null).toRight()
    }

}
