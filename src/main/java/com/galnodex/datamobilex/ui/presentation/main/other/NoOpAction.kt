/*
 * Single shared callback whose invoke does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

object NoOpAction : () -> Unit {
    override fun invoke() { }
}
