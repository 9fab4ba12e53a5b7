/*
 * No-argument handler that reports a null value through onValueChange.
 */
package com.galnodex.datamobilex.ui.base.view

/** Колбэк: [onValueChange] с null. */
internal class ClearTextAction(private val onValueChange: (String?) -> Unit) : () -> Unit {
    override fun invoke() { onValueChange(null) }
}
