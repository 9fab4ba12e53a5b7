/*
 * Runs the stored delete callback on its fixed hotkey, then hides.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

import com.galnodex.datamobilex.domain.entities.settings.Hotkey

internal class CommitDeleteAction(
    private val onCommitDelete: (Hotkey) -> Unit,
    private val hotkey: Hotkey,
    private val hide: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        // The delete callback runs before hide is called.
        onCommitDelete(hotkey)
        hide()
    }
}
