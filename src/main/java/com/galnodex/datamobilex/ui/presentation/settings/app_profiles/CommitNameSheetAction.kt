/*
 * Handles the result of the name sheet as a (String?) -> Unit: each call launches a coroutine in
 * the given scope that may pass the name to onCommit and then hides the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CommitNameSheetAction(
    private val coroutineScope: CoroutineScope,
    private val profile: AppProfile?,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String) -> Unit
) : (String?) -> Unit {
    override fun invoke(name: String?) {
        coroutineScope.launch {
            // Only a changed, non-null name is committed; the sheet is hidden either way
            if (profile?.name != name) {
                name?.let { onCommit.invoke(it) }
            }
            bottomSheetState.hide()
        }
    }
}
