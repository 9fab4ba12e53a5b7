/*
 * Looks up the articles that match a scanned code through the articles gateway, passing it the
 * current accounting exchange settings and app settings. A non-empty barcode template is used as
 * the key as is. Otherwise the scanned barcode is used, and for GS1, DataMatrix and GS1 DataMatrix
 * scans it is first narrowed to the data of a GS1 element.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.gateways.ArtsGateway
import com.galnodex.datamobilex.domain.params.FindArtsByScannedBCParams

class FindArtsByScannedBCUseCase(
    private val artsGateway: ArtsGateway,
    private val settingsManager: SettingsManager
) : UseCase<List<Art>, FindArtsByScannedBCParams>() {

    override suspend fun run(params: FindArtsByScannedBCParams): Either<Failure, List<Art>> {
        // For example, a one-character template is searched directly and barcodeArgs is ignored.
        // An empty template falls through to the scanned barcode.
        return if (params.barcodeTemplate.length > 0) findArtByBarcode(params.barcodeTemplate)
        else findArtByBarcode(trimBarcodeIfGs1OrDatamatrix(params.barcodeArgs))
    }

    /**
     * Settings are read from settingsManager on every call, so changes to them apply to the next
     * lookup.
     */
    private suspend fun findArtByBarcode(barcode: String): Either<Failure, List<Art>> =
        artsGateway.getArtsByBarcode(
            exchangeSettings = settingsManager.exchange().accounting,
            appSettings = settingsManager.app(),
            barcode = barcode
        )

    /**
     * For any barcode type other than the three checked, this returns barcodeArgs.barcode
     * unchanged.
     */
    private fun trimBarcodeIfGs1OrDatamatrix(barcodeArgs: BarcodeArgs): String {
        var barcode: String? = barcodeArgs.barcode
        if (barcodeArgs.barcodeType == BarcodeTypes.GS1 || barcodeArgs.barcodeType == BarcodeTypes.DATA_MATRIX || barcodeArgs.barcodeType == BarcodeTypes.GS1_DATA_MATRIX) {
            // Use the data of AI "01", then of AI "02", falling back to the scanned barcode
            val data = barcodeArgs.getGS1Tags()?.getByCode("01")?.data
            barcode =
                if (data.isNullOrEmpty()) barcodeArgs.getGS1Tags()?.getByCode("02")?.data else data
            if (barcode.isNullOrEmpty()) barcode = barcodeArgs.barcode
        }
        return barcode!!
    }
}
