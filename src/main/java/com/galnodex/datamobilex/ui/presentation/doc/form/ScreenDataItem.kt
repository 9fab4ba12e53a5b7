/*
 * Lazy-list item that renders the screen state's content data with DocDetailsView, passing the
 * view model along unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.ScreenDataItem(
    screenState: DocEnterAdditionalFormScreenState,
    viewModel: DocEnterAdditionalFormViewModel,
) {
    DocDetailsView(
        screenState.contentData,
        viewModel,
    )
}
