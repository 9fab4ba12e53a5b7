/*
 * Serves as the sheet's close callback and records the do-not-remind choice only when the
 * never-ask state is true at the moment of closing.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.MutableState

/**
 * Lambda для обработки закрытия bottom sheet
 */
internal class ShowPromoLicenseBottomSheetClose(
    private val isNeverAskState: MutableState<Boolean>,
    private val doNotRemindToCheckClick: () -> Unit,
    private val onCloseBottomSheet: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        if (isNeverAskState.value) {
            doNotRemindToCheckClick()
        }
        // Runs after any do-not-remind step, whatever the state holds; a null callback is skipped.
        onCloseBottomSheet?.invoke()
    }
}
