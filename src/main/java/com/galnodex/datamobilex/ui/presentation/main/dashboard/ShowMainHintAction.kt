/*
 * Shows the main dashboard hint through HintManager. The hint is looked up on every call, and
 * nothing happens while it is absent.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.core.manager.HintManager

internal class ShowMainHintAction(
    private val screenState: DashboardScreenState,
    private val hintManager: HintManager,
) : () -> Unit {
    override fun invoke() {
        screenState.hints[AppHintType.Dashboard.Main]?.let { hintManager.showSingleHint(it) }
    }
}
