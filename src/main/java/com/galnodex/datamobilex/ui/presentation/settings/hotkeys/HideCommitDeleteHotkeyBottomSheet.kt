package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

/**
 * Hides the delete-hotkey bottom sheet after confirm/cancel.
 */
internal suspend fun hideCommitDeleteHotkeyBottomSheet(
    screenState: SettingsHotkeyListScreenState,
) {
    // Suspends until the hide completes, so it needs a coroutine to call it.
    screenState.bottomSheetState.hide()
}
