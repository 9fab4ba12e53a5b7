/*
 * Builds a new DocDetails from one scan. Marking-code data takes priority over the plain barcode.
 * The article ids and the operation type are then set on the row.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails

class BaseDocBarcodeArtsNotFindInteractorImpl : BaseDocBarcodeArtsNotFindInteractor {

    override fun generateArt(
        barcodeArgs: BarcodeArgs?,
        operationType: OperationType,
        artId: String?,
        egaisArtId: String?
    ): DocDetails {
        val details = DocDetails()

        if (barcodeArgs != null) {
            // When a marking code is present, its GTIN becomes the barcode and its serial number
            // is kept. Otherwise the raw barcode values are copied. A null barcodeArgs leaves the
            // barcode fields at their defaults.
            barcodeArgs.kiz?.let {
                details.kiz = it
                details.barcode.barcode = it.gtin
                details.sn = it.sn
                details.barcode.fullBarcode = it.fullBarcode
            } ?: run {
                details.barcode.barcode = barcodeArgs.barcode
                details.barcode.fullBarcode = barcodeArgs.fullBarcode
            }
        }

        // Null ids are stored as empty strings.
        details.art!!.id = artId ?: ""
        details.egaisArt.id = egaisArtId ?: ""
        details.operationType = operationType

        return details
    }
}
