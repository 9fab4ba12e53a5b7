/*
 * Records in the cloud that system data was unloaded, then resets system settings to their
 * defaults. For a Cloud license, run first requires a network connection, then builds an unload
 * record from the stored settings and posts it through the cloud service. Only a successful post,
 * or having nothing to post, leads to the reset. For any other license variant the reset happens
 * at once, with no network call. Failures pass through unchanged as Left values.
 */
package com.galnodex.datamobilex.domain.interactors.unloadSystemData

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.response.cloud.UnloadSystemDataEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

class SendUnloadSystemDataInfoUseCase(
    private val settingsManager: SettingsManager,
    private val cloudService: CloudService,
    private val networkManager: NetworkManager,
    private val licenseProvider: LicenseProvider
) : UseCase<None, SendUnloadSystemDataInfoUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Either<Failure, None> {
        // Non-Cloud licenses skip both the connectivity check and the upload.
        if (licenseProvider.license().variant != LicenseVariant.Cloud) return restoreDefaultSystemSettings()

        val unloadDataResult: Either<Failure, None> = when (val connection = checkInternetConnection()) {
            is Either.Left -> Either.Left(connection.a)
            is Either.Right -> sendUnloadedSystemDataInfo()
        }

        // Settings are restored only after the unload info was sent successfully.
        return when (unloadDataResult) {
            is Either.Left -> Either.Left(unloadDataResult.a)
            is Either.Right -> restoreDefaultSystemSettings()
        }
    }

    private suspend fun sendUnloadedSystemDataInfo(): Either<Failure, None> {
        // With no recorded unload there is nothing to report; this counts as success, so run still
        // resets the settings.
        val unloadSystemDataEntity = getToUnloadSystemDataEntity() ?: return None.toRight()

        return when (val result = cloudService.setSystemDataUnloaded(unloadSystemDataEntity)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(None)
        }
    }

    private fun getToUnloadSystemDataEntity(): UnloadSystemDataEntity? {
        val systemSettings = settingsManager.systemSettings()

        // Both the unload time and the unload type must be present; if either is missing, no
        // record is built.
        val unloadedDateTime = systemSettings.systemDataUnloadedAt ?: return null
        val unloadedByType = systemSettings.systemDataWasUnloadByType ?: return null

        return UnloadSystemDataEntity(unloadedDateTime, unloadedByType.cloudId)
    }

    /**
     * The cast widens the NoInternet object to Failure, so that toLeft yields an Either<Failure,
     * None>.
     */
    private fun checkInternetConnection(): Either<Failure, None> = if (networkManager.isNetworkConnected()) None.toRight()
    else (Failure.License.Cloud.NoInternet as Failure).toLeft()

    private suspend fun restoreDefaultSystemSettings(): Either<Failure, None> {
        settingsManager.restoreDefaultSystemSettings()
        return None.toRight()
    }
}
