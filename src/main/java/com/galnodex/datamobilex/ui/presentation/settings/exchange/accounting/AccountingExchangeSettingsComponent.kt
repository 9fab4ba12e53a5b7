/*
 * Opens the Yandex OAuth authorization page through a view intent, so the user can grant Yandex
 * Disk access for the accounting exchange.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class AccountingExchangeSettingsComponent(
    context: Context,
    soundManager: SoundManager,
): ScreenComponent(
    context = context,
    soundManager = soundManager,
) {
    fun startYandexDiskAuth() {
        // Because response_type=token is requested, the token arrives in the OAuth redirect rather
        // than as a result of this call.
        val uri = Uri.parse("https://oauth.yandex.ru/authorize?response_type=token&client_id=YOUR_CLIENT_ID")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }
}
