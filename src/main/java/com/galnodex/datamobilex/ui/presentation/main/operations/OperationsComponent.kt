/*
 * Helper for the operations screen, built on ScreenComponent; its one action starts the sign-in
 * activity and only then calls finishAffinity.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations

import android.content.Context
import android.content.Intent

import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity

class OperationsComponent(
    context: Context,
    soundManager: SoundManager,
) : ScreenComponent(context, soundManager) {

    fun exitToSignInScreen() {
        startActivity(Intent(context, SignInActivity::class.java))
        finishAffinity()
    }
}
