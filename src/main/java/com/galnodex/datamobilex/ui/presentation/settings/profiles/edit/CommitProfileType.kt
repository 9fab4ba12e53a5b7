/*
 * Passes the chosen profile type to onCommit and then hides the bottom sheet. Because this is a
 * suspend function, it must be called from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun commitProfileType(
    onCommit: (ExchangeProfileType) -> Unit,
    value: ExchangeProfileType,
    bottomSheetState: AppBottomSheetState
) {
    onCommit(value)
    bottomSheetState.hide()
}
