/*
 * Provides preview lambdas for the hotkey editing bottom sheet. bottomSheetPreview nests
 * editHotkeyContent inside the bottom sheet, card and card box. editHotkeyContent renders
 * EditHotkeyBottomSheetContent with fixed sample arguments.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.common.enums.HotkeyLocation
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox

/// Previews
object SettingsEditHotkeyBottomSheetPreviews {
    val bottomSheetPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppBottomSheetContent {
            AppCard {
                // editHotkeyContent is declared below, but it is read only when this lambda runs,
                // after the object has initialised both properties.
                AppCardBox(
                    content = editHotkeyContent
                )
            }
        }
    }

    /**
     * Sample hotkey with id 1 and OPEN_OPERATION_CHECK_KI, a no-op callback, the array 3, 2, 4 and
     * the IN_MAIN location.
     */
    val editHotkeyContent: @Composable ColumnScope.() -> Unit = {
        EditHotkeyBottomSheetContent(
            Hotkey(
                1,
                HotkeyAction.OPEN_OPERATION_CHECK_KI
            ),
            {},
            arrayOf(3, 2, 4),
            HotkeyLocation.IN_MAIN
        )
    }
}
