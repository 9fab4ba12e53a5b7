/*
 * Gives the last-documents widget its navigation and service actions on top of the shared widget
 * component. openDoc launches DocActivity through a launcher the caller owns. exitToSignInScreen
 * starts SignInActivity and then calls finishAffinity. stopConnectionServerService stops
 * ConnectionServerStateService only when it reports running.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.galnodex.datamobilex.common.helpers.ConnectionServerStateService
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity
import com.galnodex.datamobilex.ui.presentation.doc.main.DocActivity
import com.galnodex.datamobilex.ui.widgets.WidgetComponent

class LastDocsWidgetComponent(
    context: Context,
    soundManager: SoundManager,
) : WidgetComponent(context, soundManager) {

    /**
     * The result comes back to whoever registered launcher, and the id travels under the key
     * doc_id, which the receiving side must use as well.
     */
    fun openDoc(
        docOutId: String,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        launcher.launch(
            Intent(context, DocActivity::class.java).apply {
                putExtra("doc_id", docOutId)
            }
        )
    }

    fun exitToSignInScreen() {
        startActivity(
            intent = Intent(context, SignInActivity::class.java)
        )
        finishAffinity()
    }

    fun stopConnectionServerService() {
        // When isRunning reports false, stopService is never called.
        if (ConnectionServerStateService.isRunning()) {
            context.stopService(Intent(context, ConnectionServerStateService::class.java))
        }
    }

}
