/*
 * Click handler for the gram-digits button. It opens the gram-digits input sheet, titled with the
 * gram label and prefilled with the current grammDigits value, which may be null. The entered
 * value is committed back into inputData through a gram-digits setter.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class QtyAndWeightCardGrammDigitsClick(
    private val resourcesProvider: ResourcesProvider,
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        showInputGrammDigitsValueSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_barcode_template_gm),
            value = inputData.grammDigits.value,
            inputData = inputData,
            onCommit = QtyAndWeightGrammDigitsSetter(inputData),
        )
    }
}
