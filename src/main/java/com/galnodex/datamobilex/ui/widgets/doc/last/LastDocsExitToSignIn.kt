/*
 * Wraps the widget component's exitToSignInScreen as a callback that takes no arguments.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import kotlin.Unit

internal class LastDocsExitToSignIn(
    private val widgetComponent: LastDocsWidgetComponent
) : () -> Unit {
    override fun invoke() {
        widgetComponent.exitToSignInScreen()
    }
}
