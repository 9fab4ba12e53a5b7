package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope

/**
 * Sends each view-model event to one of these: the sound manager, DocHandler, DocEventBus, the
 * navigator or a screen callback.
 */
private suspend fun handleViewModelEvent(
    screenState: DocEnterTareScreenState,
    event: DocEnterTareViewModel.Event,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    docHandler: DocHandler,
    soundManager: SoundManager,
    docEventBus: DocEventBus,
    navigator: DocNavigator,
    onRequestDoTareContent: (tare: Cell, items: List<BaseTaskEntity>) -> Unit,
    onRequestExistTareInLog: (tare: Cell, existingScanInfo: List<BaseTaskEntity>) -> Unit,
    onSnNotFoundInTask: (tare: Cell) -> Unit,
    onTareNotFoundInTask: (tare: Cell) -> Unit,
    onTareRejectedByTask: (tare: Cell) -> Unit,
    onCommitStep: () -> Unit
) {
    // Events not matched below fall to screenState.handleScreenEvent, which passes the cast
    // notification events to DocEnterTareNotificationEventHandler for message and sound.
    when (event) {
        is DocEnterTareViewModel.Event.CommitStep -> {
            // In AFTER_ART mode the commit goes ahead silently; the scanner OK sound plays only in
            // the other modes.
            if (screenState.mode != EnterCellType.AFTER_ART) {
                soundManager.playSoundIfAllow(SoundType.SCANNER_OK)
            }
            onCommitStep()
        }

        is DocEnterTareViewModel.Event.ChangeIsUseUserFilters -> {
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.ChangeIsUseUserFilters(event.isEnabled)
            )
        }

        is DocEnterTareViewModel.Event.InsertPalletRows -> {
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.InsertPalletRows(
                    docDetailsList = event.docDetailsList,
                    scanInfo = event.scanInfo,
                    barcodeArgs = event.barcodeArgs
                )
            )
        }

        is DocEnterTareViewModel.Event.ReturnToSelect -> {
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.ChangeOperationType(OperationType.SELECT)
            )
        }

        is DocEnterTareViewModel.Event.RequestDoCellContent -> {
            // Each rejection or request branch plays the error sound before its callback shows the
            // dialog.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onRequestDoTareContent(event.tare, event.items)
        }

        is DocEnterTareViewModel.Event.RequestExistCellInLog -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onRequestExistTareInLog(event.tare, event.items)
        }

        is DocEnterTareViewModel.Event.SnNotFoundInTask -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onSnNotFoundInTask(event.tare)
        }

        is DocEnterTareViewModel.Event.TareNotFoundInTask -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onTareNotFoundInTask(event.tare)
        }

        is DocEnterTareViewModel.Event.TareRejectedByTask -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            onTareRejectedByTask(event.tare)
        }

        // SyncDoc is a singleton, so it is matched by equality without "is".
        DocEnterTareViewModel.Event.DoTaskAsLog.SyncDoc -> {
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.SyncDoc
            )
        }

        is DocEnterTareViewModel.Event.ReadOnlyChanged -> {
            docEventBus.sendEvent(
                DocEvent.ReadOnlyChanged(event.isReadOnly)
            )
        }

        is DocEnterTareViewModel.Event.CommitStepWithPalletDetails -> {
            // For a selective check the step is not committed here. The scan info is handed to the
            // selective check pack screen instead.
            if (event.isSelectiveCheck) {
                navigator.navigateToSelectiveCheckPack(event.scanInfo)
                return
            } else {
                navigator.commitStep(
                    DocStepParams.Out.FiltersWithPalletDetails(
                        pallet = event.palletDetails,
                        barcodeArgs = event.barcodeArgs,
                        scanInfo = event.scanInfo
                    )
                )
            }
        }

        else -> screenState.handleScreenEvent(event) { casted ->
            DocEnterTareNotificationEventHandler.handleNotificationEvent(
                resourcesProvider = resourcesProvider,
                event = casted,
                notificationBus = notificationBus,
                soundManager = soundManager,
            )
        }
    }
}

/**
 * Pull-to-refresh wrapper that chooses the cell list or the document details list by view mode.
 */
@Composable
private fun DataContent(
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    viewModel: DocEnterTareViewModel,
    coroutineScope: CoroutineScope,
    onCellClick: (Cell) -> Unit
) {
    // The composition local can only be read during composition, so it is read here and passed
    // down to DocDetailsContent.
    val bottomSheetState = LocalBottomSheetState.current

    // The refresh spinner shows only while the screen state is LOADING. remember(viewModel) keeps
    // one refresh lambda across recompositions and makes a new one only when the view model
    // changes.
    AppPullRefresh(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
        isRefreshing = screenState.state == DocEnterTareScreenState.ScreenState.LOADING,
        onRefresh = remember(viewModel) { { viewModel.reloadItems() } }) {

        // Any view mode other than CELLS or ARTS draws nothing inside the refresh container.
        when (screenState.viewMode) {
            DocFilterViewModeInMix.CELLS -> {
                CellsContent(screenState, lazyListState, viewModel, onCellClick)
            }

            DocFilterViewModeInMix.ARTS -> {
                DocDetailsContent(
                    screenState,
                    lazyListState,
                    viewModel,
                    coroutineScope,
                    bottomSheetState
                )
            }

            else -> {}
        }
    }
}
