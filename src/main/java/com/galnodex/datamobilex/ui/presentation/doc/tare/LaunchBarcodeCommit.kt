/*
 * Non-suspending barcode callback whose every call launches HideSheetAndCommitBarcode in scope, so
 * the sheet hides before onCommit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchBarcodeCommit(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String) -> Unit,
) : (String?) -> Unit {
    override fun invoke(barcode: String?) {
        // A new HideSheetAndCommitBarcode is built on each call, so each launch carries its own
        // barcode.
        scope.launch {
            HideSheetAndCommitBarcode(
                bottomSheetState = bottomSheetState,
                barcode = barcode,
                onCommit = onCommit,
            ).invoke()
        }
    }
}
