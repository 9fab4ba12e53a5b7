/*
 * Suspends while hiding the screen's bottom sheet, so it must run inside a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

internal class HideBottomSheetAction(
    private val screenState: SettingsDocHotkeysScreenState,
) {
    suspend operator fun invoke() {
        screenState.bottomSheetState.hide()
    }
}
