/*
 * Click handler that, when invoked, launches a coroutine in the supplied scope that runs
 * hideThenCommitExit with the bottom-sheet state and the exit callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CommitExitAction(
    private val screenState: DocFilterSetupScreenState,
    private val navigator: Navigator,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommitExit: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once and the launched coroutine does the work, so that work is bound
        // to coroutineScope and stops if the scope is cancelled.
        coroutineScope.launch {
            hideThenCommitExit(
                bottomSheetState = bottomSheetState,
                onCommitExit = onCommitExit
            )
        }
    }
}
