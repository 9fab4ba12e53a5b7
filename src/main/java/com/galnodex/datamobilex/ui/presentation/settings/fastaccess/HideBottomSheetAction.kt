/*
 * A suspending wrapper that hides the screen's bottom sheet, so it must be called from a
 * coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

class HideBottomSheetAction(
    private val screenState: SettingsFastAccessScreenState
) {
    suspend operator fun invoke() {
        screenState.bottomSheetState.hide()
    }
}
