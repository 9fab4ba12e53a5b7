/*
 * Builds a click handler that opens the AI code selection bottom sheet, preselected with the
 * serial item's current aiCode.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeTemplate.Serial
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private fun ArtBarcodeTemplateAiCodeClick(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    snItem: Serial,
    updateSnItem: (Serial) -> Unit
) = {
    showSelectAiCodeBottomSheet(
        bottomSheetState = bottomSheetState,
        resourcesProvider = resourcesProvider,
        coroutineScope = coroutineScope,
        currentAiCode = snItem.aiCode,
        onCommit = {
            updateSnItem(
                snItem.copy(aiCode = it)
            )
        }
    )
}
