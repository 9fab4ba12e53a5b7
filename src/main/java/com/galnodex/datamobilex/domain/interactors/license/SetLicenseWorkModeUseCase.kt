/*
 * Switches the stored license work mode: it reads the license settings, sets the new mode and
 * clears the token. For Demo only, it also re-enables the demo info flag and resets the support
 * reminder state before saving. It returns None on the right and has no failure branch of its own.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager

class SetLicenseWorkModeUseCase(
    private val settingsManager: SettingsManager
) : UseCase<None, SetLicenseWorkModeUseCase.Params>() {

    data class Params(
        val licenseWorkMode: LicenseWorkMode
    )

    override suspend fun run(params: Params): Either<Failure, None> {
        val settings = settingsManager.license()
        settings.workMode = params.licenseWorkMode
        settings.token = ""

        /**
         * Other modes leave the reminder flags and lastLicenseSupportAt as they were.
         */
        if(params.licenseWorkMode == LicenseWorkMode.Demo) {
            settings.isNeedShowDemoLicenseInfo = true
            settings.lastLicenseSupportAt = null
            settings.doNotRemindLicenseSupportExpired = false
            settings.doNotRemindLicenseSupportByWeek = false
            settings.doNotRemindLicenseSupportByMonth = false
        }

        settingsManager.saveLicense(settings)
        return None.toRight()
    }
}
