/*
 * Click handler that shows the quantity hint in the bottom sheet. Both strings are fetched from
 * ResourcesProvider each time it runs, and the handler only delegates to showHintBottomBar with
 * the given sheet state and coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class QtyAndWeightQtyHint(
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope
): () -> Unit {
    override fun invoke() {
        showHintBottomBar(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            title = resourcesProvider.getString(R.string.title_settings_barcode_template_qty),
            hint = resourcesProvider.getString(R.string.hint_settings_barcode_template_qty)
        )
    }
}
