/*
 * Keyboard helpers for Compose: isImeVisible reports whether the bottom IME inset is above zero,
 * and clearFocusOnKeyboardDismiss uses it to drop focus when the keyboard closes. Focus is tracked
 * through onFocusEvent, and the keyboard is only watched while the field is focused.
 */
package com.galnodex.datamobilex.core.ext

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager

/**
 *  Easy way to detect visibility of the IME / SoftInput keyboard
 */
val WindowInsets.Companion.isImeVisible: Boolean
    @Composable
    get() {
        val density = LocalDensity.current
        val imeInsets = WindowInsets.ime
        return remember { derivedStateOf { imeInsets.getBottom(density) > 0 } }.value
    }

/**
 * Clears the focus of the field when the keyboard is closed while the field is focused, so that
 * closing the keyboard also leaves the field.
 */
fun Modifier.clearFocusOnKeyboardDismiss(): Modifier = composed {
    var isFocused by remember { mutableStateOf(false) }
    // Stops focus from being cleared when the field gains focus before the keyboard opens and the
    // inset still reads zero.
    var keyboardAppearedSinceLastFocused by remember { mutableStateOf(false) }
    if (isFocused) {
        val imeIsVisible = WindowInsets.isImeVisible
        val focusManager = LocalFocusManager.current
        // Runs again on each visibility change, and a hide clears focus only if a show was seen
        // first.
        LaunchedEffect(imeIsVisible) {
            if (imeIsVisible) {
                keyboardAppearedSinceLastFocused = true
            } else if (keyboardAppearedSinceLastFocused) {
                focusManager.clearFocus()
            }
        }
    }
    onFocusEvent {
        if (isFocused != it.isFocused) {
            isFocused = it.isFocused
            if (isFocused) {
                // Each new focus resets the flag, so a show from an earlier focus cannot cause a
                // clear.
                keyboardAppearedSinceLastFocused = false
            }
        }
    }
}
