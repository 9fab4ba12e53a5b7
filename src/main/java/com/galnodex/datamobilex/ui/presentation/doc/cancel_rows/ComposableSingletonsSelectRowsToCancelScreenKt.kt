/*
 * Holds two composable lambdas for the select-rows-to-cancel screen. lambda_1 renders
 * SelectRowsToCancelScreenContent with a new lazy list state, a no-op scan callback and
 * previewScreenState. lambda_2 places lambda_1 inside AppScaffold with the toolbar state from
 * PreviewHelperData.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.internal.composableLambdaInstance

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Suppress("KotlinConstantConditions")
@Immutable
object ComposableSingletonsSelectRowsToCancelScreenKt {

    internal val lambda_1 = composableLambdaInstance(1723717129, false) @Composable {
        SelectRowsToCancelScreenContent(
            rowsLazyState = rememberLazyListState(),
            onBarcodeScanTestStart = {},
            screenState = previewScreenState,
        )
    }

    /**
     * This lambda is declared after lambda_1, so lambda_1 is already initialised when it is handed
     * to AppScaffold as content.
     */
    internal val lambda_2 = composableLambdaInstance(
        -1965064933, false,
    ) @Composable { it: PreviewHelper.PreviewHelperData ->
        AppScaffold(toolbarState = it.toolbarState, content = lambda_1)
    }

}
