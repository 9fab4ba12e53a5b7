/*
 * Declares the state contract for the screen that creates or edits an exchange profile. It holds
 * one editable input block per settings group, the profile being applied, a loading flag, the
 * create-or-edit mode, the bottom sheet and the navigator. Implementations update the profile's
 * destinations and react to view-model events. handleEvent reports outcomes back through the
 * notificationEvent callback passed to it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SettingsEditExchangeProfileScreenState : BaseScreenState() {

    enum class ScreenMode(val id: Int) { CREATE(0), EDIT(1) }
    /**
     * These are the only two states screenState can hold, so loading is not tracked anywhere else
     * in this contract.
     */
    enum class ScreenState(val id: Int) { USUAL(0), LOADING(1) }

    /**
     * Outcomes handed to the notificationEvent callback of handleEvent. Fail wraps a Failure.
     * YandexDiskTokenReceived carries no data, so it is a single object.
     */
    sealed class NotificationEvent {

        data class Fail(val failure: Failure) : NotificationEvent()

        object YandexDiskTokenReceived : NotificationEvent()
    }

    /** Редактируемые блоки входных данных текущего профиля. */
    abstract var inputData: SettingsEditExchangeProfileData.InputData?
    abstract var inputDataFtp: SettingsEditExchangeProfileData.InputDataFtpSettings?
    abstract var inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings?
    abstract var inputDataYandexDisk: SettingsEditExchangeProfileData.InputDataYandexDiskSettings?
    abstract var inputDataLocal: SettingsEditExchangeProfileData.InputDataLocalSettings?
    abstract var inputDataBpo: SettingsEditExchangeProfileData.InputDataBpoSettings?
    abstract var inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings?

    /** Применяемый профиль. */
    abstract val inputExchangeProfile: ExchangeProfile

    /** Общее состояние экрана.  */
    abstract val screenState: ScreenState

    /** Режим исполнения экрана. */
    abstract val screenMode: ScreenMode

    /** Стейт для хранения и управления отображением нижней шторки. */
    abstract val bottomSheetState: AppBottomSheetState


    /** Навигатор приложения. */
    abstract var navigator: Navigator

    /**
     * Nullable, unlike inputExchangeProfile, so an implementation may leave it unset.
     */
    abstract var oldProfile: ExchangeProfile?

    /** Можно ли удалить текущий редактируемый профиль. */
    abstract var isCanDeleteProfile: Boolean

    /** Обновляет список направлений обмена профиля. */
    abstract fun updateProfileDestinations(destinations: List<ExchangeProfileDestination>)

    /** Обрабатывает событие из ViewModel. */
    abstract suspend fun handleEvent(
        event: SettingsEditExchangeProfileViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}
