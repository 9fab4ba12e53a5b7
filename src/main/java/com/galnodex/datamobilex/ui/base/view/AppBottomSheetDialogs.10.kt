package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.data.validator.Validator

//---------------------------------------------------------------------------
// DIALOGS
//---------------------------------------------------------------------------

/**
 * Диалог с кейбордом для редактирования числового значения
 *
 * @param isShowKeyboard
 * @param valueState - {@link MutableState<Float>}
 * @param isCommitOnSoftEnterPress - Отправлять значение на программный enter, происходит с некоторыми устройствами с программной клавиатурой
 * @param title
 * @param step
 * @param default
 * @param minValue
 * @param maxValue
 * @param question
 * @param positive
 * @param validators - {@link List<Validator<Float>>?}
 * @param keyboardCorrector
 */
@Composable
fun EditValueBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        // The default state starts as SUCCESS and survives recomposition.
        mutableStateOf(
            BottomSheetData(BottomSheetDataState.SUCCESS)
        )
    },
    isShowKeyboard: Boolean,
    valueState: MutableState<Float>,
    isCommitOnSoftEnterPress: Boolean = true,
    title: String, step: Float = 1f,
    default: Float = 0f,
    minValue: Float = 0f,
    maxValue: Float = Float.MAX_VALUE,
    question: String? = null,
    positive: Pair<String, (Float) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    validators: List<Validator<Float>>? = null,
    keyboardCorrector: KeyboardCorrector,
) {
    // Remembered per positive so the callback keeps its identity across recompositions; null
    // positive makes it a no-op.
    val onEnterCallback: (Float) -> Unit = remember(positive) {
        { value: Float ->
            positive?.second?.invoke(value)
        }
    }

    // Only with this flag does the Enter key route to positive, and with positive null it does
    // nothing.
    if (isCommitOnSoftEnterPress) {
        // Reads valueState at invocation rather than capturing it, so Enter commits the value
        // current at key press; keyed on valueState so a replaced state object is picked up.
        val onEnter: () -> Unit = remember(positive, valueState) {
            {
                positive?.second?.invoke(valueState.value)
            }
        }

        listenKeyNavigation(dataState, onEnter = onEnter)
    }

    EditValueBottomSheet(
        title = title,
        isShowKeyboard = isShowKeyboard,
        valueState = valueState,
        dataState = dataState,
        step = step,
        default = default,
        onEnter = onEnterCallback,
        validators = validators,
        keyboardCorrector = keyboardCorrector,
        content = {
            val positiveButton = positive?.let {
                // Clicking commits the same current value that Enter does, through the shared
                // callback.
                val onClick = remember(onEnterCallback, valueState) {
                    {
                        onEnterCallback(valueState.value)
                    }
                }
                it.first to onClick
            }

            BottomContentSheet(
                title = question,
                positive = positiveButton,
                negative = negative,
            )
        }
    )
}
