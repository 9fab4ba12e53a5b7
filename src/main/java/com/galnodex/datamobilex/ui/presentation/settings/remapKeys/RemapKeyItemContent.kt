/*
 * Renders one remap-key settings row in a lazy list. An instance holds the shared item list,
 * coroutine scope, bottom sheet state and view model. Each call looks up one entry by index and
 * wraps its row content in a full-width card.
 */
package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

import kotlinx.coroutines.CoroutineScope

internal class RemapKeyItemContent(
    private val items: List<SettingsItem>,
    private val coroutineScope: CoroutineScope,
    private val appBottomSheetState: AppBottomSheetState,
    private val viewModel: SettingsRemapKeysViewModel,
    private val dirty: Int,
) {
        // Shows the settings entry at the given index as a full-width card.
        @Composable
        operator fun invoke(scope: LazyItemScope, index: Int) {
            // The index must lie within items, because List.get throws IndexOutOfBoundsException
            // otherwise.
            val item = items.get(index)
            AppCard(Modifier.fillMaxWidth()) {
                RemapItemContent(item, coroutineScope, appBottomSheetState, viewModel)
            }
        }
}
