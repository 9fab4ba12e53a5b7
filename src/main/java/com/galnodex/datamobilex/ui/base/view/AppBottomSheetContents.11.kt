package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.reliefSecondary

/**
 * Контент для редактирования целочисленного значения
 * @param step Шаг увеличения/уменьшения значения
 * @param title Заголовок
 * @param isShowKeyboard Флаг отображения клавиатуры
 * @param state Состояние значения
 * @param dataState Состояние данных
 * @param validators Валидаторы
 * @param keyboardCorrector Корректор клавиатуры
 * @param bottomContent Контент для отображения снизу
 */
@Composable
fun EditValueBottomSheet(
    title: String, isShowKeyboard: Boolean, state: MutableState<Int?>,
    dataState: MutableState<BottomSheetData>, step: Int = 1,
    onCommit: (Int?) -> Unit,
    validators: List<Validator<Int?>>? = null,
    keyboardCorrector: KeyboardCorrector,
    bottomContent: @Composable (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null
) {

    // Value used when the field holds no number
    val default = 0
    // A null state shows as "0" in the field, but the state itself stays null until the user edits
    // it, so the first validation sees null.
    val initialValue = state.value ?: default
    // The text is set only on first composition. After that, the buttons, the clear icon and
    // onValueChange keep it in step with the state.
    val stateFTV = remember { mutableStateOf(TextFieldValue(initialValue.toString())) }

    // Runs once on entry, so an invalid starting value is flagged before any edit.
    LaunchedEffect(Unit) {
        validateEditValue(state, validators, dataState)
    }

    // A warning is styled like an error here, but only ERROR blocks the commit below.
    val isError = dataState.value.state == BottomSheetDataState.ERROR || dataState.value.state == BottomSheetDataState.WARNING

    TitleBottomSheetContent(
        title = title,
        bottomContent = bottomContent,
        content = {
            Column {
                Row(
                    modifier = Modifier.padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With no number yet, stepping starts from 0. For example, a null state with
                    // step 5 becomes -5.
                    RoundButton(
                        modifier = Modifier.size(48.dp),
                        padding = PaddingValues(8.dp),
                        icon = R.drawable.icon_button_minus,
                        color = MaterialTheme.colors.secondaryVariant,
                        onClick = {
                            val newValue = (state.value ?: default) - step
                            state.value = newValue
                            stateFTV.value = TextFieldValue(newValue.toString())
                            validateEditValue(state, validators, dataState)
                        }
                    )
                    // Text that does not parse as an Int, such as empty, "-" or a number too
                    // large, stores 0 while the field keeps the typed text.
                    NumberTextField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .weight(1f),
                        textFieldState = stateFTV,
                        keyboardActions = KeyboardActions(
                            onDone = remember<KeyboardActionScope.() -> Unit>(dataState, onCommit, state) {
                                {
                                    // WARNING does not block the commit, so a value with a warning
                                    // is still passed to onCommit.
                                    if (dataState.value.state != BottomSheetDataState.ERROR) {
                                        onCommit(state.value)
                                    }
                                }
                            }
                        ),
                        isError = isError,
                        isShowKeyboard = isShowKeyboard, keyboardCorrector = keyboardCorrector,
                        clearIcon = textFieldIconClear(stateFTV, TextFieldValue("")) {
                            // The field is cleared to empty text, but the state becomes 0, so a
                            // commit then sends 0 and never null.
                            state.value = default
                            validateEditValue(state, validators, dataState)
                        },
                        onValueChange = {
                            state.value = it.text.toIntOrNull() ?: default
                            validateEditValue(state, validators, dataState)
                            stateFTV.value = it
                        }
                    )
                    RoundButton(
                        modifier = Modifier.size(48.dp),
                        padding = PaddingValues(8.dp),
                        icon = R.drawable.icon_button_plus,
                        color = MaterialTheme.colors.reliefSecondary,
                        onClick = {
                            val newValue = (state.value ?: default) + step
                            state.value = newValue
                            validateEditValue(state, validators, dataState)
                            stateFTV.value = TextFieldValue(newValue.toString())
                        }
                    )
                }
                // Shown for both ERROR and WARNING.
                if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                    ErrorContent(
                        modifier = Modifier.padding(top = 8.dp),
                        dataState = dataState
                    )
                }
                content?.let {
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)) {
                        it.invoke()
                    }
                }

            }
        }
    )
}
