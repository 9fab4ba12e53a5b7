/*
 * Click handler that opens the string input sheet for the NTLM username, titled from the NTLM
 * username resource and prefilled with inputDataOnline.username.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

class NtlmSettingsUsernameSheet(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    private val coroutineScope: CoroutineScope,
) : Function0<Unit> {
    override fun invoke() {
        // No keyboardType or hidden argument is given, so showInputStringValueSheet's defaults
        // apply. NtlmSettingsUsernameSetter stores the result in inputDataOnline.username.
        showInputStringValueSheet(
            bottomSheetState = screenState.bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_remote_online_ntml_username),
            value = inputDataOnline.username.value,
            onValueChanged = NtlmSettingsUsernameSetter(inputDataOnline)
        )
    }
}
