/*
 * Takes the app out of demo mode. It clears every table listed in ClearDbElement, loads barcode
 * templates from the demo data source into the barcode template store, restores the default
 * exchange settings, and then saves the default article attribute settings. The steps run in that
 * order. The first Left any step returns stops the sequence and is returned. An exception thrown
 * in any step becomes a DisableDemo license failure.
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
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase

class DisableDemoDataLicenseUseCase(
    private val clearDbTablesUseCase: ClearDbTablesUseCase,
    private val demoDataRepository: DemoDataRepository,
    private val barcodeTemplatesRepository: BarcodeTemplatesRepository,
    private val settingsManager: SettingsManager,
    private val resourcesProvider: ResourcesProvider
) :
    UseCase<Boolean, DisableDemoDataLicenseUseCase.Params>() {

    /**
     * Overload for callers that have no parameters; Params is a singleton object and carries
     * nothing.
     */
    suspend fun run(): Either<Failure, Boolean> = run(Params)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            clearDb().let {
                // This return leaves run itself, so a failed clear skips every later step; the
                // failure is rewrapped in a new Left.
                if (it is Either.Left) return Either.Left(it.a)
            }
            fillBarcodeTemplates().let { if (it is Either.Left) return Either.Left(it.a) }

            applyDefaultSettings().let { if (it is Either.Left) return Either.Left(it.a) }

            // The result of this last step becomes the result of run; it is Right(true) unless
            // saving throws.
            fillArtAttrsSettings()
        } catch (e: Exception) {
            // Any Exception from the steps, including repository calls, is logged here and turned
            // into a Left, so run does not throw it.
            e.printStackTrace()
            Failure.License.DisableDemo(e).toLeft()
        }
    }

    private suspend fun clearDb(): Either<Failure, Boolean> {
        // Passes every ClearDbElement value, so the clear use case is asked to clear all the
        // elements it defines.
        return clearDbTablesUseCase.run(
            ClearDbTablesUseCase.Params(ClearDbElement.values().toList())
        )
    }

    private fun fillBarcodeTemplates(): Either<Failure, Boolean> {
        // A Left from reading the demo templates is passed on; otherwise the Either from
        // insertList is the result.
        return when (val barcodeTemplates = demoDataRepository.getBarcodeTemplates()) {
            is Either.Left -> Either.Left(barcodeTemplates.a)
            is Either.Right -> barcodeTemplatesRepository.insertList(barcodeTemplates.b)
        }
    }

    private fun applyDefaultSettings(): Either<Failure, Boolean> {
        // This step has no failure result of its own; only an exception can stop it, and run
        // catches that.
        settingsManager.restoreDefaultExchange()
        return true.toRight()
    }

    private fun fillArtAttrsSettings(): Either<Failure, Boolean> {
        settingsManager.saveArtAttrs(
            ArtAttrsSettingsEntity.default(resourcesProvider)
        )
        return true.toRight()
    }

    object Params
}
