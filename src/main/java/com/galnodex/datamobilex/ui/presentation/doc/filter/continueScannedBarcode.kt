/*
 * Tags a scan as barcode-sourced and resumes barcode handling in the detail list view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.ScanSource
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

internal suspend fun DocFilterViewModelImpl.checkScannerAndContinueBarcode(
    currentScanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
) {
    // This mutates the caller's ScanInfo before the call, so handleScannedBarcode sees BARCODE.
    // The cast throws ClassCastException if the receiver is not a DocDetailListViewModel.
    currentScanInfo.scanSource = ScanSource.BARCODE
    // Продолжаем обработку штрихкода через DocDetailListViewModel
    (this as DocDetailListViewModel).handleScannedBarcode(
        barcodeArgs,
        currentScanInfo
    )
}
