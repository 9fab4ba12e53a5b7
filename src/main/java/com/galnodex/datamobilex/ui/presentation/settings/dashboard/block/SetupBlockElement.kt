/*
 * Pairs a block id with its DashboardBlockCategory for the setup list.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory

data class SetupBlockElement(
    val id: Long,
    val category: DashboardBlockCategory,
)
