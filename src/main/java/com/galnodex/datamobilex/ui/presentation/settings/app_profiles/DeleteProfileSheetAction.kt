/*
 * Confirms deletion of one fixed profile as a () -> Unit: each call launches a coroutine that
 * hides the sheet and then passes that profile to onCommit.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteProfileSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (AppProfile) -> Unit,
    private val profile: AppProfile,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // In the same coroutine, onCommit runs only after hide() has returned.
            bottomSheetState.hide()
            onCommit(profile)
        }
    }
}
