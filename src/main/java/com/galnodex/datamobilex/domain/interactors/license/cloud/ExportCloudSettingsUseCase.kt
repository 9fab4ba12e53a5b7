/*
 * Reads the shared settings as a cloud settings payload and uploads it through the cloud service,
 * reducing a successful upload to UseCase.None. A failure while building the payload skips the
 * upload, and either failure is passed on unchanged as a Left.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository

class ExportCloudSettingsUseCase(
    private val cloudService: CloudService,
    private val sharedSettingsRepository: SharedSettingsRepository
) : UseCase<UseCase.None, ExportCloudSettingsUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        // The upload runs only when the settings converted to a Right, so a bad local settings
        // state never reaches the network.
        val response: Either<Failure, Unit> = when (val settings = sharedSettingsRepository.asCloudSettings()) {
            is Either.Left -> Either.Left(settings.a)
            is Either.Right -> cloudService.putSettings(settings.b)
        }

        // The Unit from the upload carries no data, so success is re-wrapped as UseCase.None to
        // match the declared result type.
        return when (response) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> UseCase.None.toRight()
        }
    }
}
