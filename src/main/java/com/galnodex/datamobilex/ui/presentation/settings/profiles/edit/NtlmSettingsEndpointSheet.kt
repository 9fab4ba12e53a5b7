/*
 * Click handler that opens the string input sheet for the endpoint, prefilled with the current
 * inputDataOnline.endpoint value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

class NtlmSettingsEndpointSheet(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    private val coroutineScope: CoroutineScope,
) : Function0<Unit> {
    override fun invoke() {
        // Reuses the plain endpoint title resource rather than an NTLM-specific one, and leaves
        // keyboardType and hidden at their defaults. NtlmSettingsEndpointSetter stores the result.
        showInputStringValueSheet(
            bottomSheetState = screenState.bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_remote_online_endpoint),
            value = inputDataOnline.endpoint.value,
            onValueChanged = NtlmSettingsEndpointSetter(inputDataOnline)
        )
    }
}
