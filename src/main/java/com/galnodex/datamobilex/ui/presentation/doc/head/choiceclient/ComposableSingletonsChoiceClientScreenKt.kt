/*
 * Holds composable lambdas as top-level values. The first is a full-width paging loading indicator
 * for lazy list items. The other two are previews: a single client row built from
 * getPreviewClient(1), and the whole choice screen. Both previews use getPreviewViewModel.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator

@Suppress("unused")
internal val loadingIndicatorItem: @Composable LazyItemScope.() -> Unit = {
    PagingLoadDataIndicator(Modifier.fillMaxWidth())
}
@Suppress("unused")
internal val clientItemPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    ClientItemView(
        getPreviewClient(1),
        getPreviewViewModel()
    )
}
@Suppress("unused")
internal val choiceClientScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    ChoiceClientScreen(getPreviewViewModel())
}
