package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalHotkeyActionHandler
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder

@Composable
private fun EmptyContentView(modifier: Modifier) {
    val res = LocalResources.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        DataNotFoundPlaceholder(
            text = res.getString(R.string.state_data_not_found)
        )
    }
}

@Composable
private fun ContentView(
    modifier: Modifier,
    documents: LazyPagingItems<Doc>,
    docsListState: LazyListState,
    cursor: KeyboardCursor,
    isDocClickable: Boolean,
    docMenuItems: List<DocumentsMenuItem>,
    onDocMenuClick: (Doc?, DocumentsMenuItem?) -> Unit,
    onDocClick: (idx: Int, doc: Doc?) -> Unit,
    onCommentDetailsClick: (String) -> Unit,
    onAlarmMessageDetailsClick: (String) -> Unit,
    onPinClicked: (doc: Doc?) -> Unit,
    docCompletionStatus: DocState.DocCompletionStatus
) {
    // Read here because CompositionLocal values can only be read during composition, not inside
    // the LaunchedEffect coroutine.
    val handler = LocalHotkeyActionHandler.current
    // Apply the document under the keyboard cursor whenever the selection or the loaded items change
    LaunchedEffect(cursor.selectedPosition, documents.itemSnapshotList) {
        // A null selection, an index past the loaded snapshot, or a slot whose entry is null
        // applies nothing. Keying on itemSnapshotList reruns this when pages arrive, so a
        // selection made before its page loaded is applied once it loads.
        cursor.selectedPosition?.let { sel ->
            if (sel < documents.itemSnapshotList.size) {
                documents.itemSnapshotList.getOrNull(sel)?.let { handler.applyDoc(it) }
            }
        }
    }
    LazyColumn(
        modifier = modifier,
        state = docsListState,
        contentPadding = AppPadding.content,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Rows are built by index over the paging items rather than from a list of Doc, so each
        // row gets the same index the cursor and onDocClick use.
        items(count = documents.itemCount) { idx ->
            DocumentItem(
                documents = documents,
                docItemIdx = idx,
                cursor = cursor,
                isDocClickable = isDocClickable,
                docMenuItems = docMenuItems,
                docCompletionStatus = docCompletionStatus,
                onDocMenuClick = onDocMenuClick,
                onDocClick = onDocClick,
                onCommentDetailsClick = onCommentDetailsClick,
                onAlarmMessageDetailsClick = onAlarmMessageDetailsClick,
                onPinClicked = onPinClicked,
            )
        }
        // Ячейка с "грузиль-ником" для последующей выгрузки порций
        if (documents.loadState.isPrefetchLoading()) {
            // This row comes after every document row and only while prefetch loading is reported.
            item { LoadingView(modifier = Modifier.fillMaxWidth()) }
        }
    }
}
