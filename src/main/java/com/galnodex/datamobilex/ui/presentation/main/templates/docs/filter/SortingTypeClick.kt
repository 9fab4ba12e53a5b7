/*
 * Builds the click handler for the sort-direction button. Nothing happens until the lambda is
 * invoked; it then hands showEditSortType both the item's sortBy and its current sortType, along
 * with the sheet state, scope and resources provider.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * The result reaches onSortTypeChanged. sortBy is passed as sortingValue alongside sortType so
 * that the helper receives the active sort field, not just the direction.
 */
internal fun SortingTypeClick(
    templateFilterItem: TemplateFilterItem,
    onSortTypeChanged: (SortingValues) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
): () -> Unit =
    {
        showEditSortType(
            sortingValue = templateFilterItem.sortBy,
            currentValue = templateFilterItem.sortType,
            onChange = onSortTypeChanged,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
        )
    }
