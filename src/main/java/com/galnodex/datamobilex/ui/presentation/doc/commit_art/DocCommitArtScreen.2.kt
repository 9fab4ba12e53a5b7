package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import android.view.KeyEvent
import androidx.activity.OnBackPressedDispatcher
import com.galnodex.datamobilex.common.enums.ButtonType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.extensions.roundByCountDecimal
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitTaskExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitUnitTaskExceedBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Writes the quantity entered in the bottom sheet back to the screen, as a whole number
// when no decimal places are configured, otherwise rounded and formatted.
internal fun applyBottomSheetQuantity(
    screenState: DocCommitArtScreenState,
    countDecimalSymbolsInQty: Int,
) {
    // String.toFloat throws NumberFormatException on an empty or non-numeric quantity.
    val floatValue = screenState.bottomSheetQuantity.toFloat()
    screenState.updateQuantity(
        if (countDecimalSymbolsInQty == 0) {
            // toInt truncates toward zero, so "2.7" becomes "2" rather than "3".
            floatValue.toInt().toString()
        } else {
            floatValue.roundByCountDecimal(countDecimalSymbolsInQty).formatUI(true, countDecimalSymbolsInQty)
        }
    )
}

// Returns true when the key press was consumed.
internal fun listenKeyEvent(
    keyCode: Int,
    settingsManager: SettingsManager,
    onBackPressedDispatcher: OnBackPressedDispatcher?,
    isInputQtyBottomSheetActive: Boolean,
    onCommit: () -> Unit,
): Boolean {
    // While the quantity sheet is open, the decimal key is consumed here, before the enter and
    // escape mapping, so it can never commit or go back.
    if (isInputQtyBottomSheetActive && ButtonType.isDecimalEnterKey(keyCode)) {
        return true
    }
    val enterKey = settingsManager.buttons().enterKey
    val escapeKey = settingsManager.buttons().escapeKey
    return when (keyCode) {
        // The when branches are checked in order, so if the configured escape key equals
        // KEYCODE_ENTER, that key commits rather than going back.
        KeyEvent.KEYCODE_ENTER, enterKey -> {
            onCommit()
            true
        }
        KeyEvent.KEYCODE_BACK, escapeKey -> {
            // With no dispatcher the key is still reported as consumed, but nothing happens.
            onBackPressedDispatcher?.onBackPressed()
            true
        }
        else -> false
    }
}

/**
 * Maps each view model event to navigation or a confirmation sheet. Anything not matched here is
 * passed to the screen state.
 */
internal suspend fun handleViewModelEvent(
    event: DocCommitArtViewModel.Event,
    eventHandler: DocCommitArtScreenEventHandler,
    navigator: DocNavigator,
    doc: Doc,
    docInfo: DocInfo,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: DocCommitArtViewModel,
    screenState: DocCommitArtScreenState,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    soundManager: SoundManager,
) {
    when (event) {
        is DocCommitArtViewModel.Event.CommitStep -> {
            navigator.commitStep(
                DocStepParams.Out.CommitArt(event.docDetails, event.scanInfo, event.barcodeArgs)
            )
        }
        is DocCommitArtViewModel.Event.ShowBaseStep -> {
            navigator.navigateToBase(DocStepParams.In.BaseStep(event.barcodeArgs))
        }
        is DocCommitArtViewModel.Event.NeedCommitTaskExceed -> {
            // Only the two task-exceed cases play the error sound. The limit and place-quantity
            // sheets open silently.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showCommitTaskExceedBottomSheet(
                coroutineScope, resourcesProvider, bottomSheetState, viewModel,
                event.docDetails, event.barcodeArgs, event.scanInfo
            )
        }
        is DocCommitArtViewModel.Event.NeedCommitUnitTaskExceed -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showCommitUnitTaskExceedBottomSheet(
                coroutineScope, resourcesProvider, bottomSheetState, viewModel,
                event.docDetails, event.barcodeArgs, event.scanInfo
            )
        }
        is DocCommitArtViewModel.Event.NeedCommitLimitExceed -> {
            showCommitLimitExceedBottomSheet(
                doc, docInfo, coroutineScope, resourcesProvider, bottomSheetState, viewModel,
                event.docDetails, event.barcodeArgs, event.scanInfo, event.actualSelectedQty
            )
        }
        is DocCommitArtViewModel.Event.NeedCommitPlaceQtyExceed -> {
            showCommitPlaceQtyExceedBottomSheet(
                coroutineScope, resourcesProvider, bottomSheetState, viewModel,
                event.docDetails, event.barcodeArgs, event.scanInfo
            )
        }
        // hide() is called only when the sheet is visible.
        DocCommitArtViewModel.Event.BarcodeScanned.Finished -> {
            if (bottomSheetState.isVisible) {
                bottomSheetState.hide()
            }
        }
        else -> {
            // The screen state reports notifications through this callback, and eventHandler shows
            // them.
            screenState.handleScreenEvent(event) { notificationEvent: DocCommitArtScreenState.NotificationEvent ->
                eventHandler.handleNotificationEvent(
                    notificationEvent,
                    resourcesProvider,
                    notificationBus,
                    soundManager,
                    bottomSheetState
                )
            }
        }
    }
}

private fun setupBottomBar(docBottomBarState: DocBottomBarState) {
    docBottomBarState.setToolbarActionsVisible(false)
}

private fun showCommitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocCommitArtViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo,
) {
    // Runs in its own coroutine, so the caller returns without waiting for the sheet. Both answers
    // pass back the event's docDetails, scanInfo and barcodeArgs.
    coroutineScope.launch {
        showDocCommitTaskExceedBottomSheet(
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            docDetails,
            { viewModel.commitTaskExceedConfirmed(docDetails, scanInfo, barcodeArgs) },
            { viewModel.commitTaskExceedDeclined(docDetails, scanInfo, barcodeArgs) },
        )
    }
}

private fun showCommitUnitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocCommitArtViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo,
) {
    // Runs in its own coroutine, like the task-exceed sheet, and passes the same event data to
    // whichever answer is chosen.
    coroutineScope.launch {
        showDocCommitUnitTaskExceedBottomSheet(
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            docDetails,
            { viewModel.commitUnitTaskExceedConfirmed(docDetails, scanInfo, barcodeArgs) },
            { viewModel.commitUnitTaskExceedDeclined(docDetails, scanInfo, barcodeArgs) },
        )
    }
}
