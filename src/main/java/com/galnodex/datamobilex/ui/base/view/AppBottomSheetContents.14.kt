package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.data.validator.BarcodeTemplateRangeIntValidator
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.reliefSecondary

// End-of-range editor block of the bottom sheet contents: decrement, increment, reset and text input.
@Composable
private fun EndRangeBlock(
    startState: MutableState<Int>,
    endState: MutableState<Int>,
    subtract: (Int) -> Int,
    add: (Int) -> Int,
    validators: List<Validator<Pair<Int, Int>>>? = null,
    dataState: MutableState<BottomSheetData>,
    defaultValue: Int,
    keyboardCorrector: KeyboardCorrector,
) {
    val resources = LocalResources.current
    // Used by the Done action to drop focus from the field.
    val focusManager = LocalFocusManager.current

    // The end field is marked invalid for its own error and for CommonError, which is not tied to
    // one field.
    val isError =
        dataState.value.errorType == BarcodeTemplateRangeIntValidator.ErrorType.EndValueError ||
                dataState.value.errorType == BarcodeTemplateRangeIntValidator.ErrorType.CommonError
    // Remembered without keys, so later changes to endState do not reach the field by themselves;
    // every handler below writes the text back after changing endState.
    val textFieldValue = remember {
        mutableStateOf(TextFieldValue(endState.value?.toString() ?: ""))
    }

    // Runs once on first composition, so dataState shows any error in the initial start/end pair
    // before the user edits anything.
    LaunchedEffect(Unit) {
        validateRangeValues(startState, endState, validators, dataState)
    }

    HintText(resources.getString(R.string.title_settings_barcode_template_range_end))

    Row(
        modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Steps the end value with subtract, revalidates, then rewrites the text with the cursor
        // at the end.
        RoundButton(
            modifier = Modifier
                .size(48.dp),
            paddingValues = PaddingValues(8.dp),
            icon = R.drawable.icon_button_minus,
            backgroundColor = MaterialTheme.colors.secondaryVariant,
            onClick = {
                endState.value = subtract(endState.value)
                validateRangeValues(startState, endState, validators, dataState)
                textFieldValue.value = textFieldValue.value.copy(
                    text = endState.value.toString(),
                    selection = TextRange(endState.value.toString().length)
                )
            }
        )
        // Empty, non-numeric or out-of-Int-range text parses to null and becomes defaultValue. The
        // field is then rewritten from the parsed number, so "007" shows as "7" and clearing the
        // text shows defaultValue.
        NumberTextField(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1F)
                .padding(horizontal = 16.dp),
            textFieldValueState = textFieldValue,
            onValueChange = { newValue ->
                val intValue = newValue.text.toIntOrNull() ?: defaultValue
                endState.value = intValue
                validateRangeValues(startState, endState, validators, dataState)
                textFieldValue.value = textFieldValue.value.copy(
                    text = intValue.toString(),
                    selection = TextRange(intValue.toString().length)
                )
            },
            trailingIcon = textFieldIconClear(
                textFieldValueState = textFieldValue,
                resetValue = TextFieldValue(""),
                onReset = {
                    endState.value = defaultValue
                    validateRangeValues(startState, endState, validators, dataState)
                    textFieldValue.value = textFieldValue.value.copy(
                        text = endState.value.toString(),
                        selection = TextRange(0, endState.value.toString().length)
                    )
                }
            ),
            isError = isError,
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                }
            ),
            placeholderText = resources.getString(R.string.placeholder_edit_button_edit_value),
            keyboardCorrector = keyboardCorrector
        )
        // Mirror of the minus button: add is applied to the current end value, then the same
        // validate-and-sync steps run.
        RoundButton(
            modifier = Modifier
                .size(48.dp),
            paddingValues = PaddingValues(8.dp),
            icon = R.drawable.icon_button_plus,
            backgroundColor = MaterialTheme.colors.reliefSecondary,
            onClick = {
                endState.value = add(endState.value)
                validateRangeValues(startState, endState, validators, dataState)
                textFieldValue.value = textFieldValue.value.copy(
                    text = endState.value.toString(),
                    selection = TextRange(endState.value.toString().length)
                )
            }
        )
    }
}
