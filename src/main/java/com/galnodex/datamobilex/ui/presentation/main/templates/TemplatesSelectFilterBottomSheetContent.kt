/*
 * Renders the body of a bottom sheet for picking one template grouping type from chips in a
 * two-column grid, then confirming it with an accept button. The pick is kept in local state and
 * reaches the caller only through onCommit when the button is pressed, so tapping chips changes
 * nothing outside.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle

/**
 * The grid's scroll position lives in the caller-supplied lazyListState, so the caller can keep or
 * reset it across showings.
 */
@Composable
fun TemplatesSelectFilterBottomSheetContent(
    resourcesProvider: ResourcesProvider,
    currentGroupingType: TemplateGroupingType,
    lazyListState: LazyGridState,
    onCommit: (selectedGroupingType: TemplateGroupingType) -> Unit,
) {
    // Starts at currentGroupingType, but remember has no key, so a new currentGroupingType while
    // this stays composed does not reset the choice.
    val selectedItem = remember { mutableStateOf(currentGroupingType) }

    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {


        LazyVerticalGrid(
            state = lazyListState,
            columns = GridCells.Fixed(2),
        ) {
            // One chip per enum constant in declaration order; a chip is drawn as checked when its
            // item equals the selected value.
            items(TemplateGroupingType.values()) { item ->
                Chip(
                    modifier = Modifier.padding(4.dp),
                    style = checkableChipStyle(selectedItem.value == item),
                    text = item.stringValue(resourcesProvider),
                    onClick = remember(selectedItem, item) { { selectedItem.value = item } },
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The lambda reads selectedItem.value when clicked, so it commits the most recently tapped
        // chip.
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = resourcesProvider.getString(R.string.action_accept),
            style = positiveFilledButtonStyle(),
            onClick = remember(onCommit, selectedItem) { { onCommit(selectedItem.value) } },
        )
    }
}
