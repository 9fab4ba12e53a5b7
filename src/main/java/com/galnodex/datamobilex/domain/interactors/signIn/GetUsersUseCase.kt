/*
 * Loads every user from the repository for sign-in and turns an empty list into a failure, so a
 * caller that receives Right always gets at least one user.
 */
package com.galnodex.datamobilex.domain.interactors.signIn

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.entities.UserEntity

class GetUsersUseCase(private val usersRepository: UsersRepository) :
    UseCase<List<UserEntity>, GetUsersUseCase.Params>() {

    object Params

    override suspend fun run(params: Params): Either<Failure, List<UserEntity>> {
        // Repository failures are passed on unchanged; only a successful load goes on to the
        // emptiness check.
        return when (val users = usersRepository.getUsers()) {
            is Either.Left -> Either.Left(users.a)
            is Either.Right -> verifyUserList(users.b)
        }
    }

    private fun verifyUserList(users: List<UserEntity>): Either<Failure, List<UserEntity>> {
        return if (users.isEmpty()) Either.Left(Failure.MainFailure.Dictionary.Users.Empty)
        else Either.Right(users)
    }

}
