/*
 * Fetches the cloud configuration and applies it, stopping at the first failure. run checks
 * connectivity through NetworkManager, then requests the config from CloudService. It then passes
 * the statistics flag to OperationStatisticsSwitcher and stores the rest through
 * ApplyCloudConfigUseCase, whose result is returned. With no network, NoInternet is returned and
 * no request is made. A failed request returns its failure, and nothing is applied.
 */
package com.galnodex.datamobilex.domain.interactors.cloud.config

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudConfigResponse
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.statistics.OperationStatisticsSwitcher

class LoadAndApplyCloudConfigUseCase(
    private val networkManager: NetworkManager,
    private val cloudService: CloudService,
    private val applyCloudConfigUseCase: ApplyCloudConfigUseCase,
    private val operationStatisticsSwitcher: OperationStatisticsSwitcher,
) : UseCase<UseCase.None, LoadAndApplyCloudConfigUseCase.Params>() {

    object Params

    suspend fun run(): Either<Failure, UseCase.None> = run(Params)

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        // The request is made only when a connection is reported. Otherwise, the NoInternet
        // failure becomes the config result.
        val configResult: Either<Failure, CloudConfigResponse> = when (val connection = checkInternetConnection()) {
            is Either.Left -> Either.Left(connection.a)
            is Either.Right -> getConfig()
        }
        // Both kinds of failure return early here, so neither the statistics setting nor the
        // stored settings change when the config could not be loaded.
        val configResponse = when (configResult) {
            is Either.Left -> return Either.Left(configResult.a)
            is Either.Right -> configResult.b
        }
        // The statistics switch runs before the settings are saved, and it returns nothing to run.
        // A failure from the save below therefore still leaves the statistics choice applied.
        applyOperationStatistics(configResponse)
        return applyConfig(configResponse)
    }

    private fun checkInternetConnection(): Either<Failure, UseCase.None> {
        val isConnected = networkManager.isNetworkConnected()
        // The else branch casts NoInternet to Failure, so toLeft yields a Left typed as Failure,
        // as the declared return type needs.
        return if (isConnected) UseCase.None.toRight()
        else (Failure.License.Cloud.NoInternet as Failure).toLeft()
    }

    private suspend fun getConfig(): Either<Failure, CloudConfigResponse> {
        return cloudService.getConfig()
    }

    private suspend fun applyConfig(configResponse: CloudConfigResponse): Either<Failure, UseCase.None> {
        return applyCloudConfigUseCase.run(ApplyCloudConfigUseCase.Params(configResponse))
    }

    private suspend fun applyOperationStatistics(configResponse: CloudConfigResponse) {
        operationStatisticsSwitcher.run(configResponse.isAllowCollectStatistics)
    }
}
