/*
 * Turns each event from the edit-profile view model into a UI reaction: a progress indicator, a
 * warning or success snackbar, an error, a confirmation bottom sheet or navigation back. Save
 * validation problems become warnings. A conflict with an existing default profile opens a yes/no
 * sheet, and "yes" saves again with isDefaultReassigned = true. A profile check starts with a
 * progress indicator on ProfileChecking, and each check result branch hides it before showing the
 * outcome. Events not listed here go to the screen state's own handler, and any notification
 * events it reports are shown through notificationEventHandler.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 *  Обработчик событий ViewModel.
 *  event - Событие.
 */
private suspend fun handleViewModelEvent(
    event: SettingsEditExchangeProfileViewModel.Event,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    screenState: SettingsEditExchangeProfileScreenState,
    viewModel: SettingsEditExchangeProfileViewModel,
    navigator: Navigator
) {
    // Branches test event subtypes with is, including nested Success/Failed types per check kind;
    // any subtype not matched reaches the else branch, so a new event kind is not lost but handled
    // by the screen state.
    when (event) {
        is SettingsEditExchangeProfileViewModel.Event.ProfileChecking ->
            notificationBus.showProgress(
                ProgressParams(
                    message = resourcesProvider.getString(R.string.dialog_settings_checking_profile_message)
                )
            )

        is SettingsEditExchangeProfileViewModel.Event.NoOnlineDefaultIsSet -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_saving_no_online_default))
        )

        is SettingsEditExchangeProfileViewModel.Event.NoOfflineDefaultIsSet -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_saving_no_offline_default))
        )

        is SettingsEditExchangeProfileViewModel.Event.CantChangeTypeToOfflineBecauseOfDefault -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_saving_change_type_to_offline))
        )

        is SettingsEditExchangeProfileViewModel.Event.CantChangeTypeToOnlineBecauseOfDefault -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_saving_change_type_to_online))
        )

        is SettingsEditExchangeProfileViewModel.Event.OfflineDefaultCantBeBpo -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_saving_uncheck_default_offline))
        )

        is SettingsEditExchangeProfileViewModel.Event.OnlineDefaultIsAlreadyExisted -> bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_online_title),
                commitMessage = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_online_message),
                question = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_online_question),
                positiveAction = resourcesProvider.getString(R.string.action_yes) to {
                    // The button action is a plain lambda, so hiding and saving are launched in
                    // coroutineScope; inside the coroutine the sheet is hidden before the save
                    // begins.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        // Reads screenState.profile when the button is pressed, not when the event
                        // arrived, and saves it again with isDefaultReassigned = true as the
                        // user's answer to the reassign question.
                        viewModel.saveProfile(screenState.profile, isDefaultReassigned = true)
                    }
                },
                negativeAction = resourcesProvider.getString(R.string.action_no) to {
                    // "No" only closes the sheet; nothing is saved and the edited profile stays in
                    // the screen state.
                    coroutineScope.launch { bottomSheetState.hide() }
                }
            )
        )

        is SettingsEditExchangeProfileViewModel.Event.OfflineDefaultIsAlreadyExisted -> bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_offline_title),
                commitMessage = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_offline_message),
                question = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_offline_question),
                positiveAction = resourcesProvider.getString(R.string.action_yes) to {
                    // Same flow as the online conflict above, for the offline default; the
                    // positive action saves with isDefaultReassigned = true.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        viewModel.saveProfile(screenState.profile, isDefaultReassigned = true)
                    }
                },
                negativeAction = resourcesProvider.getString(R.string.action_no) to {
                    // Declining closes the sheet without saving.
                    coroutineScope.launch { bottomSheetState.hide() }
                }
            )
        )

        is SettingsEditExchangeProfileViewModel.Event.EmptyNameWhileSaving -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_empty_name))
        )

        is SettingsEditExchangeProfileViewModel.Event.DuplicateNameWhileSaving -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_duplicate_name))
        )

        is SettingsEditExchangeProfileViewModel.Event.LocalProfileCheck.Success -> {
            // The progress shown on ProfileChecking is hidden first in every check result branch,
            // so the indicator never stays over the result.
            notificationBus.hideProgress()
            // Unlike the other successful checks, the local check reports its outcome in an
            // informational sheet whose text getResultInText builds from event.result.
            bottomSheetState.show(
                AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_settings_checking_profile_result_message),
                    commitMessage = getResultInText(event.result, resourcesProvider),
                    isInformational = true
                )
            )
        }

        is SettingsEditExchangeProfileViewModel.Event.LocalProfileCheck.Failed -> {
            notificationBus.hideProgress()
            // Failures are passed as the failure object to showError, which picks the message; the
            // same pattern repeats for each check kind below.
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.FtpProfileCheck.Success -> {
            notificationBus.hideProgress()
            // Success here is a fixed resource string, the same one used by the other non-local,
            // non-online checks.
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(resourcesProvider.getString(R.string.dialog_settings_checking_profile_success_message))
            )
        }

        is SettingsEditExchangeProfileViewModel.Event.FtpProfileCheck.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.YandexDiskProfileCheck.Success -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    resourcesProvider.getString(R.string.dialog_settings_checking_profile_success_message)
                )
            )
        }

        is SettingsEditExchangeProfileViewModel.Event.YandexDiskProfileCheck.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.OnlineProfileCheck.Success -> {
            notificationBus.hideProgress()
            // Online success is the only check result that shows a message carried by the event
            // rather than a resource string.
            notificationBus.showSnackbar(SnackbarParams.bySuccess(event.message))
        }

        is SettingsEditExchangeProfileViewModel.Event.OnlineProfileCheck.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.BpoProfileCheck.Success -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(resourcesProvider.getString(R.string.dialog_settings_checking_profile_success_message))
            )
        }

        is SettingsEditExchangeProfileViewModel.Event.BpoProfileCheck.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.YandexProfileAuth.Failed -> {
            // This authorization failure shows the error without calling hideProgress, unlike the
            // check failures above.
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.Exit.ShowExitBottomSheet -> {
            // Exit confirmation uses screenState.bottomSheetState rather than the bottomSheetState
            // parameter; navigateUp runs only from the callback passed to showCommitExit.
            showCommitExit(screenState.bottomSheetState, coroutineScope, resourcesProvider) {
                navigator.navigateUp()
            }
        }

        is SettingsEditExchangeProfileViewModel.Event.Exit.CloseScreen -> {
            // Leaves the screen at once, with no confirmation sheet.
            navigator.navigateUp()
        }

        else -> {
            // Fallback for every other event: screenState.handleEvent gets the event plus a
            // callback that routes its notification events to notificationEventHandler with the
            // same bus and resources.
            screenState.handleEvent(event) { notificationEvent ->
                notificationEventHandler(notificationEvent, notificationBus, resourcesProvider)
            }
        }

    }
}
