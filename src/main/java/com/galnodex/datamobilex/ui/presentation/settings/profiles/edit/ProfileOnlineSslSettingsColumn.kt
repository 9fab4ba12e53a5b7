/*
 * Lays out the SSL part of an online exchange profile editor inside a column: a protocol picker
 * button, two labelled switches for ignoring remote SSL certificates and for using a certificate,
 * and a password label with a value button. Each control reads its value from inputDataOnline
 * during composition and gets a small action object as its callback. The switches write straight
 * back into inputDataOnline, while the two buttons open bottom sheets through
 * screenState.bottomSheetState, launched in the given coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.ProfileOnlineSslSettingsColumn(
    resourcesProvider: ResourcesProvider,
    inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    screenState: SettingsEditExchangeProfileScreenState,
    coroutineScope: CoroutineScope,
) {
    TitleText(title = resourcesProvider.getString(R.string.title_settings_remote_online_certificate_protocol))
    // The button shows the name of the stored protocol; clicking it opens the selection sheet
    // instead of editing the value in place.
    OutlinedEditListButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataOnline.webCertProtocol.value.name,
        size = ButtonSize.SMALL,
        onClick = OpenWebProtocolSheetAction(
            screenState = screenState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            inputDataOnline = inputDataOnline,
        ),
    )
    Row(
        modifier = Modifier.padding(top = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // In both switch rows the title has weight 1f, so it takes the spare width and pushes the
        // switch to the end of the row.
        TitleText(
            modifier = Modifier.weight(1f),
            title = resourcesProvider.getString(R.string.title_settings_remote_online_ignore_ssl_certificates),
        )
        // Toggling writes the new checked value into ignoreRemoteSSLCertificates; the switch shows
        // whatever that field holds when it is composed again.
        AppSwitch(
            checked = inputDataOnline.ignoreRemoteSSLCertificates.value,
            onCheckedChange = SetIgnoreRemoteSslAction(inputDataOnline = inputDataOnline),
        )
    }
    Row(
        modifier = Modifier.padding(top = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TitleText(
            modifier = Modifier.weight(1f),
            title = resourcesProvider.getString(R.string.title_settings_remote_online_use_certificate),
        )
        AppSwitch(
            checked = inputDataOnline.webCertUse.value,
            onCheckedChange = SetWebCertUseAction(inputDataOnline = inputDataOnline),
        )
    }
    TitleText(
        modifier = Modifier.padding(top = 4.dp),
        title = resourcesProvider.getString(R.string.title_settings_remote_online_certificate_password),
    )
    // Clicking opens a text-input sheet filled with the current password; SetWebCertPassAction
    // stores the sheet's result back in webCertPass.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataOnline.webCertPass.value,
        size = ButtonSize.SMALL,
        onClick = OpenWebCertPasswordSheetAction(
            screenState = screenState,
            resourcesProvider = resourcesProvider,
            inputDataOnline = inputDataOnline,
            coroutineScope = coroutineScope,
        ),
    )
}
