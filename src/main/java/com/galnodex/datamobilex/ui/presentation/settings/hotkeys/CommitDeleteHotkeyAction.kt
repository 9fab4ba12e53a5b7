package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import com.galnodex.datamobilex.domain.entities.settings.Hotkey

/**
 * Invokes [onCommitDelete] for [hotkey], then [hide] to dismiss the delete confirmation sheet.
 */
internal class CommitDeleteHotkeyAction(
    private val onCommitDelete: (Hotkey) -> Unit,
    private val hotkey: Hotkey,
    private val hide: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Delete runs before hide, so if the callback throws, the sheet is not dismissed.
        onCommitDelete(hotkey)
        hide()
    }
}
