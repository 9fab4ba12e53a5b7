/*
 * Opens an integer input sheet for the connect timeout, titled from resources. The sheet is seeded
 * with connectTimeoutSec as read at click time. The entered value comes back through
 * BpoConnectTimeoutValueSetter, so this action only starts the edit and does not write the value
 * itself.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

internal class BpoConnectTimeoutEditAction(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataBpo: SettingsEditExchangeProfileData.InputDataBpoSettings,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        showInputIntValueSheet(
            screenState.bottomSheetState,
            coroutineScope,
            resourcesProvider,
            resourcesProvider.getString(R.string.title_settings_exchange_bpo_connect_timeout),
            inputDataBpo.connectTimeoutSec.value,
            BpoConnectTimeoutValueSetter(inputDataBpo),
        )
    }
}
