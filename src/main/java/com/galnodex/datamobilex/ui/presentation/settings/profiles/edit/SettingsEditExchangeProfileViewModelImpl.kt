/*
 * Backs the screen for creating, editing, checking and deleting one exchange profile, turning user
 * actions into events sent to the view. Work that touches the profile manager or repositories runs
 * in IO coroutines, and results go back through main-thread launches or sendEvent calls. The
 * exchangeProfile field holds the stored copy loaded by loadProfile. deleteProfile, handleBack and
 * verifySettings compare against that copy or find the edited profile by its guid. verifySettings
 * keeps at most one default profile per online/offline group, where offline means any type other
 * than ONLINE, and requires a non-blank name that no other profile uses.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import android.net.Uri
import android.text.TextUtils
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.bpo.BpoCheckConnectionRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType
import com.galnodex.datamobilex.domain.entities.settings.ExchangeBpoSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeFtpSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeGeneralSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeLocalSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeOnlineSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.domain.entities.settings.ExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeYandexDiskSettings
import com.galnodex.datamobilex.domain.interactors.CheckFtpConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.CheckOnlineConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.CheckYandexDiskConnectionUseCase
import java.util.UUID
import java.util.regex.Pattern

class SettingsEditExchangeProfileViewModelImpl(
    val exchangeProfileManager: ExchangeProfileManager,
    val settingsManager: SettingsManager,
    val remoteExchangeProvider: RemoteExchangeProvider,
    val licenseProvider: LicenseProvider,
    val localStorageRepository: LocalStorageRepository,
    val bpoCheckConnRepository: BpoCheckConnectionRepository,
    val checkFtpConnectionUseCase: CheckFtpConnectionUseCase,
    val checkYandexDiskConnectionUseCase: CheckYandexDiskConnectionUseCase,
    val checkOnlineConnectionUseCase: CheckOnlineConnectionUseCase,
) : SettingsEditExchangeProfileViewModel() {


    /**
     * Stored version of the profile being edited, set by loadProfile. While it is null,
     * deleteProfile does nothing, handleBack always offers the exit sheet, and verifySettings
     * treats every stored profile as another profile.
     */
    var exchangeProfile: ExchangeProfile? = null

    override fun loadProfile(profileId: String) {
        launchOnMain {
            sendEvent(Event.ProfileLoading)
        }

        launchOnIo {
            // The field is assigned before loadProfileUpdate is launched, so the loaded profile is
            // in place by the time that call runs on main.
            exchangeProfile = exchangeProfileManager.getProfile(profileId)

            launchOnMain {
                loadProfileUpdate(profileId)
            }
        }
    }

    override fun prepareForCreate() {
        launchOnIo {
            val newProfile = generateNewInputData()
            launchOnMain {
                prepareNewProfile(newProfile)
            }
        }
    }

    /**
     * Builds the starting form for a new profile: a fresh random guid, a blank name, LOCAL type,
     * ACCOUNTING destination, not default, and changedDate in seconds. The local exchange path and
     * the images folder come from localStorageRepository, and the other sections use fixed
     * starting values. Because the name is blank, verifySettings would answer EmptyNameWhileSaving
     * for an untouched form.
     */
    private fun generateNewInputData(): ExchangeProfile {
        val online = ExchangeOnlineSettings(
            "http://192.168.1.33/UT11/hs/DataMobileExch",
            "",
            "tsduser",
            "123",
            5,
            0,
            "",
            WebProtocol.SSL,
            false,
            AuthenticationType.DEFAULT,
            false,
            ""
        )
        val local = ExchangeLocalSettings(
            localPath = localStorageRepository.exchangePath()
        )
        val ftp = ExchangeFtpSettings(
            "192.168.1.10",
            "tsduser",
            "123",
            21,
            false
        )
        val yandexDisk = ExchangeYandexDiskSettings(null, null, null, false)
        val general = ExchangeGeneralSettings(
            dmImagesFolder = localStorageRepository.dmImagesPath(),
            saveRequestXml = false,
            saveInExchangeArchive = false,
            encodingRequestResult = Encoding.WINDOWS_1251.code,
            encodingResponse = Encoding.UTF_8.code
        )
        val bpo = ExchangeBpoSettings(9070, 10, 1)

        val settings = ExchangeSettings(
            online = online,
            general = general,
            local = local,
            ftp = ftp,
            yandexDisk = yandexDisk,
            bpo = bpo
        )

        return ExchangeProfile(
            guid = UUID.randomUUID().toString(),
            profileName = "",
            profileType = ExchangeProfileType.LOCAL,
            destinations = arrayOf(ExchangeProfileDestination.ACCOUNTING),
            settings = settings,
            isDefault = false,
            changedDate = timestampInSeconds()
        )
    }

    override fun deleteProfile() {
        launchOnIo {
            // Does nothing while exchangeProfile is null, and onProfileDeleted is launched only
            // after delete returns.
            exchangeProfile?.let {
                exchangeProfileManager.delete(it)
                launchOnMain { onProfileDeleted() }
            }
        }
    }

    override fun save(profile: ExchangeProfile) {
        // The saving event goes out on main before the IO work starts, and withIo suspends this
        // coroutine until saveProfileIo finishes.
        launchOnMain {
            sendEvent(Event.ProfileSaving)
            withIo { saveProfileIo(profile) }
        }
    }

    override fun checkProfile(profile: ExchangeProfile) {
        // Same ordering as save: the checking event is sent first, then the check runs on IO.
        launchOnMain {
            sendEvent(Event.ProfileChecking)
            withIo { checkProfileIo(profile) }
        }
    }

    /**
     * Any exception from verifyAppDir or from reading settingsManager.docs() lands in the catch.
     * One failing directory therefore turns the whole result into Failed instead of a single false
     * entry.
     */
    private fun checkLocalDirs(profile: ExchangeProfile) {
        try {
            val localPath = profile.settings.local.localPath
            // Example: localPath /x gives checks on /x/in/, /x/out/ and /x/log/. The Frontol pair
            // is added only when canUploadToFrontol is set; otherwise null fills that slot.
            val results = CheckLocalDirsResult(
                "in" to checkOfflineDir("$localPath/in/"),
                "out" to checkOfflineDir("$localPath/out/"),
                "log" to checkOfflineDir("$localPath/log/"),
                if (settingsManager.docs().canUploadToFrontol) {
                    "Frontol" to checkOfflineDir("$localPath/Frontol/")
                } else null
            )

            launchOnMain {
                sendEvent(Event.LocalProfileCheck.Success(results))
            }
        } catch (e: Exception) {
            launchOnMain {
                sendEvent(Event.LocalProfileCheck.Failed(Failure.FeatureFailure.CheckExchangeProfileFailure(e)))
            }
        }
    }

    /**
     * Returns true whenever verifyAppDir returns. A failure can only show up as a thrown
     * exception, which checkLocalDirs catches.
     */
    private fun checkOfflineDir(path: String): Boolean {
        localStorageRepository.verifyAppDir(path)
        return true
    }

    private suspend fun checkFtpConnection(profile: ExchangeProfile) {
        // The first fold handler receives the failure side and the second the success side. The
        // Yandex Disk and online checks below use the same shape.
        checkFtpConnectionUseCase.run(CheckFtpConnectionUseCase.Params(profile)).fold(
            ::checkFtpFailed,
            ::checkFtpSucceeded
        )
    }

    private suspend fun checkYandexDiskConnection(profile: ExchangeProfile) {
        checkYandexDiskConnectionUseCase.run(CheckYandexDiskConnectionUseCase.Params(profile)).fold(
            ::checkYandexDiskFailed,
            ::checkYandexDiskSucceeded
        )
    }

    /**
     * Unlike the other checks, this one does not suspend, so the repository call runs on the
     * caller's thread and each outcome is sent back with its own launchOnMain.
     */
    private fun checkBpoConnection(profile: ExchangeProfile) {
        bpoCheckConnRepository.checkConnection(profile).fold(
            { failure -> launchOnMain { onBpoConnectionFailed(failure) } },
            { launchOnMain { onBpoConnectionSucceeded() } }
        )
    }

    private suspend fun checkOnlineConnection(profile: ExchangeProfile) {
        checkOnlineConnectionUseCase.run(CheckOnlineConnectionUseCase.Params(profile)).fold(
            ::checkOnlineFailed,
            ::checkOnlineSucceeded
        )
    }

    override fun parseYandexToken(uri: Uri) {
        // The lazy group stops at the first & or at the end of the string. For example,
        // ...#access_token=abc&token_type=x yields abc. The whole URI is searched, so the
        // parameter may sit in the query or the fragment.
        val patternAccessToken =
            Pattern.compile("access_token=(.*?)(&|$)")
        val matcherAccessToken = patternAccessToken.matcher(uri.toString())
        if (matcherAccessToken.find()) {
            val token = matcherAccessToken.group(1)
            // TextUtils.isEmpty covers both a null and an empty group, so access_token=& with
            // nothing after the equals sign is reported as Failed. The !! below relies on this
            // check.
            if (!TextUtils.isEmpty(token)) {
                launchOnMain {
                    sendEvent(Event.YandexProfileAuth.Success(token!!))
                }
            } else launchOnMain {
                sendEvent(Event.YandexProfileAuth.Failed(Failure.FeatureFailure.GetYandexDiskTokenFailure))
            }
        } else {
            // A URI with no access_token parameter at all gives the same failure as an empty
            // token.
            launchOnMain {
                sendEvent(Event.YandexProfileAuth.Failed(Failure.FeatureFailure.GetYandexDiskTokenFailure))
            }
        }
    }

    override fun removeDefaultFromProfile(isRemoveFromOnline: Boolean) {
        // Clears the default flag on the stored defaults of one group: ONLINE profiles when
        // isRemoveFromOnline is true, and every non-ONLINE type otherwise. Each changed profile is
        // saved on its own, and nothing is sent back to the view.
        launchOnIo {
            exchangeProfileManager.getAllProfiles().forEach {
                if (it.isDefault) {
                    // отбираем все онлайн/офлайн
                    if (isRemoveFromOnline) {
                        if (it.profileType == ExchangeProfileType.ONLINE) {
                            it.isDefault = false
                            exchangeProfileManager.save(it)
                        }
                    } else {
                        if (it.profileType != ExchangeProfileType.ONLINE) {
                            it.isDefault = false
                            exchangeProfileManager.save(it)
                        }
                    }
                }
            }
        }
    }

    override fun handleBack(newProfile: ExchangeProfile) {
        launchOnMain {
            // Uses ExchangeProfile equality. While exchangeProfile is null the test is false, so
            // the exit sheet is shown.
            if (exchangeProfile == newProfile) sendEvent(Event.Exit.CloseScreen)
            else sendEvent(Event.Exit.ShowExitBottomSheet)
        }
    }

    /**
     * SCANPORT_FTP and BPO are never offered. ONLINE is dropped when the license disallows it or
     * when the destinations include APP_UPDATE or UNLOAD_SYSTEM_DATA. Example: destinations
     * [ACCOUNTING] with online licensed return every other type, in enum declaration order.
     */
    override fun getAllowedProfileTypes(
        destinations: List<ExchangeProfileDestination>,
    ): List<ExchangeProfileType> {
        val disallowedTypes = mutableListOf<ExchangeProfileType>().apply {
            add(ExchangeProfileType.SCANPORT_FTP)
            add(ExchangeProfileType.BPO)

            // исключаем онлайн если он:
            if (!licenseProvider.isAllowOnline || // не доступен по лицензии
                // или выбрано назначение обновления приложения либо выгрузки системных данных
                destinations.contains(ExchangeProfileDestination.APP_UPDATE) ||
                destinations.contains(ExchangeProfileDestination.UNLOAD_SYSTEM_DATA)
            ) {
                add(ExchangeProfileType.ONLINE)
            }
        }
        return ExchangeProfileType.values().filterNot { disallowedTypes.contains(it) }.toList()
    }

    /**
     * Returns the first rule that fails, checked in this order: changes to the edited profile's
     * own default status, BPO set as default, another default in the same group, a blank name, a
     * duplicate name. SavingProfileSuccess comes back only when all of them pass.
     */
    private fun verifySettings(profile: ExchangeProfile): Event {
        // проверка - сохраняемый профиль "по-умолчанию" уже имеет дубликат, и нужно ли его менять
        var onlineDefaultExists = false
        var offlineDefaultExists = false
        val exchangeProfiles = exchangeProfileManager.getAllProfiles()
        val bSensitive: MutableList<String> = arrayListOf()
        // A return inside this forEach leaves verifySettings itself, because forEach is inline.
        // Profiles already collected before the edited one is reached do not change that result.
        exchangeProfiles.forEach { p ->
            if (p.guid != this.exchangeProfile?.guid) {
                bSensitive.add(p.profileName)
                if (p.isDefault) {
                    if (p.profileType == ExchangeProfileType.ONLINE)
                        onlineDefaultExists = true
                    else
                        offlineDefaultExists = true
                }
            } else {
                if (p.isDefault) {
                    // Example: the stored copy is the online default and the form unchecks
                    // default, which gives NoOnlineDefaultIsSet. The group is picked from the new
                    // type.
                    if (!profile.isDefault) {
                        when (profile.profileType) {
                            ExchangeProfileType.ONLINE -> return Event.NoOnlineDefaultIsSet
                            else -> return Event.NoOfflineDefaultIsSet
                        }
                    }

                    // проверяем, не меняется ли тип (онлайн/офлайн) у профиля по умолчанию
                    if (p.profileType != profile.profileType) {
                        // Only moves between ONLINE and the offline group are blocked. A default
                        // LOCAL changed to FTP passes, ONLINE to LOCAL gives
                        // CantChangeTypeToOfflineBecauseOfDefault, and LOCAL to ONLINE gives
                        // CantChangeTypeToOnlineBecauseOfDefault.
                        if (p.profileType == ExchangeProfileType.ONLINE)
                            return Event.CantChangeTypeToOfflineBecauseOfDefault
                        else {
                            if (profile.profileType == ExchangeProfileType.ONLINE)
                                return Event.CantChangeTypeToOnlineBecauseOfDefault
                        }
                    }
                }
            }
        }

        if (profile.isDefault) {
            // A default BPO profile is refused before the duplicate-default check runs.
            if (profile.profileType == ExchangeProfileType.BPO)
                return Event.OfflineDefaultCantBeBpo
        }

        // Duplicate defaults are judged only against other stored profiles, so saving the current
        // default again does not clash with itself.
        if (profile.isDefault) {
            when (profile.profileType) {
                ExchangeProfileType.ONLINE -> {
                    if (onlineDefaultExists) return Event.OnlineDefaultIsAlreadyExisted
                }
                else -> {
                    if (offlineDefaultExists) return Event.OfflineDefaultIsAlreadyExisted
                }
            }
        }

        return when {
            profile.profileName.isBlank() -> {
                Event.EmptyNameWhileSaving
            }
            // bSensitive holds the names of the other profiles, and contains uses exact,
            // case-sensitive string equality, so Main and main do not count as duplicates. A blank
            // name is reported before any duplicate.
            bSensitive.contains(profile.profileName) -> Event.DuplicateNameWhileSaving
            else -> Event.SavingProfileSuccess
        }
    }

}
