/*
 * Builds a click handler that opens a bottom sheet for editing the serial item's date mask. The
 * sheet is titled from resources and seeded with the current mask and segment.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeTemplate.Serial
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private fun ArtBarcodeTemplateDateMaskClick(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    snItem: Serial,
    updateSnItem: (Serial) -> Unit
) = {
    showInputDateMaskValueBottomSheet(
        bottomSheetState = bottomSheetState,
        resourcesProvider = resourcesProvider,
        coroutineScope = coroutineScope,
        title = resourcesProvider.getString(R.string.title_settings_barcode_template_sn_date_mask),
        value = snItem.snDateMask,
        snSegment = snItem.snSegment,
        needCheckMaskLength = false,
        onCommit = {
            updateSnItem(
                snItem.copy(snDateMask = it ?: "")
            )
        }
    )
}
