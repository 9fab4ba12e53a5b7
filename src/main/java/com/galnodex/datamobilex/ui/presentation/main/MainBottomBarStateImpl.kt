/*
 * Backs the slot with Compose snapshot state, so composables that read topContent recompose when
 * it is reassigned; it starts null.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class MainBottomBarStateImpl : MainBottomBarState {
    override var topContent: (@Composable () -> Unit)? by mutableStateOf(null)
}
