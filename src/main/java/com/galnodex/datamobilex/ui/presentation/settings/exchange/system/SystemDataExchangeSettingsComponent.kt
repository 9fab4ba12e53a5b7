/*
 * Settings screen component that starts Yandex OAuth sign-in by handing the authorization URL to
 * whichever app handles an ACTION_VIEW intent, using the context and sound manager given to
 * ScreenComponent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class SystemDataExchangeSettingsComponent(
    context: Context,
    soundManager: SoundManager,
) : ScreenComponent(context, soundManager) {

    fun startYandexDiskAuth() {
        // response_type=token asks for the OAuth implicit grant, so the access token returns in
        // the redirect rather than through a code exchange.
        val yandexDiskAuthUrl =
            "https://oauth.yandex.ru/authorize?response_type=token&client_id=YOUR_YANDEX_CLIENT_ID"

        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(yandexDiskAuthUrl)
            )
        )
    }
}
