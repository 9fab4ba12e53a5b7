/*
 * Opens the integer input sheet for the response timeout, seeded with responseTimeoutSec at click
 * time. The value is returned through BpoResponseTimeoutValueSetter. The constructor takes the
 * scope before resourcesProvider, unlike the other edit actions, so callers that pass arguments by
 * position must follow this order.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

internal class BpoResponseTimeoutEditAction(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataBpo: SettingsEditExchangeProfileData.InputDataBpoSettings,
) : () -> Unit {
    override fun invoke() {
        showInputIntValueSheet(
            screenState.bottomSheetState,
            coroutineScope,
            resourcesProvider,
            resourcesProvider.getString(R.string.title_settings_exchange_bpo_response_timeout),
            inputDataBpo.responseTimeoutSec.value,
            BpoResponseTimeoutValueSetter(inputDataBpo),
        )
    }
}
