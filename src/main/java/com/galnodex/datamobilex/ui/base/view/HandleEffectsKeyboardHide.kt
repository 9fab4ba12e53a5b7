/*
 * When invoked, hides the software keyboard through the held controller; a null controller makes
 * the call do nothing.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

/**
 * Скрывает клавиатуру.
 */
private class HandleEffectsKeyboardHide(
    private val keyboardController: SoftwareKeyboardController?,
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        content: @Composable () -> Unit,
    ) {
        keyboardController?.hide()
    }
}
