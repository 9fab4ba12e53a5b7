/*
 * Switches the license work mode in four ordered steps, returning at the first Left. First, demo
 * data licensing is disabled only when the current mode is Demo. Then the new mode is stored and
 * the license is initialised again with the flag true. Last, demo data licensing is enabled only
 * when the new mode is Demo.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.ifEitherOrTrue
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.domain.interactors.data.demo.DisableDemoDataLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.data.demo.EnableDemoDataLicenseUseCase

class ChangeLicenseWorkModeUseCase(
    private val disableDemoDataLicenseUseCase: DisableDemoDataLicenseUseCase,
    private val enableDemoDataLicenseUseCase: EnableDemoDataLicenseUseCase,
    private val initLicenseUseCase: InitLicenseUseCase,
    private val setLicenseWorkModeUseCase: SetLicenseWorkModeUseCase
) : UseCase<Boolean, ChangeLicenseWorkModeUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // This check uses the old mode, before the new one is stored, so a Demo-to-Demo change
        // still disables and then re-enables demo data.
        val disabled = ifEitherOrTrue(params.currentLicenseWorkMode == LicenseWorkMode.Demo) {
            disableDemoDataLicenseUseCase.run()
        }
        if (disabled is Either.Left) return Either.Left(disabled.a)

        val modeSet = setLicenseWorkModeUseCase.run(
            SetLicenseWorkModeUseCase.Params(params.licenseWorkMode)
        )
        if (modeSet is Either.Left) return Either.Left(modeSet.a)

        val initialized = initLicenseUseCase.run(InitLicenseUseCase.Params(true))
        if (initialized is Either.Left) return Either.Left(initialized.a)

        // The outcome of this last step is returned as run's result.
        return ifEitherOrTrue(params.licenseWorkMode == LicenseWorkMode.Demo) {
            enableDemoDataLicenseUseCase.run()
        }
    }

    data class Params(
        val currentLicenseWorkMode: LicenseWorkMode,
        val licenseWorkMode: LicenseWorkMode,
    )
}
