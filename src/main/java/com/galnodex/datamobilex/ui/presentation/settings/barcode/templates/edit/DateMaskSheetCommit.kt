package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Commit handler for the date-mask sheet. Forwards the entered mask to
 * [onCommit] and then collapses the sheet through [HideDateMaskSheet].
 */
internal class DateMaskSheetCommit(
    private val onCommit: (String) -> Unit,
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String) -> Unit {
    override fun invoke(value: String) {
        // The value is forwarded first and synchronously, so it arrives even if the later hide is
        // cancelled.
        onCommit(value)
        scope.launch { HideDateMaskSheet(bottomSheetState)() }
    }
}
