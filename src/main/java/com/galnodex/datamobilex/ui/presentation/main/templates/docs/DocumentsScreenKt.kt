package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.ext.isLoading
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalHotkeyActionHandler
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor

// Wires the documents list to its menu, open, comment, alarm message and pin actions.
@Composable
private fun DocumentsScreenDataContent(
    lazyItems: LazyPagingItems<Doc>,
    state: DocumentsScreenState,
    viewModel: DocumentsViewModel,
    listState: LazyListState,
    keyboardCursor: KeyboardCursor,
    isRefreshing: Boolean
) {
    val res = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val hotkeyActionHandler = LocalHotkeyActionHandler.current
    // Bottom sheets for menu, comment and alarm details are shown in this scope, which is
    // cancelled when this content leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Clear focused document when list becomes empty
    LaunchedEffect(lazyItems.itemCount, lazyItems.loadState.isLoading) {
        // itemCount is also 0 while the first page is loading, so the load check keeps the focused
        // document until loading ends with nothing to show.
        if (lazyItems.itemCount == 0 && !lazyItems.loadState.isLoading) {
            hotkeyActionHandler.clearDoc()
        }
    }

    // Edit mode is off while refreshing. The open and pin lambdas are remembered per view model
    // and keep one instance across recompositions. Pinning flips the isPinned value of the clicked
    // item.
    ContentView(
        modifier = Modifier.fillMaxSize(),
        items = lazyItems,
        listState = listState,
        keyboardCursor = keyboardCursor,
        isEditMode = !isRefreshing,
        availableMenuItems = state.availableMenuItems,
        onMenuClick = { doc, menuItem ->
            handleMenuClick(doc, menuItem, viewModel, bottomSheetState, res, coroutineScope)
        },
        onOpenDoc = remember(viewModel) {
            { position: Int, doc: Doc ->
                viewModel.performOpenDoc(doc)
            }
        },
        onDocCommentClick = { comment ->
            showCommentDetails(bottomSheetState, res, coroutineScope, comment)
        },
        onAlarmMessageClick = { alarmMessage ->
            showAlarmMessageDetails(bottomSheetState, res, coroutineScope, alarmMessage)
        },
        onPinClick = remember(viewModel) {
            { doc: Doc ->
                viewModel.setPinned(doc, !doc.isPinned)
            }
        },
        completionStatus = state.completionStatus // Передаем статус завершения документов
    )
}
