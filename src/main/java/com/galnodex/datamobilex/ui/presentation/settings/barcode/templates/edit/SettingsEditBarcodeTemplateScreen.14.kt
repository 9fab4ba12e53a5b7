package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.validator.GrammDigitsValueValidator
import com.galnodex.datamobilex.data.validator.GreaterThanZeroAndNotNullIntValidator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sheet for the gramm digit count: zero is accepted here, unlike in showInputIntValueSheet, and
 * the value is also checked against the template's quantity length and range.
 */
fun showInputGrammDigitsValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Int?,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    onCommit: (Int?) -> Unit,
) {
    // The template is built once from inputData before the sheet opens, so the validator checks
    // against that snapshot even if inputData changes while the sheet is shown.
    val template = SettingsEditBarcodeTemplateScreenState.InputData.toBarcodeTemplate(inputData)
    // Showing the sheet touches Compose state, so it runs on the main dispatcher whatever
    // dispatcher the caller's scope uses.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                bottomSheetData = mutableStateOf(
                    BottomSheetData(
                        dataState = BottomSheetDataState.SUCCESS
                    )
                ),
                value = mutableStateOf(value),
                label = title,
                onCommitClicked = Pair(
                    first = resourcesProvider.getString(R.string.action_apply),
                    second = { newValue ->
                        onCommit(newValue)
                        coroutineScope.launch { bottomSheetState.hide() }
                    }
                ),
                validators = listOf(
                    GrammDigitsValueValidator(
                        errorGrammBiggerThenIds = resourcesProvider.getString(R.string.error_settings_barcode_templates_gramm_digits_more_then_qty_length),
                        template = template,
                        errorIntValidator = resourcesProvider.getString(R.string.error_enter_num_greater_or_equals_zero),
                        errorRangeIsInvalid = resourcesProvider.getString(R.string.error_settings_barcode_templates_gramm_digits_qty_range_is_empty)
                    )
                ),
                keyboardCorrector = KeyboardCorrector(typeCorrector = TypeCorrector.INT_POSITIVE_OR_ZERO)
            )
        )
    }
}

/**
 * Sheet for a strictly positive integer; the keyboard corrector only restricts what can be typed,
 * while the validator produces the greater-than-zero error.
 */
fun showInputIntValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Int?,
    onCommit: (Int?) -> Unit,
) {
    val validator = GreaterThanZeroAndNotNullIntValidator(
        errorIntValidator = resourcesProvider.getString(R.string.error_enter_num_greater_zero)
    )
    // Same main-dispatcher launch as the gramm digits sheet.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                bottomSheetData = mutableStateOf(
                    BottomSheetData(
                        dataState = BottomSheetDataState.SUCCESS
                    )
                ),
                value = mutableStateOf(value),
                label = title,
                onCommitClicked = Pair(
                    first = resourcesProvider.getString(R.string.action_apply),
                    second = { newValue ->
                        onCommit(newValue)
                        coroutineScope.launch { bottomSheetState.hide() }
                    }
                ),
                validators = listOf(validator),
                keyboardCorrector = KeyboardCorrector(typeCorrector = TypeCorrector.INT_POSITIVE)
            )
        )
    }
}

/**
 * Shows read-only help text with a bold title; there is no commit action.
 */
fun showHintBottomBar(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    title: String,
    hint: String,
) {
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.Custom(
                content = {
                    val text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold,
                            )
                        ) {
                            append(title)
                        }
                        // A blank line separates the bold title from the hint body.
                        append("\n\n")
                        withStyle(
                            SpanStyle()
                        ) {
                            append(hint)
                        }
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(0.7f)
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    ) {
                        // The column is capped at 70% of the sheet height, so a long hint scrolls
                        // inside the text instead of stretching the sheet.
                        Text(
                            text = text,
                            modifier = Modifier.verticalScroll(rememberScrollState()),
                            textAlign = TextAlign.Justify
                        )
                    }
                }
            )
        )
    }
}

/**
 * Picks one barcode type; the selected position is an index into the list of every enum value in
 * declaration order.
 */
private fun showBarcodeTypeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentAllowedBarcodeTypes: AllowedBarcodeTypes,
    onCommit: (AllowedBarcodeTypes) -> Unit,
) {
    // Reordering the enum changes list positions, and the current type is matched by its value,
    // not by identity.
    val types = AllowedBarcodeTypes.values().toList()
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                bottomSheetData = mutableStateOf(
                    BottomSheetData(
                        dataState = BottomSheetDataState.SUCCESS
                    )
                ),
                // -1 when the current type is not in the list
                selectedPosition = mutableStateOf(
                    value = types.indexOfFirst { it.value == currentAllowedBarcodeTypes.value }
                ),
                label = resourcesProvider.getString(R.string.title_settings_barcode_template_type_bc),
                childList = types,
                labelBuilder = { type, _ -> resourcesProvider.getString(type.titleRes) },
                onCommitClicked = Pair(
                    first = resourcesProvider.getString(R.string.action_select),
                    second = { selected ->
                        coroutineScope.launch {
                            // Commit runs before hide in the same coroutine, so the sheet stays
                            // open until onCommit returns.
                            onCommit(selected)
                            bottomSheetState.hide()
                        }
                    },
                ),
            )
        )
    }
}
