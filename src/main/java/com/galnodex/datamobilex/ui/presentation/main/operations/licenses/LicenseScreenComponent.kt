/*
 * Screen component that sends the user to sign-in by launching SignInActivity, then calling the
 * inherited finishAffinity.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import android.content.Context
import android.content.Intent
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity

class LicenseScreenComponent(context: Context, soundManager: SoundManager)
    : ScreenComponent(context, soundManager) {
    fun exitToSignInScreen() {
        Intent(context, SignInActivity::class.java).let {
            startActivity(it)
            // Comes after startActivity, so the sign-in launch is requested before finishAffinity
            // runs.
            finishAffinity()
        }
    }
}
