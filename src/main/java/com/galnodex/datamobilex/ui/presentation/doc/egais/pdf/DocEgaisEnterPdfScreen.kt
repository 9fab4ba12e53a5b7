/*
 * Runs the EGAIS excise mark scan step. The composable reads its collaborators from composition
 * locals, starts one-shot effects and draws a scan placeholder, while the view model does the
 * work. Barcode scans from the shared doc bus go into the view model. Its events come back through
 * handleViewModelEvent, which does one of four things: commits the step, returns to the base step,
 * opens a yes/no sheet through showConfirmBottomSheet, or passes the event to the screen state
 * with a notification callback. The view model is initialized last, after its event collectors
 * have been launched.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.pdf

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.DoScanPlaceholder
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * EGAIS excise mark (PDF417) step: waits for the mark scan, lets the view model resolve the EGAIS
 * article, and moves on to the EGAIS commit step, back to the base step, or asks the user when the
 * article is unknown or not in the task.
 */
@Composable
fun DocEgaisEnterPdfScreen(
    viewModel: DocEgaisEnterPdfViewModel? = null,
    docDetails: DocDetails?,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo?,
    isFromBackStack: Boolean = false,
) {
    // A view model passed in, as the preview does, is used as is. Otherwise Koin provides one from
    // the current ViewModelStoreOwner, so it survives recomposition.
    val model = viewModel ?: koinViewModel<DocEgaisEnterPdfViewModel>()
    val resources = LocalResources.current
    val docEvents = LocalDocEvents.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val navigator = LocalDocNavigator.current
    val notificationBus = LocalNotificationBus.current
    val soundManager = LocalSoundManager.current
    val toolbarState = LocalToolbarState.current
    val appScreenState = LocalScreenState.current
    val bottomSheetState = LocalBottomSheetState.current
    // This scope is tied to the composition and is cancelled when the screen leaves. The sheet
    // buttons launch their hide-and-commit work on it, outside the collector that opened the
    // sheet.
    val coroutineScope = rememberCoroutineScope()
    // Kept across recompositions; it receives every view-model event that handleViewModelEvent
    // does not handle itself.
    val screenState = rememberDocEgaisEnterPdfScreenState()

    // Keyed on Unit, so each effect runs once when the screen enters composition.
    LaunchedEffect(key1 = Unit) {
        setupAppScreenState(appScreenState)
        // The title is set once, when the step is entered.
        toolbarState.title = resources.getString(R.string.title_form_scan_mark)
    }

    // Only barcode scans from the shared doc event stream reach the view model.
    LaunchedEffect(key1 = Unit) {
        docEvents.eventFlow.collect {
            // Other doc event types are ignored here, so only scans move this step on.
            if (it is DocEvent.BarcodeScanned) model.onBarcodeScanned(it.barcodeArgs)
        }
    }

    LaunchedEffect(key1 = Unit) {
        // handleViewModelEvent is a suspend call inside collect, so events are handled one by one,
        // in the order they are emitted.
        model.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                screenState = screenState,
                viewModel = model,
                navigator = navigator,
                resourcesProvider = resources,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                onNotificationEvent = { notificationEvent ->
                    DocEgaisEnterPdfNotificationEventHandler.handleNotificationEvent(
                        notificationEvent = notificationEvent,
                        resourcesProvider = resources,
                        notificationBus = notificationBus,
                        soundManager = soundManager
                    )
                }
            )
        }
    }

    // Effects start in the order they are declared, so both collectors run before initialize.
    LaunchedEffect(key1 = Unit) {
        // The document, its info, the step arguments and isFromBackStack all reach the view model
        // in this single call.
        model.initialize(doc, docInfo, docDetails, scanInfo, barcodeArgs, isFromBackStack)
    }

    // Only a prompt is drawn here; the scan itself arrives through the doc event bus.
    DoScanPlaceholder(
        modifier = Modifier.fillMaxSize(),
        text = resources.getString(R.string.title_action_scan_mark_code)
    )
}

/**
 * Handles four event types itself. CommitStep and ShowBaseStep navigate at once, and the two
 * not-found events open a confirmation sheet first. Every other event goes to
 * screenState.handleScreenEvent together with onNotificationEvent.
 */
private suspend fun handleViewModelEvent(
    event: DocEgaisEnterPdfViewModel.Event,
    screenState: DocEgaisEnterPdfScreenState,
    viewModel: DocEgaisEnterPdfViewModel,
    navigator: DocNavigator,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onNotificationEvent: suspend (DocEgaisEnterPdfScreenState.NotificationEvent) -> Unit,
) {
    // CommitStep and ConfirmArtNotFoundInDoc build the same EnterCommitEgaisAfterPdf output from
    // the event's details, scan info and barcode args. The second does so only after the user
    // answers yes.
    when (event) {
        is DocEgaisEnterPdfViewModel.Event.CommitStep -> navigator.commitStep(
            DocStepParams.Out.EnterCommitEgaisAfterPdf(event.docDetails, event.scanInfo, event.barcodeArgs)
        )

        is DocEgaisEnterPdfViewModel.Event.ShowBaseStep ->
            navigator.navigateToBase(DocStepParams.In.BaseStep(event.barcodeArgs))

        // The article is unknown: on confirmation the EGAIS checks go on with it.
        DocEgaisEnterPdfViewModel.Event.ConfirmArtNotFound -> showConfirmBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            title = resourcesProvider.getString(R.string.error_art_not_found),
            text = resourcesProvider.getString(R.string.error_doc_egais_art_not_found_in_db),
            onCommit = { viewModel.checkEgaisLogic() }
        )

        // The article is not in the task: on confirmation the step is committed anyway.
        is DocEgaisEnterPdfViewModel.Event.ConfirmArtNotFoundInDoc -> showConfirmBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            title = resourcesProvider.getString(R.string.error_art_not_found),
            text = resourcesProvider.getString(R.string.error_doc_egais_art_not_found),
            onCommit = {
                navigator.commitStep(
                    DocStepParams.Out.EnterCommitEgaisAfterPdf(event.docDetails, event.scanInfo, event.barcodeArgs)
                )
            }
        )

        else -> screenState.handleScreenEvent(event, onNotificationEvent)
    }
}

/**
 * Shows a cancelable sheet with the given title and text and a fixed question. Both buttons hide
 * the sheet in a new coroutine on coroutineScope. Yes then runs onCommit after hide returns; no
 * does nothing more.
 */
private suspend fun showConfirmBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    title: String,
    text: String,
    onCommit: suspend () -> Unit
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = title,
            text = text,
            question = resourcesProvider.getString(R.string.dialog_doc_art_not_found_by_barcode_question),
            isCancelable = true,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    // The sheet is hidden first, so onCommit navigates or runs the checks with the
                    // sheet already closed.
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

/**
 * Turns on scanning and the soft floating scan button for this screen.
 */
private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.apply {
        canScan = true
        hasSoftFloatingScanButton = true
    }
}
