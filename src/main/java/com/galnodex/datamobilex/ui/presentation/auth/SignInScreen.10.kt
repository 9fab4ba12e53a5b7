package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.galnodex.datamobilex.common.enums.ReviewCompleteType
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.ChangeLogComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Routes a sign-in view-model event to the matching screen action; events not handled
// here are passed on to the screen state.
private suspend fun handleViewModelEvent(
    event: SignInViewModel.Event,
    screenState: SignInScreenState,
    screenComponent: SignInScreenComponent,
    notificationBus: NotificationBus,
    viewModel: SignInViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    changeLogComponent: ChangeLogComponent,
    registrationButtonStyle: ButtonStyle,
    settingsManager: SettingsManager,
    navigator: Navigator,
    activity: BaseActivity,
    signInButtonStyle: ButtonStyle,
    passwordBottomSheetDataState: MutableState<BottomSheetData>,
    requestAppUpdate: suspend () -> Unit,
    keyboardController: SoftwareKeyboardController?,
) {
    when (event) {
        is SignInViewModel.Event.ShowChangeLog -> {
            handleShowChangeLogEvent(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                changeLogComponent = changeLogComponent,
                notificationBus = notificationBus,
                onShowChangeLog = { coroutineScope.launch { viewModel.performInitNextStep() } },
            )
        }

        is SignInViewModel.Event.CheckLicenseSupportAt -> {
            handleCheckLicenseSupportAtEvent(
                event = event,
                viewModel = viewModel,
                notificationBus = notificationBus,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
            )
        }

        is SignInViewModel.Event.ProfileChanged -> {
            screenComponent.restartAfterChangeProfile()
        }

        is SignInViewModel.Event.LanguageChanged -> {
            activity.onLanguageChanged()
        }

        is SignInViewModel.Event.RequestFeedback -> {
            showFeedbackRequestBottomSheet(
                bottomSheetState = bottomSheetState,
                allowPostpone = settingsManager.cloudConfig().canSkipReview,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                onComplete = { navigator.navigate(MainDestinations.Other.Feedback.data(event.reviewId)) },
                onPostpone = { viewModel.postponeFeedback(event.reviewId, ReviewCompleteType.POSTPONED) },
                onRefuse = { viewModel.postponeFeedback(event.reviewId, ReviewCompleteType.REFUSED) },
            )
        }

        is SignInViewModel.Event.FindLicenseFileOnDemoMode -> {
            showFindLicenseFileOnDemoModeBottomSheet(
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
            )
        }

        is SignInViewModel.Event.AppUpdate.NewVersionAvailable -> {
            // Any progress indicator is cleared first, so it does not stay visible behind the
            // update prompt or while initialization goes on.
            notificationBus.hideProgress()
            // When an update download is already running, no prompt is shown and initialization
            // moves straight on; otherwise it resumes only after the user accepts or postpones.
            if (screenComponent.isDownloadUpdateInProgress()) viewModel.performInitNextStep()
            else {
                showNewVersionAvailable(
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    resourcesProvider = resourcesProvider,
                    onComplete = {
                        viewModel.downloadAppUpdate()
                        viewModel.performInitNextStep()
                    },
                    onPostpone = { viewModel.performInitNextStep() },
                )
            }
        }

        is SignInViewModel.Event.AppUpdate.RequestUpdate -> {
            requestAppUpdate()
        }

        is SignInViewModel.Event.Failed.SignInFailed -> {
            // Progress is hidden before either the offline-mode handling or the error message is
            // shown.
            notificationBus.hideProgress()
            when {
                // Failures marked as offline-mode triggers get their own handling with settings
                // and bottom-sheet access; every other failure is shown as a plain error.
                event.failure.isOfflineModeTrigger() -> {
                    handleOfflineModeTriggerFailure(
                        failure = event.failure,
                        viewModel = viewModel,
                        settingsManager = settingsManager,
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        notificationBus = notificationBus,
                        resourcesProvider = resourcesProvider,
                        failureHandler = failureHandler,
                    )
                }

                else -> notificationBus.showError(event.failure)
            }
        }

        is SignInViewModel.Event.RequestInputTwoFactorCode -> {
            showInputTwoFactorCodeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                onInputCode = { code -> code?.let(viewModel::onInputTwoFactorCode) },
                onInputCodeDismiss = {},
            )
        }

        is SignInViewModel.Event.OpenSettings -> {
            // Any open bottom sheet is closed before navigating to the settings destination.
            bottomSheetState.hide()
            navigator.navigate(MainDestinations.Other.data())
        }

        else -> {
            // All other events go to the screen state. The notification events it raises are
            // routed back through handleNotificationEvent, along with the builders for the
            // registration-hint and password-related bottom sheets.
            screenState.handleEvent(
                event = event,
                screenComponent = screenComponent,
                sendNotificationEvent = { notificationEvent ->
                    handleNotificationEvent(
                        notificationEvent = notificationEvent,
                        notificationBus = notificationBus,
                        viewModel = viewModel,
                        screenState = screenState,
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        settingsManager = settingsManager,
                        activity = activity,
                        registrationButtonStyle = registrationButtonStyle,
                        hintRegistrationBottomSheetContent = { showAppLimitedHintRegistrationBottomSheetData(coroutineScope, bottomSheetState, resourcesProvider, viewModel) },
                        enterPasswordForWebBottomSheetContent = { showEnterPasswordForWebAuthenticationBottomSheet(passwordBottomSheetDataState, coroutineScope, bottomSheetState, resourcesProvider, signInButtonStyle, keyboardController, screenState, viewModel) },
                        enterPasswordForTwoFactorCodeBottomSheetContent = { showEnterPasswordForTwoFactorCodeBottomSheet(passwordBottomSheetDataState, coroutineScope, bottomSheetState, resourcesProvider, signInButtonStyle, keyboardController, screenState, viewModel) },
                        changePasswordToEnableWebAccessBottomSheetContent = { showChangePasswordForEnableWebAccessBottomSheet(passwordBottomSheetDataState, resourcesProvider) },
                        forgetPasswordBottomSheetContent = { isVisible -> showForgetPasswordBottomSheet(screenState, viewModel, isVisible) },
                        setNewPasswordForResetBottomSheetContent = { isVisible -> showSetNewPasswordForResetBottomSheet(screenState, viewModel, isVisible) },
                    )
                },
            )
        }
    }
}
