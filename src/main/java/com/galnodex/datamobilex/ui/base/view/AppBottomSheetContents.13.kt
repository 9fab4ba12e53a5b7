package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import kotlin.Pair

/**
 * Start-bound editor of a range. startState holds the number, and startValueState only mirrors it
 * as text. Every edit path writes startState first, re-validates both bounds, then rewrites the
 * text from the stored number.
 */
@Composable
private fun StartRangeBlock(
    startState: MutableState<Int?>,
    endState: MutableState<Int?>,
    subtract: (Int?) -> Int?,
    add: (Int?) -> Int?,
    validators: List<Validator<Pair<Int, Int>>>? = null,
    dataState: MutableState<BottomSheetData>,
    defaultValue: Int,
    keyboardCorrector: KeyboardCorrector,
) {
    val resources = LocalResources.current
    val focusManager = LocalFocusManager.current

    // CommonError concerns both bounds together, so it marks this field as well as StartValueError
    // does.
    val isRangeError = dataState.value.errorType == BarcodeTemplateRangeIntValidator.ErrorType.StartValueError
            || dataState.value.errorType == BarcodeTemplateRangeIntValidator.ErrorType.CommonError

    // Seeded once from startState with no key. Later changes reach the text only through the
    // handlers below, each of which rewrites it.
    val startValueState = remember {
        mutableStateOf(
            TextFieldValue(
                startState.value?.toString() ?: ""
            )
        )
    }

    // Начальная валидация значений
    LaunchedEffect(Unit) { validateRangeValues(startState, endState, validators, dataState) }

    HintText(text = resources.getString(R.string.title_settings_barcode_template_range_start))

    // Блок настройки диапазона значений
    Row(
        modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Validation must run after startState is updated, because validateRangeValues reads the
        // new value from the state.
        RoundButton(
            modifier = Modifier.size(48.dp),
            backgroundColor = MaterialTheme.colors.secondaryVariant,
            contentPadding = PaddingValues(8.dp),
            iconId = R.drawable.icon_button_minus,
            onClick = {
                startState.value = subtract(startState.value)
                validateRangeValues(startState, endState, validators, dataState)
                val lastValue = startState.value.toString()
                startValueState.value = startValueState.value.copy(
                    text = lastValue,
                    selection = TextRange(lastValue.length)
                )
            }
        )

        // Text that does not parse as an Int (empty, or beyond Int range) is replaced by
        // defaultValue. So deleting the last digit of "5" shows defaultValue, not an empty field.
        NumberTextField(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp),
            textFieldValueState = startValueState,
            onValueChange = { value ->
                val startValue = value.text.toIntOrNull() ?: defaultValue
                startState.value = startValue
                validateRangeValues(startState, endState, validators, dataState)
                val lastValue = startValue.toString()
                startValueState.value = startValueState.value.copy(
                    text = lastValue,
                    selection = TextRange(lastValue.length)
                )
            },
            isError = isRangeError,
            keyboardActions = KeyboardActions(
                onDone = { focusManager.clearFocus() }
            ),
            placeholder = resources.getString(R.string.placeholder_edit_button_edit_value),
            clearIconData = textFieldIconClear(
                valueState = startValueState,
                initialValue = TextFieldValue("")
            ) {
                // Clearing resets to defaultValue rather than an empty field. The whole text is
                // then selected, so the next keystroke replaces it instead of appending.
                startState.value = defaultValue
                validateRangeValues(startState, endState, validators, dataState)
                val lastValue = startState.value.toString()
                startValueState.value = startValueState.value.copy(
                    text = lastValue,
                    selection = TextRange(0, lastValue.length)
                )
            },
            keyboardCorrector = keyboardCorrector
        )

        RoundButton(
            modifier = Modifier.size(48.dp),
            backgroundColor = MaterialTheme.colors.reliefSecondary,
            contentPadding = PaddingValues(8.dp),
            iconId = R.drawable.icon_button_plus,
            onClick = {
                startState.value = add(startState.value)
                validateRangeValues(startState, endState, validators, dataState)
                val lastValue = startState.value.toString()
                startValueState.value = startValueState.value.copy(
                    text = lastValue,
                    selection = TextRange(lastValue.length)
                )
            }
        )

    }
}
