/*
 * Performs the Other screen's navigation and service actions on top of ScreenComponent, using the
 * context, startActivity and finishAffinity it inherits. The companion holds external link
 * strings, some in the tel: and mailto: URI schemes. Each method builds an Intent and hands it to
 * the inherited helpers or to the context.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.galnodex.datamobilex.common.helpers.ConnectionServerStateService
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity
import com.galnodex.datamobilex.ui.presentation.settings.SettingsActivity

class OtherScreenComponent(context: Context, soundManager: SoundManager) :
    ScreenComponent(context, soundManager) {

    //region --- Companion
    companion object {
        /**
         * Carries utm query parameters. In this file it is read only by openApplicationsStore.
         */
        const val URL_SITE = "https://vendor.example/?utm_source=app&utm_medium=url&utm_campaign=dm"
        const val URL_PHONE = "tel:+7(000)000-00-00"
        const val URL_MAIL = "mailto:support@vendor.example"
        const val URL_TELEGRAM = "https://t.me/example_news"
        const val URL_YOUTUBE = "https://www.youtube.com/Example_Channel"
        const val URL_VK = "https://vk.com/example_company"
        const val URL_INSTAGRAM = "https://www.instagram.com/example_company/"
    }
    //endregion

    //region --- Method
    fun openApplicationsStore() {
        // Uri.parse plus ACTION_VIEW lets the system choose a handler for the site URL, not an
        // explicit activity class.
        val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(URL_SITE))
        startActivity(storeIntent)
    }

    fun exitToSignInScreen() {
        // The sign-in screen is started before finishAffinity is called, so the new activity is
        // launched before the current ones are finished.
        startActivity(Intent(context, SignInActivity::class.java))
        finishAffinity()
    }

    fun openSettings() {
        startActivity(Intent(context, SettingsActivity::class.java))
    }

    fun stopConnectionServerService() {
        // stopService is only called while isRunning reports the service as active; otherwise the
        // method does nothing.
        if (ConnectionServerStateService.isRunning()) {
            context.stopService(
                Intent(
                    context, ConnectionServerStateService::class.java
                )
            )
        }
    }
    //endregion
}
