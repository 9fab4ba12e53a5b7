/*
 * Passes a scanned barcode and scan info to DocDetailListViewModel.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

/**
 * Throws ClassCastException unless the given view model is a DocDetailListViewModel.
 */
internal suspend fun OnBarcodeScannedEffect(it: DocFilterViewModel, effect: BarcodeArgs, scanInfo: ScanInfo) {
    (it as DocDetailListViewModel).onBarcodeScanned(effect, scanInfo)
}
