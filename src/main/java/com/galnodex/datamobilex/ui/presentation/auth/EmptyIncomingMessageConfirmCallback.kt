/*
 * A shared no-op callback for an incoming-message confirmation that needs no action.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal object EmptyIncomingMessageConfirmCallback : () -> Unit {
    override fun invoke() {
    }
}
