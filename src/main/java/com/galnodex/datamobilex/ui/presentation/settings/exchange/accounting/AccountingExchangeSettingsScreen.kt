package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

/**
 * Card holding only the authentication type selector for the online exchange settings.
 */
@Composable
private fun EditOnlineSettingsContent(
    inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) {
    AppCardBox {
        // Read when the card is composed; this value is what the sheet receives as the current
        // selection, and the callback writes the chosen type back.
        val authType: AuthenticationType = inputDataOnline.authenticationType.value
        OutlinedEditValueButton(
            text = authType.name,
            size = ButtonSize.SMALL,
            onClick = {
                showSelectOnlineAuthTypeSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    authType
                ) {
                    inputDataOnline.authenticationType.value = it
                }
            }
        )
    }
}

/**
 * Edits the endpoint address and the NTLM user name, password and domain. Each title string is
 * also passed as the sheet title, so label and sheet heading stay the same.
 */
@Composable
private fun EditOnlineNtlmSettingsContent(
    inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) {
    AppCardBox {
        TitleText(resourcesProvider.getString(R.string.title_settings_remote_online_endpoint_address))
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataOnline.endpoint.value,
            size = ButtonSize.SMALL,
            onClick = {
                showInputStringValueBottomSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    resourcesProvider.getString(R.string.title_settings_remote_online_endpoint_address),
                    inputDataOnline.endpoint.value
                ) {
                    // A null result from the sheet becomes an empty string, so the endpoint never
                    // holds null.
                    inputDataOnline.endpoint.value = it ?: ""
                }
            }
        )

        TitleText(
            resourcesProvider.getString(R.string.title_settings_remote_online_ntml_username),
            modifier = Modifier.padding(top = 8.dp)
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataOnline.username.value,
            size = ButtonSize.SMALL,
            onClick = {
                showInputStringValueBottomSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    resourcesProvider.getString(R.string.title_settings_remote_online_ntml_username),
                    inputDataOnline.username.value
                ) {
                    // Null from the sheet is stored as an empty user name.
                    inputDataOnline.username.value = it ?: ""
                }
            }
        )

        TitleText(
            resourcesProvider.getString(R.string.title_settings_remote_online_ntml_password),
            modifier = Modifier.padding(top = 8.dp)
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            // The password is shown masked on the button
            value = with(StringExtensions) { inputDataOnline.password.value.toPasswordMask() },
            size = ButtonSize.SMALL,
            onClick = {
                showInputStringValueBottomSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    resourcesProvider.getString(R.string.title_settings_remote_online_ntml_password),
                    inputDataOnline.password.value,
                    KeyboardType.Password,
                    true
                ) {
                    // The sheet gets the real password value, not the mask, so editing starts from
                    // the stored text; null becomes an empty string.
                    inputDataOnline.password.value = it ?: ""
                }
            }
        )

        TitleText(
            resourcesProvider.getString(R.string.title_settings_remote_online_ntml_domain),
            modifier = Modifier.padding(top = 8.dp)
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataOnline.domain.value ?: "",
            size = ButtonSize.SMALL,
            onClick = {
                showInputStringValueBottomSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    resourcesProvider.getString(R.string.title_settings_remote_online_ntml_domain),
                    inputDataOnline.domain.value
                ) {
                    // Unlike the other fields, a null result is stored as is, so the domain can
                    // stay null and is shown as an empty string above.
                    inputDataOnline.domain.value = it
                }
            }
        )
    }
}
