/*
 * Adapts DocumentsScreenComponent.exitToSignInScreen into a no-argument function value that UI
 * callbacks can hold and call.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

internal class ExitToSignInAction(
    private val screenComponent: DocumentsScreenComponent,
) : Function0<Unit> {
    override fun invoke() {
        screenComponent.exitToSignInScreen()
    }
}
