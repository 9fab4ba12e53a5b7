/*
 * Deletion callback that ignores the profile it receives and always asks the view model to delete
 * the profile captured at construction.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

private class ExchangeProfileDeleteAction(
    private val viewModel: SettingsExchangeProfileListViewModel,
    private val profile: ExchangeProfile,
) : (ExchangeProfile) -> Unit {
    override fun invoke(it: ExchangeProfile) {
        viewModel.deleteProfile(profile)
    }
}
