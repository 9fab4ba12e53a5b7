package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.common.extensions.formatToFloatOnValueChange
import com.galnodex.datamobilex.data.validator.Validator
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * Универсальный BottomSheet для редактирования значения с помощью ползунка и текстового поля
 */
@Composable
fun EditValueWithSliderBottomSheet(
    title: String,
    isShowKeyboard: Boolean,
    state: MutableState<Float?>,
    dataState: MutableState<BottomSheetData?>,
    minValue: Float,
    maxValue: Float,
    step: Float = 0.5f,
    onCommit: (Float) -> Unit,
    validators: List<Validator<Float>>? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
) {
    // Значение, подставляемое вместо пустого или нечислового ввода
    val default = 0f
    // Requires minValue ≤ maxValue, since coerceIn throws otherwise. A null value counts as 0:
    // with step 0.5 and min 1, both decrement and increment yield 1. Decrement clamps only at
    // minValue, while increment and parsed text clamp into the range; unparseable text gives 0
    // unclamped. The label uses Locale.US, so it always shows a dot.
    EditValueWithSliderBottomSheet(
        title = title,
        isShowKeyboard = isShowKeyboard,
        state = state,
        dataState = dataState,
        minValue = minValue,
        maxValue = maxValue,
        step = step,
        valueToFloat = { it ?: default },
        decrement = { current ->
            ((current ?: default) - step).coerceAtLeast(minValue)
        },
        increment = { current ->
            ((current ?: default) + step).coerceIn(minValue, maxValue)
        },
        parseText = { text ->
            // Форматируем текст и потом парсим
            val formatted = formatToFloatOnValueChange(text)
            formatted?.toFloatOrNull()?.coerceIn(minValue, maxValue) ?: default
        },
        defaultValue = default,
        sliderLabel = { value ->
            String.format(java.util.Locale.US, "%.1f", value)
        },
        onCommit = onCommit,
        validators = validators,
        bottomContent = bottomContent,
        content = content
    )
}
