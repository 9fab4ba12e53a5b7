/*
 * Commits typed text and then closes the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InputStringCommit(
    private val onCommit: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) :
    (String) -> Unit {
    override fun invoke(value: String) {
        // onCommit runs synchronously before the hide coroutine is launched, so the value is
        // delivered even if that coroutine never runs.
        onCommit(value)
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
