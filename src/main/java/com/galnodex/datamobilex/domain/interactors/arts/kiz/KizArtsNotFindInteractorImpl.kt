/*
 * Builds a placeholder document item when neither the remote server nor the document base found
 * one, filling its barcode, serial and GS1 fields from the scan.
 */
package com.galnodex.datamobilex.domain.interactors.arts.kiz

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails

class KizArtsNotFindInteractorImpl : KizArtsNotFindInteractor {

    override fun generateArt(
        barcodeArgs: BarcodeArgs?,
        operationType: OperationType
    ): DocDetails {
        return DocDetails().apply {
            if (barcodeArgs != null) {
                // With a kiz, the barcode comes from its gtin and the serial and full barcode from
                // the kiz; without one, barcode and full barcode come from barcodeArgs and sn
                // keeps its default.
                if (barcodeArgs.kiz != null) {
                    this.kiz = barcodeArgs.kiz
                    this.barcode.barcode = barcodeArgs.kiz!!.gtin
                    this.sn = barcodeArgs.kiz!!.sn
                    this.barcode.fullBarcode = barcodeArgs.kiz!!.fullBarcode
                } else {
                    this.barcode.barcode = barcodeArgs.barcode
                    this.barcode.fullBarcode = barcodeArgs.fullBarcode
                }

                // Safe call: markType is set to PALLET only if the new DocDetails already has an
                // art.
                this.art?.markType = MarkType.PALLET
                this.gs1Barcode = barcodeArgs.modifiedGs1Barcode
            }
            // Set even when barcodeArgs is null, which leaves every other field at its default.
            this.operationType = operationType
        }
    }
}
