/*
 * Adapts a per-block click handler into a no-argument callback by binding one dashboard block to
 * it.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock

private class DashboardBlockNextClickAction(
    private val onNextClick: (DashboardBlock) -> Unit,
    private val block: DashboardBlock,
) : () -> Unit {
    override fun invoke() {
        onNextClick(block)
    }
}
