/*
 * Downloads settings through CloudService, converts the response with
 * StringSettingsToCloudSettingsMapper and saves the result through SharedSettingsRepository. A
 * download failure is returned unchanged. On success, the repository's save result becomes the use
 * case's result. Params carries no data.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository
import com.galnodex.datamobilex.data.sharedSettings.StringSettingsToCloudSettingsMapper

class ImportCloudSettingsUseCase(
    private val cloudService: CloudService,
    private val sharedSettingsRepository: SharedSettingsRepository
) : UseCase<None, ImportCloudSettingsUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Either<Failure, None> {
        cloudService.getSettings().run {
            when (this) {
                is Either.Right -> {
                    // A new mapper is created on each run, and only the Right payload of
                    // getSettings is mapped.
                    val cloudSettings = StringSettingsToCloudSettingsMapper().map(this.b)
                    return sharedSettingsRepository.saveFromCloudSettings(cloudSettings)
                }

                is Either.Left -> return Either.Left(this.a)
            }
        }
    }

}
