/*
 * Holds three composable lambdas as shared values for the document cancel-rows screen. One draws a
 * full-width paging load indicator as a lazy list item. One renders DocCancelRowsScreenContent
 * with previewViewModel, a new lazy list state, a no-op scan callback and previewScreenState. The
 * last wraps that content in AppScaffold, using the toolbar state from PreviewHelperData.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator

@Suppress("KotlinConstantConditions")
@Immutable
object ComposableSingletonsDocCancelRowsScreenKt {

    /**
     * This lambda takes a LazyItemScope parameter, so it fits an item slot of a lazy list, but the
     * indicator never reads that scope.
     */
    internal val lambda_1 = composableLambdaInstance(
        1243808855,
        false,
    ) @Composable { scope: LazyItemScope ->
        PagingLoadDataIndicator(modifier = Modifier.fillMaxWidth())
    }

    internal val lambda_2 = composableLambdaInstance(186689391, false) @Composable {
        DocCancelRowsScreenContent(
            viewModel = previewViewModel,
            rowsLazyState = rememberLazyListState(),
            onBarcodeScanTestStart = {},
            screenState = previewScreenState,
        )
    }

    /**
     * This lambda passes lambda_2 as the scaffold content. Object properties are initialised in
     * declaration order, so lambda_2 is already set when this line runs.
     */
    internal val lambda_3 = composableLambdaInstance(
        184720641, false
    ) @Composable { it: PreviewHelper.PreviewHelperData ->
        AppScaffold(toolbarState = it.toolbarState, content = lambda_2)
    }

}
