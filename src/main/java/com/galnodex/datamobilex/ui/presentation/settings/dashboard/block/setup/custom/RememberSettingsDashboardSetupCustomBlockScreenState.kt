/*
 * Builds the screen state once and keeps it across recompositions, seeded with an optional block
 * category, an add-widget flag and starting widget and allowed-type lists.
 */
@file:JvmName("SettingsDashboardSetupCustomBlockScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget

/*
 * Фабрика для создания состояния экрана.
 * Она используется для удобной инициализации состояния с заданными параметрами.
 */
@Composable
fun rememberSettingsDashboardSetupCustomBlockScreenState(
    category: DashboardBlockCategory? = null,
    isCanAddWidget: Boolean = true,
    widgets: List<DashboardWidget> = emptyList(),
    allowedWidgets: List<DashboardWidgetType> = emptyList()
): SettingsDashboardSetupCustomBlockScreenState {
    // With no keys, the state is created once per composition position, so later argument changes
    // never reset it.
    return remember {
        // The arguments only seed the initial values; load events replace them later.
        SettingsDashboardSetupCustomBlockScreenStateImpl(
            initialBlockCategory = category,
            initialIsCanAddWidget = isCanAddWidget,
            initialWidgets = widgets,
            initialAllowedWidgets = allowedWidgets,
        )
    }
}
