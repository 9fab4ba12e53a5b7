/*
 * Unbinds the cloud license in three steps: it checks for a network connection, asks CloudService
 * to unbind, and clears the license locally only if both succeed. Clearing sets the license
 * provider to none and saves the settings license with its token emptied. A missing connection or
 * a failed remote call returns a Left and leaves the local license as it was.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

class UnbindCloudLicenseUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val networkManager: NetworkManager,
    private val cloudService: CloudService
) : UseCase<UseCase.None, UnbindCloudLicenseUseCase.Params>() {

    /**
     * Convenience entry point, because Params carries no data.
     */
    suspend fun run(): Either<Failure, None> = run(Params())

    override suspend fun run(params: Params): Either<Failure, None> {
        val unbindResult: Either<Failure, List<Any>> = when (val connection = checkInternetConnection()) {
            is Either.Left -> Either.Left(connection.a)
            is Either.Right -> unbindLicense()
        }
        return when (unbindResult) {
            is Either.Left -> Either.Left(unbindResult.a)
            is Either.Right -> dropLicense()
        }
    }

    private fun checkInternetConnection(): Either<Failure, None> {
        return if (networkManager.isNetworkConnected())
            None.toRight()
        else
            Failure.License.Cloud.NoInternet.toLeft()
    }

    private suspend fun unbindLicense(): Either<Failure, List<Any>> = cloudService.unbindLicense()

    private fun dropLicense(): Either<Failure, None> {
        licenseProvider.setNoneLicense()
        // The settings license object is changed in place and then passed to saveLicense, so the
        // emptied token is persisted as well.
        settingsManager.license().apply {
            token = ""
        }.also { settingsManager.saveLicense(it) }
        return None.toRight()
    }

    class Params
}
