/*
 * Draws the Ntlm settings block of the online profile editor as four title-and-button pairs:
 * endpoint, username, password and domain. Each button shows the field's current value from
 * inputDataOnline. When clicked, each button runs its own click action built from the same screen
 * state, scope, resources and input data. Every title after the first gets 8 dp of top padding to
 * separate the pairs, while each button sits 4 dp under its title.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.ext.StringExtensions.toPasswordMask
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

class NtlmSettingsColumn(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun ColumnScope.invoke() {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_remote_online_endpoint))
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataOnline.endpoint.value,
            size = ButtonSize.SMALL,
            onClick =
                EndpointClickAction(
                    screenState,
                    resourcesProvider,
                    inputDataOnline,
                    coroutineScope
                )
        )
        TitleText(
            modifier = Modifier.padding(top = 8.dp),
            text = resourcesProvider.getString(R.string.title_settings_remote_online_ntml_username)
        )
        // Username and domain labels show the stored strings directly; only the password row
        // transforms its value before display.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            size = ButtonSize.SMALL,
            text = inputDataOnline.username.value,
            onClick =
                UsernameClickAction(
                    screenState,
                    resourcesProvider,
                    inputDataOnline,
                    coroutineScope
                )
        )
        TitleText(
            modifier = Modifier.padding(top = 8.dp),
            text = resourcesProvider.getString(R.string.title_settings_remote_online_ntml_password)
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            size = ButtonSize.SMALL,
            text =
                inputDataOnline.password.value.toPasswordMask(),
            onClick =
                PasswordClickAction(
                    screenState,
                    resourcesProvider,
                    inputDataOnline,
                    coroutineScope
                )
        )
        TitleText(
            modifier = Modifier.padding(top = 8.dp),
            text = resourcesProvider.getString(R.string.title_settings_remote_online_ntml_domain)
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            size = ButtonSize.SMALL,
            text = inputDataOnline.domain.value,
            onClick =
                DomainClickAction(
                    screenState,
                    coroutineScope,
                    resourcesProvider,
                    inputDataOnline
                )
        )
    }
}
