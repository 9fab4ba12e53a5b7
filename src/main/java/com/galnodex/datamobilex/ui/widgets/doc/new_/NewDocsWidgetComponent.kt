/*
 * Collects the Android actions the new-docs widget triggers: opening a doc, returning to sign-in,
 * and stopping the server-connection service. Each action builds an explicit Intent against the
 * stored context. Opening a doc goes through a caller-supplied result launcher, while sign-in uses
 * a plain activity start.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.galnodex.datamobilex.common.helpers.ConnectionServerStateService
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity
import com.galnodex.datamobilex.ui.presentation.doc.main.DocActivity
import com.galnodex.datamobilex.ui.widgets.WidgetComponent

class NewDocsWidgetComponent(
    context: Context,
    soundManager: SoundManager,
) : WidgetComponent(context, soundManager) {

    /**
     * Launching through the launcher delivers DocActivity's result to the caller's callback; the
     * id travels under the "doc_id" extra key.
     */
    fun openDoc(docOutId: String, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        val intent = Intent(context, DocActivity::class.java).apply {
            putExtra("doc_id", docOutId)
        }
        launcher.launch(intent)
    }

    fun exitToSignInScreen() {
        startActivity(Intent(context, SignInActivity::class.java))
        // finishAffinity after starting sign-in closes this activity and the ones beneath it in
        // the task, so Back does not return to them.
        finishAffinity()
    }

    fun stopConnectionServerService() {
        // stopService is called only when the service reports itself running.
        if (ConnectionServerStateService.isRunning()) {
            context.stopService(Intent(context, ConnectionServerStateService::class.java))
        }
    }

}
