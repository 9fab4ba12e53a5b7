/*
 * Action that opens the edit screen for one existing filter item and passes along the sort target
 * fields, suspending until the navigator call returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

internal class EditDocFilterItemAction(
    private val navigator: DocNavigator,
    private val item: DocFilterItem,
    private val sortTargetFields: SortTargetFields
) {
    suspend operator fun invoke() {
        navigator.navigateToFilterEditItem(item, sortTargetFields)
    }
}
