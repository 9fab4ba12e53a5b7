/*
 * Handles a pack sent to printing. An empty pack only raises a PackIsEmpty event that carries the
 * current mode. Otherwise the pack is printed directly in box-like modes, or is checked and
 * committed as a barcode in all other modes.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.BarcodeArgs

internal suspend fun DocEnterPackViewModelImpl.sendPackToPrint(pack: String, packAttrs: String) {
    when {
        pack.isEmpty() -> {
            sendEvent(DocEnterPackViewModel.Event.SendToPrint.PackIsEmpty(usePackMode))
        }

        else -> {
            // This flag is set before either branch runs, so both the print path and the check
            // path see that this pack came from printing.
            enterPackFromPrint = true
            when (usePackMode) {
                UsePack.BEFORE_ART,
                UsePack.BOX,
                UsePack.PALLET,
                UsePack.SET -> {
                    // The before-art, box, pallet and set modes go straight to printing with the
                    // current document.
                    printPack(pack, doc)
                }

                else -> {
                    // The pack is passed as a plain barcode string
                    val barcodeArgs = BarcodeArgs(pack)
                    checkPackAndCommit(barcodeArgs, packAttrs)
                }
            }
        }
    }
}
