/*
 * Commits the picked authentication type from a bottom-sheet list and then hides the sheet. Both
 * steps run in a coroutine launched on the supplied scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AuthTypeCommit(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (AuthenticationType) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) :
    (Int?, AuthenticationType?) -> Unit {
    override fun invoke(position: Int?, item: AuthenticationType?) {
        // A null item does nothing whatever the position, and the sheet stays open.
        if (item != null) {
            coroutineScope.launch {
                onCommit(item)
                bottomSheetState.hide()
            }
        }
    }
}
