/*
 * Opens an integer-input sheet for the connect timeout, titled with the connect-timeout string and
 * seeded with the current webTimeoutSec. The ConnectTimeoutSetAction it hands over writes a
 * non-null result back into inputDataOnline and ignores null.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

class ConnectTimeoutClickAction(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    private val coroutineScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        showInputIntValueSheet(
            screenState.bottomSheetState,
            coroutineScope,
            resourcesProvider,
            resourcesProvider.getString(R.string.title_settings_remote_online_connect_timeout),
            inputDataOnline.webTimeoutSec.value,
            ConnectTimeoutSetAction(inputDataOnline)
        )
    }
}
