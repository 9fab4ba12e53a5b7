package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.license.showLicenseWarning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Routines that route view model events to navigation, dialogs and notifications.
private suspend fun showRequestBindLicenseAfterActivateCertificate(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_license_commit_bind_license_from_cert_title),
            message = resourcesProvider.getString(R.string.dialog_license_commit_bind_license_from_cert_message),
            checkDetail = resourcesProvider.getString(R.string.dialog_license_commit_bind_license_from_cert_title),
            checkValue = true,
            positiveButton = resourcesProvider.getString(R.string.dialog_license_commit_bind_license_from_cert_positive_button) to {
                // Button callbacks are plain lambdas, so the commit runs in a coroutine launched
                // on the given scope rather than inline.
                coroutineScope.launch {
                    commitRequestBindLicense(bottomSheetState, onCommit)
                }
            },
            negativeButton = resourcesProvider.getString(R.string.dialog_license_commit_bind_license_from_cert_negative_button) to {
                // Cancelling also runs in a launched coroutine, for the same reason as the
                // positive button.
                coroutineScope.launch {
                    cancelRequestBindLicense(bottomSheetState)
                }
            }
        )
    )
}

private fun handleCheckLicenseSetupEvent(
    event: LicenseViewModel.Event.CheckLicenseSetup,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    screenComponent: LicenseScreenComponent
) {
    when (event) {
        LicenseViewModel.Event.CheckLicenseSetup.Success -> {
            // A confirmed license setup leaves this screen.
            navigator.navigateUp()
        }

        // A failed setup offers retry or a return to sign-in rather than leaving the user on this
        // screen.
        LicenseViewModel.Event.CheckLicenseSetup.Failed -> {
            showLicenseWarning(
                title = resourcesProvider.getString(R.string.error_license_not_installed_title),
                description = resourcesProvider.getString(R.string.error_license_not_installed_description),
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                onClickRetry = {
                    coroutineScope.launch {
                        // Retry is launched on the scope because the callback itself cannot
                        // suspend.
                        licenseNotInstalledRetry(bottomSheetState)
                    }
                },
                onExit = {
                    screenComponent.exitToSignInScreen()
                },
            )
        }
    }
}

private suspend fun handleViewModelEvent(
    event: LicenseViewModel.Event,
    navigator: Navigator,
    screenState: LicenseScreenState,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    viewModel: LicenseViewModel,
    screenComponent: LicenseScreenComponent,
    onShowPromoLicenseNotification: () -> Unit
) {
    // The specific branches must stay above else, or their events would reach the screen state
    // instead.
    when (event) {
        is LicenseViewModel.Event.MoveBack -> navigator.navigateUp()
        is LicenseViewModel.Event.CheckLicenseSetup -> {
            handleCheckLicenseSetupEvent(
                event = event,
                navigator = navigator,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                screenComponent = screenComponent
            )
        }

        is LicenseViewModel.Event.RequestApplyLicenseAfterActivateCertificate -> {
            showRequestBindLicenseAfterActivateCertificate(
                resourcesProvider,
                bottomSheetState,
                coroutineScope
            ) {
                // The certificate is captured from this event, so the cloud license is bound only
                // after the user confirms, and to that certificate.
                viewModel.bindCloudLicense(event.certificate)
            }
        }

        else -> {
            // Every event not handled by an earlier branch goes to the screen state; any
            // notification it produces is passed back through this callback.
            screenState.handleEvent(event) { notificationEvent ->
                LicenseScreenNotificationEventHandler.handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    resourcesProvider = resourcesProvider,
                    notificationBus = notificationBus,
                    notificationAction = {
                        licenseNotificationAction(
                            bottomSheetState, resourcesProvider, coroutineScope, screenState, viewModel
                        )
                    },
                    onShowPromoLicenseNotification = onShowPromoLicenseNotification
                )
            }
        }
    }
}
