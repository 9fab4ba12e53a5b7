/*
 * Adapts a Navigator into a block click handler that opens the form for the clicked dashboard
 * block.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.manager.navigation.Navigator

private class NavigateToFormAction(
    private val navigator: Navigator,
) : (DashboardBlock) -> Unit {
    override fun invoke(block: DashboardBlock) {
        navigateToForm(navigator, block)
    }
}
