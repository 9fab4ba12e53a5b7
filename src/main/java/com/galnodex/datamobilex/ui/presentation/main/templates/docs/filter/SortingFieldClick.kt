/*
 * Builds the click handler for the sort-field button rather than performing the action itself. The
 * returned lambda captures the filter item and, only when invoked, passes its sortBy with the
 * sheet state, scope and resources provider to showEditSortByField.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * The chosen field reaches the caller only through onFieldChanged; templateFilterItem itself is
 * never modified here.
 */
internal fun SortingFieldClick(
    templateFilterItem: TemplateFilterItem,
    onFieldChanged: (TemplateSortingField) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
): () -> Unit =
    {
        showEditSortByField(
            currentSortingField = templateFilterItem.sortBy,
            onChange = onFieldChanged,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
        )
    }
