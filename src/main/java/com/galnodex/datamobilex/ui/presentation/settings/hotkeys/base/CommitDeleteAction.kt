/*
 * Wraps a stored hotkey in a no-argument callback that commits its deletion, then hides the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import com.galnodex.datamobilex.domain.entities.settings.Hotkey

/** Подтверждает удаление и скрывает bottom sheet. */
private class CommitDeleteAction(
    private val onCommitDelete: (Hotkey) -> Unit,
    private val hotkey: Hotkey,
    private val hide: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCommitDelete(hotkey)
        // Hiding runs only after the commit handler returns.
        hide()
    }
}
