package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * List item content that displays the document details.
 *
 * @param screenState The state object representing the current status of the screen.
 * @param viewModel The ViewModel providing interaction with document data.
 */
internal class ScreenDataContentItem(
    private val screenState: DocSelectAdditionalFormGroupScreenState,
    private val viewModel: DocSelectAdditionalFormGroupViewModel
) {
    /**
     * Invokes the composable function to render the document details.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // contentData is read during composition, so the item shows the state current at each
        // recomposition, not a copy taken when this object was built.
        DocDetailsView(screenState.contentData, viewModel)
    }
}
