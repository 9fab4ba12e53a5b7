/*
 * Opens the shared integer input sheet for the port, with a resource title and the port value read
 * at click time. The result is written back only through BpoPortValueSetter, not by this action.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

internal class BpoPortEditAction(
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
            resourcesProvider.getString(R.string.title_settings_exchange_bpo_port),
            inputDataBpo.port.value,
            BpoPortValueSetter(inputDataBpo),
        )
    }
}
