/*
 * Opens an integer input bottom sheet for the online read timeout, prefilled with the current
 * value and titled with the read timeout label. The entered number comes back through
 * EditProfileOnlineReadTimeoutChanged into the same settings input.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataOnlineSettings
import kotlinx.coroutines.CoroutineScope

internal class EditProfileOnlineReadTimeoutClick(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: InputDataOnlineSettings,
    private val coroutineScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        screenState.bottomSheetState.showInputIntValueSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_remote_online_read_timeout),
            value = inputDataOnline.webReadTimeoutSec.value,
            onValueChanged = EditProfileOnlineReadTimeoutChanged(inputDataOnline)
        )
    }
}
