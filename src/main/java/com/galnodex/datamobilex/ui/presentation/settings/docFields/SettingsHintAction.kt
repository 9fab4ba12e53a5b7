/*
 * Shows the hint for one string settings item in the screen's bottom sheet, and suspends the
 * caller for as long as showSettingsHint runs.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.sheet.showSettingsHint

internal class SettingsHintAction(
    private val screenState: SettingsDocViewListScreenState,
    private val item: SettingsItem.Detail.StringItem,
) {
    suspend operator fun invoke() {
        showSettingsHint(screenState.bottomSheetState, item)
    }
}
