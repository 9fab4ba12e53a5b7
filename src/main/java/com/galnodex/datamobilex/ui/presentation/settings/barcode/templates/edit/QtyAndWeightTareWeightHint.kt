/*
 * Click handler that opens the hint bottom sheet for the tare weight option. Its title and hint
 * strings are resolved through ResourcesProvider on each invocation, and the sheet itself is shown
 * by showHintBottomBar using the supplied bottom sheet state and coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class QtyAndWeightTareWeightHint(
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope
): () -> Unit {
    override fun invoke() {
        showHintBottomBar(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            title = resourcesProvider.getString(R.string.title_settings_barcode_template_is_use_tare_weight),
            hint = resourcesProvider.getString(R.string.hint_settings_barcode_template_is_use_tare_weight)
        )
    }
}
