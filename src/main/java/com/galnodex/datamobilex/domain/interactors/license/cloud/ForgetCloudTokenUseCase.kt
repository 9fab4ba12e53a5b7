/*
 * Blanks the token in the stored license and saves the license back, reporting true on completion.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager

class ForgetCloudTokenUseCase(
    private val settingsManager: SettingsManager,
) : UseCase<Boolean, ForgetCloudTokenUseCase.Params>() {

    object Params

    /**
     * Lets callers skip passing the Params singleton, which carries no data.
     */
    suspend fun run(): Either<Failure, Boolean> = run(Params)

    override suspend fun run(params: Params): Either<Failure, Boolean> = forgetToken()

    /**
     * Reads, edits and saves in that order, so other license fields loaded from settingsManager
     * are written back as they were and only the token changes.
     */
    private fun forgetToken(): Either<Failure, Boolean> {
        val license = settingsManager.license()
        license.token = ""
        settingsManager.saveLicense(license)

        // No Left is produced here, so callers only ever see true.
        return true.toRight()
    }
}
