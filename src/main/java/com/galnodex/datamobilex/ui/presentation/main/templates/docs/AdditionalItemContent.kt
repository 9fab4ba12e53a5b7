/*
 * Renders one grid cell of the additional status filter: a full-width checkable chip named after
 * the status, with a circular badge showing its document count. Every cell shares one MutableState
 * that holds the selected status. Tapping a chip toggles its status in that state, which
 * recomposes every chip reading it. Because the state holds a single value, at most one chip is
 * selected at a time.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Badge
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle

internal class AdditionalItemContent(
    private val items: List<Any?>,
    private val selectedAdditionalStatusState: MutableState<DocState.DocStatus?>,
    private val docCountByStatusesMap: Map<DocState.DocStatus, Int>,
    private val resourcesProvider: ResourcesProvider
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The item at index must be a DocState.DocStatus. Any other type throws
        // ClassCastException, and an index outside items throws IndexOutOfBoundsException.
        val status = items[index] as DocState.DocStatus
        // Selection is an equality check against the shared state, so a null state leaves every
        // chip unselected.
        val selected = selectedAdditionalStatusState.value == status
        // Statuses missing from the map count as 0; for example, an empty map makes every badge
        // read "0".
        val count = docCountByStatusesMap[status] ?: 0
        Chip(
            modifier = Modifier.fillMaxWidth(),
            text = status.getName(resourcesProvider),
            style = checkableChipStyle(selected),
            onClick = {
                // Clicking the already selected status clears the selection
                if (selectedAdditionalStatusState.value == status) {
                    selectedAdditionalStatusState.value = null
                } else {
                    // Choosing a different status replaces the previous one rather than adding to
                    // it, since the state holds only one value.
                    selectedAdditionalStatusState.value = status
                }
            },
            isClickable = true,
            trailingContent = {
                Badge(
                    modifier = Modifier.clip(CircleShape),
                    backgroundColor = MaterialTheme.colors.secondaryVariant
                ) {
                    // The count is shown as plain text, so it is never shortened or capped for
                    // large numbers.
                    HintSmallText(
                        modifier = Modifier.padding(2.dp),
                        text = count.toString(),
                        color = MaterialTheme.colors.primary
                    )
                }
            }
        )
    }
}
