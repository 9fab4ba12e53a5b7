/*
 * Commits an integer value synchronously in the caller's context, then launches a separate
 * coroutine that hides the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class IntValueSheetCommitHandler(
    private val onCommit: (Int?) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        // Null is forwarded unchanged. Because the commit runs before the launch, cancelling the
        // scope cannot prevent it.
        onCommit(value)
        coroutineScope.launch {
            IntValueSheetHideCoroutine(
                bottomSheetState = bottomSheetState
            ).invoke()
        }
    }
}
