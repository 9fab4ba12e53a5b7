/*
 * Clears all service logs through the repository and maps its result. A Right of any value becomes
 * Right(None), and a Left is passed on with the same failure, so callers learn only whether it
 * worked, not what removeAll returned.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.ServiceLogsRepository

class DeleteServiceLogsUseCase(private val serviceLogsRepository: ServiceLogsRepository) :
    UseCase<None, None>() {
    override suspend fun run(params: None): Either<Failure, None> {
        return when (val result = serviceLogsRepository.removeAll()) {
            is Either.Right -> Either.Right(None)
            is Either.Left -> Either.Left(result.a)
        }
    }
}
