/*
 * Opens a string input bottom sheet titled with the disk token label and prefilled with the
 * current token. The entered text comes back through EditProfileYandexDiskTokenChanged into the
 * same settings input.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataYandexDiskSettings
import kotlinx.coroutines.CoroutineScope

internal class EditProfileYandexDiskTokenClick(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataYandexDisk: InputDataYandexDiskSettings
) : () -> Unit {
    override fun invoke() {
        screenState.bottomSheetState.showInputStringValueSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_yandex_disk_token),
            value = inputDataYandexDisk.token.value,
            onValueChanged = EditProfileYandexDiskTokenChanged(inputDataYandexDisk)
        )
    }
}
