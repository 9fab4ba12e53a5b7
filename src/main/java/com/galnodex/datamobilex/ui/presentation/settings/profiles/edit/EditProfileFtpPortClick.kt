/*
 * Click handler for the FTP port field. It opens an integer input bottom sheet filled in with the
 * current port and, on submit, copies the entered number into inputDataFtp.port.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

import kotlinx.coroutines.CoroutineScope

internal class EditProfileFtpPortClick(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataFtp: SettingsEditExchangeProfileData.InputDataFtpSettings,
    private val coroutineScope: CoroutineScope,
) : Function0<Unit> {
    override fun invoke() {
        showInputIntValueSheet(
            bottomSheetState = screenState.bottomSheetState,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_port),
            inputValue = inputDataFtp.port.value,
            coroutineScope = coroutineScope,
            onSubmit = { value ->
                value?.let {
                    // A null from the sheet leaves the previous port unchanged. The string
                    // handlers behave differently and store an empty string for null.
                    inputDataFtp.port.value = it
                }
            }
        )
    }
}
