/*
 * Passes the chosen widget type to onSelect before hiding the sheet, so the selection happens even
 * if hiding is cancelled.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun selectAndHide(
    onSelect: (DashboardWidgetType) -> Unit,
    type: DashboardWidgetType,
    bottomSheetState: AppBottomSheetState
) {
    onSelect.invoke(type)
    bottomSheetState.hide()
}
