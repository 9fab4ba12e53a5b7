/*
 * Declares the view-model contract for the screen that creates, edits, checks and deletes an
 * exchange profile. Work is started through the abstract methods, and outcomes are modelled as
 * Event subclasses, the event type given to BaseViewModel. A profile is opened either by id with
 * loadProfile or as a new one with prepareForCreate. The other actions work on a profile passed in
 * or on the one already held.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import android.net.Uri
import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsEditExchangeProfileViewModel : BaseViewModel<SettingsEditExchangeProfileViewModel.Event>() {
    /**
     * Takes only an id, so whether the profile exists is left to the implementation; Event has
     * ProfileNotFound carrying that id for the missing case.
     */
    abstract fun loadProfile(profileId: String)
    abstract fun prepareForCreate()

    abstract fun save(profile: ExchangeProfile)
    abstract fun removeDefaultFromProfile(isRemoveFromOnline: Boolean)

    abstract fun checkProfile(profile: ExchangeProfile)
    abstract fun deleteProfile()
    abstract fun parseYandexToken(uri: Uri)
    /**
     * Receives the edited profile rather than a flag, so the implementation can decide between the
     * two Exit outcomes.
     */
    abstract fun handleBack(newProfile: ExchangeProfile)

    /**
     * Фильтруем типы профилей по списку назначений.
     */
    abstract fun getAllowedProfileTypes(destinations: List<ExchangeProfileDestination>): List<ExchangeProfileType>

    /**
     * Each Pair couples a directory path string with a Boolean for that directory. frontolDir is
     * nullable, so a result can omit it while the other three are always present.
     */
    data class CheckLocalDirsResult(
        val inDir: Pair<String, Boolean>,
        val outDir: Pair<String, Boolean>,
        val logDir: Pair<String, Boolean>,
        val frontolDir: Pair<String, Boolean>?,
    )

    /**
     * Sealed so a when over Event can be exhaustive, and adding a subclass forces every such when
     * to handle it.
     */
    sealed class Event : VMEvent {
        object ProfileLoading : Event()

        data class ProfileLoaded(
            val profile: ExchangeProfile,
            val isCurrentOrUpdateProfile: Boolean
        ) : Event()

        object ProfileWasDeleted : Event()

        data class ProfileNotFound(val profileId: String) : Event()

        data class ProfileReadyToCreate(
            val profile: ExchangeProfile
        ) : Event()

        object ProfileSaving : Event()

        object SavingProfileSuccess : Event()

        object NoOnlineDefaultIsSet : Event()

        object NoOfflineDefaultIsSet : Event()

        object CantChangeTypeToOfflineBecauseOfDefault : Event()

        object CantChangeTypeToOnlineBecauseOfDefault : Event()

        object OfflineDefaultCantBeBpo : Event()

        object OnlineDefaultIsAlreadyExisted : Event()

        object OfflineDefaultIsAlreadyExisted : Event()

        object EmptyNameWhileSaving : Event()

        object DuplicateNameWhileSaving : Event()

        object ProfileChecking : Event()

        // Each check family has a Success and a Failed variant wrapping a Failure. Success carries
        // data only for the local dirs (CheckLocalDirsResult) and online (a message) checks.
        sealed class LocalProfileCheck : Event() {

            data class Success(val result: CheckLocalDirsResult) : LocalProfileCheck()

            data class Failed(val failure: Failure) : LocalProfileCheck()
        }

        sealed class FtpProfileCheck : Event() {

            object Success : FtpProfileCheck()

            data class Failed(val failure: Failure) : FtpProfileCheck()
        }

        sealed class OnlineProfileCheck : Event() {

            data class Success(val message: String) : OnlineProfileCheck()

            data class Failed(val failure: Failure) : OnlineProfileCheck()
        }

        sealed class YandexDiskProfileCheck : Event() {

            object Success : YandexDiskProfileCheck()

            data class Failed(val failure: Failure) : YandexDiskProfileCheck()
        }

        sealed class BpoProfileCheck : Event() {

            object Success : BpoProfileCheck()

            data class Failed(val failure: Failure) : BpoProfileCheck()
        }

        // Failed is typed to GetYandexDiskTokenFailure, so this branch cannot carry any other
        // Failure kind.
        sealed class YandexProfileAuth : Event() {

            data class Success(val token: String) : YandexProfileAuth()

            data class Failed(val failure: Failure.FeatureFailure.GetYandexDiskTokenFailure) : YandexProfileAuth()
        }


        sealed class Exit : Event() {
            object ShowExitBottomSheet : Exit()

            object CloseScreen : Exit()
        }
    }
}
