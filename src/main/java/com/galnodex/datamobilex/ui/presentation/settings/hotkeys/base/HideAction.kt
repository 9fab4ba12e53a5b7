package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

/** Скрывает текущий bottom sheet. */
private class HideAction(private val hide: () -> Unit) : () -> Unit {
    /**
     * Delegates directly; hide is a plain callback here, not a suspending call.
     */
    override fun invoke() = hide()
}
