package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.data.validator.Validator

/**
 * Bottom sheet for editing a start and end value range, with optional extra
 * content and an error message.
 */
@Composable
fun EditRangeValueBottomSheet(
    title: String,
    startState: MutableState<Int?>,
    endState: MutableState<Int?>,
    dataState: MutableState<BottomSheetData>,
    step: Int = 1,
    validators: List<Validator<Pair<Int?, Int?>>>? = null,
    keyboardCorrector: KeyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    // Lower bound of the range; also used when the current value is empty
    val default = 0
    // Empty counts as 0 and the result never drops below 0; with step 5, null or 3 both give 0.
    // Remembered per step, so the lambda is rebuilt only when step changes.
    val subtract = remember(default, step) {
        { value: Int? -> ((value ?: default) - step).coerceAtLeast(default) }
    }
    // Empty counts as 0, so with step 5 a null value becomes 5; the result is kept at 0 or above.
    val add = remember(default, step) {
        { value: Int? -> ((value ?: default) + step).coerceIn(default, Int.MAX_VALUE) }
    }

    TitleBottomSheetContent(
        title = title,
        bottomContent = bottomContent,
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Start and end blocks get the same step operations, validators, data state and
                // keyboard corrector.
                StartRangeBlock(
                    startState = startState,
                    endState = endState,
                    subtract = subtract,
                    add = add,
                    validators = validators,
                    dataState = dataState,
                    default = default,
                    keyboardCorrector = keyboardCorrector,
                )
                Spacer(modifier = Modifier.height(16.dp))
                EndRangeBlock(
                    startState = startState,
                    endState = endState,
                    subtract = subtract,
                    add = add,
                    validators = validators,
                    dataState = dataState,
                    default = default,
                    keyboardCorrector = keyboardCorrector,
                )

                // Error content
                if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                    // Shown for any state other than SUCCESS, below both range blocks.
                    ErrorContent(
                        modifier = Modifier.padding(top = 8.dp),
                        dataState = dataState,
                    )
                }

                // Custom content
                if (content != null) {
                    // Placed after the error message, so an error stays directly under the range
                    // fields.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        content()
                    }
                }
            }
        },
    )
}
