package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Commit handler for the grammage-digits sheet. Forwards the entered
 * value to [onCommit] and then collapses the sheet through
 * [HideGrammDigitsSheet].
 */
internal class GrammDigitsSheetCommit(
    private val onCommit: (Int?) -> Unit,
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        // A null value passes through unchanged. onCommit runs before the hide starts and is not
        // undone by it.
        onCommit(value)
        scope.launch { HideGrammDigitsSheet(bottomSheetState)() }
    }
}
