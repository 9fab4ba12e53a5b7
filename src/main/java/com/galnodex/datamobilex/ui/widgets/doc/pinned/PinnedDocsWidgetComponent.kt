/*
 * Handles navigation for the pinned-documents widget through the context held by the
 * WidgetComponent base. It opens a document screen through a result launcher supplied by the
 * caller, so the caller receives the activity result. It can also leave for the sign-in screen and
 * stop the server-connection state service.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.galnodex.datamobilex.common.helpers.ConnectionServerStateService
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity
import com.galnodex.datamobilex.ui.presentation.doc.main.DocActivity
import com.galnodex.datamobilex.ui.widgets.WidgetComponent

/**
 * Компонент виджета закреплённых документов
 */
class PinnedDocsWidgetComponent(
    context: Context,
    soundManager: SoundManager
) : WidgetComponent(context, soundManager) {

    /**
     * The document id travels as the "doc_id" extra on a DocActivity intent, and the caller's
     * launcher receives the ActivityResult.
     */
    fun openDoc(docOutId: String, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        val intent = Intent(context, DocActivity::class.java).apply {
            putExtra("doc_id", docOutId)
        }
        launcher.launch(intent)
    }

    /**
     * Sign-in is started before finishAffinity, so the new screen is already requested when the
     * current activity and those below it in its task close.
     */
    fun exitToSignInScreen() {
        startActivity(Intent(context, SignInActivity::class.java))
        finishAffinity()
    }

    /**
     * The isRunning check means stopService is called only while the service reports that it is
     * running.
     */
    fun stopConnectionServerService() {
        if (ConnectionServerStateService.isRunning()) {
            val serviceIntent = Intent(context, ConnectionServerStateService::class.java)
            context.stopService(serviceIntent)
        }
    }
}
