/*
 * Filters each text edit of the PIN field into the shared pinState, replacing its old value.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.MutableState

private class PinDigitsFilter(
    private val pinState: MutableState<String?>,
) : (String) -> Unit {

    // Keeps only digits, at most the first four.
    override fun invoke(value: String) {
        pinState.value = value
            .replace("[^\\d]".toRegex(), "")
            .let {
                // For input "12a3-456" the regex leaves "123456" and the cut gives "1234"; input
                // with no digits stores an empty string, not null.
                if (it.length > 4) it.substring(0, 4)
                else it
            }
    }
}
