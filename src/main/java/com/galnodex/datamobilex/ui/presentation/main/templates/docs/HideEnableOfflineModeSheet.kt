/*
 * Wraps the suspend hide() call on the given sheet state, so callers need a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideEnableOfflineModeSheet(
    bottomSheetState: AppBottomSheetState,
) {
    bottomSheetState.hide()
}
