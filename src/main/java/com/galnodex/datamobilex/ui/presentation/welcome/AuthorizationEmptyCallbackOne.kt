package com.galnodex.datamobilex.ui.presentation.welcome

/**
 * A no-op for where a callback is required but nothing applies.
 */
private object AuthorizationEmptyCallbackOne : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
