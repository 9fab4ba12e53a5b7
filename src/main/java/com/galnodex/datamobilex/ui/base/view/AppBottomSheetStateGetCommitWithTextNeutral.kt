/*
 * Callback for the neutral Commit button: it stores Commit.Neutral in clickState, then runs the
 * second element of data.neutral.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.BottomSheetSelectState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetCommitWithTextNeutral(
    private val clickState: MutableState<BottomSheetSelectState>,
    private val data: Content.Commit
) : () -> Unit {
    override fun invoke() {
        // The choice is stored first, so the action already sees it in clickState.
        clickState.value = BottomSheetSelectState.Commit.Neutral
        data.neutral!!.second.invoke()
    }
}
