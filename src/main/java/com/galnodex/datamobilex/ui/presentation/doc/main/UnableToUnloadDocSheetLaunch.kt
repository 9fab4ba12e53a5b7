/*
 * Wraps the suspending sheet hide in a plain no-argument callback, so non-suspending callers can
 * dismiss the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UnableToUnloadDocSheetLaunch(
    private val scope: CoroutineScope,
    private val state: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // Returns at once; the hide finishes later within the given scope.
        scope.launch {
            UnableToUnloadDocSheetHide(state).invoke()
        }
    }
}
