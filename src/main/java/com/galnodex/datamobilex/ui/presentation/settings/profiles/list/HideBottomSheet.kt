/*
 * Calls hide on the given sheet state; callers must be coroutines or suspend functions.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

private suspend fun hideBottomSheet(bottomSheetState: AppBottomSheetState): Unit =
    with(bottomSheetState) { hide() }
