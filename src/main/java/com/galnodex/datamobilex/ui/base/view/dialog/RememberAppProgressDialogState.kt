/*
 * Keeps one dialog state across recompositions, and later coroutineScope arguments are ignored
 * because remember has no key.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

@Composable
fun rememberAppProgressDialogState(coroutineScope: CoroutineScope): AppProgressDialogState {
    return remember { AppProgressDialogStateImpl(coroutineScope) }
}
