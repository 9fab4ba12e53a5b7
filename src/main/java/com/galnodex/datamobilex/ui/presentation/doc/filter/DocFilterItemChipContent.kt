/*
 * Draws one grid cell as a checkable chip for a document filter taken by index from a list of
 * untyped items. A chip shows as checked when its filter equals the shared selectedItem state. A
 * tap stores that filter in the state, and every chip that reads the state recomposes to match.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle

class DocFilterItemChipContent(
    private val items: List<Any?>,
    private val selectedItem: MutableState<DMDocFilters>,
    private val resourcesProvider: ResourcesProvider
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Any list entry that is not a DMDocFilters makes this cast throw, as does an index
        // outside the list.
        val item = items[index] as DMDocFilters
        // Keying remember on selectedItem and item keeps the same click lambda across
        // recompositions until one of them changes.
        Chip(
            modifier = Modifier.padding(4.dp),
            text = item.stringValue(resourcesProvider),
            style = checkableChipStyle(selectedItem.value == item),
            isClickable = true,
            onClick = remember(selectedItem, item) { { selectedItem.value = item } }
        )
    }
}
