/*
 * No-argument callback with no effect, for use where a handler is required.
 */
package com.galnodex.datamobilex.ui.presentation.auth

private object EmptySignInEventCallback :
    (() -> Unit)
{
    override fun invoke()
    {
        // Intentionally does nothing
    }
}
