/*
 * Runs a suspend block each time a MutableState's value changes after the effect starts, skipping
 * the initial value; changes arrive through snapshotFlow inside a LaunchedEffect keyed on the
 * state object.
 */
package com.galnodex.datamobilex.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

@Composable
fun <T> ChangedEffect(
    value: MutableState<T>,
    block: suspend CoroutineScope.(T) -> Unit
) {
    LaunchedEffect(value) {
        var innerValue = value.value
        snapshotFlow { value.value }.collect {
            // snapshotFlow first emits the current value, which equals innerValue, so block fires
            // only for later differing values.
            if (innerValue != it) {
                block.invoke(this, it)
                innerValue = it
            }
        }
    }
}
