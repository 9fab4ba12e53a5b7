/*
 * Checks an entered password against the stored password of the user found by username, and
 * returns false on a mismatch rather than a failure.
 */
package com.galnodex.datamobilex.domain.interactors.signIn

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.UsersRepository

class IsCorrectUserPasswordUseCase(private val usersRepository: UsersRepository) :
    UseCase<Boolean, IsCorrectUserPasswordUseCase.Params>() {

    data class Params(
        val username: String,
        val password: String?
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * A lookup failure is passed on as Left; the comparison uses Kotlin equality, so a null
         * entered password gives true only when the stored value is also null.
         */
        return when (val user = usersRepository.getUserByUsername(params.username)) {
            is Either.Left -> Either.Left(user.a)
            is Either.Right -> toRight(user.b.password == params.password)
        }
    }

}
