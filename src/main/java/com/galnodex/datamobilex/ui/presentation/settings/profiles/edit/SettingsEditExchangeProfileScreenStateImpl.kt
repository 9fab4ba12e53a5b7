/*
 * Keeps the editable state of the exchange-profile edit screen in Compose snapshot state and
 * updates it from view-model events. handleEvent fills seven input holders from a profile, and
 * also the original profile and the delete flag when an existing profile is loaded. It switches
 * the screen between loading and usual, and navigates back after a save or a delete. The UI edits
 * those holders, updateProfileDestinations rewrites the destination list, and inputExchangeProfile
 * assembles the holders back into one ExchangeProfile. Reading inputExchangeProfile before a load
 * or create event has filled the holders fails, so those events must come first.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputData
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataBpoSettings
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataFtpSettings
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataGeneralSettings
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataLocalSettings
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataOnlineSettings
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataYandexDiskSettings

/**
 * Screen state, mode and bottom sheet start from the constructor arguments. Every input holder
 * starts null and the delete flag starts false until an event fills them.
 */
class SettingsEditExchangeProfileScreenStateImpl(
    initialScreenState: SettingsEditExchangeProfileScreenState.ScreenState,
    initialScreenMode: SettingsEditExchangeProfileScreenState.ScreenMode,
    initialAppBottomSheetState: AppBottomSheetState,
    initialNavigator: Navigator
) : SettingsEditExchangeProfileScreenState() {

    /**
     * Each value sits in a mutableStateOf holder, so composables that read the public property
     * recompose when a setter writes a new value.
     */
    private val screenStateHolder = mutableStateOf(initialScreenState)
    private val screenModeHolder = mutableStateOf(initialScreenMode)
    private val bottomSheetStateHolder = mutableStateOf(initialAppBottomSheetState)
    /**
     * Set only on ProfileLoaded, so it stays null while a new profile is being created.
     */
    private val oldProfileHolder = mutableStateOf<ExchangeProfile?>(null)
    private val inputDataHolder = mutableStateOf<InputData?>(null)
    private val inputDataOnlineHolder = mutableStateOf<InputDataOnlineSettings?>(null)
    private val inputDataLocalHolder = mutableStateOf<InputDataLocalSettings?>(null)
    private val inputDataYandexDiskHolder = mutableStateOf<InputDataYandexDiskSettings?>(null)
    private val inputDataGeneralHolder = mutableStateOf<InputDataGeneralSettings?>(null)
    private val inputDataBpoHolder = mutableStateOf<InputDataBpoSettings?>(null)
    private val inputDataFtpHolder = mutableStateOf<InputDataFtpSettings?>(null)
    /**
     * Only ProfileLoaded changes this flag. On the create path it keeps whatever value it had
     * before, which is false at start.
     */
    private val canDeleteProfileHolder = mutableStateOf(false)

    override var screenState: ScreenState
        get() = screenStateHolder.value
        set(value) {
            screenStateHolder.value = value
        }

    override var screenMode: ScreenMode
        get() = screenModeHolder.value
        set(value) {
            screenModeHolder.value = value
        }

    override var bottomSheetState: AppBottomSheetState
        get() = bottomSheetStateHolder.value
        set(value) {
            bottomSheetStateHolder.value = value
        }

    override var oldProfile: ExchangeProfile?
        get() = oldProfileHolder.value
        set(value) {
            oldProfileHolder.value = value
        }

    override var inputData: InputData?
        get() = inputDataHolder.value
        set(value) {
            inputDataHolder.value = value
        }

    override var inputDataOnline: InputDataOnlineSettings?
        get() = inputDataOnlineHolder.value
        set(value) {
            inputDataOnlineHolder.value = value
        }

    override var inputDataLocal: InputDataLocalSettings?
        get() = inputDataLocalHolder.value
        set(value) {
            inputDataLocalHolder.value = value
        }

    override var inputDataYandexDisk: InputDataYandexDiskSettings?
        get() = inputDataYandexDiskHolder.value
        set(value) {
            inputDataYandexDiskHolder.value = value
        }

    override var inputDataGeneral: InputDataGeneralSettings?
        get() = inputDataGeneralHolder.value
        set(value) {
            inputDataGeneralHolder.value = value
        }

    override var inputDataBpo: InputDataBpoSettings?
        get() = inputDataBpoHolder.value
        set(value) {
            inputDataBpoHolder.value = value
        }

    override var inputDataFtp: InputDataFtpSettings?
        get() = inputDataFtpHolder.value
        set(value) {
            inputDataFtpHolder.value = value
        }

    override var isCanDeleteProfile: Boolean
        get() = canDeleteProfileHolder.value
        set(value) {
            canDeleteProfileHolder.value = value
        }

    /**
     * Unlike the other properties this is a plain field, not snapshot state, so assigning a new
     * navigator does not trigger recomposition.
     */
    override var navigator: Navigator = initialNavigator


    /**
     * Applies one view-model event to this state. notificationEvent is called only for a
     * successful Yandex Disk authorization.
     */
    override suspend fun handleEvent(
        event: SettingsEditExchangeProfileViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Events without a branch here fall through to else and leave the state untouched.
        when (event) {
            is SettingsEditExchangeProfileViewModel.Event.ProfileLoading -> {
                screenState = ScreenState.LOADING
            }

            is SettingsEditExchangeProfileViewModel.Event.ProfileLoaded -> {
                oldProfile = event.profile
                // Each holder is built from its matching section of the profile settings. This
                // replaces any earlier holders as a whole rather than editing them.
                inputData = InputData(event.profile)
                inputDataOnline = InputDataOnlineSettings(event.profile.settings.online)
                inputDataBpo = InputDataBpoSettings(event.profile.settings.bpo)
                inputDataFtp = InputDataFtpSettings(event.profile.settings.ftp)
                inputDataGeneral = InputDataGeneralSettings(event.profile.settings.general)
                inputDataLocal = InputDataLocalSettings(event.profile.settings.local)
                inputDataYandexDisk = InputDataYandexDiskSettings(event.profile.settings.yadisk)
                // Deletion is allowed only when both flags are false. For example, a non-default
                // profile that is the current or update profile gives !(false || true) = false.
                isCanDeleteProfile = !(event.profile.isDefault
                        || event.isCurrentOrUpdateProfile)
                // The screen leaves LOADING only after every holder is filled, so the usual layout
                // does not read a null input after this event.
                screenState = ScreenState.USUAL
            }

            is SettingsEditExchangeProfileViewModel.Event.ProfileReadyToCreate -> {
                // The create path fills the same seven holders but leaves oldProfile and
                // isCanDeleteProfile as they were.
                inputData = InputData(event.profile)
                inputDataOnline = InputDataOnlineSettings(event.profile.settings.online)
                inputDataBpo = InputDataBpoSettings(event.profile.settings.bpo)
                inputDataFtp = InputDataFtpSettings(event.profile.settings.ftp)
                inputDataGeneral = InputDataGeneralSettings(event.profile.settings.general)
                inputDataLocal = InputDataLocalSettings(event.profile.settings.local)
                inputDataYandexDisk = InputDataYandexDiskSettings(event.profile.settings.yadisk)
                screenState = ScreenState.USUAL
            }

            is SettingsEditExchangeProfileViewModel.Event.SavingProfileSuccess -> {
                // Both a successful save and a deletion just navigate back, and no state here is
                // cleared before leaving.
                navigator.navigateUp()
            }

            is SettingsEditExchangeProfileViewModel.Event.ProfileWasDeleted -> {
                navigator.navigateUp()
            }

            is SettingsEditExchangeProfileViewModel.Event.YandexProfileAuth.Success -> {
                // The safe calls skip the write when no Yandex Disk input exists yet, but the
                // screen still returns to USUAL and the notification is still sent.
                inputDataYandexDisk?.token?.value = event.token
                screenState = ScreenState.USUAL
                notificationEvent(NotificationEvent.YandexDiskTokenReceived)
            }

            else -> Unit
        }
    }

    /**
     * Throws a NullPointerException unless ProfileLoaded or ProfileReadyToCreate has already
     * filled all seven input holders. Read it only after one of those events.
     */
    override val inputExchangeProfile: ExchangeProfile
        get() {
            val inputData = inputData!!
            val inputDataOnline = inputDataOnline!!
            val inputDataLocal = inputDataLocal!!
            val inputDataGeneral = inputDataGeneral!!
            val inputDataFtp = inputDataFtp!!
            val inputDataYandexDisk = inputDataYandexDisk!!
            val inputDataBpo = inputDataBpo!!

            // The profile is rebuilt on every read from the current holder contents, so it
            // reflects the latest edits made through the UI.
            return inputData.toExchangeProfile(
                inputDataOnline,
                inputDataLocal,
                inputDataGeneral,
                inputDataFtp,
                inputDataYandexDisk,
                inputDataBpo
            )
        }

    override fun updateProfileDestinations(destinations: List<ExchangeProfileDestination>) {
        // The existing list is cleared and refilled in place rather than replaced. If inputData is
        // still null, neither call runs and the given destinations are dropped.
        inputData?.destinations?.clear()
        inputData?.destinations?.addAll(destinations)

        // Если среди назначений есть 'ExchangeProfileDestination.APP_UPDATE' или
        // 'ExchangeProfileDestination.UNLOAD_SYSTEM_DATA',
        // то устанавливаем тип профиля обмена 'ExchangeProfileType.LOCAL'.
        if (destinations.contains(ExchangeProfileDestination.APP_UPDATE)
            || destinations.contains(ExchangeProfileDestination.UNLOAD_SYSTEM_DATA)
        ) {
            // The type is only ever forced to LOCAL here. A later call without those destinations
            // does not restore the previous type.
            inputData?.profileType?.value = ExchangeProfileType.LOCAL
        }
    }
}
