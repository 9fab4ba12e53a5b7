/*
 * Decides whether the app may be used on this device. Access fails with a root denial only when
 * the cloud configuration denies rooted devices and the device reports root; otherwise it succeeds
 * with None.
 */
package com.galnodex.datamobilex.domain.interactors.app

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.core.manager.SettingsManager

class CheckAppAccessUseCase(
    private val settingsManager: SettingsManager,
    private val deviceProvider: DeviceProvider,
) : UseCase<None, CheckAppAccessUseCase.Params>() {

    object Params

    /**
     * Convenience entry point, since Params carries no data.
     */
    suspend fun run(): Either<Failure, None> = run(Params)

    override suspend fun run(params: Params): Either<Failure, None> {
        return checkRootAccessIfNeed()
    }

    private fun checkRootAccessIfNeed(): Either<Failure, None> {
        // Both conditions must hold. Because of the short-circuit, the root check is not even
        // called when the config allows rooted devices.
        return if (settingsManager.cloudConfig().isAppRootDenied && deviceProvider.hasRoot()) {
            Failure.App.AccessDenied.ByRoot.toLeft()
        } else {
            None.toRight()
        }
    }

}
