/*
 * Click handler that opens the string input sheet for the NTLM domain, titled from the NTLM domain
 * resource and prefilled with inputDataOnline.domain.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

class NtlmSettingsDomainSheet(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
) : Function0<Unit> {
    override fun invoke() {
        // keyboardType and hidden are not passed, so showInputStringValueSheet's defaults apply.
        // NtlmSettingsDomainSetter writes the result back into inputDataSettings domain field,
        // inputDataOnline.domain.
        showInputStringValueSheet(
            bottomSheetState = screenState.bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_remote_online_ntml_domain),
            value = inputDataOnline.domain.value,
            onValueChanged = NtlmSettingsDomainSetter(inputDataOnline)
        )
    }
}
