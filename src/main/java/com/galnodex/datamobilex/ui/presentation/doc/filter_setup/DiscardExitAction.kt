/*
 * Click handler that forwards each invocation to the screen state's discardExit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

class DiscardExitAction(
    private val screenState: DocFilterSetupScreenState
) : () -> Unit {

    override fun invoke() {
        screenState.discardExit()
    }
}
