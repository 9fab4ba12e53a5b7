/*
 * Screen component that starts Yandex Disk sign-in by handing an OAuth authorization URL to
 * whatever app can view it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class AppUpdateExchangeSettingsComponent(context: Context, soundManager: SoundManager) : ScreenComponent(context, soundManager) {

    fun startYandexDiskAuth() {
        // ACTION_VIEW lets any installed handler open the page; response_type=token asks for the
        // access token directly in the redirect, with no code exchange.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "https://oauth.yandex.ru/authorize?response_type=token&client_id=YOUR_YANDEX_CLIENT_ID"
                )
            )
        )
    }

}
