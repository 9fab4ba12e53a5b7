/*
 * Composable lambdas are kept as properties of one object, so the units list and its previews
 * reuse the same instances. The preview lambdas run with PreviewHelper.PreviewHelperData as
 * receiver and show the screen with fixed sample units.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.units

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.PagingData
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** Composable lambdas shared by the units screen list and its previews. */
object ComposableSingletonsUnitsScreen {
    /**
     * Used as the body of a lazy-list item; the loading indicator spans the full row width.
     */
    internal val loadingIndicatorItem: @Composable LazyItemScope.() -> Unit = {
        PagingLoadDataIndicator(modifier = Modifier.fillMaxWidth())
    }
    internal val unitItemPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        UnitItemView(modifier = Modifier.fillMaxWidth(), entity = getPreviewUnit(1))
    }
    internal val unitsScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        UnitsScreen(
            model =
                object : UnitsViewModel() {
                    // Three fixed units wrapped in a single-emission flow, so the preview renders
                    // without a repository or pager.
                    override val unitsPagerFlow: Flow<PagingData<UnitEntity>> =
                        flowOf(
                            PagingData.from(
                                listOf(getPreviewUnit(1), getPreviewUnit(2), getPreviewUnit(3))
                            )
                        )

                    // Does nothing, since the static preview data cannot be refiltered.
                    override fun onFilterChanged(filterValue: String?) {}
                }
        )
    }
}
