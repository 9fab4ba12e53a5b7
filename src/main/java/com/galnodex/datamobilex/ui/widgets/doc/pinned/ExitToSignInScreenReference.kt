/*
 * Function object that, when called, asks the widget component to exit to the sign-in screen.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

internal class ExitToSignInScreenReference(
    private val component: PinnedDocsWidgetComponent
) : () -> Unit {
    override fun invoke() {
        component.exitToSignInScreen()
    }
}
