/*
 * Renders the certificate part of the online accounting exchange settings: a protocol picker, a
 * scheme picker, two switches and a password field. Each control reads its current value from the
 * shared inputDataOnline holders. Each click or toggle passes that same object on to an action or
 * callback, so edits go back into it rather than through return values. The pickers and the
 * password editor also get bottomSheetState and coroutineScope so they can open sheets from their
 * click handlers; screenState goes only to the protocol action.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.WebProtocolScheme
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

/**
 * The ColumnScope receiver makes the controls stack in the caller's column; the function adds no
 * outer layout of its own.
 */
@Composable
fun ColumnScope.OnlineSslSettingsCertificateContent(
    resourcesProvider: ResourcesProvider,
    inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    screenState: AccountingExchangeSettingsScreenState
) {
// TLS
    TitleText(resourcesProvider.getString(R.string.title_settings_remote_online_certificate_protocol))
    // The action object is built anew inside each click and called at once with the trailing (),
    // so it captures the arguments as they are at that moment; the button label is the enum's raw
    // name.
    OutlinedEditListButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataOnline.certificateProtocol.value.name,
        size = ButtonSize.SMALL,
        onClick = {
            ShowCertificateProtocolSheetAction(
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                inputDataOnline,
                screenState
            )()
        }
    )

// Схема сайта
    TitleText(resourcesProvider.getString(R.string.title_settings_remote_online_certificate_protocol_scheme))
    // Unlike the protocol button, this label comes from stringValue with the resources provider,
    // not from the enum name.
    OutlinedEditListButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataOnline.webProtocolScheme.value.stringValue(resourcesProvider),
        size = ButtonSize.SMALL,
        onClick = {
            ShowSchemeSheetAction(
                bottomSheetState, coroutineScope, resourcesProvider, inputDataOnline
            )()
        }
    )

// Игнорировать проверку сертификата SSL
    Row(
        modifier = Modifier.padding(top = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the title all the width the switch does not need, which pushes the
        // switch to the end of the row.
        TitleText(

            text = resourcesProvider.getString(R.string.title_settings_remote_online_ignore_ssl_certificates),
            modifier = Modifier.weight(1f)
        )
        AppSwitch(
            checked = inputDataOnline.isIgnoreRemoteSSLCertificates.value,
            onCheckedChange = IgnoreCertificatesToggleCallback(inputDataOnline),
        )
    }

// Сертификат (true - используется, false - не используется)
    Row(
        modifier = Modifier.padding(top = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TitleText(
            text = resourcesProvider.getString(R.string.title_settings_remote_online_use_certificate),
            modifier = Modifier.weight(1f),
        )
        // The toggle callback is built from inputDataOnline on each recomposition and is not
        // remembered.
        AppSwitch(
            checked = inputDataOnline.isUseCertificates.value,
            onCheckedChange = UseCertificatesToggleCallback(inputDataOnline),
        )
    }

// Пароль сертификата
    TitleText(
        resourcesProvider.getString(R.string.title_settings_remote_online_certificate_password),
        modifier = Modifier.padding(top = 4.dp)
    )
    // A null password is shown as empty text; otherwise the value is displayed as stored.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataOnline.certificatePassword.value ?: "",
        size = ButtonSize.SMALL,
        onClick = {
            ShowCertificatePasswordSheetAction(resourcesProvider, inputDataOnline, bottomSheetState, coroutineScope)()
        }
    )
}
