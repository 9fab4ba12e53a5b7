/*
 * Preview view model that fakes loading by sending one ExchangeProfilesLoaded event with three
 * fixed profiles through launchOnMain and sendEvent, and makes deletion a no-op.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Preview VM for Settings exchange profile list screen.
 */
class PreviewSettingsExchangeProfileListViewModel : SettingsExchangeProfileListViewModel() {
    /**
     * The profiles are built by PreviewHelper from titles alone, and nothing is fetched from any
     * data source.
     */
    override fun loadProfiles() {
        launchOnMain {
            sendEvent(
                Event.ExchangeProfilesLoaded(
                    listOf(
                        PreviewHelper.getExchangeProfile("Профиль 1"),
                        PreviewHelper.getExchangeProfile("Профиль Профиль Профиль Профиль Профиль Профиль Профиль1 2"),
                        PreviewHelper.getExchangeProfile("Профиль 3"),
                    )
                )
            )
        }
    }

    override fun deleteProfile(profile: ExchangeProfile) {
        // Deleting is not supported in preview.
    }
}
