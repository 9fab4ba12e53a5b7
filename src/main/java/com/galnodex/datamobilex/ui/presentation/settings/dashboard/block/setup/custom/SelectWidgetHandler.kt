package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import com.galnodex.datamobilex.common.enums.DashboardWidgetType

/**
 * Adds the widget type picked in the widget sheet to the block.
 */
internal class SelectWidgetHandler(
    private val viewModel: SettingsDashboardSetupCustomBlockViewModel,
) : (DashboardWidgetType) -> Unit {
    override fun invoke(widgetType: DashboardWidgetType) {
        viewModel.addWidget(widgetType)
    }
}
