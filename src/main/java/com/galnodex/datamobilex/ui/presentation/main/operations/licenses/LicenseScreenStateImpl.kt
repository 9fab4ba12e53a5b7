/*
 * Holds the licence screen's observable state and turns ViewModel events into state changes and
 * user notifications. Each property is backed by Compose snapshot state, seeded from a constructor
 * argument, and has a private setter. Outside code therefore changes it only through handleEvent
 * or the update and set methods. handleEvent picks a per-feature private handler by event type.
 * Most handlers only forward a matching NotificationEvent through the suspend callback, while a
 * few write state first. A separate plain exit flag is driven by commitExit, discardExit and
 * isNeedCommitExit.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode

/**
 * Each constructor argument is read once into its own mutableStateOf holder and only seeds the
 * matching property.
 */
class LicenseScreenStateImpl(
    initialScreenState: LicenseScreenState.ScreenState,
    initialDeviceId: String?,
    initialDeviceName: String?,
    initialLicenseWorkMode: LicenseWorkMode?,
    initialMerchantId: String?,
    initialCertificate: String?,
    initialLicense: License?,
    initialCanUnbind: Boolean,
    initialCanDeleteCloudUserAccount: Boolean,
    initialIsCertificateInput: Boolean,
    initialIsBanned: Boolean,
    initialPinCode: String?,
    initialIsCloudPinTrialInput: Boolean,
    initialIsCloudPinLoginInput: Boolean,
    initialIsWaitCloudPinTrialScanFromCamera: Boolean,
    initialIsWaitCloudPinLoginScanFromCamera: Boolean,
) : LicenseScreenState() {

    /**
     * Keeps the constructor's value until a DeviceId.Updated event arrives, which is the only
     * place that sets it, and then always to USUAL.
     */
    override var screenState: ScreenState by mutableStateOf(initialScreenState)
        private set

    /**
     * deviceId and deviceName are written together by the same DeviceId.Updated event, so after
     * that event both come from one source.
     */
    override var deviceId: String? by mutableStateOf(initialDeviceId)
        private set
    override var deviceName: String? by mutableStateOf(initialDeviceName)
        private set
    /**
     * Written by the initial value, by UpdateLicenseData and by updateLicenseWorkMode; the latest
     * write wins, with no comparison against the previous value.
     */
    override var licenseWorkMode: LicenseWorkMode? by mutableStateOf(initialLicenseWorkMode)
        private set
    /**
     * Written by MerchantUpdated, UpdateLicenseData and updateMerchantId; each of these overwrites
     * the previous value unconditionally.
     */
    override var merchantId: String? by mutableStateOf(initialMerchantId)
        private set
    override var certificate: String? by mutableStateOf(initialCertificate)
        private set
    override var license: License? by mutableStateOf(initialLicense)
        private set
    /**
     * Cleared to false by the InitCloudLicense EmptyMerchantId and Failed events, and set from
     * event data only by UpdateLicenseData, so after a failed cloud init it stays false until
     * fresh licence data arrives.
     */
    override var canUnbind: Boolean by mutableStateOf(initialCanUnbind)
        private set
    override var canDeleteCloudUserAccount: Boolean by mutableStateOf(initialCanDeleteCloudUserAccount)
        private set
    /**
     * Changed only through setIsCertificateInput; no event branch touches it.
     */
    override var isCertificateInput: Boolean by mutableStateOf(initialIsCertificateInput)
        private set
    /**
     * These four input and camera-wait flags are changed only by their update methods, never by
     * handleEvent.
     */
    override var isCloudPinTrialInput: Boolean by mutableStateOf(initialIsCloudPinTrialInput)
        private set
    override var isCloudPinLoginInput: Boolean by mutableStateOf(initialIsCloudPinLoginInput)
        private set
    override var isWaitCloudPinTrialScanFromCamera: Boolean by mutableStateOf(initialIsWaitCloudPinTrialScanFromCamera)
        private set
    override var isWaitCloudPinLoginScanFromCamera: Boolean by mutableStateOf(initialIsWaitCloudPinLoginScanFromCamera)
        private set
    /**
     * After construction, only UpdateLicenseData changes isBanned.
     */
    override var isBanned: Boolean by mutableStateOf(initialIsBanned)
        private set
    override var pinCode: String? by mutableStateOf(initialPinCode)
        private set

    /**
     *  Доступность промо-лицензии.
     */
    override var isPromoLicenseAvailable: Boolean by mutableStateOf(false)
        /**
         * Starts false whatever the constructor gets, and only a CheckPromoLicense.Finished event
         * sets it, so it reads false until the first promo check finishes.
         */
        private set

    // Был ли обработан выход с экрана.
    private var isWasHandleExit = false

     /**
     *  Обработка события ViewModel экрана лицензий.
     */
    override suspend fun handleEvent(
        event: LicenseViewModel.Event,
        notificationEvent: suspend (notification: NotificationEvent) -> Unit,
    ) {
        // Checks the event's type in a fixed if-else order and stops at the first match. Event
        // types with no working branch, such as MoveBack, CheckLicenseSetup or
        // RequestApplyLicenseAfterActivateCertificate, change no state and send no notification.
        // Branches that only write state return without calling notificationEvent, and those that
        // call it suspend until the callback returns.
        if(event is LicenseViewModel.Event.DeviceId) {
            handleDeviceIdEvent(event, notificationEvent)
        } else if(event is LicenseViewModel.Event.RegisterInCloud) {
            handleRegistrationCloudAccountEvents(event, notificationEvent)
        } else if(event is LicenseViewModel.Event.ActivateTrial) {
            handleActivateTrialEvents(event, notificationEvent)
        } else if(event is LicenseViewModel.Event.ActivateCloudCertificate) {
            handleActivateCloudCertificateEvent(event, notificationEvent)
        } else if(event is LicenseViewModel.Event.BindCloudLicense) {
            handleBindCloudLicenseEvent(event, notificationEvent)
        } else if(event is LicenseViewModel.Event.UnbindCloudLicense) {
            handleUnbindCloudLicenseEvent(event, notificationEvent)
        } else if(event is LicenseViewModel.Event.SaveSettings) {
            handleSaveSettingsEvent(event, notificationEvent)
        } else if(event is LicenseViewModel.Event.MerchantUpdated) {
            // Only merchantId changes here; licence, work mode and the flags keep their current
            // values.
            merchantId = event.merchantId
        } else if(event is LicenseViewModel.Event.UpdateLicenseData) {
            // Replaces six fields from one event; deviceId, deviceName, screenState, the pin code
            // and the input flags keep their current values.
            license = event.license
            licenseWorkMode = event.workMode
            merchantId = event.merchantId
            isBanned = event.isBanned
            canUnbind = event.canUnbind
            canDeleteCloudUserAccount = event.canDeleteCloudUserAccount
        } else if(event is LicenseViewModel.Event.CheckLifetimeLicense) {
            handleCheckLifetimeLicenseEvent(event, notificationEvent)
        } else if(event is LicenseViewModel.Event.InitCloudLicense) {
            handleCheckCloudConnectionEvent(event, notificationEvent)
        } else if(event == LicenseViewModel.Event.MoveBack) {
            // ничего не происходит
        } else if(event is LicenseViewModel.Event.LoadCloudSettings.Success) {
            // Load results are reported through the SaveCloudSettings notifications, and the
            // failure carried by the Failed event is passed on unchanged.
            notificationEvent(NotificationEvent.SaveCloudSettings.Success)
        } else if(event is LicenseViewModel.Event.LoadCloudSettings.Failed) {
            notificationEvent(NotificationEvent.SaveCloudSettings.Failed(event.failure))
        } else if(event is LicenseViewModel.Event.UnloadSystemData) {
            handleUnloadSystemDataEvent(event, notificationEvent)
        } else if(event is LicenseViewModel.Event.SignInCloud) {
            handleSignInEvent(event, notificationEvent)
        } else if(event is LicenseViewModel.Event.DeleteUserAccount) {
            handleDeleteUserAccountEvent(event, notificationEvent)
        } else if (event is LicenseViewModel.Event.CheckLicenseSetup) {
            // ничего не происходит
        } else if (event is LicenseViewModel.Event.CheckPromoLicense) {
            handleCheckPromoLicenseEvent(event, notificationEvent)
        } else if (event is LicenseViewModel.Event.RequestApplyLicenseAfterActivateCertificate) {
            // ничего не происходит
        }
    }

    /**
     * Обработка события входа в аккаунт пользователя облака.
     */
    private suspend fun handleSignInEvent(
        event: LicenseViewModel.Event.SignInCloud,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Failed is matched by type so its failure can be read, while InProcess and Success are
        // compared with ==; any other subtype of SignInCloud sends nothing.
        if(event is LicenseViewModel.Event.SignInCloud.Failed) {
            notificationEvent(NotificationEvent.SignInCloud.Failed(event.failure))
        } else if(event == LicenseViewModel.Event.SignInCloud.InProcess) {
            notificationEvent(NotificationEvent.SignInCloud.InProcess)
        } else if(event == LicenseViewModel.Event.SignInCloud.Success) {
            notificationEvent(NotificationEvent.SignInCloud.Success)
        }
    }

    /**
     * Обработка события удаления аккаунта пользователя облака.
     */
    private suspend fun handleDeleteUserAccountEvent(
        event: LicenseViewModel.Event.DeleteUserAccount,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Only Failed carries a failure; InProcess and Finished are forwarded as fixed
        // notifications, and other subtypes are dropped.
        if(event is LicenseViewModel.Event.DeleteUserAccount.Failed) {
            notificationEvent(NotificationEvent.DeleteUserAccount.Failed(event.failure))
        } else if(event == LicenseViewModel.Event.DeleteUserAccount.InProcess) {
            notificationEvent(NotificationEvent.DeleteUserAccount.InProcess)
        } else if(event == LicenseViewModel.Event.DeleteUserAccount.Finished) {
            notificationEvent(NotificationEvent.DeleteUserAccount.Finished)
        }
    }

    /**
     * Обработка события процесса "Выгрузка данных из системы".
     */
    private suspend fun handleUnloadSystemDataEvent(
        event: LicenseViewModel.Event.UnloadSystemData,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Only Finished and Unloading produce notifications; any other UnloadSystemData subtype is
        // dropped silently.
        if(event == LicenseViewModel.Event.UnloadSystemData.Finished) {
            notificationEvent(NotificationEvent.UnloadSystemData.Finished)
        } else if(event == LicenseViewModel.Event.UnloadSystemData.Unloading) {
            notificationEvent(NotificationEvent.UnloadSystemData.Unloading)
        }
    }

    /**
     * Обработка события получения информации об устройстве.
     */
    private suspend fun handleDeviceIdEvent(
        event: LicenseViewModel.Event.DeviceId,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Updated writes both identity fields before switching screenState to USUAL, so the usual
        // layout is shown with both fields already set. The clipboard results only notify and
        // leave state untouched.
        if(event is LicenseViewModel.Event.DeviceId.Updated) {
            deviceId = event.deviceId
            deviceName = event.deviceName
            screenState = ScreenState.USUAL
        } else if(event is LicenseViewModel.Event.DeviceId.CopyToClipboard.Success) {
            notificationEvent(NotificationEvent.CopyToClipboard.Success)
        } else if(event is LicenseViewModel.Event.DeviceId.CopyToClipboard.Failed) {
            notificationEvent(NotificationEvent.CopyToClipboard.Failed)
        }
    }

    /**
     * Обработка события регистрации в облаке.
     */
    private suspend fun handleRegistrationCloudAccountEvents(
        event: LicenseViewModel.Event.RegisterInCloud,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Maps the three registration stages one to one onto notifications; only Failed forwards
        // its failure.
        if(event == LicenseViewModel.Event.RegisterInCloud.InProcess) {
            notificationEvent(NotificationEvent.RegisterInCloud.InProcess)
        } else if(event is LicenseViewModel.Event.RegisterInCloud.Failed) {
            notificationEvent(NotificationEvent.RegisterInCloud.Failed(event.failure))
        } else if(event is LicenseViewModel.Event.RegisterInCloud.Success) {
            notificationEvent(NotificationEvent.RegisterInCloud.Success)
        }
    }

    /**
     * Обработка события активации демо периода лицензии.
     */
    private suspend fun handleActivateTrialEvents(
        event: LicenseViewModel.Event.ActivateTrial,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // InProcess is compared with ==, while Failed and Success are matched by type because they
        // carry data.
        if(event == LicenseViewModel.Event.ActivateTrial.InProcess) {
            notificationEvent(NotificationEvent.ActivateTrial.InProcess)
        } else if(event is LicenseViewModel.Event.ActivateTrial.Failed) {
            notificationEvent(NotificationEvent.ActivateTrial.Failed(event.failure))
        } else if(event is LicenseViewModel.Event.ActivateTrial.Success) {
            // A Success event still branches on isActivated: Success with isActivated = false
            // yields NotActivated, so a Success event can end in either notification.
            if(event.isActivated) {
                notificationEvent(NotificationEvent.ActivateTrial.Activated)
            } else {
                notificationEvent(NotificationEvent.ActivateTrial.NotActivated)
            }
        }
    }

    /**
     * Обработка события активации сертификата лицензии в облаке.
     */
    private suspend fun handleActivateCloudCertificateEvent(
        event: LicenseViewModel.Event.ActivateCloudCertificate,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Starting, Success and Failed map one to one; only Failed forwards its failure.
        if(event is LicenseViewModel.Event.ActivateCloudCertificate.Starting) {
            notificationEvent(NotificationEvent.ActivateCloudCertificate.Starting)
        } else if(event is LicenseViewModel.Event.ActivateCloudCertificate.Success) {
            notificationEvent(NotificationEvent.ActivateCloudCertificate.Success)
        } else if(event is LicenseViewModel.Event.ActivateCloudCertificate.Failed) {
            notificationEvent(NotificationEvent.ActivateCloudCertificate.Failed(event.failure))
        }
    }

    /**
     * Обработка события привязки устройства к аккаунту облака.
     */
    private suspend fun handleBindCloudLicenseEvent(
        event: LicenseViewModel.Event.BindCloudLicense,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Binding stages map one to one onto notifications, and no state is written here.
        if(event is LicenseViewModel.Event.BindCloudLicense.Starting) {
            notificationEvent(NotificationEvent.BindCloudLicense.Starting)
        } else if(event is LicenseViewModel.Event.BindCloudLicense.Success) {
            notificationEvent(NotificationEvent.BindCloudLicense.Success)
        } else if(event is LicenseViewModel.Event.BindCloudLicense.Failed) {
            notificationEvent(NotificationEvent.BindCloudLicense.Failed(event.failure))
        }
    }

    /**
     * Обработка события отвязки устройства от аккаунта облака.
     */
    private suspend fun handleUnbindCloudLicenseEvent(
        event: LicenseViewModel.Event.UnbindCloudLicense,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Unbinding only notifies; canUnbind is not changed here, since only UpdateLicenseData and
        // the InitCloudLicense handler write it.
        if(event is LicenseViewModel.Event.UnbindCloudLicense.Starting) {
            notificationEvent(NotificationEvent.UnbindCloudLicense.Starting)
        } else if(event is LicenseViewModel.Event.UnbindCloudLicense.Success) {
            notificationEvent(NotificationEvent.UnbindCloudLicense.Success)
        } else if(event is LicenseViewModel.Event.UnbindCloudLicense.Failed) {
            notificationEvent(NotificationEvent.UnbindCloudLicense.Failed(event.failure))
        }

    }

    /**
     * Обработка событие сохранения настроек.
     */
    private suspend fun handleSaveSettingsEvent(
        event: LicenseViewModel.Event.SaveSettings,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Unlike most handlers, the Failed notification here is built without a failure argument,
        // so the notification carries no failure detail.
        if(event is LicenseViewModel.Event.SaveSettings.Starting) {
            notificationEvent(NotificationEvent.SaveSettings.Starting)
        } else if(event is LicenseViewModel.Event.SaveSettings.Success) {
            notificationEvent(NotificationEvent.SaveSettings.Success)
        } else if(event is LicenseViewModel.Event.SaveSettings.Failed) {
            notificationEvent(NotificationEvent.SaveSettings.Failed)
        }
    }

    /**
     * Обработка события проверки бессрочной лицензии.
     */
    private suspend fun handleCheckLifetimeLicenseEvent(
        event: LicenseViewModel.Event.CheckLifetimeLicense,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Starting, Failed and Success map one to one onto notifications; Failed forwards its
        // failure.
        if(event is LicenseViewModel.Event.CheckLifetimeLicense.Starting) {
            notificationEvent(NotificationEvent.CheckLifetimeLicense.Starting)
        } else if(event is LicenseViewModel.Event.CheckLifetimeLicense.Failed) {
            notificationEvent(NotificationEvent.CheckLifetimeLicense.Failed(event.failure))
        } else if(event is LicenseViewModel.Event.CheckLifetimeLicense.Success) {
            notificationEvent(NotificationEvent.CheckLifetimeLicense.Success)
        }
    }

    /**
     * Обработка события инициализации лицензии в облаке.
     */
    private suspend fun handleCheckCloudConnectionEvent(
        event: LicenseViewModel.Event.InitCloudLicense,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // EmptyMerchantId and Failed clear canUnbind before notifying, so whoever handles the
        // notification already sees unbinding disabled. InProcess, Finished, Canceled and Success
        // only notify and leave canUnbind as it was.
        if(event is LicenseViewModel.Event.InitCloudLicense.EmptyMerchantId) {
            canUnbind = false
            notificationEvent(NotificationEvent.InitCloudLicense.EmptyMerchantId)
        } else if(event is LicenseViewModel.Event.InitCloudLicense.InProcess) {
            notificationEvent(NotificationEvent.InitCloudLicense.InProcess)
        } else if(event is LicenseViewModel.Event.InitCloudLicense.Failed) {
            canUnbind = false
            notificationEvent(NotificationEvent.InitCloudLicense.Failed(event.failure))
        } else if(event is LicenseViewModel.Event.InitCloudLicense.Finished) {
            notificationEvent(NotificationEvent.InitCloudLicense.Finished)
        } else if(event is LicenseViewModel.Event.InitCloudLicense.Canceled) {
            notificationEvent(NotificationEvent.InitCloudLicense.Canceled)
        } else if(event is LicenseViewModel.Event.InitCloudLicense.Success) {
          notificationEvent(NotificationEvent.InitCloudLicense.Success)
        }
    }

    /**
     * Обработка события проверки доступности промо-лицензии. Если она доступна и требуется
     * уведомление, пользователь получит уведомление об этом.
     */
    private suspend fun handleCheckPromoLicenseEvent(
        event: LicenseViewModel.Event.CheckPromoLicense,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Every Finished event overwrites the flag, including with false. The notification needs
        // both conditions: isAvailable = true with isNeedShowNotification = false sets the flag to
        // true silently, and isAvailable = false never notifies whatever the second flag says.
        if(event is LicenseViewModel.Event.CheckPromoLicense.Finished) {
            isPromoLicenseAvailable = event.isAvailable
            if(isPromoLicenseAvailable && event.isNeedShowNotification) {
                notificationEvent(NotificationEvent.CheckPromoLicense.ShowNotification)
            }
        }
    }

    /**
     * Writes the snapshot state directly without any check; a later UpdateLicenseData event
     * overwrites this value.
     */
    override fun updateLicenseWorkMode(mode: LicenseWorkMode) {
        this.licenseWorkMode = mode
    }
    /**
     * Same as the work-mode setter: a later MerchantUpdated or UpdateLicenseData event replaces
     * whatever is set here.
     */
    override fun updateMerchantId(merchantId: String) {
        this.merchantId = merchantId
    }

    /**
     * The only writer of isCertificateInput after construction.
     */
    override fun setIsCertificateInput(isCertificateInput: Boolean) {
        this.isCertificateInput = isCertificateInput
    }

    /**
     *  Зафиксировать, что процесс выхода был обработан
     */
    override fun commitExit() {
        // isWasHandleExit starts false, so isNeedCommitExit returns true until this is called. A
        // caller checks isNeedCommitExit, handles the exit, then calls commitExit so later checks
        // return false.
        isWasHandleExit = true
    }

    // Сбросить флаг обработки выхода
    override fun discardExit() {
        // Puts the flag back to its starting value, so the next isNeedCommitExit call returns true
        // again and the exit can be handled once more.
        isWasHandleExit = false
    }

    /**
     * Нужно ли фиксировать обработку выхода
     */
    override fun isNeedCommitExit(): Boolean {
        // Negates the flag: true before commitExit and after discardExit, false after commitExit.
        // The flag is a plain var rather than snapshot state, so changing it does not trigger
        // recomposition.
        return !isWasHandleExit
    }

    /**
     * Each of these setters writes one flag independently, so nothing here keeps trial and login
     * input from both being true at once.
     */
    override fun updateIsCloudPinTrialInput(isInput: Boolean) {
        this.isCloudPinTrialInput = isInput
    }

    override fun updateIsCloudPinLoginInput(isInput: Boolean) {
        this.isCloudPinLoginInput = isInput
    }

    /**
     * The two camera-wait setters are likewise independent; setting one does not clear the other
     * or either input flag.
     */
    override fun updateIsWaitCloudPinTrialScanFromCamera(isWait: Boolean) {
        this.isWaitCloudPinTrialScanFromCamera = isWait
    }

    override fun updateIsWaitCloudPinLoginScanFromCamera(isWait: Boolean) {
        this.isWaitCloudPinLoginScanFromCamera = isWait
    }
}
