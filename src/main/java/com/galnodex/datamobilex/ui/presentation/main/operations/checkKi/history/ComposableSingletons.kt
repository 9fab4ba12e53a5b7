/*
 * Holds composable lambdas as shared values: a full-width paging load indicator for lazy list
 * items, and preview content that renders the history content with a preview view model inside a
 * preview scaffold.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.CheckKiHistoryNotificationHandler

/**
 * Composable singletons for [CheckKiHistoryScreenKt].
 */
object ComposableSingletons {

    /**
     * As a property of an object, this is one lambda instance reused for every loading item.
     */
    val loadingIndicatorItem: @Composable (LazyItemScope.() -> Unit) = {
        PagingLoadDataIndicator(Modifier.fillMaxWidth())
    }

    //region Preview
    val historyContentPreview: @Composable () -> Unit = {
        CheckKiHistoryContent(
            getCheckKiHistoryPreviewViewModel(),
            CheckKiHistoryNotificationHandler(LocalNotificationBus.current, LocalResources.current)
        )
    }

    val historyScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        @Composable {
            AppScaffold(isPreview = true, content = historyContentPreview)
        }
    //endregion
}
