/*
 * Renders one row of the hotkey list by position. It reads the hotkey from the captured list,
 * passes it with both click callbacks to HotkeyItemContent, then draws a spacer.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer

/**
 * [LazyListScope.items] `itemContent`: maps index to [items], draws the hotkey item followed by a list spacer.
 */
internal class HotkeyListItemContent(
    private val items: List<Hotkey>,
    private val resourcesProvider: ResourcesProvider,
    private val onHotkeyClicked: (Hotkey) -> Unit,
    private val onDeleteHotkeyClicked: (Hotkey) -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws IndexOutOfBoundsException if index falls outside items, so the lazy list's item
        // count must come from this same list.
        val item = items[index]
        HotkeyItemContent(
            resourcesProvider,
            item,
            onHotkeyClicked,
            onDeleteHotkeyClicked,
        )
        // Every row gets this spacer, including the last row, so the list ends with trailing
        // space.
        Spacer(Modifier.height(AppSize.listSpacer))
    }
}
