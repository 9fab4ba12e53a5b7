/*
 * A file-private no-op callback for listener slots that must be filled.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

private object AuthorizationEmptyCallbackTwo : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
