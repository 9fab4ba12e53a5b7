/*
 * Creates a MainBottomBarStateImpl seeded with the given content and keeps it across
 * recompositions; since remember has no keys, later argument changes are ignored.
 */
@file:JvmName("MainBottomBarStateKt")

package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberMainBottomBarState(
    topContent: (@Composable () -> Unit)? = null,
): MainBottomBarState {
    return remember {
        MainBottomBarStateImpl().apply {
            this.topContent =  topContent
        }
    }
}
