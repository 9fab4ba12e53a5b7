/*
 * Handler taking no arguments that passes the constant false to onValueChange.
 */
package com.galnodex.datamobilex.ui.base.view

/** Колбэк: [onValueChange] с `false`. */
internal class EditBooleanFalseAction(private val onValueChange: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() { onValueChange(false) }
}
