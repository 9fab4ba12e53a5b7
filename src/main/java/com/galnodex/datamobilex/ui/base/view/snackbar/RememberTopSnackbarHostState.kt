/*
 * Creates one TopSnackbarHostState for this composition position and returns that same instance on
 * every recomposition.
 */
@file:JvmName("TopSnackbarHostStateKt")

package com.galnodex.datamobilex.ui.base.view.snackbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberTopSnackbarHostState(): TopSnackbarHostState {
    return remember { TopSnackbarHostState() }
}
