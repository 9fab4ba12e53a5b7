/*
 * Adapts a two-argument enabled-change callback into a one-argument Boolean function by binding
 * one fixed dashboard block to it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock

internal class BlockEnabledChanged(
    private val onEnabledBlockChanged: (isEnabled: Boolean, block: DashboardBlock) -> Unit,
    private val block: DashboardBlock
) : Function1<Boolean, Unit> {
    override fun invoke(isEnabled: Boolean) {
        onEnabledBlockChanged(isEnabled, block)
    }
}
