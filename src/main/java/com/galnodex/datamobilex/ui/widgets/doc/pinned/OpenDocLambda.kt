/*
 * Function object that opens a doc by its out id through the widget component, handing the
 * activity result launcher along.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

internal class OpenDocLambda(
    private val widgetComponent: PinnedDocsWidgetComponent,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : (String) -> Unit {
    override fun invoke(docOutId: String) {
        // Stops the connection server service first and then opens the doc. The two calls always
        // run in this order.
        widgetComponent.stopConnectionServerService()
        widgetComponent.openDoc(docOutId, launcher)
    }
}
