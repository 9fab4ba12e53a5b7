package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

@Composable
fun CellsContent(
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    viewModel: DocEnterTareViewModel,
    onCellClick: (Cell) -> Unit
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        CellsListContent(
            screenState = screenState,
            lazyListState = lazyListState,
            viewModel = viewModel,
            onCellClick = onCellClick
        )
    }
}

@Composable
fun CellsListContent(
    modifier: Modifier = Modifier,
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    viewModel: DocEnterTareViewModel,
    onCellClick: (Cell) -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // These locals are read here, outside the LazyColumn item lambdas, and passed to every
        // TareCellItem, so each row gets the same settings, doc, info and sheet state.
        val settingsManager: SettingsManager = LocalSettingsManager.current
        val doc: Doc = LocalDoc.current
        val info: DocInfo = LocalDocInfo.current
        val bottomSheetState: AppBottomSheetState = LocalBottomSheetState.current
        // This scope is remembered across recompositions and is cancelled when this composable
        // leaves composition, which also ends any coroutines the rows start with it.
        val coroutineScope = rememberCoroutineScope()

        LazyColumn(state = lazyListState) {
            // The header is always the first item, so the list is never empty and the empty
            // placeholder sits at index 1.
            item {
                TareListHeader(screenState = screenState, viewModel = viewModel)
            }
            if (screenState.tareList.isEmpty()) {
                item { EmptyTareList() }
            } else {
                // No key is given, so rows are identified by their position in tareList.
                items(screenState.tareList.size) { index ->
                    val cell = screenState.tareList[index]
                    TareCellItem(
                        cell = cell,
                        screenState = screenState,
                        settingsManager = settingsManager,
                        doc = doc,
                        info = info,
                        onCellClick = onCellClick,
                        scope = coroutineScope,
                        bottomSheetState = bottomSheetState
                    )
                }
            }
        }
    }
}
