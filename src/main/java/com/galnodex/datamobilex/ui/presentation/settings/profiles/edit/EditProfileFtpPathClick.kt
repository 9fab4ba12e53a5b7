/*
 * Click handler for the FTP path field, titled with the endpoint string resource. It opens a
 * string input bottom sheet filled in with the current path and writes the submitted text back to
 * inputDataFtp.path. A null result is stored as an empty string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

import kotlinx.coroutines.CoroutineScope

internal class EditProfileFtpPathClick(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataFtp: SettingsEditExchangeProfileData.InputDataFtpSettings,
) : Function0<Unit> {
    override fun invoke() {
        showInputStringValueSheet(
            bottomSheetState = screenState.bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_endpoint),
            inputValue = inputDataFtp.path.value,
            onSubmit = { inputDataFtp.path.value = it ?: "" }
        )
    }
}
