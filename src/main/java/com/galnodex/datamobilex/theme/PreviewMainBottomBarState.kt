package com.galnodex.datamobilex.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.ui.presentation.main.MainBottomBarState

/** Состояние нижней панели главного экрана для предпросмотра. */
class PreviewMainBottomBarState : MainBottomBarState {
    override var topContent: (@Composable () -> Unit)? by mutableStateOf(null)
}
