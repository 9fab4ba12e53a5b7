/*
 * Callback for the negative Commit button: it stores Commit.Negative in clickState, then runs the
 * second element of data.negative.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.BottomSheetSelectState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetCommitWithTextNegative(
    private val clickState: MutableState<BottomSheetSelectState>,
    private val data: Content.Commit
) : () -> Unit {
    override fun invoke() {
        // The choice is stored first, so the action already sees it in clickState.
        clickState.value = BottomSheetSelectState.Commit.Negative
        data.negative!!.second.invoke()
    }
}
