/*
 * Handler taking no arguments that passes the constant true to onValueChange.
 */
package com.galnodex.datamobilex.ui.base.view

/** Колбэк: [onValueChange] с `true`. */
internal class EditBooleanTrueAction(private val onValueChange: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() { onValueChange(true) }
}
