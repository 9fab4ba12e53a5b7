/*
 * Opens the SN-type picker, preselected to the block's current type. The chosen type goes through
 * SnTypeSelected, which copies snItem with the new type and calls updateSnItem.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Callback, который открывает BottomSheet выбора типа SN-блока.
 */
internal class SnTypeSheetOpener(
    private val snItem: BarcodeTemplate.Serial,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val updateSnItem: (BarcodeTemplate.Serial) -> Unit
) : () -> Unit {

    override fun invoke() {
        // The copy starts from the snItem captured at construction. An opener built before another
        // edit to the block would therefore overwrite that edit's fields.
        showSnTypeBottomSheet(
            bottomSheetState,
            resourcesProvider,
            coroutineScope,
            snItem.snType,
            SnTypeSelected(
                updateSnItem = updateSnItem,
                snItem = snItem
            )
        )
    }
}
