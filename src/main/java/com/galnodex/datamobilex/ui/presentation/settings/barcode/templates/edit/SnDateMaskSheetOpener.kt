/*
 * Opens the date-mask input sheet for a single SN block. The sheet is titled from a string
 * resource and receives the block's current mask and its segment. The entered value goes through
 * SnDateMaskSelected, which turns null into an empty string and then calls updateSnItem.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Callback-объект для открытия BottomSheet ввода маски даты SN-блока.
 * Использует текущие значения [snItem] и ресурс заголовка.
 */
internal class SnDateMaskSheetOpener(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val snItem: BarcodeTemplate.Serial,
    private val updateSnItem: (BarcodeTemplate.Serial) -> Unit,
) : () -> Unit {

    /**
     * The title is looked up on every call, not stored at construction.
     */
    override fun invoke() {
        // The result is copied onto the snItem captured here, so the block's other fields keep the
        // values they had when this opener was built.
        showInputDateMaskValueBottomSheet(
            bottomSheetState,
            resourcesProvider,
            coroutineScope,
            resourcesProvider.getString(
                R.string.title_settings_barcode_template_sn_date_mask
            ),
            snItem.snDateMask,
            snItem.snSegment,
            false,
            SnDateMaskSelected(
                updateSnItem = updateSnItem,
                snItem = snItem
            )
        )
    }
}
