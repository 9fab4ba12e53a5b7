package com.galnodex.datamobilex.ui.widgets.doc.pinned

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.FailureResult

@Composable
fun rememberPinnedDocsWidgetState(
    state: PinnedDocsWidgetState.ScreenState,
    list: List<Doc> = emptyList(),
    result: FailureResult? = null
): PinnedDocsWidgetState {
    // No keys: the state is built once per composition, and later state, list or result arguments
    // are ignored.
    return remember {
        PinnedDocsWidgetStateImpl(
            state,
            list,
            result
        )
    }
}
