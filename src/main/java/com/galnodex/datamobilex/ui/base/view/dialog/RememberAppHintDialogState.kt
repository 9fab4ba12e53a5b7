/*
 * Keeps one state object across recompositions; remember has no keys, so a later, different
 * coroutineScope is ignored.
 */
@file:JvmName("AppUserHintDialogStateKt")

package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

@Composable
fun rememberAppHintDialogState(coroutineScope: CoroutineScope): AppUserHintDialogState {
    return remember {
        AppUserHintDialogStateImpl(coroutineScope)
    }
}
