/*
 * Wraps a hide lambda as a Function0 that just calls it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

internal class HideAction(
    private val hide: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        hide()
    }
}
