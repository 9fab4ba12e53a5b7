/*
 * Adapts a three-list filter-edit callback into a commit. Each call launches a coroutine in the
 * given scope, which runs EditDocViewCommitAction with the fixed item type and the passed indexes.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import com.galnodex.datamobilex.common.enums.DMDocFilters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditDocViewCommitHandler(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (docViewItemType: DocViewItemType, indexes: List<Int>) -> Unit,
    private val itemType: DocViewItemType,
    private val screenState: SettingsDocViewListScreenState,
) : (List<Int>, List<DMDocFilters>, List<DMDocFilters>) -> Unit {
    override fun invoke(
        indexes: List<Int>,
        allowedFilters: List<DMDocFilters>,
        disabledFilters: List<DMDocFilters>,
    ) {
        // Launching keeps this callback non-suspending while the action's invoke suspends. The
        // caller does not wait for the commit or the sheet hiding to finish.
        coroutineScope.launch {
            EditDocViewCommitAction(
                onCommit = onCommit,
                itemType = itemType,
                indexes = indexes,
                screenState = screenState
            ).invoke()
        }
    }
}
