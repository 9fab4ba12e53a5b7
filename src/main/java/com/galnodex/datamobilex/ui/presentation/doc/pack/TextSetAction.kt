/*
 * A (String) -> Unit callback that replaces textState with each value it receives.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.runtime.MutableState

/** Записывает новое значение в [textState]. */
internal class TextSetAction(private val textState: MutableState<String>) : (String) -> Unit {

    override fun invoke(value: String) {
        // Writing to the state triggers recomposition of its readers.
        textState.value = value
    }
}
