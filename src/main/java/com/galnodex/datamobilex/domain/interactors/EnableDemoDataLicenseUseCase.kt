/*
 * Switches the app into demo-data mode. It clears all database books, saves a local "DEMO"
 * exchange profile and makes it current, fills the database through FillDataForDemoLicenseUseCase,
 * then turns on the server-state indicator. The steps are chained through Either as in
 * DisableDemoDataLicenseUseCase. The first Left is returned and stops the chain. A thrown
 * exception is printed and becomes Failure.License.EnableDemo.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.domain.entities.settings.ExchangeSettings
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase

class EnableDemoDataLicenseUseCase(
    private val fillDataForDemoLicenseUseCase: FillDataForDemoLicenseUseCase,
    private val clearDbTablesUseCase: ClearDbTablesUseCase,
    private val profileManager: ExchangeProfileManager,
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository
) : UseCase<Boolean, EnableDemoDataLicenseUseCase.Params>() {

    object Params

    suspend fun run(): Either<Failure, Boolean> = run(Params)

    /**
     * The profile is saved and made current before the fill runs. If the fill returns Left,
     * nothing undoes that, so DEMO stays saved and current while the indicator setting is left
     * untouched.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = try {
        val clearResult = clearDb()
        val profileResult: Either<Failure, Boolean> = when (clearResult) {
            is Either.Left -> Either.Left(clearResult.a)
            is Either.Right -> addAndApplyDemoProfile()
        }
        val fillResult: Either<Failure, Boolean> = when (profileResult) {
            is Either.Left -> Either.Left(profileResult.a)
            is Either.Right -> fillDb()
        }
        when (fillResult) {
            is Either.Left -> Either.Left(fillResult.a)
            is Either.Right -> setupSettings()
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        // Only exceptions are wrapped, while Left values from the steps keep their own Failure
        // type.
        Failure.License.EnableDemo(ex).toLeft()
    }

    /**
     * Every ClearDbElement value is cleared before demo data is added.
     */
    private suspend fun clearDb(): Either<Failure, Boolean> =
        clearDbTablesUseCase.run(
            ClearDbTablesUseCase.Params(
                books = ClearDbElement.values().toList()
            )
        )

    /**
     * The general and local parts start from the profile manager's defaults, which it derives
     * using localStorageRepository.
     */
    private fun addAndApplyDemoProfile(): Either<Failure, Boolean> {
        val settings = ExchangeSettings(
            general = profileManager.getDefaultExchangeGeneralSettings(localStorageRepository),
            local = profileManager.getDefaultLocalSettings(localStorageRepository)
        )
        // The "DEMO" strings match the name DisableDemoDataLicenseUseCase passes to getProfile
        // when removing this profile. The profile is local, non-default and limited to accounting
        // and system-data unloading, with createdAt in seconds.
        val demoProfile = ExchangeProfile(
            "DEMO",
            "DEMO",
            profileType = ExchangeProfileType.LOCAL,
            settings = settings,
            isDefault = false,
            destinations = arrayOf(
                ExchangeProfileDestination.ACCOUNTING,
                ExchangeProfileDestination.UNLOAD_SYSTEM_DATA
            ),
            createdAt = timestampInSeconds()
        )
        // The profile is stored before it is made current.
        profileManager.save(demoProfile)
        profileManager.setCurrentProfile(demoProfile)
        return true.toRight()
    }

    /**
     * The fill use case's Either is returned as it is, so its Failure reaches the caller of run
     * unchanged.
     */
    private suspend fun fillDb(): Either<Failure, Boolean> =
        fillDataForDemoLicenseUseCase.run(FillDataForDemoLicenseUseCase.Params)

    private fun setupSettings(): Either<Failure, Boolean> {
        // The general settings are read, one flag is changed, and the whole object is written back
        // through saveGeneral.
        val generalSettings = settingsManager.general()
        generalSettings.isShowIndicatorServerState = true
        settingsManager.saveGeneral(generalSettings)
        return true.toRight()
    }

}
