/*
 * Click handler that, on the given coroutine scope, builds a new blank filter item for the
 * document and opens the create-item screen with it. The item's filter field comes from the sort
 * target, its value is empty and it has no sort. Its id is one past the highest id already in the
 * screen state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CreateDocFilterItemCallback(
    private val coroutineScope: CoroutineScope,
    private val navigator: DocNavigator,
    private val screenState: DocFilterSetupScreenState,
    private val doc: Doc,
    private val sortTargetFields: SortTargetFields
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // maxOfOrNull yields null for an empty list. For existing ids 2 and 5 it gives 5, so
            // the new item gets id 6.
            val maxId = screenState.filterItems.maxOfOrNull { it.id }
            val newFilterField = DocFilterField(DocFilterType.getNameFieldBySortTarget(sortTargetFields))
            val newItem = DocFilterItem(
                // -1 when there are no items yet
                id = maxId?.plus(1) ?: -1L,
                docId = doc.outID,
                templateId = doc.template.id,
                filterBy = newFilterField,
                filterValue = "",
                sortType = SortTypeFields.NO_SORT
            )
            // Navigation runs inside the launched coroutine, so invoke returns before the screen
            // opens.
            navigator.navigateToFilterCreateItem(newItem, sortTargetFields)
        }
    }
}
