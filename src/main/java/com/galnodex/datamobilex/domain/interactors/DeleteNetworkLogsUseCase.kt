/*
 * Deletes the network logs kept in local storage and returns None as a Right. Any value the
 * storage call returns is ignored, so run reports success whenever that call returns.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.file.LocalStorageRepository

class DeleteNetworkLogsUseCase(private val localStorageRepository: LocalStorageRepository) :
    UseCase<None, None>() {

    override suspend fun run(params: None): Either<Failure, None> {
        localStorageRepository.deleteNetworkLogs()
        return None.toRight()
    }
}
