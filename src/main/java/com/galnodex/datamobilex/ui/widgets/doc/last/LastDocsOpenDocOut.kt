/*
 * Callback that opens an outgoing document through the widget component and sends its activity
 * result to the given launcher.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import kotlin.Unit

internal class LastDocsOpenDocOut(
    private val widgetComponent: LastDocsWidgetComponent,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : (String) -> Unit {
    override fun invoke(docOutId: String) {
        // The connection server service is stopped before openDoc is called, in that order, on
        // every call.
        widgetComponent.stopConnectionServerService()
        widgetComponent.openDoc(docOutId, launcher)
    }
}
