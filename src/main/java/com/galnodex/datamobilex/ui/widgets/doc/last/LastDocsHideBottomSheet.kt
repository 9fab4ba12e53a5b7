/*
 * A suspend callback that hides the given bottom sheet. It returns only after
 * bottomSheetState.hide() has returned.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class LastDocsHideBottomSheet(
    private val bottomSheetState: AppBottomSheetState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
    }
}
