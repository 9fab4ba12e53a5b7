/*
 * Handles the splash screen's navigation on top of ScreenComponent. It starts the welcome or
 * sign-in activity and then finishes the splash. It can also open the system details page for this
 * app, leaving the splash open.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity
import com.galnodex.datamobilex.ui.presentation.welcome.WelcomePageActivity

internal class SplashScreenComponent(context: Context, soundManager: SoundManager) :
    ScreenComponent(context, soundManager) {

    fun openWelcomePage() {
        startActivity(Intent(context, WelcomePageActivity::class.java))
        finishActivity()
    }

    fun openSignInPage(incomeIntent: Intent?) {
        val intent = Intent(context, SignInActivity::class.java)

        // Hand the "call method" extra over to the sign-in screen and consume it from the incoming intent.
        if (incomeIntent?.hasExtra("call method") == true) {
            // The value is copied as a string, so a null string extra is copied as null.
            intent.putExtra("call method", incomeIntent.getStringExtra("call method"))
        }

        // Runs whether or not the extra was present, so a later read of the same incoming intent
        // no longer finds it.
        incomeIntent?.removeExtra("call method")
        startActivity(intent)
        finishActivity()
    }

    fun openAppSettings() {
        // A package: URI built from this app's package name points the settings page at this app.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
        // No finishActivity here, so the splash screen is still there when the user comes back
        // from settings.
        startActivity(intent)
    }

}
