/*
 * Puts the app into demo mode. It clears every ClearDbElement table, restores the default exchange
 * settings, fills the database through FillDataForDemoLicenseUseCase, then turns on the
 * server-state indicator and saves the demo article attribute settings. The steps run in that
 * order, and the first Left returned ends the sequence. An exception becomes an EnableDemo license
 * failure.
 */
package com.galnodex.datamobilex.domain.interactors.data.demo

import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase

class EnableDemoDataLicenseUseCase(
    private val fillDataForDemoLicenseUseCase: FillDataForDemoLicenseUseCase,
    private val clearDbTablesUseCase: ClearDbTablesUseCase,
    private val settingsManager: SettingsManager,
    private val resourcesProvider: ResourcesProvider
) :
    UseCase<Boolean, EnableDemoDataLicenseUseCase.Params>() {

    suspend fun run(): Either<Failure, Boolean> = run(Params)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            clearDb().let {
                // This return leaves run itself, so a failed clear prevents the settings reset and
                // the fill.
                if (it is Either.Left) return Either.Left(it.a)
            }

            applyDefaultSettings().let { if (it is Either.Left) return Either.Left(it.a) }

            // The Either from the fill use case decides whether setupSettings runs.
            fillDb().let { if (it is Either.Left) return Either.Left(it.a) }

            return setupSettings()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any Exception from the steps is logged and returned as a Left, so run does not throw
            // it.
            Failure.License.EnableDemo(e).toLeft()
        }
    }

    private suspend fun clearDb(): Either<Failure, Boolean> {
        return clearDbTablesUseCase.run(
            ClearDbTablesUseCase.Params(ClearDbElement.values().toList())
        )
    }

    private suspend fun fillDb(): Either<Failure, Boolean> {
        return fillDataForDemoLicenseUseCase.run(FillDataForDemoLicenseUseCase.Params)
    }

    private fun applyDefaultSettings(): Either<Failure, Boolean> {
        settingsManager.restoreDefaultExchange()
        return true.toRight()
    }

    private fun setupSettings(): Either<Failure, Boolean> {
        // Reads the current general settings, sets only the indicator flag, and saves that object,
        // so its other fields keep the values that were read.
        settingsManager.general()
            .let {
                it.isShowIndicatorServerState = true
                settingsManager.saveGeneral(it)
            }
        // Uses the demo variant of the article attribute defaults; disabling demo mode saves the
        // plain default instead.
        settingsManager.saveArtAttrs(ArtAttrsSettingsEntity.defaultForDemo(resourcesProvider))
        return true.toRight()
    }

    object Params
}
