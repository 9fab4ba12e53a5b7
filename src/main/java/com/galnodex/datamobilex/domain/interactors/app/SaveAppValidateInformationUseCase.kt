/*
 * Records the current time, in seconds, as the verification timestamp in the saved app settings.
 * VerifyAppValidateInformationUseCase later compares the clock against this stored value.
 */
package com.galnodex.datamobilex.domain.interactors.app

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.SettingsManager

class SaveAppValidateInformationUseCase(
    private val settingsManager: SettingsManager
) : UseCase<None, SaveAppValidateInformationUseCase.Params>() {

    object Params

    suspend fun run(): Either<Failure, None> = run(Params)

    override suspend fun run(params: Params): Either<Failure, None> {
        // The app settings object is read, changed and then saved back, so the new timestamp
        // persists only through saveApp.
        val app = settingsManager.app()
        app.applicationVerifyTimestamp = timestampInSeconds()
        settingsManager.saveApp(app)
        return None.toRight()
    }
}
