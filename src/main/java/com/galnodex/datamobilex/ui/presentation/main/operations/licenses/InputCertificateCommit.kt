/*
 * Apply action for the certificate input sheet: it hands the entered license number to the caller
 * synchronously, then hides the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InputCertificateCommit(
    private val onCommit: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String) -> Unit {
    override fun invoke(licenseNumber: String) {
        onCommit(licenseNumber)
        // hide suspends, so it is launched in the scope and invoke returns without waiting for the
        // sheet to close.
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
