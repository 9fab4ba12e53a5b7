/*
 * A suspend helper that forwards barcodeArgs and scanInfo unchanged to the navigator. Unlike the
 * bind helper, it requires scanInfo to be non-null.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

/**
 * Функция для навигации к созданию нового артикула.
 */
internal suspend fun navigateToCreateArt(
    navigator: DocNavigator,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo,
) {
    navigator.navigateToCreateArt(barcodeArgs, scanInfo)
}
