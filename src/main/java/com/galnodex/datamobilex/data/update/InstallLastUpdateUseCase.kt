/*
 * Installs the locally stored update by reading the local update info from the repository and,
 * only when that read succeeds, passing it to the repository's install call.
 */
package com.galnodex.datamobilex.data.update

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

/**
 * Use Case для установки последнего обновления.
 * */
class InstallLastUpdateUseCase(
    private val updatesRepository: UpdatesRepository
) : UseCase<UseCase.None, UseCase.None?>() {
    /**
     * params is ignored. A Left from the info read is rewrapped and returned, so installation is
     * never attempted.
     */
    override suspend fun run(params: None?): Either<Failure, None> =
        when (val either: Either<Failure, AppLocalUpdateInfo> = updatesRepository.localUpdatesInfo()) {
            is Either.Left -> Either.Left(either.a)
            is Either.Right -> updatesRepository.installLocalUpdate(either.b)
        }
}
