/*
 * Turns two templates-screen actions into Android activity launches, using the context held by
 * ScreenComponent. One opens a document through a result launcher supplied by the caller, and the
 * other switches to sign-in.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity
import com.galnodex.datamobilex.ui.presentation.doc.main.DocActivity

class TemplatesScreenComponent(context: Context, soundManager: SoundManager) :
    ScreenComponent(context, soundManager) {

    fun openDoc(outId: String, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        Intent(context, DocActivity::class.java).apply {
            // The document ID travels as the "doc_id" extra, and the caller's launcher receives
            // the ActivityResult.
            putExtra("doc_id", outId)
        }.also {
            launcher.launch(it)
        }
    }

    fun exitToSignInScreen() {
        startActivity(Intent(context, SignInActivity::class.java))
        // The sign-in activity is started before finishAffinity is called on the current one.
        finishAffinity()
    }
}
