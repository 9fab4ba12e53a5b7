package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Commit handler for the integer-value sheet: forwards the entered
 * value to [onCommit] and then collapses the sheet through
 * [HideIntValueSheet].
 */
internal class IntValueSheetCommit(
    private val onCommit: (Int?) -> Unit,
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        // Null reaches onCommit as is. The hide is launched, not awaited, so invoke returns before
        // the sheet collapses.
        onCommit(value)
        scope.launch { HideIntValueSheet(bottomSheetState)() }
    }
}
