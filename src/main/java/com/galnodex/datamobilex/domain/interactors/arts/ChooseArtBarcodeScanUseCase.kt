/*
 * Turns a scanned barcode into a lookup outcome. The barcode is first reformatted with the
 * configured article templates. The formatted value is then passed, together with the original
 * scan arguments, to the scanned-barcode lookup. The matches are classified as none, one or
 * several. The result carries the raw scan rather than the formatted value, and the license
 * decides whether several matches are offered for choice or reduced to the first.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FindArtsByScannedBCUseCase
import com.galnodex.datamobilex.domain.params.FindArtsByScannedBCParams

class ChooseArtBarcodeScanUseCase(
    private val findArtsByScannedBarcodeUseCase: FindArtsByScannedBCUseCase,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
) : UseCase<ChooseArtBarcodeScanUseCase.Result, ChooseArtBarcodeScanUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, Result> {
        val barcodeValue = getFormattedBarcodeByTemplate(params)

        val useCaseParams = FindArtsByScannedBCParams(params.barcodeArgs, barcodeValue)
        // Only a successful lookup reaches handleResult, and the Barcode handed on is rebuilt from
        // the unformatted scan arguments.
        return findArtsByScannedBarcodeUseCase.run(useCaseParams).flatMap { arts ->
            Either.Right(handleResult(getBarcode(params), arts))
        }
    }

    private fun getBarcode(params: Params): Barcode {
        return Barcode().apply {
            fullBarcode = params.barcodeArgs.fullBarcode
            barcode = params.barcodeArgs.barcode
        }
    }

    /**
     * Falls back to an empty string when the template manager returns null.
     */
    private fun getFormattedBarcodeByTemplate(params: Params): String {
        val templateTypes = listOf(BarcodeTemplateType.ART_OLD, BarcodeTemplateType.ART)

        return barcodeTemplatesManager.formatBarcodeByTemplate(
            params.barcodeArgs.barcode,
            templateTypes,
            settingsManager.barcodeTemplates()
        ) ?: ""
    }

    private fun handleResult(
        barcode: Barcode,
        arts: List<Art>
    ) = if (arts.isEmpty()) {
        Result.ArtNotFound(barcode.fullBarcode)
    } else {
        // True only for more than one match when the license lacks multi-barcode support; e.g.
        // three matches without that license give ArtFound with the first art, while with it they
        // give ManyArtsFound.
        val isManyDetailsAllowed = arts.size > 1 && !licenseProvider.isAllowsMultiBarcode()
        if (arts.size == 1 || isManyDetailsAllowed) {
            Result.ArtFound(arts.first(), barcode)
        } else {
            Result.ManyArtsFound(arts, barcode)
        }
    }

    data class Params(
        val barcodeArgs: BarcodeArgs,
    )

    sealed class Result {
        data class ArtFound(
            val art: Art,
            val barcode: Barcode,
        ) : Result()

        /**
         * Carries only the full barcode string, not a Barcode object.
         */
        data class ArtNotFound(val barcode: String) : Result()
        data class ManyArtsFound(
            val arts: List<Art>,
            val barcode: Barcode,
        ) : Result()
    }
}
