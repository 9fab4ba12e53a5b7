package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfirmDeleteCloudHideLaunch(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {

    override fun invoke() {
        // launch returns at once, so callers of invoke do not wait for the sheet to hide.
        scope.launch {
            // A new ConfirmDeleteCloudHide is built on every call and shares only
            // bottomSheetState.
            ConfirmDeleteCloudHide(
                bottomSheetState = bottomSheetState
            ).invoke()
        }
    }
}
