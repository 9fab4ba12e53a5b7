package com.galnodex.datamobilex.ui.base.view

/** Lambda forward: передаёт строку в [onValueChange]. */
internal class ForwardValueAction(private val onValueChange: (String) -> Unit) : (String) -> Unit {
    /**
     * Passes the string unchanged, with no trimming or filtering.
     */
    override fun invoke(value: String) { onValueChange(value) }
}
