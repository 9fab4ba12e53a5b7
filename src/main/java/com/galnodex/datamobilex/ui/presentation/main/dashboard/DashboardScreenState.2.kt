package com.galnodex.datamobilex.ui.presentation.main.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock

/**
 * remember has no keys, so arguments are read only on first composition and later changes are
 * ignored.
 */
@Composable
fun rememberDashboardScreenState(
    state: DashboardScreenState.ScreenState,
    blocks: List<DashboardBlock> = emptyList(),
    hasDocsBlock: Boolean = false,
    isMainHintVisible: Boolean = false
): DashboardScreenState = remember {
    DashboardScreenStateImpl(state, hasDocsBlock, blocks, isMainHintVisible)
}
