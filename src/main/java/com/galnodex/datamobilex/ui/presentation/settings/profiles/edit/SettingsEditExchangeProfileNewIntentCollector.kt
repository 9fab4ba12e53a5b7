/*
 * Watches app events and, for a new intent that carries a data URI, hands that URI to the view
 * model to parse a Yandex token.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsEditExchangeProfileNewIntentCollector(
    private val viewModel: SettingsEditExchangeProfileViewModel
) : FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        if (value is AppEvent.NewIntent) {
            // Intents with null data are ignored, as are all other event types.
            value.intent.data?.let {
                viewModel.parseYandexToken(it)
            }
        }
    }
}
