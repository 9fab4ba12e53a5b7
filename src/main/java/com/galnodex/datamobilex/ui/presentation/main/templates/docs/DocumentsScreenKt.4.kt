package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.license.showLicenseWarning
import com.galnodex.datamobilex.common.utils.NotificationHelper
import kotlinx.coroutines.CoroutineScope

// Routes document view-model events to the printer, the bottom sheets and the navigator;
// any other event is passed to the screen state as a notification event.
private suspend fun handleViewModelEvent(
    event: DocumentsViewModel.Event,
    screenState: DocumentsScreenState,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    notificationHelper: NotificationHelper,
    screenComponent: DocumentsScreenComponent,
    coroutineScope: CoroutineScope,
    viewModel: DocumentsViewModel,
    launcher1: ManagedActivityResultLauncher<Intent, ActivityResult>,
    soundManager: SoundManager,
    failureHandler: FailureHandler,
    settingsManager: SettingsManager,
    keyboardCursor: KeyboardCursor,
    positiveCommitCompleteButtonStyle: ButtonStyle,
    neutralCommitCompleteButtonStyle: ButtonStyle,
    primaryFilledButtonStyle: ButtonStyle,
) {
    // Events matched here are handled on the screen itself; every other event falls through to
    // screenState.handleEvent, which hands any resulting notification event to
    // handleNotificationEvent.
    when (event) {
        is DocumentsViewModel.Event.PrintDoc.AllowedDocLabel -> {
            screenComponent.sendDocToPrinter(doc = event.doc, qty = event.qty)
            // Progress is hidden only after the print call returns, so the indicator stays up
            // while the document label is sent.
            notificationBus.hideProgress()
        }

        is DocumentsViewModel.Event.PrintDoc.AllowedArtLabels -> {
            screenComponent.sendArtsToPrinter(event.arts)
            notificationBus.hideProgress()
        }

        is DocumentsViewModel.Event.OpenDoc -> {
            // The bottom sheet is hidden and the connection server service stopped before openDoc
            // runs, so neither is still active when the document opens.
            bottomSheetState.hide()
            screenComponent.stopConnectionServerService()
            // launcher1 is passed so that the result of the opened document comes back through
            // this screen's activity-result launcher.
            screenComponent.openDoc(
                event.docOutId,
                event.isNeedEnterPackImmediately,
                launcher1
            )
        }

        is DocumentsViewModel.Event.FocusOnPosition -> {
            keyboardCursor.updateSelectedPosition(event.position)
        }

        is DocumentsViewModel.Event.UnloadDoc.FailWithCommitComplete -> {
            // Each branch that ends in a bottom sheet hides the progress indicator first, so the
            // sheet is not shown while progress is still up.
            notificationBus.hideProgress()
            showCommitCompleteUnloadDocBottomSheet(
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                positiveCommitCompleteButtonStyle,
                neutralCommitCompleteButtonStyle,
                event.isUnloadToFrontol,
                event.doc,
                event.isIgnoreForms,
                event.isIgnorePack,
                event.isIgnoreIncorrect,
                event.isIgnoreTaskDifferences,
                viewModel,
                event.failure,
                failureHandler,
                settingsManager.exchange().accounting.type,
            )
        }

        is DocumentsViewModel.Event.OpenNewDocForm -> {
            navigator.navigate(MainDestinations.Templates.Documents.CreateNewDocForm.data(event.templateId))
        }

        is DocumentsViewModel.Event.PerformOpenDoc.EnableOfflineMode -> {
            notificationBus.hideProgress()
            // Accepting offline mode continues through setLocalAndOpenDoc; the disable branch
            // below continues through synchronizeAndOpenDoc instead.
            showEnableOfflineModeBottomSheet(
                event,
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                viewModel::setLocalAndOpenDoc
            )
        }

        is DocumentsViewModel.Event.PerformOpenDoc.DisableOfflineMode -> {
            notificationBus.hideProgress()
            showDisableOfflineModeBottomSheet(
                event,
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                viewModel::synchronizeAndOpenDoc
            )
        }

        is DocumentsViewModel.Event.PerformOpenDoc.ShowLicenseWarning -> {
            notificationBus.hideProgress()

            showLicenseWarning(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                onRelogin = { screenComponent.exitToSignInScreen() },
            )
        }

        else -> {
            // The view-model methods are passed as references, so actions chosen in a notification
            // or sheet call straight back into this view model.
            screenState.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent,
                    notificationBus,
                    bottomSheetState,
                    navigator,
                    resourcesProvider,
                    notificationHelper,
                    coroutineScope,
                    soundManager,
                    primaryFilledButtonStyle,
                    screenComponent::navigateToScannerSettings,
                    viewModel::startAutoUnloading,
                    viewModel::unloadDoc,
                    viewModel::loadAndOpenDoc,
                    viewModel::resetFilters,
                    viewModel::showCategoriesFilterBottomSheet,
                    viewModel::setIgnoreForms,
                    viewModel::setIgnorePack,
                    viewModel::setIgnoreTaskDiff,
                    viewModel::showSearchValueInputBottomSheet,
                    viewModel::showSortingSelectionBottomSheet,
                    viewModel::showBarcodeInputBottomSheet,
                    viewModel::copyDoc,
                    viewModel::normalizePackDataBySign,
                    viewModel::markForDeletion,
                    viewModel::normalizeDoc,
                    viewModel::deleteTask,
                )
            }
        }
    }
}
