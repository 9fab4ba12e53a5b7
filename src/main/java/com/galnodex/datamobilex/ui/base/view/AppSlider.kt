/*
 * Applies the app's colours to the material Slider and guards its inputs before passing them on;
 * moving the thumb calls onValueChanged directly.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Ползунок в цветах приложения: значение [value] в пределах [range] с [steps] промежуточными
 * делениями; каждое изменение передаётся в [onValueChanged].
 */
@Composable
fun AppSlider(
    modifier: Modifier = Modifier,
    value: Float,
    onValueChanged: (Float) -> Unit,
    range: ClosedFloatingPointRange<Float>,
    steps: Int = 0,
) {
    // The value is clamped into range. For example, 12f with 0f..10f draws the thumb at 10f. A
    // negative steps count becomes 0, which gives a continuous slider with no divisions.
    Slider(
        modifier = modifier,
        value = value.coerceIn(range),
        onValueChange = onValueChanged,
        valueRange = range,
        steps = steps.coerceAtLeast(0),
        colors = SliderDefaults.colors(
            thumbColor = MaterialTheme.colors.primary,
            activeTrackColor = MaterialTheme.colors.primary,
            inactiveTrackColor = MaterialTheme.colors.secondary,
        )
    )
}
