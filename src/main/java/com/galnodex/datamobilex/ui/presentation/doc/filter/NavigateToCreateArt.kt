package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

/**
 * Приватная suspend-функция для перехода на экран создания артикула.
 * Делегирует навигацию в [DocNavigator].
 */
private suspend fun navigateToCreateArt(
    navigator: DocNavigator,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
) {
    // Arguments are forwarded unchanged. The call suspends until the navigator call returns.
    navigator.navigateToCreateArt(
        barcodeArgs = barcodeArgs,
        scanInfo = scanInfo
    )
}
