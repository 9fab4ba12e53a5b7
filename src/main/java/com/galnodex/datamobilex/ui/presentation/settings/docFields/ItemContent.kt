/*
 * Renders the list entry at a given index. It casts the item to DocViewItemType, draws it with
 * DocViewItemContent using art attributes, doc views and allowed filters from the screen state,
 * and then adds a fixed-height spacer.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer

class ItemContent(
    private val items: List<Any>,
    private val resourcesProvider: ResourcesProvider,
    private val screenState: SettingsDocViewListScreenState,
    private val onDocViewClicked: (DocViewItemType) -> Unit,
    private val onHintClicked: (DocViewItemType) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException if the entry at this index is not a DocViewItemType.
        val item = items[index] as DocViewItemType
        // allowedFiltersForItems.getValue throws NoSuchElementException when the map has no entry
        // for this item, so every listed item needs one.
        DocViewItemContent(
            resourcesProvider = resourcesProvider,
            docViewItemType = item,
            modifier = Modifier.fillMaxWidth(),
            artAttrs = screenState.artAttrs,
            filters = screenState.docViews,
            allowedFilters = screenState.allowedFiltersForItems.getValue(item),
            onDocViewClicked = onDocViewClicked,
            onHintClicked = onHintClicked,
        )
        // The spacer follows every item, including the last one.
        Spacer(Modifier.height(AppSize.listSpacer))
    }
}
