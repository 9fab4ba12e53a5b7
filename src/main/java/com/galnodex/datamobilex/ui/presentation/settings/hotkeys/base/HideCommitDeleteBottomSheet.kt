/*
 * Suspending helper that hides the screen state's bottom sheet, so call it from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

private suspend fun hideCommitDeleteBottomSheet(screenState: SettingsHotkeyListScreenState) {
    screenState.bottomSheetState.hide()
}
