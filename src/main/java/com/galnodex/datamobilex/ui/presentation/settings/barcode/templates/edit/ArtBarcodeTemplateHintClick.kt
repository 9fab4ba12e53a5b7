/*
 * Builds a click handler that shows a hint bottom sheet with the given title and a fixed
 * date-template hint read from resources.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private fun ArtBarcodeTemplateHintClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    title: String
) = {
    showHintBottomBar(
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        title = title,
        hint = resourcesProvider.getString(R.string.hint_settings_docs_verify_art_sn_format_date_template)
    )
}
