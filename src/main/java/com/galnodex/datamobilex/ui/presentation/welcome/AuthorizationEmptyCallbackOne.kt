/*
 * A no-op callback for places that require a non-null () -> Unit.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

internal object AuthorizationEmptyCallbackOne : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
