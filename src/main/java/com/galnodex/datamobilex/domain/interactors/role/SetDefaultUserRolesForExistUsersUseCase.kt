/*
 * Loads every user from the users repository and passes the whole list to
 * SetDefaultUserRolesUseCase, so each stored user who has no roles gets a default one. A failure
 * from either step is returned unchanged as Left. If loading the users fails, no roles are set.
 */
package com.galnodex.datamobilex.domain.interactors.role

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.UsersRepository

class SetDefaultUserRolesForExistUsersUseCase(
    private val usersRepository: UsersRepository,
    private val setDefaultUserRolesUseCase: SetDefaultUserRolesUseCase
) : UseCase<None, SetDefaultUserRolesForExistUsersUseCase.Params>() {

    object Params

    /**
     * This overload supplies the singleton Params, since the use case needs no input.
     */
    suspend fun run(): Either<Failure, None> = run(Params)

    override suspend fun run(params: Params): Either<Failure, None> {

        when (val getResult = usersRepository.getUsers()) {
            is Either.Left -> return Either.Left(getResult.a)
            is Either.Right -> {
                return when (val setResult = setDefaultUserRolesUseCase.run(
                    SetDefaultUserRolesUseCase.Params(
                        getResult.b
                    )
                )) {
                    is Either.Left -> {
                        Either.Left(setResult.a)
                    }

                    is Either.Right -> {
                        Either.Right(None)
                    }
                }
            }
        }
    }
}
