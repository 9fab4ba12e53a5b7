/*
 * Lays out the basic online connection settings: a publication title, an endpoint button, and
 * username and password fields, each shown as a small outlined button holding the current value.
 * Tapping the username or password button runs a click object that opens a text-input sheet. On
 * commit, the matching setter writes the result into the shared InputDataOnlineSettings holder,
 * which this composable reads for display. The endpoint control is delegated to EndpointButton,
 * the only child that receives the screen state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.ext.StringExtensions.toPasswordMask
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.OnlineBasicSettingsColumnContent(
    resourcesProvider: ResourcesProvider,
    inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    screenState: AccountingExchangeSettingsScreenState,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
) {
    TitleText(
        text = resourcesProvider.getString(R.string.title_settings_remote_online_publication)
    )
    // EndpointButton gets screenState but no bottomSheetState, unlike the two field handlers
    // below.
    EndpointButton(
        inputDataOnline = inputDataOnline,
        screenState = screenState,
        resourcesProvider = resourcesProvider,
        coroutineScope = coroutineScope
    )
    HintText(
        text = resourcesProvider.getString(R.string.title_settings_remote_online_username),
        modifier = Modifier
            .padding(top = 8.dp)
    )
    OutlinedEditValueButton(
        text = inputDataOnline.username.value,
        size = ButtonSize.SMALL,
        onClick = OnlineBasicSettingsUsernameClick(
            resourcesProvider = resourcesProvider,
            inputDataOnline = inputDataOnline,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope
        ),
        modifier = Modifier.padding(top = 4.dp)
    )
    HintText(
        text = resourcesProvider.getString(R.string.title_settings_remote_online_password),
        modifier = Modifier.padding(top = 8.dp)
    )
    // The stored password goes through toPasswordMask for display, and orEmpty first turns a null
    // into an empty string. The unmasked value stays in inputDataOnline, where the click handler
    // reads it to prefill the sheet.
    OutlinedEditValueButton(
        text = inputDataOnline.password.value.orEmpty().toPasswordMask(),
        size = ButtonSize.SMALL,
        onClick = OnlineBasicSettingsPasswordClick(
            resourcesProvider = resourcesProvider,
            inputDataOnline = inputDataOnline,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope
        ),
        modifier = Modifier
            .padding(top = 4.dp)
    )
}
