/*
 * Creates the screen state once per call site and returns the same instance on every
 * recomposition.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

@Composable
fun rememberDocCancelRowsScreenState(
    resourcesProvider: ResourcesProvider, data: DocDetailCardViewData? = null
): DocCancelRowsScreenState = remember {
    DocCancelRowsScreenStateImpl(
        resourcesProvider,
        data
    )
}
