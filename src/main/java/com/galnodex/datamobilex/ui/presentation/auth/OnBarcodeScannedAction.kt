/*
 * Wraps a barcode in a deferred action that calls onBarcodeScanned only when the returned function
 * is invoked.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.obj.BarcodeArgs

internal fun SignInViewModelImpl.onBarcodeScannedAction(
    barcodeArgs: BarcodeArgs
): () -> Unit {
    return { onBarcodeScanned(barcodeArgs) }
}
