/*
 * A keyboard-action callback that submits the current text to onAccept, as PackAcceptButton does
 * on click.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

/** Передаёт введённое значение в [onAccept] по действию клавиатуры. */
internal class KeyboardAcceptAction(
    private val onAccept: (String) -> Unit,
    private val textState: MutableState<String>,
) : (KeyboardActionScope) -> Unit {

    /**
     * textState is read when the action fires, so the latest text is sent; the action scope is
     * ignored.
     */
    override fun invoke(scope: KeyboardActionScope) = onAccept(textState.value)
}
