package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun DocEnterTareScreenContent(
    state: DocEnterTareScreenState,
    lazyListState: LazyListState,
    model: DocEnterTareViewModel,
    scope: CoroutineScope
) {
    // Only USUAL and LOADING draw anything; any other state shows empty content while the
    // transition runs.
    AnimatedContent(targetState = state.state) { screenState ->
        when (screenState) {
            // Remembering the method reference keyed on the model keeps the same callback across
            // recompositions, so DataContent is not handed a new lambda each time; a new reference
            // is made only when the model changes.
            DocEnterTareScreenState.ScreenState.USUAL -> DataContent(state, lazyListState, model, scope, remember(model) { model::enterCell })

            DocEnterTareScreenState.ScreenState.LOADING -> LoadingContent()

            else -> Unit
        }
    }
}

@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) {
        LoadDataIndicator()
    }
}

private fun handleEnterKeyEvent(
    keyboardCursor: KeyboardCursor,
    screenState: DocEnterTareScreenState,
    viewModel: DocEnterTareViewModel
) {
    // Nothing happens when no row is selected or the position is past the end of the list;
    // getOrNull avoids an index exception.
    keyboardCursor.selectedPosition?.let { selectedPosition ->
        val item =
            screenState.tareList.getOrNull(selectedPosition.toInt()) ?: return@let
        viewModel.enterCell(item)
    }
}

private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.canScan = true
    appScreenState.hasSoftFloatingScanButton = true
}

private fun setupBottomBar(
    screenState: DocEnterTareScreenState,
    docBottomBarState: DocBottomBarState
) {
    // The bottom bar and its toolbar actions are both shown only in the two BEFORE_ART modes, and
    // hidden in every other mode.
    val isArtModes =
        screenState.mode in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
    docBottomBarState.toolbarActionsVisible = isArtModes
    docBottomBarState.visible = isArtModes
}

private fun setupToolbar(
    doc: Doc,
    docInfo: DocInfo,
    resourcesProvider: ResourcesProvider,
    screenState: DocEnterTareScreenState,
    toolbarState: AppToolbarState,
    lazyListState: LazyListState,
    onFilterClicked: () -> Unit,
    onAddActionClicked: () -> Unit
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_doc_enter_tare)
    toolbarState.scrollState = lazyListState
    toolbarState.withAdditional {
        ToolbarAdditionalContent(
            screenState,
            lazyListState,
            resourcesProvider,
            doc,
            docInfo,
            onFilterClicked,
            onAddActionClicked
        )
    }
}

internal fun handleDocEvent(
    docEvent: DocEvent,
    screenState: DocEnterTareScreenState,
    viewModel: DocEnterTareViewModel,
    component: DocEnterTareComponent
) {
    // Row and document changes reload the whole list, while pack and cell changes are applied
    // straight to the screen state without a reload. Unlisted events are ignored.
    when (docEvent) {
        is DocEvent.GroupRowsWasLoaded -> {
            viewModel.reloadItems()
            // The sound plays only when the event asks for it, and playSoundIfAllow can still hold
            // it back.
            if (docEvent.isNeedPlaySound) {
                component.playSoundIfAllow(SoundType.UPDATE_ROWS)
            }
        }

        is DocEvent.ClearDocCanceled,
        DocEvent.DocCleared,
        DocEvent.RowCanceled,
        DocEvent.InsertRowFinished,
        DocEvent.FullPackCommitted,
        DocEvent.RowCanceledByBarcode,
        DocEvent.UsePackConditionChanged -> {
            viewModel.reloadItems()
        }

        is DocEvent.BarcodeScanned -> viewModel.onBarcodeScanned(docEvent.barcodeArgs)

        is DocEvent.PackChanged -> screenState.applyPack(docEvent.pack)

        is DocEvent.CellChanged -> screenState.applyCell(docEvent.cell)
        else -> Unit
    }
}
