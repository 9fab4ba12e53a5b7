/*
 * Resolves a scanned barcode to articles and classifies the outcome. The raw code is first
 * normalized by the configured article templates. If no template applies, GS1 and DataMatrix scans
 * fall back to a tag value or a GTIN from a marking parse. The resulting value is looked up on the
 * server through FindArtsByBarcodeOrAttr1UseCase. An empty match becomes UnknownBarcode, or a
 * failure when barcode creation is not allowed. One match becomes ArtFound, and several become
 * ManyArtsFound only when the license allows multi-barcode.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.arts.FindArtsByBarcodeOrAttr1UseCase

class ArtsBarcodeScanUseCase(
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val settingsManager: SettingsManager,
    private val markingLocator: MarkingLocator,
    private val licenseProvider: LicenseProvider,
    private val findArtsByBarcodeOrAttr1UseCase: FindArtsByBarcodeOrAttr1UseCase,
) : UseCase<ArtsBarcodeScanUseCase.Result, ArtsBarcodeScanUseCase.Params>() {

    private data class PerformScanResult(
        val barcode: String,
        val artList: List<Art>
    )

    /**
     * Lookup failures short-circuit, so only a successful lookup reaches the classification step.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return when (val scanResult = this.performBarcodeScan(params = params)) {
            is Either.Left -> Either.Left(scanResult.a)
            is Either.Right -> handleBarcodeScan(scanResult = scanResult.b, isAllowCreateBarcodes = params.isAllowCreateBarcodes)
        }
    }

    private suspend fun performBarcodeScan(params: Params): Either<Failure, PerformScanResult> {
        val formattedBarcode = barcodeTemplatesManager.formatBarcodeByTemplate(
            params.barcodeArgs.barcode,
            listOf(BarcodeTemplateType.ART_OLD, BarcodeTemplateType.ART),
            settingsManager.barcodeTemplates()
        )

        // A template match wins; null or empty template output falls back to extracting a value
        // from the raw scan args.
        val barcodeToFind = if (formattedBarcode.isNullOrEmpty()) {
            getBarcodeValueFromArgs(params.barcodeArgs)
        } else {
            formattedBarcode
        }

        // The searched value, not the raw scan, is carried into the result, so callers see the
        // normalized barcode.
        return when (val findResult = findArtsByBarcodeOrAttr1UseCase.run(
            FindArtsByBarcodeOrAttr1UseCase.Params(
                FindArtsByBarcodeOrAttr1UseCase.FindBy.BARCODE,
                barcodeToFind,
                ArtScanAction.ON_SERVER,
            )
        )) {
            is Either.Left -> Either.Left(findResult.a)
            is Either.Right -> Either.Right(PerformScanResult(barcode = barcodeToFind, artList = findResult.b))
        }
    }

    private fun getBarcodeValueFromArgs(barcodeArgs: BarcodeArgs): String {
        // Other barcode types are searched exactly as scanned.
        return if (barcodeArgs.barcodeType in arrayOf(
                BarcodeTypes.GS1,
                BarcodeTypes.DATA_MATRIX,
                BarcodeTypes.GS1_DATA_MATRIX
            )
        ) {
            val gs1Tags = barcodeArgs.getGS1Tags()
            var barcodeValue: String? = null
            if (gs1Tags != null) {
                val gs1_01 = gs1Tags.getByCode("01")?.data
                // Tag 01 overrides tag 02 when it is non-empty: a code with 01=A and 02=B yields
                // A, while an empty 01 leaves B.
                barcodeValue = gs1Tags.getByCode("02")?.data
                if (gs1_01?.isNotEmpty() == true) barcodeValue = gs1_01
            }
            // Lazy, so the marking parse runs only when neither GS1 tag produced a value.
            val gtin by lazy {
                val rfidMarkingFactory = markingLocator.getMarkingInstanceByBarcode(
                    barcodeArgs.barcode, barcodeArgs.modifiedGs1Barcode, barcodeArgs.barcodeType
                )
                if (rfidMarkingFactory != null) Kiz(rfidMarkingFactory.parseBarcode()).gtin else null
            }
            (barcodeValue ?: gtin) ?: barcodeArgs.barcode
        } else {
            barcodeArgs.barcode
        }
    }

    private fun handleBarcodeScan(
        scanResult: PerformScanResult, isAllowCreateBarcodes: Boolean
    ): Either<Failure, Result> {
        return when {
            scanResult.artList.isEmpty() -> {
                if (isAllowCreateBarcodes) {
                    Result.UnknownBarcode(scanResult.barcode).toRight()
                } else {
                    (Failure.FeatureFailure.Art.CheckNew.NoRightToCreateBarcode as Failure).toLeft()
                }
            }

            // Without the multi-barcode license, several matches collapse to the first article in
            // the list.
            scanResult.artList.size == 1 || (scanResult.artList.size > 1 && !licenseProvider.isAllowsMultiBarcode()) -> {
                Result.ArtFound(scanResult.artList.first(), scanResult.barcode).toRight()
            }

            else -> {
                // Reached only for two or more matches when the license allows multi-barcode.
                Result.ManyArtsFound(scanResult.artList, scanResult.barcode).toRight()
            }
        }
    }

    sealed class Result {
        data class UnknownBarcode(val barcode: String) : Result()
        data class ArtFound(val art: Art, val barcode: String) : Result()
        data class ManyArtsFound(val arts: List<Art>, val barcode: String) : Result()
    }

    data class Params(
        val barcodeArgs: BarcodeArgs,
        val isAllowCreateBarcodes: Boolean
    )
}
