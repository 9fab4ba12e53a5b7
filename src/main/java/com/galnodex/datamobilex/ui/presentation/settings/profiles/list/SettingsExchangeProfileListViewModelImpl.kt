/*
 * Loads exchange profiles on the IO side, drops SCANPORT_FTP ones, and publishes a list where
 * default profiles come before all others, each group ordered by createdAt. Deletion sends a
 * deleting event, calls the manager's delete inside withIo, sends a deleted event, then calls
 * loadProfiles so the shown list drops the removed profile.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

class SettingsExchangeProfileListViewModelImpl(
    val profileManager: ExchangeProfileManager
) : SettingsExchangeProfileListViewModel() {

    override fun loadProfiles() {
        launchOnIo {
            val allProfiles = profileManager.getAllProfiles()
                // filter profile type != SCANPORT_FTP
                .filter { it.profileType != ExchangeProfileType.SCANPORT_FTP }
            // sortedBy is stable, so profiles with equal createdAt keep the manager's order;
            // defaults created at 5 and 2 come out as 2, 5, ahead of any non-default.
            val defaultProfiles =
                allProfiles.filter { it.isDefault }.sortedBy { it.createdAt } // by createdAt
            val otherProfiles = allProfiles.filter { !it.isDefault }.sortedBy { it.createdAt }
            val resultProfilesList: MutableList<ExchangeProfile> = mutableListOf()
            resultProfilesList.addAll(defaultProfiles)
            resultProfilesList.addAll(otherProfiles)

            launchOnMain {
                sendEvent(Event.ExchangeProfilesLoaded(resultProfilesList))
            }
        }
    }

    /**
     * Deletes [profile] and reloads the profile list
     */
    override fun deleteProfile(profile: ExchangeProfile) {
        launchOnMain {
            sendEvent(Event.ExchangeProfilesDeleting(profile))
            withIo { profileManager.delete(profile) }
            sendEvent(Event.ExchangeProfilesDeleted(profile))
            loadProfiles()
        }
    }
}
