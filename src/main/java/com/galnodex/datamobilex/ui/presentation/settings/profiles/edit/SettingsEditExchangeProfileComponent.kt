/*
 * Starts Yandex sign-in by wrapping an OAuth authorize URL in a view intent, letting the system
 * choose an app that can open it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class SettingsEditExchangeProfileComponent(
    context: Context,
    soundManager: SoundManager,
) : ScreenComponent(context, soundManager) {

    fun startYandexDiskAuth() {
        // response_type=token requests the OAuth implicit grant, which returns an access token
        // rather than an authorization code.
        val yandexOauthUrl =
            "https://oauth.yandex.ru/authorize?response_type=token&client_id=YOUR_CLIENT_ID"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(yandexOauthUrl)))
    }
}
