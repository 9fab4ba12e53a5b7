/*
 * Lets the user choose which exchange profile handles accounting, system-data unload and app
 * updates, and reports those choices to the UI as events. loadProfiles reads the current choices
 * and the three candidate lists on an IO coroutine, then emits a single DataLoaded event on the
 * main thread. Each setter writes its choice through ExchangeProfileManager on the calling thread,
 * then posts an update event on main. Each candidate list comes from its own getAllProfiles call,
 * filtered by destination and then by profile type.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

class SettingsExchangeProfilesViewModelImpl(
    val exchangeProfileManager: ExchangeProfileManager,
    val settingsManager: SettingsManager,
    val remoteExchangeProvider: RemoteExchangeProvider,
    val licenseProvider: LicenseProvider
) : SettingsExchangeProfilesViewModel() {

    override fun loadProfiles() {
        launchOnIo {
            val accountingProfile = exchangeProfileManager.getCurrentProfile()
            // If no unload profile is stored, this falls back to the first profile that is both
            // default and LOCAL; if none matches, the value stays null.
            val unloadSystemDataProfile =
                exchangeProfileManager.getCurrentUnloadSystemDataProfile()
                    ?: exchangeProfileManager.getAllProfiles()
                        .firstOrNull { p ->
                            val isDefaultLocal = p.isDefault && p.profileType == ExchangeProfileType.LOCAL
                            isDefaultLocal
                        }
                        // Only the default local profile, once found, is stored
                        ?.also { exchangeProfileManager.setCurrentUnloadSystemDataProfile(it) }
            val appUpdateProfile = exchangeProfileManager.getCurrentUpdateProfile()
            // The candidate lists are built only after any fallback unload profile has been
            // stored.
            val accountingProfiles = getAccountingProfiles()
            val unloadSystemDataProfiles = getUnloadSystemDataProfiles()
            val appUpdateProfiles = getAppUpdateProfiles()
            // All reads finish off the main thread, and only the finished results go to main for
            // sending.
            launchOnMain {
                sendEvent(
                    Event.DataLoaded(
                        accountingProfile,
                        unloadSystemDataProfile,
                        appUpdateProfile,
                        accountingProfiles,
                        unloadSystemDataProfiles,
                        appUpdateProfiles
                    )
                )
            }
        }
    }

    override fun setAccountingProfile(profile: ExchangeProfile) {
        exchangeProfileManager.setCurrentProfile(profile)
        // Only ONLINE profiles pass their online settings to the remote exchange provider; for
        // other types this method changes nothing but the stored current profile.
        if (profile.profileType == ExchangeProfileType.ONLINE) {
            val settings = RemoteServiceSettings.buildWith(settingsManager, profile.settings.online)
            remoteExchangeProvider.setupSettings(settings)
        }
        launchOnMain {
            sendEvent(Event.AccountingProfileUpdated(profile))
        }
    }

    private fun getAccountingProfiles(): List<ExchangeProfile> {
        return exchangeProfileManager
            .getAllProfiles()
            .filter { it.destinations.contains(ExchangeProfileDestination.ACCOUNTING) }
            .filter {
                // The license check runs again for each profile the filter visits.
                val standartOrProType = licenseProvider.isStandartOrProType()
                val isOnline = it.profileType == ExchangeProfileType.ONLINE
                val isScanportFtp = it.profileType == ExchangeProfileType.SCANPORT_FTP
                // Scanport FTP is never offered; online only without a standard/pro license
                !((standartOrProType && isOnline) || isScanportFtp)
            }
    }

    override fun setAppUpdateProfile(profile: ExchangeProfile?) {
        // A null profile stores a null guid, which has the same effect as removeUpdatesProfile.
        exchangeProfileManager.setCurrentUpdateProfile(profile?.guid)
        launchOnMain {
            sendEvent(Event.AppUpdateProfileUpdated(profile))
        }
    }

    override fun removeUpdatesProfile() {
        // The cast makes null resolve to the overload of setCurrentUpdateProfile that takes a
        // String?.
        exchangeProfileManager.setCurrentUpdateProfile(null as String?)
        launchOnMain {
            sendEvent(Event.AppUpdateProfileUpdated(null))
        }
    }

    private fun getAppUpdateProfiles(): List<ExchangeProfile> {
        return exchangeProfileManager
            .getAllProfiles()
            .filter { it.destinations.contains(ExchangeProfileDestination.APP_UPDATE) }
            .filter {
                // ONLINE and BPO profiles are left out even when they list the APP_UPDATE
                // destination.
                !arrayOf(
                    ExchangeProfileType.ONLINE,
                    ExchangeProfileType.BPO
                ).contains(it.profileType)
            }
    }

    override fun setUnloadSystemDataProfile(profile: ExchangeProfile) {
        // Unlike setAccountingProfile, this does not change any remote service settings.
        exchangeProfileManager.setCurrentUnloadSystemDataProfile(profile)
        launchOnMain {
            sendEvent(Event.UnloadSystemDataProfileUpdated(profile))
        }
    }

    private fun getUnloadSystemDataProfiles(): List<ExchangeProfile> {
        return exchangeProfileManager
            .getAllProfiles()
            .filter { it.destinations.contains(ExchangeProfileDestination.UNLOAD_SYSTEM_DATA) }
            .filter {
                // The fallback in loadProfiles does not check destinations, so the default profile
                // it picks may be missing from this list.
                !arrayOf(
                    ExchangeProfileType.ONLINE,
                    ExchangeProfileType.SCANPORT_FTP,
                    ExchangeProfileType.BPO
                ).contains(it.profileType)
            }
    }
}
