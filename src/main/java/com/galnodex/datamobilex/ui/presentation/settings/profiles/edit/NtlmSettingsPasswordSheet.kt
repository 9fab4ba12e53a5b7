/*
 * Click handler that opens the string input sheet for the NTLM password, titled from the NTLM
 * password resource and prefilled with the raw inputDataOnline.password value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

class NtlmSettingsPasswordSheet(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    private val coroutineScope: CoroutineScope,
) : Function0<Unit> {
    override fun invoke() {
        // Like the basic password sheet, this call passes KeyboardType.Password and hidden = true.
        // NtlmSettingsPasswordSetter then writes the result into the shared password field.
        showInputStringValueSheet(
            bottomSheetState = screenState.bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_remote_online_ntml_password),
            value = inputDataOnline.password.value,
            keyboardType = KeyboardType.Password,
            hidden = true,
            onValueChanged = NtlmSettingsPasswordSetter(inputDataOnline)
        )
    }
}
