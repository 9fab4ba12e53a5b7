package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.core.manager.navigation.Navigator

class CommitExitAction(
    private val screenState: DocFilterSetupScreenState,
    private val navigator: Navigator,
) : () -> Unit {

    override fun invoke() {
        // State is committed before navigating up, so leaving always follows the commit.
        screenState.commitExit()
        navigator.navigateUp()
    }
}
