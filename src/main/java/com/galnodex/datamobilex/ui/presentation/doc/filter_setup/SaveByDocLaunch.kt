/*
 * Runs saveByDocHide in a new coroutine on the given scope, so non-suspending callers can trigger
 * it; returns without waiting.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun saveByDocLaunch(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onSaveByDocClicked: () -> Unit
) {
    coroutineScope.launch { saveByDocHide(bottomSheetState, onSaveByDocClicked) }
}
