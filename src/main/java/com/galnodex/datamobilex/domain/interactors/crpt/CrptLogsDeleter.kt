/*
 * Deletes the Crpt logs kept by the local storage repository, as a use case that takes no
 * parameters.
 */
package com.galnodex.datamobilex.domain.interactors.crpt

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository

class CrptLogsDeleter(private val localStorageRepository: LocalStorageRepository) : SimpleUseCase {

    suspend fun run(): Either<Failure, UseCase.None> {
        // The result of this call is not checked, so run returns Right unless the call throws, and
        // any exception passes up to the caller.
        localStorageRepository.deleteCrptLogs()
        return UseCase.None.toRight()
    }

}
