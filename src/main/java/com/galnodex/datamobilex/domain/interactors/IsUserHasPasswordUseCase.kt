/*
 * Looks up a user by name through the repository and turns the stored password into a Boolean
 * result, passing any lookup failure straight through.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.UsersRepository

class IsUserHasPasswordUseCase(private val usersRepository: UsersRepository) : UseCase<Boolean, IsUserHasPasswordUseCase.Params>() {

	class Params(val username: String)

	override suspend fun run(params: Params): Either<Failure, Boolean> {
		val userResult = usersRepository.getUserByUsername(params.username)
		return when (userResult) {
			is Either.Left -> Either.Left(userResult.a)
			is Either.Right -> {
				// The result is true only when the stored password string is empty, and false
				// otherwise.
				userResult.b.password.isEmpty().toRight()
			}
		}
	}
}
