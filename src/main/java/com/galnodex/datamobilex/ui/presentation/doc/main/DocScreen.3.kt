package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.ui.base.view.AppFloatingIndicator
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState

internal fun toggleUnloadButton(
    isNeedShowButton: Boolean,
    docBottomBarState: DocBottomBarState,
    onUnloadClick: () -> Unit,
) {
    // Hiding resets the top content instead of leaving it alone, so an unload button applied
    // earlier does not stay in the bottom bar.
    if (isNeedShowButton) {
        docBottomBarState.applyTopContent {
            UnloadBottomBarButton(onUnloadClick)
        }
    } else {
        docBottomBarState.resetTopContent()
    }
}

internal fun handleDocEvent(
    docEvent: DocEvent,
    viewModel: DocViewModel,
    docScreenState: DocScreenState,
    appScreenState: AppScreenState,
    readOnlyFloatingIndicator: AppFloatingIndicator,
) {
    // Scan info, row insert and connection events keep the unload prompt on the main screen
    when (docEvent) {
        is DocEvent.LastScanInfoChanged,
        is DocEvent.InsertRowFinished,
        is DocEvent.DocConnectionStateChanged -> Unit

        else -> docScreenState.resetShowUnloadOnMain()
    }

    // Runs after the reset above, so every event except the three listed has already cleared the
    // unload prompt before its own handling here, including RequestUnloadDoc.
    when (docEvent) {
        is DocEvent.TakeDocPhoto -> handleTakeDocDetailPhotoResult(viewModel, docEvent.isSuccess)
        is DocEvent.ReadOnlyChanged ->
            appScreenState.showFloatingIndicator(readOnlyFloatingIndicator, docEvent.isReadOnly)

        is DocEvent.DocConnectionStateChanged -> viewModel.onConnectionStateChanged(docEvent.state)
        is DocEvent.RequestUnloadDoc -> viewModel.requestUnloadDoc()
        is DocEvent.PrintDoc -> viewModel.printDoc()
        is DocEvent.RequestEnableOfflineDoc -> viewModel.requestEnableOfflineMode(docEvent.onContinue)
        is DocEvent.ArtCleared -> viewModel.onArtCleared()
        else -> Unit
    }
}

private fun handleTakeDocDetailPhotoResult(viewModel: DocViewModel, isSuccess: Boolean) {
    // A failed photo result clears the temporary photo instead of saving it.
    if (isSuccess) {
        viewModel.saveDocPhoto()
    } else {
        viewModel.clearTempDocPhoto()
    }
}
