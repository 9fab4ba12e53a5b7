package com.galnodex.datamobilex.ui.presentation.auth

import androidx.work.WorkInfo
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.common.enums.ReviewCompleteType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

// Preview fixtures for the sign-in view model and screen state.

private fun getPreviewViewModel(
) = object : SignInViewModel() {
    // Every override in this view model is an empty body, so clicks, scans and lifecycle calls in
    // a preview change no state and start no work.
    override suspend fun performInitNextStep() {
    }

    override suspend fun performSignInNextStep() {
    }

    override fun activateTrialLicense(
        merchantId: String?,
    ) {
    }

    override fun applyOfflineMode() {
    }

    override fun changeAppProfile(
        profile: AppProfile,
    ) {
    }

    override fun checkForUpdates(
        isDownloadUpdateInProgress: () -> Boolean,
    ) {
    }

    override fun checkForUpdatesIfNeeded(
        isDownloadUpdateInProgress: () -> Boolean,
        workInfoList: List<WorkInfo>?,
    ) {
    }

    override fun checkLicenseState() {
    }

    override fun confirmDemoLicenseInfo(
        notShowDemoLicenseInfoAgain: Boolean,
        user: UserEntity,
        needOpenLicense: Boolean,
    ) {
    }

    override fun confirmLicenseSupportExpire(
        event: SignInViewModel.Event.CheckLicenseSupportAt,
        isNeverAskAgain: Boolean,
    ) {
    }

    override fun copyDeviceIdToClipboard() {
    }

    override fun doNotRemindToCheckPromoLicense() {
    }

    override fun downloadAppUpdate() {
    }

    override fun enableLicenseByFileFromDemo() {
    }

    override fun incomingMessage(notificationMessage: String?) {
    }

    override fun initialize() {
    }

    override fun installLastUpdate(
        isDownloadUpdateInProgress: () -> Boolean,
    ) {
    }

    override fun loginByPinCodeAndActivateTrialLicense(
        pinCode: String,
    ) {
    }

    override fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
    ) {
    }

    override fun onCantLoadCloudSettingsBeforeSignIn() {
    }

    override fun onInputTwoFactorCode(
        code: String,
    ) {
    }

    override fun onLanguageChanged(
        language: Language,
    ) {
    }

    override fun onNfcScanned(
        message: NfcMessage,
    ) {
    }

    override fun openPhotoScanner() {
    }

    override fun openSettings(
        userName: String,
    ) {
    }

    override fun openSettings(
        userName: String,
        password: String,
    ) {
    }

    override fun postponeFeedback(
        reviewId: Int,
        completeType: ReviewCompleteType,
    ) {
    }

    override fun registerInCloudAndActivateTrial(
        email: String,
    ) {
    }

    override fun requestTrialLicense() {
    }

    override fun signIn(
        userName: String,
    ) {
    }

    override fun signIn(
        userName: String,
        password: String,
    ) {
    }
}

/**
 * Screen state with fixed values, so the sign-in screen renders the same way in every preview.
 */
private fun getPreviewScreenState() = object : SignInScreenState() {

    override val contentState: ContentState = ContentState.USUAL

    override val user = UserEntity(
        id = "123",
        title = "Администратор",
        name = "123",
        passwordHash = "1",
    )

    override val password = "123"

    // Two users are listed and canSelectUser is true, so the user selector has more than one entry
    // to show. The first takes its id and login from the UsersRepository defaults.
    override val users = listOf(
        UserEntity(
            id = UsersRepository.DEFAULT_ADMIN_ID,
            title = "Администратор",
            name = UsersRepository.DEFAULT_ADMIN_LOGIN,
            passwordHash = "",
        ),
        UserEntity(
            id = "2",
            title = "Администратор",
            name = "admin",
            passwordHash = "333",
        )
    )

    override val isCanInstallAppUpdate = true

    override val language = Language.RU

    override val appProfile = AppProfile(
        "123",
        "Профиль приложения",
        0L,
        false,
        true,
    )

    override val appProfileList: List<AppProfile> = listOf()

    override val isCanChangeProfile = true
    override val isCanChangeLanguage = true
    override val canScanByCamera = true

    // updateIsCloudPinInput below is empty, so this flag is never reassigned and isCloudPinInput
    // always reads false.
    private var cloudPinInput = false
    override val isCloudPinInput: Boolean
        get() = cloudPinInput

    // updateIsWaitCloudPinScanFromCamera is empty, so isWaitCloudPinScanFromCamera always reads
    // false.
    private var waitCloudPinScanFromCamera = false
    override val isWaitCloudPinScanFromCamera: Boolean
        get() = waitCloudPinScanFromCamera

    override val canSelectUser = true

    // The setters do nothing, so the preview keeps the fixed user and password whatever is
    // selected or typed.
    override fun setSelectedUser(user: UserEntity) {
    }

    override fun setUserPassword(newPassword: String) {
    }

    override fun updateIsCloudPinInput(isInput: Boolean) {
    }

    override fun updateIsWaitCloudPinScanFromCamera(isWait: Boolean) {
    }

    // Every event is dropped here, so notificationEvent is never invoked and the preview shows no
    // notifications.
    override suspend fun handleEvent(
        event: SignInViewModel.Event?,
        component: SignInScreenComponent?,
        notificationEvent: (suspend (message: NotificationEvent) -> Unit)?,
    ) {
    }
}
