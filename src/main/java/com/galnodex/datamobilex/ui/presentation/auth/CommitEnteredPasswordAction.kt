/*
 * Turns a String callback into a no-argument action that passes the password state's value as read
 * at invoke time.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.MutableState

internal class CommitEnteredPasswordAction(
    private val onCommit: (String) -> Unit,
    private val password: MutableState<String>
) :
    (() -> Unit) {
    override fun invoke() {
        onCommit.invoke(password.value)
    }
}
