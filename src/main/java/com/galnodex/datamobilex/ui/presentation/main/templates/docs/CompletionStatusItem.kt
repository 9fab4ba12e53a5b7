/*
 * Renders one lazy grid cell as a checkable chip for a document completion status, taken by index
 * from a shared items array. The chip shows the status title and a trailing document count. It is
 * checked when the shared selected-status state equals this status. Tapping it writes this status
 * into that state, so the caller owns the selection and every chip built on the same state sees
 * it.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle

internal class CompletionStatusItem(
    private val items: Array<out Any?>,
    private val selectedCompletionStatusState: MutableState<DocState.DocCompletionStatus?>,
    private val docCountByStatusesMap: Map<DocState, Int>,
    private val resourcesProvider: ResourcesProvider
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The cast throws ClassCastException if the item at this index is not a completion status,
        // so only completion-status indices may be routed here.
        val completionStatus = items[index] as DocState.DocCompletionStatus
        val checked = selectedCompletionStatusState.value == completionStatus
        // A status missing from the count map shows 0.
        val docsCount = docCountByStatusesMap[completionStatus] ?: 0
        val modifier = Modifier.fillMaxWidth()
        val chipStyle = checkableChipStyle(checked)
        val title = completionStatus.getTitle(resourcesProvider)
        // Remembered per state object and status so the click lambda keeps its identity across
        // recompositions; tapping an already selected chip writes the same value again instead of
        // clearing it.
        val selectCompletionStatus =
            androidx.compose.runtime.remember(
                selectedCompletionStatusState,
                completionStatus
            ) {
                { selectedCompletionStatusState.value = completionStatus }
            }
        com.galnodex.datamobilex.ui.base.view.Chip(
            modifier = modifier,
            text = title,
            style = chipStyle,
            onClick = selectCompletionStatus,
            trailingContent = { com.galnodex.datamobilex.ui.base.view.HintSmallText(text = docsCount.toString()) }
        )
    }
}
