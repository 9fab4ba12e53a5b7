/*
 * Callback for the positive Commit button: it stores Commit.Positive in clickState, then runs the
 * second element of data.positive.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.BottomSheetSelectState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetCommitWithTextPositive(
    private val clickState: MutableState<BottomSheetSelectState>,
    private val data: Content.Commit
) : () -> Unit {
    override fun invoke() {
        // The choice is stored first, so the action already sees it in clickState.
        clickState.value = BottomSheetSelectState.Commit.Positive
        data.positive!!.second.invoke()
    }
}
