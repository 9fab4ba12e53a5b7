/*
 * A DisposableEffect body that requests focus when the effect starts and hides the software
 * keyboard when it is disposed.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Запрашивает фокус через [focusRequester] и скрывает клавиатуру при завершении эффекта.
 */
internal class FocusAndKeyboardEffect(
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
) : (DisposableEffectScope) -> DisposableEffectResult {

    /**
     * The scope is not read; Compose calls dispose on the returned result when the effect's keys
     * change or it leaves composition.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        focusRequester.requestFocus()

        return object : DisposableEffectResult {
            // A null controller makes disposal a no-op; the elvis turns the nullable Unit from the
            // safe call into Unit.
            override fun dispose() = keyboardController?.hide() ?: Unit
        }
    }
}
