/*
 * Lays out the sorting part of a filter sheet inside a column. A row holds a title and a button
 * showing the current sort field, and below it a sort direction button animates in once a field is
 * set. Each button's click goes to a handler built from the filter item, the shared sheet state,
 * the scope and resources. That handler's result is passed on through the matching field or
 * direction callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope

/**
 * The column scope is taken as a parameter rather than a receiver, so a caller inside a Column
 * invokes this content with its own scope.
 */
internal class SortingViewColumnContent(
    private val templateFilterItem: TemplateFilterItem,
    private val resourcesProvider: ResourcesProvider,
    private val onFieldChanged: (sortBy: TemplateSortingField?) -> Unit,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val onSortTypeChanged: (SortingValues?) -> Unit,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) = with(columnScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TitleText(
                resourcesProvider.getString(R.string.dialog_filter_sorting_title),
                Modifier,
            )
            OutlinedEditListButton(
                modifier = Modifier.wrapContentWidth(),
                contentModifier = Modifier.wrapContentWidth(),
                text = templateFilterItem.sortBy.getName(resourcesProvider) ?: "",
                placeholder = resourcesProvider.getString(R.string.placeholder_list_button_select_value),
                size = ButtonSize.SMALL,
                onClick = SortingFieldClick(
                    templateFilterItem,
                    { onFieldChanged(it) },
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                ),
            )
        }
        // The sort direction is only offered once a sorting field is chosen
        AnimatedVisibility(visible = !templateFilterItem.isSortingEmpty()) {
            // The 4 dp top padding separates the direction button from the row above, and unlike
            // the field button it gets no placeholder.
            OutlinedEditListButton(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(top = 4.dp),
                contentModifier = Modifier.wrapContentWidth(),
                text = templateFilterItem.sortType.getName(resourcesProvider),
                size = ButtonSize.SMALL,
                onClick = SortingTypeClick(
                    templateFilterItem,
                    { onSortTypeChanged(it) },
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider
                ),
            )
        }
    }
}
