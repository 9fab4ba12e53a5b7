package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.validator.BarcodeTemplatePrefixValidator
import com.galnodex.datamobilex.data.validator.BarcodeTemplateTotalLengthValidator
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.data.validator.MaskValidator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Helpers that open the bottom sheets for editing barcode template values: a name, a date mask,
// a prefix and a total length. Each helper builds its sheet content and shows it in a coroutine
// on the main dispatcher.
private fun showInputNameValueSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    title: String,
    value: String,
    onCommit: (String) -> Unit,
) {
    // The sheet is built and shown on the main dispatcher whatever dispatcher the caller's scope
    // uses, since it creates and shows Compose state.
    coroutineScope.launch(Dispatchers.Main) {
        // The sheet data starts in the SUCCESS state because the value to edit is passed in and
        // nothing has to be loaded.
        val bottomSheetData = BottomSheetData(dataState = BottomSheetDataState.SUCCESS)
        val bottomSheetContent: AppBottomSheetState.Content.EditText =
            AppBottomSheetState.Content.EditText(
                data = mutableStateOf(bottomSheetData),
                value = mutableStateOf(value),
                title = title,
                approveActionButtonData = Pair(
                    resourcesProvider.getString(R.string.action_apply),
                    { newValue: String ->
                        onCommit(newValue)
                        // onCommit runs before hiding starts. Hiding is launched as a separate
                        // coroutine on the same scope because the approve callback is a plain
                        // lambda.
                        coroutineScope.launch { bottomSheetState.hide() }
                    },
                ),
                validators = listOf(
                    EmptyStringValidator(
                        resourcesProvider.getString(R.string.error_value_data_cant_be_empty),
                    ),
                ),
            )
        // Only the EmptyStringValidator guards this sheet, so any non-empty name can be committed.
        bottomSheetState.show(bottomSheetContent)
    }
}
/**
 * Opens a sheet for a date mask checked by MaskValidator against snSegment. needCheckMaskLength
 * turns the mask length check on or off.
 */
fun showInputDateMaskValueBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    title: String,
    value: String,
    snSegment: BarcodeSegment,
    needCheckMaskLength: Boolean,
    onCommit: (String) -> Unit,
) {
    coroutineScope.launch(Dispatchers.Main) {
        val bottomSheetData = BottomSheetData(dataState = BottomSheetDataState.SUCCESS)
        val bottomSheetContent: AppBottomSheetState.Content.EditText =
            AppBottomSheetState.Content.EditText(
                data = mutableStateOf(bottomSheetData),
                value = mutableStateOf(value),
                title = title,
                approveActionButtonData = Pair(
                    resourcesProvider.getString(R.string.action_apply),
                    { newValue: String ->
                        onCommit(newValue)
                        coroutineScope.launch { bottomSheetState.hide() }
                    },
                ),
                validators = listOf(
                    MaskValidator(
                        snSegment = snSegment,
                        incorrectMaskErrorStr = resourcesProvider.getString(
                            R.string.title_settings_barcode_template_sn_date_mask_incorrect
                        ),
                        incorrectMaskLengthErrorStr = resourcesProvider.getString(
                            R.string.title_settings_barcode_template_sn_date_mask_length_incorrect
                        ),
                        needCheckMaskLength = needCheckMaskLength,
                    ),
                ),
            )
        bottomSheetState.show(bottomSheetContent)
    }
}
/**
 * Opens a sheet for a prefix. totalLength defaults to null and is handed unchanged to
 * BarcodeTemplatePrefixValidator.
 */
fun showInputPrefixValueSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    title: String,
    value: String,
    totalLength: Int? = null,
    onCommit: (String) -> Unit,
) {
    // The prefix validator is built once per call, outside the coroutine, so it keeps the
    // totalLength given when the sheet opens.
    val prefixValidator = BarcodeTemplatePrefixValidator(
        greaterThanTotalLengthErrorStr = resourcesProvider.getString(
            R.string.error_settings_barcode_templates_prefix_greater_total_length
        ),
        totalLength = totalLength,
    )
    coroutineScope.launch(Dispatchers.Main) {
        val bottomSheetData = BottomSheetData(dataState = BottomSheetDataState.SUCCESS)
        val bottomSheetContent: AppBottomSheetState.Content.EditText =
            AppBottomSheetState.Content.EditText(
                data = mutableStateOf(bottomSheetData),
                value = mutableStateOf(value),
                title = title,
                approveActionButtonData = Pair(
                    resourcesProvider.getString(R.string.action_apply),
                    { newValue: String ->
                        onCommit(newValue)
                        coroutineScope.launch { bottomSheetState.hide() }
                    },
                ),
                validators = listOf(prefixValidator),
            )
        bottomSheetState.show(bottomSheetContent)
    }
}
/**
 * Opens an integer sheet for the template's total length. The committed value may be null.
 */
private fun showInputTotalLengthValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Int?,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    onCommit: (totalLength: Int?) -> Unit,
) {
    // The total length is validated against the template built from inputData at the moment the
    // sheet opens.
    val barcodeTemplate = SettingsEditBarcodeTemplateScreenState.InputData.toBarcodeTemplate(inputData)

    // One validator reports three errors: a length below the range end, a length below the prefix,
    // and a value that is not greater than zero.
    val validator = BarcodeTemplateTotalLengthValidator(
        totalLengthLessRangeEndErrorStr = resourcesProvider.getString(
            R.string.error_settings_barcode_templates_total_length_less_range
        ),
        totalLengthLessPrefixErrorStr = resourcesProvider.getString(
            R.string.error_settings_barcode_templates_total_length_less_prefix
        ),
        invalidValueErrorStr = resourcesProvider.getString(
            R.string.error_enter_num_greater_zero
        ),
        template = barcodeTemplate,
    )
    coroutineScope.launch(Dispatchers.Main) {
        val bottomSheetData = BottomSheetData(dataState = BottomSheetDataState.SUCCESS)
        // The input is restricted by KeyboardCorrector with TypeCorrector.INT_POSITIVE.
        val bottomSheetContent: AppBottomSheetState.Content.EditInt =
            AppBottomSheetState.Content.EditInt(
                data = mutableStateOf(bottomSheetData),
                value = mutableStateOf(value),
                title = title,
                approveActionButtonData = Pair(
                    resourcesProvider.getString(R.string.action_apply),
                    { newValue: Int? ->
                        onCommit(newValue)
                        coroutineScope.launch { bottomSheetState.hide() }
                    },
                ),
                validators = listOf(validator),
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
            )
        bottomSheetState.show(bottomSheetContent)
    }
}
