/*
 * Opens the AI-code picker for a single SN block. The sheet starts on the block's current code,
 * and the user's pick goes through SnAiCodeSelected into updateSnItem. Each pick copies the snItem
 * held here, so an opener built before an earlier edit would overwrite that edit's other fields.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Лямбда для открытия Bottom Sheet с выбором AI-кода
 * в контексте редактирования SN-блока штрих-кодового шаблона.
 */
internal class SnAiCodeSheetOpener(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val snItem: BarcodeTemplate.Serial,
    private val updateSnItem: (BarcodeTemplate.Serial) -> Unit,
) : () -> Unit {

    override fun invoke() {
        // The block's current aiCode is passed in as the initial selection. A new SnAiCodeSelected
        // is created on every call.
        showSelectAiCodeBottomSheet(
            bottomSheetState,
            resourcesProvider,
            coroutineScope,
            snItem.aiCode,
            SnAiCodeSelected(
                updateSnItem = updateSnItem,
                snItem = snItem
            )
        )
    }
}
