/*
 * Holds composable lambdas as single shared instances: a full-width loading row for the lazy
 * client list, and preview content for one client row and for the whole screen. The screen preview
 * uses an anonymous ClientsViewModel whose flow emits one fixed page, so the screen renders
 * without a repository.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.clients

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.PagingData
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object ComposableSingletons {
    /**
     * Its receiver is LazyItemScope, so it can be passed as item content inside a lazy list.
     */
    internal val loadingIndicatorItem: @Composable LazyItemScope.() -> Unit = {
        PagingLoadDataIndicator(Modifier.fillMaxWidth())
    }

    /**
     * Renders a single client row at full width, using preview client 1.
     */
    internal val clientItemPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        ClientItemView(
            Modifier.fillMaxWidth(),
            getPreviewClient(1)
        )
    }

    // Preview screen backed by a view model that serves a fixed list of sample clients
    internal val clientsScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        ClientsScreen(
            object : ClientsViewModel() {
                // flowOf emits one PagingData built from three in-memory clients and then
                // completes, so the list never loads further pages.
                override val clientsPagerFlow: Flow<PagingData<ClientEntity>> = flowOf(
                    PagingData.from(
                        listOf(getPreviewClient(1), getPreviewClient(2), getPreviewClient(3))
                    )
                )

                // Filter input is ignored, so the preview list stays at the same three clients.
                override fun onFilterChanged(filterValue: String?) {}
            }
        )
    }
}
