/*
 * Builds a click handler that opens the serial-type bottom sheet showing the item's current
 * snType.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeTemplate.Serial
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private fun ArtBarcodeTemplateSnTypeClick(
    snItem: Serial,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    updateSnItem: (Serial) -> Unit,
) = {
    showSnTypeBottomSheet(
        bottomSheetState,
        resourcesProvider,
        coroutineScope,
        currentSnType = snItem.snType,
        onCommit = {
            updateSnItem(
                snItem.copy(snType = it)
            )
        }
    )
}
