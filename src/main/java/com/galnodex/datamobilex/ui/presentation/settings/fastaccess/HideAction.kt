package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

/**
 * Действие для скрытия нижней панели
 */
class HideAction(private val hide: () -> Unit) : () -> Unit {

    /**
     * Wraps hide as a no-argument action and calls it once per invoke.
     */
    override fun invoke() {
        hide()
    }
}
